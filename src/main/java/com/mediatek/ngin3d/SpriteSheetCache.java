/*
 * Process-wide cache of sprite-sheet frame tables read from JSON raw resources and stored under
 * one string key per sheet, so a key already present is never read again. findFrame takes an image
 * resource's file name, searches the cached sheets for it and fills caller-supplied rect and size
 * objects.
 */
package com.mediatek.ngin3d;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cache of the sprite-sheet.
 */
public class SpriteSheetCache {
    private final HashMap sheets = new HashMap();

    private static SpriteSheetCache instance;

    public static SpriteSheetCache getInstance() {
        synchronized (SpriteSheetCache.class) {
            if (instance == null) {
                instance = new SpriteSheetCache();
            }
            return instance;
        }
    }

    private JSONObject readFrames(Resources resources, int resId) {
        JSONObject spec = null;
        InputStream stream = resources.openRawResource(resId);
        try {
            // The whole resource is read in one call sized by available(); a short read raises
            // PresentationException instead of parsing partial JSON.
            int size = stream.available();
            byte[] buffer = new byte[size];
            int read = stream.read(buffer, 0, size);
            if (read != size) {
                throw new PresentationException("JSON of Packer List doesn't read completely");
            }

            String json = new String(buffer, Charset.defaultCharset());
            JSONObject root = new JSONObject(json);
            // Null when the root has no "frames" object; IO and JSON errors are rethrown as
            // PresentationException, and the stream is closed in every case.
            spec = root.optJSONObject("frames");

        } catch (IOException e) {
            throw new PresentationException(e);
        } catch (JSONException e) {
            throw new PresentationException(e);
        } finally {
            IoUtils.closeQuietly(stream);
        }
        return spec;
    }

    public void loadSheetByName(Resources resources, String name, int resId) {
        // A null frame table is not cached, so a later call with the same name reads the resource
        // again.
        if (!sheets.containsKey(name)) {
            JSONObject frames = readFrames(resources, resId);
            if (frames != null) {
                sheets.put(name, new SpriteSheet(name, frames));
            }
        }
    }

    public void loadSheetById(Resources resources, int resId, int jsonResId) {
        // Keyed by the image's resource name, which shares one key space with the names given to
        // loadSheetByName.
        String name = resources.getResourceName(resId);
        if (!sheets.containsKey(name)) {
            JSONObject frames = readFrames(resources, jsonResId);
            if (frames != null) {
                sheets.put(name, new SpriteSheet(resId, frames));
            }
        }
    }

    private String getFrameName(ResourceImageSource resource) {
        String path = resource.resources.getString(resource.resId);
        int lastSlash = path.lastIndexOf("/");
        // With no slash, lastIndexOf gives -1 and the whole string is kept; "sprites/ball.png"
        // becomes "ball.png".
        return path.substring(lastSlash + 1);
    }

    public SpriteSheet findFrame(ResourceImageSource resource, Rect2 rect, Size size) {
        String name = getFrameName(resource);
        for (Object obj : sheets.values()) {
            SpriteSheet sheet = (SpriteSheet) obj;

            JSONObject info = sheet.frames.optJSONObject(name);
            if (info == null) {
                continue;
            }

            JSONObject spec = info.optJSONObject("frame");
            int x = spec.optInt("x");
            int y = spec.optInt("y");
            // Frame w and h become exclusive right and bottom edges: x=10 with w=20 gives right
            // 30.
            int right = x + spec.optInt("w");
            int bottom = y + spec.optInt("h");

            rect.set(x, y, right, bottom);

            spec = info.optJSONObject("sourceSize");
            size.width = spec.optInt("w");
            size.height = spec.optInt("h");
            return sheet;
        }
        // Null when no sheet lists the name, and rect and size are left unchanged.
        return null;
    }
}

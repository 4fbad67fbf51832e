/*
 * Draws an image on a textured quad. ensureNodes replaces the base node with a square, and
 * setImage then loads a texture through the bridge and hands it to replaceTexture, which records
 * the texture's aspect and pixel size and recomputes UVs and scale. Size flows from imageSize to
 * contentSize, which is adjusted when the aspect is locked, and then to the root node scale,
 * multiplied by the user scale. Filter quality and mipmap changes are reapplied to the main
 * texture and to every named extra texture. The methods that cast getNode() to MaterialNode rely
 * on ensureNodes having installed the square.
 */
package com.mediatek.ngin3d;

import android.util.Log;

import java.util.HashMap;
import java.util.Set;

/**
 * Draws an image with texture mapping
 */
public class PlanePresentation extends ActorPresentation implements PresentationView {
    private static final String TAG = "PlanePresentation";
    private Texture texture;
    /**
     * Extra textures by name, kept so that filter quality and mipmap changes reach them too.
     */
    private HashMap extraTextures = new HashMap();
    /**
     * Integer pixel size of the image; it never drops below 1 by 1, because setImageSizeValue
     * rejects smaller sizes, so updateSize never divides by zero.
     */
    private Size imageSize = new Size(1.0f, 1.0f);
    /**
     * Final and changed in place, so the object that getSize returned earlier shows later updates.
     */
    private final Size contentSize = new Size(1.0f, 1.0f);
    private Point3D scale = new Point3D(1.0f, 1.0f, 1.0f);
    /**
     * Texture width over height, set by replaceTexture and used by updateSize when the aspect is
     * locked.
     */
    private float aspectRatio = 1.0f;
    /**
     * Crop in texture pixels; null maps the whole source size.
     */
    private Rect2 cropRect;
    /**
     * Source dimensions used as the UV scale when there is no crop; setSize ignores zeros.
     */
    private int sourceWidth = 1, sourceHeight = 1;
    /**
     * Only 0, 1 and 2 are told apart in applyFilters; any other value acts like 1 for
     * magnification, like 1 for plain minification and like 0 for mipmapped minification.
     */
    private int filterQuality = 1;
    private boolean mipmapEnabled = true;
    private boolean keepAspect;
    /**
     * Render block waiting for a texture; the next texture installed serves it once, and the field
     * is then cleared.
     */
    private RenderBlockApi textureCallback;
    /**
     * When false, ensureNodes gives the quad a rotation; when true, the quad is left unrotated.
     */
    protected final boolean flipY;

    public PlanePresentation(PresentationEngine engine, boolean flipY) {
        super(engine);
        this.flipY = flipY;
    }

    @Override
    public void ensureNodes() {
        super.ensureNodes();
        // The plain node is detached and a quad takes its place. The placeholder texture is applied
        // before the quad is attached under the child node below; its square is used for picking.
        getNode().setParent(null);
        setNode(getContext().getResourceManager().createSquare());
        setCollisionShape(getContext().getA3mEngine().createSquare());

        replaceTexture(getContext().getResourceManager().getPlaceholderTexture());

        getNode().setParent(getChildNode());

        getNode().setPosition(0.5f, 0.5f, 0);
        if (!flipY) {
            getNode().setRotation(0, 1, 0, 0);
        }
        AppearanceApi materialA = ((MaterialNode)getNode()).getAppearance();
        materialA.setShaderProgram(getContext().getResourceManager().getShaderProgram("ngin3d#quad.sp"));
        materialA.setBlendFactors(11, 11, 9, 9);
        materialA.setDepthWriteEnabled(false);
        // UVs are set from the source size before the blank texture replaces the placeholder; if
        // the two differ, replaceTexture then clears the crop and recomputes UVs and size for the
        // blank texture.
        updateUvTransform();
        replaceTexture(getContext().getA3mEngine().getBlankTexture());
    }

    @Override
    public void release() {
        texture = null;
        extraTextures.clear();
        imageSize = null;
        scale = null;
        super.release();
    }

    private void replaceTexture(Texture replacement) {
        // Does nothing when the texture is unchanged, so setting the same texture again keeps the
        // crop and skips reapplying filters.
        if (this.texture == null || !this.texture.equals(replacement)) {
            AppearanceApi app = ((MaterialNode)getNode()).getAppearance();
            app.setTexture("M_DIFFUSE_TEXTURE", replacement);
            this.texture = replacement;
            // A callback parked by setTextureCallback gets a render target on this texture once
            // and is then dropped.
            if (textureCallback != null) {
                RenderTargetApi rt = getContext().getA3mEngine().createRenderTarget(this.texture, null, true, false);
                textureCallback.setRenderTarget(rt);
                textureCallback = null;
            }
            // Example: a 200 by 100 texture gives aspectRatio 2.0 and an image size of 200 by 100,
            // and both feed updateSize.
            this.aspectRatio = (float)this.texture.getWidth() / (float)this.texture.getHeight();
            this.setImageSizeValue(new Size(this.texture.getWidth(), this.texture.getHeight()));

            // The crop region does not carry over to a new texture, so it is
            // discarded whenever a new texture is set.
            this.cropRect = null;

            updateUvTransform();
            updateSize();
            // Filter and mipmap settings chosen earlier carry over to each new texture.
            applyTextureParams(this.texture);
            Log.i(TAG, "replaceImageSource:" + this.texture);
        }
    }

    private void setExtraTexture(String name, Texture replacement) {
        // Each name binds to its own appearance slot, M_DIFFUSE_TEXTURE_ plus the name; an equal
        // texture under the same name is skipped.
        Texture oldtexture = (Texture)extraTextures.get(name);

        if (oldtexture == null || !oldtexture.equals(replacement)) {
            AppearanceApi app = ((MaterialNode)getNode()).getAppearance();
            app.setTexture("M_DIFFUSE_TEXTURE_"+name, replacement);

            extraTextures.put(name, replacement);
            applyTextureParams(replacement);
            Log.i(TAG, "replaceImageSourceExt() name: " + name + ", texture:" + replacement);
        }
    }

    @Override
    public void setImage(ImageSource image) {
        Log.i(TAG, "setImageSource:" + image);
        // On a null result the current texture stays in place and only an error is logged.
        Texture texture = getContext().getBridge().loadTexture(image);
        if (texture == null) {
            // Type 3 carries a ResourceImageSource.
            if (image.type == 3) {
                Log.e(TAG, "failed to load image source: "
                        + getContext().getResources().getResourceName(
                                ((ResourceImageSource)image.info).resId)
                        + "; " + image);
            } else {
                Log.e(TAG, "Failed to load image source " + image);
            }
        } else {
            replaceTexture(texture);
        }
    }

    @Override
    public Texture getTexture() {
        return texture;
    }

    @Override
    public void setNamedTexture(String name, Texture texture) {
        setExtraTexture(name, texture);
    }

    @Override
    public void setCrop(Rect2 crop) {
        // A null crop is ignored and does not clear an existing crop; the crop is stored as a new
        // Rect2 built from the argument.
        if (crop != null) {
            cropRect = new Rect2(crop);
            updateUvTransform();
        }
    }

    public Size getTextureSize() {
        // Builds a new Size on each call, so updateUvTransform can replace zeros in it without
        // touching the texture.
        return (texture == null) ?
                new Size(0.0f, 0.0f) : new Size(texture.getWidth(), texture.getHeight());
    }

    @Override
    public void setScale(Point3D scale) {
        this.scale = scale;
        applyScale();
    }

    @Override
    public Point3D getScale() {
        return this.scale;
    }

    private void applyScale() {
        // Example: contentSize 200 by 100 with user scale (1, 2, 1) gives a root scale of (200,
        // 200, 1); z is not multiplied by any content size.
        getRootNode().setScale(scale.x * contentSize.width,
                        scale.y * contentSize.height,
                        scale.z);
    }

    private void updateSize() {
        contentSize.width = imageSize.width;
        contentSize.height = imageSize.height;

        // If the aspect is kept, adjust either the width or the height.
        if (keepAspect) {
            // Example: for an image size of 300 by 300, an aspect of 2.0 makes the height 150; an
            // aspect of 0.5 takes the else branch and makes the width 150.
            if (aspectRatio > (imageSize.width / imageSize.height)) {
                contentSize.height = imageSize.width / aspectRatio;
            } else {
                contentSize.width = imageSize.height * aspectRatio;
            }
        }

        applyScale();
    }

    @Override
    public void setImageSizeValue(Size size) {
        if (size.width < 1.0f || size.height < 1.0f) {
            // Sizes below one pixel are ignored.
            return;
        }

        // Fractions are truncated, so 2.9 becomes 2; replaceTexture also passes texture sizes
        // through here.
        imageSize.width = (int)size.width;
        imageSize.height = (int)size.height;

        updateSize();
    }

    @Override
    public Size getSize() {
        // Returns the live contentSize object, not a snapshot.
        return contentSize;
    }

    @Override
    public void setFilterQuality(int filterQuality) {
        this.filterQuality = filterQuality;
        // A null main texture is skipped inside applyFilters.
        applyTextureParams(texture);

        // Extra textures take the same filter settings as the main one.
        for (String key : (Set<String>)extraTextures.keySet()){
            Texture t = (Texture)extraTextures.get(key);
            applyTextureParams(t);
        }
    }

    @Override
    public void setAspectLocked(boolean locked) {
        // Only a real change triggers updateSize.
        if (locked != keepAspect) {
            keepAspect = locked;
            updateSize();
        }
    }

    private void updateUvTransform() {
        // With no crop and the default source size of 1 by 1, the vector sent is (0, 1, 1, -1).
        float uvx = (float) 0.0, uvy = (float) 1.0;
        float scalex = sourceWidth;
        float scaley = -sourceHeight;

        if (cropRect != null) {
            Size size = getTextureSize();
            // Zero sizes become 1 so that the divisions below stay finite.
            if (size.width == 0) {
                size.width = 1;
            }
            if (size.height == 0) {
                size.height = 1;
            }
            // Example: a 256 by 128 texture with crop left 64, right 192, bottom 32, top 96 gives
            // offset (0.25, 0.25) and scale (0.5, 0.5); top minus bottom sets the sign of the v
            // scale.
            uvx = cropRect.left / size.width;
            uvy = cropRect.bottom / size.height;
            scalex = (cropRect.right - cropRect.left) / size.width;
            scaley = (cropRect.top - cropRect.bottom) / size.height;
        }

        AppearanceApi materialA = ((MaterialNode)getNode()).getAppearance();
        materialA.setVector4("M_UV_OFFSET_SCALE", uvx, uvy, scalex, scaley);
    }

    @Override
    public void setSize(int width, int height) {
        // A zero width or height is ignored; the size is only used for UV coordinates.
        if (width != 0 && height != 0) {
            this.sourceWidth = width;
            this.sourceHeight = height;

            // Any crop is discarded, so the UVs fall back to the new sourceWidth and sourceHeight.
            this.cropRect = null;

            updateUvTransform();
        }
    }

    @Override
    public void setMipmap(boolean mipmap) {
        mipmapEnabled = mipmap;
        applyTextureParams(texture);

        // Same loop as in setFilterQuality, so named textures keep the same settings as the main
        // one.
        for (String key : (Set<String>) extraTextures.keySet()) {
            Texture t = (Texture)extraTextures.get(key);
            applyTextureParams(t);
        }
    }

    @Override
    public void setBlend(boolean blend) {
        AppearanceApi app = ((MaterialNode)getNode()).getAppearance();

        if (blend) {
            app.setBlendMode(3);
        } else {
            app.setBlendMode(0);
        }
    }

    public void setTextureCallback(RenderBlockApi callback) {
        // With no texture yet, the callback is parked for replaceTexture; otherwise it gets a
        // render target on the current texture at once. Only one callback is held, so a second
        // call before any texture arrives replaces the first.
        if (texture == null) {
            this.textureCallback = callback;
        } else {
            callback.setRenderTarget(getContext().getA3mEngine().createRenderTarget(texture, null, true, false));
        }
    }

    private void applyTextureParams(Texture t) {
        applyFilters(t, filterQuality, mipmapEnabled);
    }

    private void applyFilters(Texture t, int quality, boolean enableMipmap) {
        if (t != null) {
            // Quality 0 keeps magnification filter 0; every other value maps to filter 1.
            if (quality == 0) {
                t.setMagFilter(0);
            } else {
                t.setMagFilter(1);
            }

            // The minification filter depends on both the quality and the mipmap flag.
            if (enableMipmap) {
                // Example: quality 1 gives magnification filter 1; minification is 4 with mipmaps
                // and 1 without.
                if (quality == 2) {
                    t.setMinFilter(5);
                } else if (quality == 1) {
                    t.setMinFilter(4);
                } else {
                    t.setMinFilter(2);
                }
            } else {
                if (quality == 0) {
                    t.setMinFilter(0);
                } else {
                    t.setMinFilter(1);
                }
            }
        }
    }
}

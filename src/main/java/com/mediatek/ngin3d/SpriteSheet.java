package com.mediatek.ngin3d;

import org.json.JSONObject;

/**
 * A sprite sheet, identified by a resource id or a name, with its frames read from JSON.
 */
class SpriteSheet {
    protected final int resId;
    protected final String name;
    protected final JSONObject frames;

    /**
     * Identified by resource id, with name left null.
     */
    public SpriteSheet(int resId, JSONObject frames) {
        this.resId = resId;
        this.frames = frames;
        this.name = null;
    }

    /**
     * Identified by name, with resId left 0.
     */
    public SpriteSheet(String name, JSONObject frames) {
        this.name = name;
        this.frames = frames;
        this.resId = 0;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }
}

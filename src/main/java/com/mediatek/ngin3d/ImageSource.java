/*
 * Value holder for an image's type code, info object and flags, printed plainly by toString and in
 * nested form by describe.
 */
package com.mediatek.ngin3d;

/**
 * This class contains image source info.
 *
 */
public class ImageSource implements DebugDescribable {
    /**
     * Flags default to 0.
     */
    public ImageSource(int type, Object info) {
        this(type, info, 0);
    }

    public ImageSource(int type, Object info, int flags) {
        this.type = type;
        this.info = info;
        this.flags = flags;
    }

    public int type;
    public Object info;
    public int flags;

    @Override
    public String toString() {
        return String.format("ImageSource: {type:%d, info:%s}", type, info);
    }

    @Override
    public String describe() {
        // Unlike toString, the info is passed to DebugStrings.describeObject, so an info that
        // implements DebugDescribable contributes its own describe text and a null info prints as
        // null.
        return String.format("{ImageSource: {type:%d, info:%s}}",
                type, DebugStrings.describeObject(info));
    }
}

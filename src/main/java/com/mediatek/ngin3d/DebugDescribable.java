package com.mediatek.ngin3d;

/**
 * Interface for describing the class in brief or in some debugging context.
 *
 */
public interface DebugDescribable {
    /**
     * Suggested return format: {KEY:VALUE(s|of|different|type)}
     *
     * @return short description about this object
     */
    String describe();
}

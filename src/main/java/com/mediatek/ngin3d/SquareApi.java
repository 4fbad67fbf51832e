/*
 * A PlaneApi subtype, and so a CollisionShape, with no members of its own.
 */
package com.mediatek.ngin3d;

public interface SquareApi extends PlaneApi {
}

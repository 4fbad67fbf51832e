/*
 * A CollisionShape subtype with no members of its own; SquareApi extends it.
 */
package com.mediatek.ngin3d;

public interface PlaneApi extends CollisionShape {
}

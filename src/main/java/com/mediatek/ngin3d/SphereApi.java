/*
 * A CollisionShape subtype that declares no members of its own.
 */
package com.mediatek.ngin3d;

public interface SphereApi extends CollisionShape {
}

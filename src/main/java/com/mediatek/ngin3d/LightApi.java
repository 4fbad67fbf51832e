/*
 * A Node subtype that declares no members of its own.
 */
package com.mediatek.ngin3d;

public interface LightApi extends Node {
}

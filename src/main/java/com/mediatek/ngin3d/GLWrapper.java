package com.mediatek.ngin3d;

import javax.microedition.khronos.opengles.GL;

/**
 * Wraps the GL interface used by the GL thread.
 */
interface GLWrapper {
    /**
     * @param gl the GL interface to wrap
     * @return the GL interface to use
     */
    GL wrap(GL gl);
}

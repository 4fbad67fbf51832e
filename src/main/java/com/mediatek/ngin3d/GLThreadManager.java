package com.mediatek.ngin3d;

import android.util.Log;

/**
 * Arbitrates EGL ownership, which is stored in glThread.eglOwner. Every method locks this object,
 * the same lock GLThread uses for its own state.
 */
class GLThreadManager {
	GLThread glThread;

	public void threadExiting(GLThread thread) {
         synchronized (this) {
             Log.i("GLThread", "exiting tid=" +  thread.getId());
             thread.exitRequested = true;

            if (glThread.eglOwner == thread) {
                glThread.eglOwner = null;
            }
             notifyAll();
         }
     }

     /*
      * Tries once to acquire the right to use an EGL
      * context. Does not block. Returns true if
      * the right to use an EGL context was acquired.
      */
     public boolean tryAcquireEgl(GLThread thread) {
         synchronized (this) {
             // The current owner may acquire again. Any other thread is refused until the owner
             // releases.
             if (glThread.eglOwner == thread || glThread.eglOwner == null) {
                glThread.eglOwner = thread;
                 notifyAll();
                 return true;
             }
            return false;
         }
     }

     public void releaseEgl(GLThread thread) {
         synchronized (this) {

            if (glThread.eglOwner == thread) {
                glThread.eglOwner = null;
             }
             // Notifies even when the caller was not the owner.
             notifyAll();
         }
     }
}

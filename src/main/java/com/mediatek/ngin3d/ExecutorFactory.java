package com.mediatek.ngin3d;

import android.os.Handler;

/**
 * A class to produce specific RunnableExecutor.
 */
final class ExecutorFactory {

    public static RunnableExecutor create() {
        // new Handler() binds to the calling thread's Looper, and throws on a thread that has
        // none.
        return new HandlerExecutor(new Handler());
    }
}

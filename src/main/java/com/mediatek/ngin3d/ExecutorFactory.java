package com.mediatek.ngin3d;

import android.os.Handler;

/**
 * A class to produce specific RunnableExecutor.
 */
final class ExecutorFactory {

    public static RunnableExecutor create() {
        // new Handler() binds to the calling thread's Looper, and throws on a thread that has
        // none.
        Handler handler = new Handler();
        return new HandlerExecutor(handler);
    }
}

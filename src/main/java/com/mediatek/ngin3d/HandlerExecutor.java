package com.mediatek.ngin3d;

import android.os.Handler;

/**
 * An RunnableExecutor that uses an Android Handler to run these runnable.
 */
class HandlerExecutor implements RunnableExecutor {

    private final Handler handler;

    HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable r) {
        // Queues r to run later on the handler's thread. The boolean result of post is not
        // checked.
        handler.post(r);
    }
}

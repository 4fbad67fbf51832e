package com.mediatek.ngin3d;

/**
 * An Executor that runs these runnable directly
 */
class DirectExecutor implements RunnableExecutor {

    @Override
    public void execute(Runnable r) {
        // Runs the task on the calling thread, and it finishes before execute returns.
        r.run();
    }
}

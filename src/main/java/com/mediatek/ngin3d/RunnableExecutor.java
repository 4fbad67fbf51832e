package com.mediatek.ngin3d;

/**
 * An object that executes submitted {@link Runnable} tasks. This interface provides
 * a way of decoupling task submission from the mechanics of how each task will be run,
 * including details of thread use, scheduling
 */
public interface RunnableExecutor {

    /**
     * Executes the given command at some time in the future.  The command
     * may execute in a new thread, in a pooled thread, or in the calling
     * thread, at the discretion of the {@code RunnableExecutor} implementation.
     *
     * @param runnable the runnable task
     */
    void execute(Runnable runnable);
}

/*
 * Callable that pauses the view's presentation engine; StageView wraps it in a FutureTask and runs
 * it on the GL thread.
 */
package com.mediatek.ngin3d;

import java.util.concurrent.Callable;

    class PauseTask implements Callable {
        final StageView view;

        PauseTask(StageView view) {
            this.view = view;
        }

        @Override
        public Object call() {
            return pausePresentation();
        }


        public Void pausePresentation() {
            view.presentation.pause();
            return null;
        }
    }

/*
 * Callable that returns the presentation engine's screenshot; StageView.getScreenShot runs it on
 * the GL thread and blocks until the Bitmap is ready.
 */
package com.mediatek.ngin3d;

import java.util.concurrent.Callable;

    class ScreenShotTask implements Callable {

        final StageView view;

        ScreenShotTask(StageView view) {
            this.view = view;
        }
        @Override
        public Object call() {
            return view.presentation.getScreenShot();
        }

    }

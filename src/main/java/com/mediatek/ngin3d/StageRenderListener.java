/*
 * Listener whose onReady asks the view to render another frame; StageView registers it with its
 * presentation engine.
 */
package com.mediatek.ngin3d;

class StageRenderListener implements Listener {
    final StageView view;

    StageRenderListener(StageView view) {
        this.view = view;
    }

    @Override
    public void onReady() {
        view.requestRender();
    }
}

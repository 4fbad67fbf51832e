package com.mediatek.ngin3d;

import android.view.View;
import android.view.ViewTreeObserver;

class OncePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final Host animator;
    final View view;
    final ViewHolder viewTask;
    final int request;
    final Object data;
    
    OncePreDrawListener(Host animator, View view, ViewHolder viewTask, int request, Object data) {
        this.animator = animator;
        this.view = view;
        this.viewTask = viewTask;
        this.request = request;
        this.data = data;
    }
    
    @Override
    public boolean onPreDraw() {
        // Removed before dispatching, so the request runs for exactly one pre-draw pass.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        Host.dispatch(animator, viewTask, request, data);
        // Returning true lets the pending draw go ahead.
        return true;
    }
}

package com.mediatek.ngin3d;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * Updates the transition targets once, right before the view is next drawn.
 */
class TransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final Host transition;
    final View view;
    final Object transitionTarget;
    final ArrayList transitionViews;
    final ViewHolder transitionInfo;
    final boolean reverse;
    final ViewState enterValues;
    final ViewState exitValues;

    TransitionPreDrawListener(Host transition, View view, Object transitionTarget,
                                ArrayList transitionViews, ViewHolder transitionInfo, boolean reverse,
                                ViewState enterViewValues, ViewState exitViewValue) {
        this.transition = transition;
        this.view = view;
        this.transitionTarget = transitionTarget;
        this.transitionViews = transitionViews;
        this.transitionInfo = transitionInfo;
        this.reverse = reverse;
        this.enterValues = enterViewValues;
        this.exitValues = exitViewValue;
    }

    @Override
    public boolean onPreDraw() {
        // Unregisters first, so the listener acts on one draw only, even if a later step throws.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Without a target, the listener only removes itself.
        if (transitionTarget != null) {
            // The old targets are removed and the list is emptied before setTargets refills
            // transitionViews with the new views.
            TransitionManager.removeTargets(transitionTarget, transitionViews);
            transitionViews.clear();
            Registry nameViewMap = transition.getTransitionViewMap(transitionInfo, reverse, enterValues);
            TransitionManager.setTargets(transitionTarget, transitionInfo.view, nameViewMap, transitionViews);

            // Uses the same name map as setTargets, and runs before handleViewTransition.
            transition.handleRemoveUnreferencedName(nameViewMap, transitionInfo);
            transition.handleViewTransition(transitionInfo, enterValues, exitValues, reverse, nameViewMap);
        }
        // Returning true lets this draw go ahead.
        return true;
    }
}

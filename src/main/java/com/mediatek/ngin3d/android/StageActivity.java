package com.mediatek.ngin3d.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.mediatek.ngin3d.CacheDirectory;
import com.mediatek.ngin3d.Stage;
import com.mediatek.ngin3d.StageView;

/**
 * The class StageActivity is a wrapper class of the Stage, to make it easier to
 * handle activity lifecycle. It creates a StageView, shows it as the content
 * view and forwards pause, resume and configuration changes to it.
 * Applications can derive from StageActivity to add their own behaviour.
 */
public class StageActivity extends Activity {
    
    // Member variables that hold references to the StageView(container) and the
    // Stage(The root of the Ngin3D scene graph).
    protected StageView view;
    protected Stage stage;

    @Override
    // Creates the StageView, initializes the activity with it and shows it.
    protected void onCreate(Bundle savedInstanceState) {

        // instantiate a view of the StageView class to render
        StageView stageview = new StageView(this, null, isViewTranslucent());

        // Calling the initialise function
        initialize(savedInstanceState, stageview);

        // The setContentView method sets the view as part of the activity's UI.
        setContentView(view);
    }

    protected void initialize(Bundle savedInstanceState, StageView stageView) {
        // onCreate never calls super.onCreate itself, so this is the only place it happens; an
        // override of initialize must still reach it, or Android rejects the activity.
        super.onCreate(savedInstanceState); // Always call the superclass first

        Log.v("StageActivity","onCreate");

        // Store the given StageView in the member view, get the Stage from the
        // view and store it in the member stage.
        view = stageView;
        // Depends on view being assigned on the line above.
        stage = view.getStage();
        CacheDirectory.setDirectory(getCacheDir());
    }

    @Override
    protected void onPause() {
        Log.v("StageActivity","onPause");
        // The view is paused before the activity's own pause, the reverse of onResume, where the
        // activity resumes first and the view last.
        view.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("StageActivity","onResume");
        view.onResume();
    }

    /**
     * This function receives calls when the device configuration (orientation,
     * locale, etc.) changes, and asks the view to render again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // request a new render after the configuration change
        view.requestRender();

        Log.v("StageActivity","onConfigurationChanged");
    }

    /**
     * Whether the StageView created in onCreate uses a translucent EGL configuration; sub-classes
     * can override this function. By default it returns TRUE.
     */
    protected boolean isViewTranslucent() {
        return true;
    }
}

package com.mediatek.ngin3d;

import android.util.Log;

/**
 * Creates render engine instances.
 */
public final class RenderEngineFactory {

    /**
     * Create a render engine instance.
     * @param stage the Stage that this render engine renders
     * @return a render engine instance which can render any actors on the Stage
     */
    public static ViewContext createRenderEngine(Stage stage) {
        Log.d("ngin3d", "ngin3d version:");
        Log.d("ngin3d", "ChangeId:I3bfbfe507c0b1a22f4179027aa8a88ac07b70735");
        // Each call builds a new engine for the given stage; nothing is cached or shared between
        // calls.
        return new PresentationEngine(stage);
    }
}

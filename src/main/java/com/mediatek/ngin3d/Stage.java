package com.mediatek.ngin3d;

/**
 * The root layer, shown by a StageView. The render engine realizes it on its ViewContext and,
 * every frame, has it hand over what changed.
 */
public class Stage extends Layer {
    private static RunnableExecutor sUiHandler;

    private Color2 mBackgroundColor = Color2.BLACK;

    private ViewContext mViewContext;

    /**
     * @param uiHandler runs tasks on the UI thread
     */
    public Stage(RunnableExecutor uiHandler) {
        sUiHandler = uiHandler;
    }

    /**
     * @return the UI thread executor of the last Stage made, or null
     */
    public static RunnableExecutor getUiHandler() {
        return sUiHandler;
    }

    public void setBackgroundColor(Color2 color) {
        mBackgroundColor = color;
    }

    public Color2 getBackgroundColor() {
        return mBackgroundColor;
    }

    @Override
    public void realize(ViewContext viewContext) {
        mViewContext = viewContext;
        super.realize(viewContext);
    }

    /**
     * Realizes the actors added since the last call and hands over the values changed since.
     */
    public void applyChanges(ViewContext viewContext) {
        realize(viewContext);
        applyDirtyValues();
    }

    /**
     * Must be called on a realized stage.
     */
    public int getLightZOrder() {
        return mViewContext.getLightZOrder();
    }

    /**
     * Logs every actor on the stage and its values.
     */
    public void dump() {
        dump("");
    }
}

package com.mediatek.ngin3d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An actor that holds other actors. Children added after the layer is realized are realized by
 * the next Stage.applyChanges.
 */
public class Layer extends Actor {
    /**
     * Copy-on-write, since children are added on the UI thread while the render thread walks them.
     */
    private final List mChildren = new CopyOnWriteArrayList();

    public void add(Actor... actors) {
        for (int i = 0; i < actors.length; i++) {
            actors[i].setParent(this);
            mChildren.add(actors[i]);
        }
    }

    public void removeAll() {
        for (Object child : mChildren) {
            ((Actor) child).setParent(null);
        }
        mChildren.clear();
    }

    /**
     * Also realizes any child not realized yet and links its presentation under this one, so a
     * repeated call picks up children added since.
     */
    @Override
    public void realize(ViewContext viewContext) {
        super.realize(viewContext);
        for (Object object : mChildren) {
            Actor child = (Actor) object;
            boolean wasRealized = child.isRealized();
            child.realize(viewContext);
            if (!wasRealized) {
                mPresentation.addChild(child.getPresentation());
            }
        }
    }

    @Override
    public void unrealize() {
        for (Object child : mChildren) {
            ((Actor) child).unrealize();
        }
        super.unrealize();
    }

    @Override
    void dropPresentation() {
        for (Object child : mChildren) {
            ((Actor) child).dropPresentation();
        }
        super.dropPresentation();
    }

    @Override
    public boolean isDirty() {
        if (super.isDirty()) {
            return true;
        }
        for (Object child : mChildren) {
            if (((Actor) child).isDirty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    void applyDirtyValues() {
        super.applyDirtyValues();
        for (Object child : mChildren) {
            ((Actor) child).applyDirtyValues();
        }
    }

    @Override
    public boolean isAnimationStarted() {
        if (super.isAnimationStarted()) {
            return true;
        }
        for (Object child : mChildren) {
            if (((Actor) child).isAnimationStarted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Touches the property of that name on this layer and on every actor under it.
     */
    @Override
    public void touchProperty(String name) {
        super.touchProperty(name);
        for (Object child : mChildren) {
            ((Actor) child).touchProperty(name);
        }
    }

    @Override
    void dump(String indent) {
        super.dump(indent);
        for (Object child : mChildren) {
            ((Actor) child).dump(indent + "  ");
        }
    }
}

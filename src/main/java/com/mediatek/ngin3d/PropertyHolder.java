package com.mediatek.ngin3d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds property values and pushes them to a presentation through applyValue. Values are set on
 * the UI thread and applied on the render thread, so the stores are synchronized.
 * <p>
 * Values are keyed by the property object itself, not by equals: a property's hash changes when
 * dependencies are added to it. Every set marks the property dirty, even with an equal or the
 * same value, since a re-drawn Bitmap is set again as the same object.
 */
public abstract class PropertyHolder {
    private final Map values = new IdentityHashMap();
    private final Set dirty = Collections.newSetFromMap(new IdentityHashMap());
    private final Map keyPaths = new HashMap();

    public synchronized boolean setValue(Property property, Object value, boolean notifyChange) {
        values.put(property, value);
        if (notifyChange) {
            dirty.add(property);
        }
        return true;
    }

    public boolean setValue(Property property, Object value) {
        return setValue(property, value, true);
    }

    /**
     * Returns the stored value, or the property's default if it was never set.
     */
    public synchronized Object getValue(Property property) {
        return values.containsKey(property) ? values.get(property) : property.getDefaultValue();
    }

    /**
     * The same key path always stands for the same property.
     */
    public synchronized void setKeyPathValue(String keyPath, Object value) {
        KeyPathProperty property = (KeyPathProperty) keyPaths.get(keyPath);
        if (property == null) {
            property = new KeyPathProperty(keyPath);
            keyPaths.put(keyPath, property);
        }
        setValue(property, value);
    }

    /**
     * Marks the stored property (or key path) of that name dirty; an unknown name does nothing.
     */
    public synchronized void touchProperty(String name) {
        for (Iterator it = values.keySet().iterator(); it.hasNext();) {
            Property property = (Property) it.next();
            if (property.getName().equals(name)) {
                dirty.add(property);
            }
        }
    }

    public synchronized void touchProperty(Property property) {
        if (values.containsKey(property)) {
            dirty.add(property);
        }
    }

    synchronized boolean dirtyValueExists() {
        return !dirty.isEmpty();
    }

    void applyAllProperties() {
        applyValues(true);
    }

    void applyAllDirtyValues() {
        applyValues(false);
    }

    /**
     * The dirty set is cleared before anything is applied, so a property touched while applying
     * stays dirty for the next pass. Properties go in dependency order, then by name.
     */
    private void applyValues(boolean all) {
        List properties;
        Map snapshot;
        synchronized (this) {
            properties = new ArrayList(all ? values.keySet() : dirty);
            snapshot = new IdentityHashMap(values);
            dirty.clear();
        }
        Collections.sort(properties, new PropertyComparator(this));
        for (int i = 0; i < properties.size(); i++) {
            Property property = (Property) properties.get(i);
            applyValue(property, snapshot.get(property));
        }
        applyBatchValues();
    }

    synchronized void visitValues(PropertyVisitor visitor) {
        for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            visitor.accept(this, (Property) entry.getKey(), entry.getValue());
        }
    }

    /**
     * Pushes one value to the presentation; false if the property is unknown.
     */
    protected abstract boolean applyValue(Property property, Object value);

    /**
     * Called after each pass of applyValue calls.
     */
    protected void applyBatchValues() {
    }
}

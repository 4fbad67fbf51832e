package com.mediatek.ngin3d;

import java.util.Arrays;

/**
 * Describes a property to be applied to an actor.
 */
public class Property {
    protected String name;

    protected Object defaultValue;

    /** Order of the property. */
    protected int order;

    /** Array of dependency properties of the property. */
    protected Property[] dependencies;

    /**
     * Creates property.
     * @param name Name of property
     * @param defaultValue of property
     * @param dependencies properties this property depends on
     */
    public Property(String name, Object defaultValue, Property... dependencies) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.dependencies = dependencies;
    }

    /**
     * Construct an Property object.
     * @param name Name of property
     * @param defaultValue of property
     * @param order order of the property
     * @param dependencies properties this property depends on
     */
    public Property(String name, Object defaultValue, int order, Property... dependencies) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.order = order;
        this.dependencies = dependencies;
    }

    public boolean isKeyPath() {
        return false;
    }

    public String getName() {
        return name;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * Checks dependencies transitively, using equals rather than identity. A property never
     * depends on itself or on null. The graph must be acyclic, or the recursion never ends.
     */
    public boolean dependsOn(Property property) {
        if (property == null || this == property) {
            return false;
        }

        for (Property p : dependencies) {
            if (p.equals(property) || p.dependsOn(property)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new, larger array, which changes equals and hashCode. Add dependencies before a
     * property is used as a hash key.
     */
    public void addDependencies(Property... properties) {
        Property[] newDependencies = new Property[dependencies.length + properties.length];
        System.arraycopy(dependencies, 0, newDependencies, 0, dependencies.length);
        System.arraycopy(properties, 0, newDependencies, dependencies.length,
                properties.length);
        dependencies = newDependencies;
    }

    Property[] getDependencies() {
        return dependencies;
    }

    @Override
    public int hashCode() {
        int result = (name == null ? 0 : name.hashCode());
        result = 31 * result + (defaultValue == null ? 0 : defaultValue.hashCode());
        // Null is tolerated here because a caller may pass a null varargs array explicitly.
        result = 31 * result + (dependencies != null ? Arrays.hashCode(dependencies) : 0);
        result = 31 * result + order;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Property other = (Property) obj;
        return order == other.order
                && (defaultValue == null ? other.defaultValue == null : defaultValue
                        .equals(other.defaultValue))
                && Arrays.equals(dependencies, other.dependencies)
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Identity test: two distinct properties that are equal by value still count as different
     * here, and applyValue dispatch relies on this.
     */
    public final boolean isSameAs(Property p) {
        return this == p;
    }
}

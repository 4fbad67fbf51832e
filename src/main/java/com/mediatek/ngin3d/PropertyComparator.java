/*
 * Orders properties so that a property sorts after any property it depends on. When neither
 * depends on the other, names decide the order. The owner is stored, but compare never reads it.
 */
package com.mediatek.ngin3d;

import java.util.Comparator;

class PropertyComparator implements Comparator {
    final PropertyHolder owner;

    PropertyComparator(final PropertyHolder owner) {
        this.owner = owner;
    }

    @Override
    public int compare(final Object object1, final Object object2) {
        return compareProperties((Property)object1, (Property)object2);
    }

    public int compareProperties(final Property p1, final Property p2) {
        if (p1.dependsOn(p2)) {
            return 1;
        } else if (p2.dependsOn(p1)) {
            return -1;
        } else {
            return p1.getName().compareTo(p2.getName());
        }
    }

}

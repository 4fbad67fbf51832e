/*
 * Callback that receives a holder, one of its properties and that property's value.
 */
package com.mediatek.ngin3d;

interface PropertyVisitor {
	boolean accept(PropertyHolder node, Property property, Object value);
}

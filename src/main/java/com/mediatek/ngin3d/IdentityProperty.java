package com.mediatek.ngin3d;

/** A Property that depends on every property except itself. */
class IdentityProperty extends Property {
	public IdentityProperty(String name, Object defaultValue){
		super(name, defaultValue);
	}

	@Override
	public boolean dependsOn(Property other) {
		// Reference comparison; with PropertyComparator this sorts after every other property.
		return this != other;
	}


}

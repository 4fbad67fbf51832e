package com.mediatek.ngin3d;

/** For internal use by the library. Contains a coherent set of properties to
 * be applied to a Presentation node, or a subset of the node components.
 * <p> 
 * This class acts as a wrapper of the properties of the presentation node.
 */
public class ActorNode extends PropertyHolder {
	
	
	private final String nodeName;
	private PropertyTarget presentation;
	
	protected ActorNode(String nodeName) {
		this.nodeName = nodeName;
	}
	
	/**
	 * Set a value for a property and notify the updating or not by the flag.
	 * 
	 * <p> When the value changed, the attached presentation node is notified.
	 */
	@Override
	public final boolean setValue(Property property, Object value, boolean notifyChange) {
		// Returns what super.setValue reports; the attached presentation, if any, is only touched
		// when that is true.
		if (super.setValue(property, value, notifyChange)) {
			if (presentation != null) {
				presentation.requestRender();
			}
			return true;
		}
		return false;
	}	
	
	
	/**
	 * Set a value for a property and notify the updating.
	 */
	@Override
	public final boolean setValue(Property property, Object value) {
		// Shorthand that always notifies.
		return setValue(property, value, true);
	}
	
	@Override
	protected boolean applyValue(Property property, Object value) {
		// A null value counts as applied and never reaches the presentation. A non-null value
		// needs an attached presentation. An unknown property returns false.
		if (value != null) {	
			// Each branch casts the value to the type its setter takes, so a value of another type
			// throws ClassCastException.
			if (property.isSameAs(position)) {
				presentation.setPosition((Vector3)value);				
			} else if (property.isSameAs(rotation)) {
				presentation.setRotation((Orientation)value);
			} else if (property.isSameAs(scale)) {
				presentation.setScale((Point3D)value);
			} else if (property.isSameAs(visible)) {
				presentation.setVisible((Boolean)value);
			} else if (property.isSameAs(color)) {
				presentation.setColor((Color2)value);
			} else if (property.isSameAs(opacity)) {
				presentation.setOpacity((Integer)value);
			} else if (property.isSameAs(collisionShape)) {
				presentation.setCollisionShape((Integer)value);
			} else if (property.isSameAs(collisionPosition)) {
				presentation.setCollisionPosition((Vector3)value);
			} else if (property.isSameAs(collisionRotation)) {
				presentation.setCollisionRotation((Orientation)value);
			} else if (property.isSameAs(collisionScale)) {
				presentation.setCollisionScale((Point3D)value);
			} else if (property.isSameAs(collisionVisible)) {
				presentation.setCollisionVisible((Boolean)value);
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void applyBatchValues() {
		// Do nothing;
	}
	
	/**
	 * The first call looks up the child by nodeName and binds it before applyAllProperties, since
	 * applyValue writes through it. Later calls only push dirty values.
	 */
	public void attach(Actor2 node) {
		if (presentation == null) {
			presentation = node.findChild(nodeName);
			presentation.setUserData(this);
			applyAllProperties();
		}
		applyAllDirtyValues();
	}

	/**
	 * A second call does nothing; the next attach looks the child up again.
	 */
	public void detach() {
		if (presentation != null) {
			presentation.reset();
			presentation = null;
		}
	}
	
	public static final Property position = new Property("position", null);
	public static final Property rotation = new Property("rotation", null);
	public static final Property scale = new Property("scale", null);
	public static final Property visible = new Property("visible", null);
	
	public static final Property color = new Property("color", null);
	public static final Property opacity = new Property("opacity", null);
	
	public static final Property collisionShape = new Property("collision_shape", null);
	public static final Property collisionPosition = new Property("collision_position", null);
	public static final Property collisionRotation = new Property("collision_rotation", null);
	public static final Property collisionScale = new Property("collision_scale", null);
	public static final Property collisionVisible = new Property("collision_visible", null);

	public boolean hasDirtyValues() {
		return dirtyValueExists();
	}
	
	@Override
	public String toString() {
		return "ActorNode{mPresentation=" + presentation + ", mNodeName=" + nodeName + '}';
	}
}

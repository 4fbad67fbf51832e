package com.mediatek.ngin3d;

/**
 * A predefined color, built like any other Color2.
 */
public class ColorConstant extends Color2 {
	public ColorConstant() {
	}

	public ColorConstant(int r, int g, int b) {
		super(r, g, b);
	}

	public ColorConstant(int r, int g, int b, int a) {
		super(r, g, b, a);
	}
}

/*
 * Holds an RGBA color as four public int channels, with alpha defaulting to 0xFF, plus named color
 * constants. It can pack the channels into one ARGB int, copy another color's channels, and
 * compare and hash colors by channel value.
 */
package com.mediatek.ngin3d;

/**
 * Color - Generic color class. 
 *
 */
public class Color2 implements DebugDescribable, Cloneable {
	public static final Color2 TRANSPARENT = new ColorConstant(0, 0, 0, 0);
	
	public static final Color2 BLACK = new ColorConstant();
	public static final Color2 WHITE = new ColorConstant(0xFF, 0xFF, 0xFF);
	public static final Color2 BLUE = new ColorConstant(0, 0, 0xFF);
	public static final Color2 RED = new ColorConstant(0xFF, 0, 0);
	public static final Color2 GREEN = new ColorConstant(0, 0xFF, 0);
	public static final Color2 YELLOW = new ColorConstant(0xFF, 0xFF, 0);
	public static final Color2 CYAN = new ColorConstant(0, 0xFF, 0xFF);
	public static final Color2 MAGENTA = new ColorConstant(0xFF, 0, 0xFF);
	
	public int red;
	public int green;
	public int blue;	
	public int alpha = 0xFF;

	public Color2() {
	}	
	
	public Color2(int r, int g, int b, int a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}
	
	public Color2(int r, int g, int b) {
		this(r, g, b, 0xFF);
	}
	
	/**
	 * Each channel is masked to its low 8 bits before shifting, so a red of 0x1FF packs as 0xFF;
	 * opaque red (255,0,0,255) gives 0xFFFF0000.
	 */
	public int toArgb(){
		return ((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF) << 0);
	}
	
	public void copyFrom(Color2 other) {
		red = other.red;
		green = other.green;
		blue = other.blue;
		alpha = other.alpha;
	}
	
	public String toString() {
		return "Color:["+red+","+green+","+blue+","+alpha+"]";
	}
	
	@Override
	public String describe(){
		return "{Color:["+red+","+green+","+blue+","+alpha+"]}";
	}

	/**
	 * Two colors are equal only if all four raw channel values match.
	 */
	@Override
	public final boolean equals(Object obj) {
		boolean b=true;
		if(obj==this)return b;
		if(obj instanceof Color2){
			Color2 c=(Color2)obj;
			if(red!=c.red
					||green!=c.green
					||blue!=c.blue
					||alpha!=c.alpha)b=false;
		}else{
			b=false;
		}
		return b;
		
	}

	/**
	 * For example, channels (0,0,0,255) hash to 629*37*37*37 + 255 = 31860992.
	 */
	@Override
	public int hashCode() {
		return ((((red + 629) * 37 + green) * 37 + blue) * 37 + alpha);
	}
}

/*
 * A named HashMap of one CPU's info fields, tied to its owning CpuInfo, whose put silently drops
 * values that print as empty or as "null".
 */
package com.mediatek.ngin3d;

import java.util.HashMap;

public class CpuInfoEntry extends HashMap {

	public CpuInfoEntry(CpuInfo cpuInfo, String s) {
		owner = cpuInfo;
		name = s;
	}

	public void setName(String s) {
		name = s;
	}

	public String getName() {
		return name;
	}

	@Override
	public Object put(Object obj, Object obj1) {
		return putIfValid((String) obj, obj1);
	}

	public Object putIfValid(String s, Object obj) {
		// A null value prints as "null", so it is skipped and null is returned, leaving any
		// earlier mapping untouched.
		if (("" + obj).length() < 1 || ("" + obj).equalsIgnoreCase("null"))
			return null;
		else
			return super.put(s, obj);
	}

	final CpuInfo owner;
	private String name;
}

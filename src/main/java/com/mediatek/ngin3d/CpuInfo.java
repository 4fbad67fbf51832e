/*
 * Holds CPU information keyed by names such as "CPU0", each mapped to one core's entry, and
 * renders any such map as key-sorted lines.
 */
package com.mediatek.ngin3d;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class CpuInfo {

	public CpuInfo() {
		entries = new HashMap();
	}

	public HashMap entries;

	/**
	 * Keys are copied into a TreeSet and cast to String; for example {b=2, a=1} yields
	 * "a:1\nb:2\n", and an empty map yields "".
	 */
	public static String format(HashMap entries) {
		StringBuffer stringBuffer = new StringBuffer("");
		Set keySet = new TreeSet();
		keySet.addAll(entries.keySet());
		for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			stringBuffer.append((new StringBuilder()).append(key).append(":")
					.append(entries.get(key)).append("\n").toString());
		}

		return stringBuffer.toString();
	}
}

/*
 * Carries per-core usage and frequency arrays that are written to a Parcel, and keeps one static
 * CpuInfo from which the hardware name, the 32/64-bit architecture and core part names are
 * derived. getCpuInfo loads that CpuInfo on a background task. The lookups, that task and
 * clearCpuInfo synchronize on MCO_STATUS. Hardware and architecture lookups use the first entry
 * found among "CPU0" to "CPU(n-1)", where n is CPUUtility.getCoreCount().
 */
package com.mediatek.ngin3d;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.mediatek.multicoreobserver.CPUUtility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CpuStatus implements Parcelable {
	public float[] getUsage() {
		return usage;
	}

	public int[] getFrequencies() {
		return frequencies;
	}

	/**
	 * Replaces the shared static CpuInfo and returns it; the loading task calls it while holding
	 * MCO_STATUS.
	 */
	public static CpuInfo setCpuInfo(CpuInfo cpuinfo) {
		cpuInfo = cpuinfo;
		return cpuInfo;
	}

	/**
	 * Both arrays are sized once to the core count and never resized; coreCount stays 1 until
	 * update supplies a value.
	 */
	public CpuStatus() {
		usage = new float[CPUUtility.getCoreCount()];
		frequencies = new int[CPUUtility.getCoreCount()];
		coreCount = 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The entry is found under the lock, but the hardware string is resolved after the lock is
	 * released.
	 */
	public static String getHardwareName(Context context) {
		CpuInfoEntry cpuinfoentry = null;
		synchronized (MCO_STATUS) {
			if (cpuInfo != null) {
				for (int i = 0; i < CPUUtility.getCoreCount(); i++) {
					cpuinfoentry = (CpuInfoEntry) cpuInfo.entries.get((new StringBuilder())
							.append("CPU").append(i).toString());
					if (cpuinfoentry != null)
						break;
				}

			}
		}
		return resolveHardware(cpuinfoentry, context);
	}

	/**
	 * A null entry gives null. A "Hardware" field is trimmed. Without that field,
	 * ro.board.platform (default "MTK") is upper-cased when a context is given, else "" is
	 * returned.
	 */
	private static String resolveHardware(CpuInfoEntry cpuinfoentry,
			Context context) {
		String s;
		if (cpuinfoentry == null) {
			s = null;
		} else {
			String s1 = (String) cpuinfoentry.get("Hardware");
			if (s1 == null) {
				if (context != null) {
					String s2 = LogHelper.getSystemProperty(context,
							"ro.board.platform", "MTK");
					Log.d("mco.status", (new StringBuilder()).append("platform:")
							.append(s2).toString());
					if (s2 != null)
						s1 = s2.toUpperCase();
					else
						s1 = "";
					return s1;
				}
				s1 = "";
			} else {
				s1 = s1.trim();
			}
			s = s1;
		}

		return s;
	}

	/**
	 * Returns "32bit" when CpuInfo has not been loaded or no core entry exists.
	 */
	public static String getArchitecture() {
		CpuInfoEntry cpuinfoentry = null;
		synchronized (MCO_STATUS) {
			if (cpuInfo != null) {
				for (int i = 0; i < CPUUtility.getCoreCount(); i++) {
					cpuinfoentry = (CpuInfoEntry) cpuInfo.entries.get((new StringBuilder())
							.append("CPU").append(i).toString());
					if (cpuinfoentry != null)
						break;
				}

			}
			return detectArchitecture(cpuinfoentry);
		}
	}

	private static String detectArchitecture(CpuInfoEntry cpuinfoentry) {
		if (cpuinfoentry != null) {
			String s = CpuInfo.format(cpuinfoentry);
			Log.v("mco.status", (new StringBuilder()).append("").append(s)
					.toString());
		}
		String s2;
		if (cpuinfoentry == null) {
			s2 = "32bit";
		} else {
			String s1 = (String) cpuinfoentry.get("CPU architecture");
			String s3 = (String) cpuinfoentry.get("Features");
			// "AArch64" anywhere in the architecture field, or a value of exactly "8" after
			// trimming, means 64-bit; otherwise the Features list decides.
			if (s1 != null && s1.contains("AArch64")) {
				s2 = "64bit";
			} else if (s1 != null && s1.trim().equalsIgnoreCase("8")) {
				s2 = "64bit";
			} else if (s3 != null) {
				// the "lm" feature flag marks a 64-bit CPU
				String as[] = s3.split(" ");
				// Scans the space-separated tokens in order; the first "lm" gives 64bit, and
				// running out of tokens gives 32bit. For example "fp asimd lm" gives 64bit.
				int i = as.length;
				int j = 0;
				do {
					if (j >= i) {
						s2 = "32bit";
						break;
					}
					String s4 = as[j];
					if (s4.equalsIgnoreCase("lm")) {
						s2 = "64bit";
						break;
					}
					j++;
				} while (true);
			} else {
				s2 = "32bit";
			}
			String s5 = (String) cpuinfoentry.get("CPU implementer");
			// Only implementer 0x41 triggers the part check, and it can only turn a 32bit result
			// into 64bit, never the reverse.
			if (s5 != null && s5.equalsIgnoreCase("0x41")) {
				String s6 = (String) cpuinfoentry.get("CPU part");
				int k = 0;
				try {
					// Integer.decode accepts hex such as "0xd03". An unparsable or missing part
					// leaves k at 0, which is outside the range.
					k = Integer.decode(s6).intValue();
				} catch (NumberFormatException | NullPointerException numberformatexception) {
				}
				// ARM parts 0xD00..0xD0F are treated as 64-bit
				if (3328 <= k && k <= 3343)
					s2 = "64bit";
			}
		}
		return s2;
	}

	/**
	 * Looks up exactly core i, with no fallback to other cores.
	 */
	public static String getCpuPart(int i) {
		CpuInfoEntry cpuinfoentry = null;
		synchronized (MCO_STATUS) {
			if (cpuInfo != null)
				cpuinfoentry = (CpuInfoEntry) cpuInfo.entries.get((new StringBuilder())
						.append("CPU").append(i).toString());
			return getCpuName(cpuinfoentry);
		}
	}

	/**
	 * Gives "N/A" when CpuInfo is not loaded, the core has no entry, or the entry has no "CPU
	 * part". The implementer passed on may be null.
	 */
	private static String getCpuName(CpuInfoEntry cpuinfoentry) {
		if (cpuInfo == null || cpuinfoentry == null)
			return "N/A";
		String s = (String) cpuinfoentry.get("CPU part");
		String s1 = (String) cpuinfoentry.get("CPU implementer");
		if (s != null)
			return CPUUtility.getCoreNameByImplementer(s1, s);
		else
			return "N/A";
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Writes the core count, then frequencies, then usage. A reader must use the same order.
		parcel.writeInt(coreCount);
		parcel.writeIntArray(frequencies);
		parcel.writeFloatArray(usage);
	}

	/**
	 * Copies up to the shorter array length, so extra input values are ignored and the stored
	 * arrays keep their size. usage must not be null.
	 */
	public void update(int coreCount, int frequencies[], float usage[]) {
		this.coreCount = coreCount;
		for (int j = 0; j < usage.length && j < this.usage.length; j++)
			this.usage[j] = usage[j];

		// A null frequency array leaves the frequencies unchanged.
		if (frequencies != null) {
			for (int k = 0; k < frequencies.length && k < this.frequencies.length; k++)
				this.frequencies[k] = frequencies[k];

		}
	}

	/**
	 * Does not wait: while nothing is loaded it submits a CpuInfoTask and returns the current
	 * null, so callers see data only after the task has stored it.
	 */
	public static CpuInfo getCpuInfo() {
		synchronized (MCO_STATUS) {
			if (cpuInfo == null) {
				Log.d("mco.status", (new StringBuilder()).append("readCPUInfo():")
						.append(cpuInfo).toString());
				ExecutorService executorservice = Executors
						.newFixedThreadPool(1);
				executorservice.submit(new CpuInfoTask());
				// shutdown lets the submitted task finish and then releases the pool thread.
				executorservice.shutdown();
			}
			return cpuInfo;
		}
	}

	/**
	 * Reads CPU info off the calling thread. A null result leaves the stored value unchanged.
	 */
	private static final class CpuInfoTask implements Runnable {
		@Override
		public void run() {
			CpuInfo info = CPUUtility.getCpuInfo() ;
			if(info != null) {
				synchronized(MCO_STATUS) {
					CpuStatus.setCpuInfo(info) ;
				}
			}
		}
	}

	/**
	 * Emptying the old map and dropping the reference makes the next getCpuInfo start a fresh
	 * load.
	 */
	public static void clearCpuInfo() {
		synchronized (MCO_STATUS) {
			if (cpuInfo != null)
				cpuInfo.entries.clear();
			cpuInfo = null;
		}
	}

	/**
	 * The same string serves as the log tag and as the monitor guarding cpuInfo.
	 */
	private static final String MCO_STATUS = "mco.status";
	private static CpuInfo cpuInfo;
	private int coreCount;
	private float usage[];
	private int frequencies[];

}

/*
 * Samples per-core CPU load, current frequencies and processor details from the kernel's proc and
 * sysfs files. An instance keeps two tables of /proc/stat counters. The constructor fills the
 * previous table. Each getUsage call reads the current table, turns the differences into
 * percentages and copies it over the previous one, so each result covers the time since the last
 * call. The static side caches the core count and the device-tree model, parses /proc/cpuinfo into
 * CpuInfo entries while MD5Worker threads load the cores, and maps part numbers to core names.
 * getCpuInfo lets one caller in at a time through the shared running flag.
 */
package com.mediatek.multicoreobserver;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.util.Log;

import com.mediatek.ngin3d.CpuInfo;
import com.mediatek.ngin3d.CpuInfoEntry;
import com.mediatek.ngin3d.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CPUUtility {
    private static int[] logTags = { 0 };
    private LogHelper logger = new LogHelper("mco.cpu", logTags) ;
    /**
     * Per-core counter rows, indexed by the number after "cpu". Each row holds columnCount values
     * in file order, so column 3 is idle time.
     */
    private long[][] prevStat = null ;
    private long[][] curStat = null ;
    private float[] usage = null ;
	/**
	 * Sized to the core count in the constructor and refilled in place by getFrequencies, so every
	 * caller gets the same array back.
	 */
	private int[] frequencies = null ;
    /**
     * Number of numeric fields per per-core stat line. It is 0 when the file can't be read, in
     * which case no counters are stored and usage stays 0.
     */
    private int columnCount = 0 ;
    private static String statPath =  "/" + "pr".trim() + "oc/".trim() + "st".trim() + "at".trim() ;
    private static String cpuInfoPath =  "/"+"pr".trim()+"oc/"+"cp".trim()+"ui"+"nfo".trim();
    /**
     * Set by getCpuInfo while a read is in progress and cleared in its finally block; a second
     * caller gets null meanwhile.
     */
    public static boolean running = false ;
    /**
     * Cached device-tree model text; getCpuInfo clears it at the end of each run so the next run
     * reads it again.
     */
    private static String hardwareModel = null ;
	/**
	 * Zero means not computed yet; getCoreCount fills it once.
	 */
	private static int coreCount = 0;

    public CPUUtility() {
        logger.nextLogIndex(logTags) ;
        logger.log('d', "new " + this.getClass().getSimpleName() + "() ") ;

        // This local shadows the static field but holds the same value, so every array is sized to
        // at most 20 cores.
        int coreCount = getCoreCount() ;
        columnCount = getColumnCount();
        usage = new float[coreCount];
		frequencies = new int[coreCount];
        prevStat = new long[coreCount][];
        curStat = new long[coreCount][];

        for(int i = 0 ; i < coreCount ;++i) {
            prevStat[i] = new long[columnCount];
            curStat[i] = new long[columnCount];
        }
        // Baseline read, so the first getUsage call measures the time since construction.
        readStat(prevStat, coreCount);
    }

    private int getColumnCount() {
        try {
            // The first readLine skips the aggregate line, and the second takes the first per-core
            // line. Its field count minus the label is the column count: a label plus ten numbers
            // gives 10.
            RandomAccessFile reader = new RandomAccessFile(statPath, "r");
            if(reader.readLine() == null)
                return 0 ;
            String readline = reader.readLine();
            reader.close();
            String[] arr = readline.split(" ") ;
            return arr.length - 1 ;
        } catch (IOException ex) {
            ex.printStackTrace ();
        }
        return 0 ;
    }

    /**
     * Fills stats from lines labelled "cpuN" that follow the aggregate line. Reading stops at the
     * first line without such a label, or after the given number of lines have been stored. The
     * number after "cpu" is the index. Lines with an index beyond the array are skipped and not
     * counted. Fields beyond columnCount are ignored.
     */
    private void readStat(long[][] stats, int lines) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(statPath));
            // Skips the aggregate line, which has no core number.
            reader.readLine() ;
            String readline ;
            
            int count = 0 ;
            while ((readline = reader.readLine()) != null && count < lines) {
                String[] arr = readline.split(" ");
                if(!(arr[0].startsWith("cpu") && arr[0].length() > 3))
                    break ;
                // "cpu3" gives 3. A core missing from the file keeps its old row, so its deltas
                // are 0 and getUsage reports 0 for it.
                int coreIdx = Integer.parseInt(arr[0].substring(3)) ;
                if(coreIdx >= stats.length) {
                    continue ;
                }
                for (int k = 1; k <= columnCount && k < arr.length; ++k) {
                    stats[coreIdx][k - 1] = Long.parseLong(arr[k].trim());
                }
                ++count ;
            }
            reader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses /proc/cpuinfo into one CpuInfoEntry per processor block and adds them to the given
     * cpuInfo, which is also returned. getCpuInfo calls it repeatedly on the same object.
     */
    private static CpuInfo fillCpuInfo(CpuInfo cpuInfo) {
        String lines[] = readLines(cpuInfoPath) ;

        // Gives each new entry a provisional name CPU0, CPU1 and so on. On storage the entry is
        // renamed from its own "processor" field.
        int cpuIndex = -1 ;
        CpuInfoEntry currentEntry = null ;
        // The first value seen for each key across all blocks, spread to every entry at the end.
        HashMap<String,String> lastEntries = new HashMap<String, String>() ;
        for(int i=0; lines !=null && i<lines.length; ++i) {
            String[] arr = lines[i].split(":") ;
            if(arr != null && arr.length < 1) 
                continue ;
            // A capitalised "Processor" line always opens a new entry, closing and storing any
            // open one.
            if(arr[0].contains("Processor")) {
                if(currentEntry != null) {
                    currentEntry.setName("CPU"+currentEntry.get("processor")) ;
                    cpuInfo.entries.put(currentEntry.getName(), currentEntry) ;
                    currentEntry = null ;
                }
                if(currentEntry == null)
                    currentEntry = new CpuInfoEntry(Objects.requireNonNull(cpuInfo), "CPU"+ (++cpuIndex)) ;
            }
            else if(arr[0].contains("processor")) {
                // A lowercase "processor" line closes the open entry only if it already holds a
                // processor number. Otherwise it continues the block that a "Processor" line opened.
                if(currentEntry != null && currentEntry.get("processor") != null) {
                    currentEntry.setName("CPU"+currentEntry.get("processor")) ;
                    cpuInfo.entries.put(currentEntry.getName(), currentEntry) ;
                    currentEntry = null ;
                }
                if(currentEntry == null)
                    currentEntry = new CpuInfoEntry(Objects.requireNonNull(cpuInfo), "CPU"+ (++cpuIndex));
            }

            // Key and value come from the text before the first colon and between the first and
            // second colon, so a value containing more colons is cut short.
            if(arr.length >= 2 && currentEntry != null) {
                String key = arr[0].trim() ;
                String value  = arr[1].trim() ;
                currentEntry.putIfValid(key, value);
                if(lastEntries.get(key) == null) {
                    lastEntries.put(key, value) ;
                }
            }
        }
        // Stores the last block, which no following processor line has closed.
        if(currentEntry != null) {
            currentEntry.setName("CPU"+currentEntry.get("processor")) ;
            cpuInfo.entries.put(currentEntry.getName(), currentEntry);
        }

	/*! Fall back to the device-tree model when no Hardware field was found */        
        if(lastEntries.get("Hardware") == null) {
                String  tmpModelName = getHardwareModel();
                if(tmpModelName != null && tmpModelName.length() >= 2) {
                    tmpModelName = tmpModelName.toUpperCase();
                    lastEntries.put("Hardware", tmpModelName);
                }
        }

        // Spreads each first-seen value to all entries. A value "A&B" is split: entries missing
        // the key, or holding an "&" value, are offered A, then entries whose processor number is
        // at least half the entry count are offered B. With eight entries lacking Hardware and
        // Hardware "A&B", CPU0 to CPU3 get A and CPU4 to CPU7 get B.
        Set<String> keys = lastEntries.keySet() ;
        for(String s : keys) {
            Set<String> cpuList = new TreeSet<String>() ;
            cpuList.addAll(cpuInfo.entries.keySet()) ;
            int cpuCount = cpuList.size() ;
            String[] feature = lastEntries.get(s).split("&");
            
            for(String name : cpuList) {
                CpuInfoEntry entry = (CpuInfoEntry) cpuInfo.entries.get(name) ;
                if(entry.get(s) == null || ((String) entry.get(s)).contains("&")) {
                    entry.putIfValid(s, feature[0]) ;
                }

                int idx = Integer.parseInt((String) entry.get("processor")) ;

                if(feature.length > 1 && idx >= cpuCount / 2) {
                    entry.putIfValid(s, feature[1]) ;
                }
            }
        }
        return cpuInfo ;
    }

    public static CpuInfo getCpuInfo() {
        // Locks on a string literal, which Java interns, so every call and the finally block share
        // one monitor for the running check.
        synchronized ("mco.cpu") {
            if(running) {
                return null ;
            } else {
                running = true ;
            }
        }

        int coreCount = getCoreCount() ;
        // Load all cores while /proc/cpuinfo is read
        ExecutorService es = Executors.newFixedThreadPool(coreCount * 2);
        // Two workers per core. Each also ends on its own after 5000 ms if it is never stopped.
        MD5Worker[] md5Workers = new MD5Worker[coreCount * 2];
        for (int i = 0; i < coreCount * 2; ++i) {
            md5Workers[i] = new MD5Worker () ;
            es.execute(md5Workers[i]);
        }

        // Gives the workers 200 ms to bring cores up before the first parse.
        try { Thread.sleep(200); } catch (InterruptedException ex) { ex.printStackTrace(); } 

        CpuInfo info = new CpuInfo() ;
        // The workers are stopped and running is cleared even when reading the info throws.
        try {
            info = fillCpuInfo(info) ;
            // Up to 1200 more parses into the same info, so a core that comes online later is
            // added. The result may still hold fewer entries than coreCount.
            for (int chance = 0; chance < 1200; chance ++) {
                // Check if cpu info covers all cores
                if (info.entries.size() >= coreCount) {
                    Log.w("mco.cpu", "run " + chance + ", got " + info.entries.size() + " cpu (T:" + coreCount + "), ok !!");
                    break;
                } else {
                    Log.w("mco.cpu", "run " + chance + ", got " + info.entries.size() + " cpu (T:" + coreCount + "), get again !!");
                }

                // Get CPU info again
                info = fillCpuInfo(info);
            }
        } finally {
            for (int i = 0; i < coreCount * 2; ++i) {
                md5Workers[i].mIsStop = true ;
            }
            es.shutdown() ;
            // Clears the cached model so the next run reads the device-tree file again.
            hardwareModel = null ;
            synchronized("mco.cpu") {
                running = false;
            }
        }
        return info ;
    }

    private static String getHardwareModel() {
      // The model stays null when the file is absent, so the check is repeated on the next call.
      // Prefixing with "" keeps the value non-null once the file exists.
      if(hardwareModel == null) {
          if (new File("/proc/device-tree/model").exists()) {
              hardwareModel = "" + readFileText("/proc/device-tree/model");
              hardwareModel = hardwareModel.trim() ;
              Log.i("mco.cpu", "device:"+hardwareModel);
          }
      }
      return hardwareModel ;
    }

    public static int getCoreCount() {
        // Present "0-7" gives 8, and a one-character value such as "0" keeps 1. The larger of that
        // and availableProcessors is used, capped at 20 and cached.
        if(coreCount == 0) {
			int presentCount = 1;
			int count_from_cpu_available = 0;
        	String tmp = readFileText("/sys/devices/system/cpu/present");
            if (tmp.length() != 1) {
               presentCount = Integer.parseInt(tmp.split("-")[1].trim()) + 1;
            }

            count_from_cpu_available = Runtime.getRuntime().availableProcessors();
			Log.i("mco", "Core:"+count_from_cpu_available+","+presentCount);
			
            int tmp_core_num = presentCount;
			if(count_from_cpu_available >= tmp_core_num){
				tmp_core_num = count_from_cpu_available;
			}
			coreCount = tmp_core_num > 20 ? 20 : tmp_core_num;
        }
        return coreCount ;
    }

	/**
	 * Reads every core's current frequency into the shared array; cores beyond the count are never
	 * touched.
	 */
	public int[] getFrequencies() {
		int core_num = getCoreCount();

		for(int i = 0 ; i < core_num ;++i) {
			frequencies[i] = getFrequency(i);
		}
		return frequencies ;
	}

    /**
     * scaling_cur_freq is in kHz. An unreadable file, such as an offline core's, makes
     * readFileText return "", which yields 0.
     */
    public int getFrequency(int core) {
        String freq_str = "/sys/devices/system/cpu/cpu" + core + "/cpufreq/scaling_cur_freq";
		String text = readFileText(freq_str);

		if(text.isEmpty()) {
			return 0 ;
		}
		else {
			return Integer.parseInt(text);
		}
    }

    /**
     * Takes deltas since the previous call. If the column deltas sum to 200 and idle rose by 50,
     * usage is (1 - 50/200) * 100 = 75.
     */
    public float[] getUsage(int coreCount) {
        this.readStat(curStat, coreCount);
        for (int coreIndex = 0; coreIndex < coreCount; ++coreIndex) {
            // Column 3 of a stat row is idle time.
            int idle = (int) (curStat[coreIndex][3] - prevStat[coreIndex][3]);
            int sum = 0;
            for (int valueIndex = 0; valueIndex < columnCount; ++valueIndex) {
                sum += (int) (curStat[coreIndex][valueIndex] - prevStat[coreIndex][valueIndex]);
                // Moves the current reading into the previous table, so the next call measures
                // from here.
                prevStat[coreIndex][valueIndex] = curStat[coreIndex][valueIndex];
            }
            // The sum is 0 when no counter moved, for example for a core absent from the file, and
            // that core reports 0.
            if (sum != 0) {
               usage[coreIndex] = (1.0f - (float)idle / sum) * 100;
            } else {
               usage[coreIndex]  = 0 ;
            }
        }
        return usage ;
    }

    /*
       ARM part numbers mapped to core names
     */
    private static HashMap<String,String> partNames = new HashMap<String,String>() ;
    private static HashMap<String,String> partCache = new HashMap<String,String>() ;
 
    @SuppressLint("DefaultLocale")
    public static String getCoreName(String part) {
        String tmpPart = part.trim().toLowerCase();
        // The table is filled on first use.
        if(partNames.size() < 1) 
            initPartNames() ;
        String result = partNames.get(tmpPart) ;

        if(result == null) {
            Log.d("mco", "core name: " + part);
            result = "" + tmpPart.substring(tmpPart.length() - 3);
        }
        return result;
    }

	public static String getCoreNameByImplementer(String imp, String part) {
		String result = null;

        if (imp == null) {
            result = getCoreName(part);
		} else {
			// Integer.decode reads the hex prefix, so "0x41" gives 65. For 0x51 the lookup key
			// joins both strings: "0x51" and "0x211" give "0x510x211", which maps to Kryo. Any
			// other implementer yields "".
			int implementer = Integer.decode(imp);
			if (implementer == 0x41) {
				/* ARM */
				result = getCoreName(part);
			} else if (implementer == 0x51) {
				/* Qualcomm, look up implementer and part together */
				result = getCoreName("" + imp + part);
			}

			if (implementer != 0x41 && implementer != 0x51) {
				Log.d("mco", "Can't find implementer " + implementer);
				result = "";
			}
		}

		return result;
	}

    /**
     * Keys are lowercase because getCoreName lowercases its input. Keys prefixed with "0x51" serve
     * the joined lookup for that implementer. Calling it again just puts the same values.
     */
    public static void initPartNames() {
        partNames.put("0x920", "A920");
        partNames.put("0x922", "A922");
        partNames.put("0x926", "A926");
        partNames.put("0x940", "A940");
        partNames.put("0x946", "A946");
        partNames.put("0x966", "A966");
        partNames.put("0x968", "A968");
        partNames.put("0xa26", "A1026");
        partNames.put("0xb02", "A11MP");
        partNames.put("0xb36", "A1136");
        partNames.put("0xb56", "A1156");
        partNames.put("0xb76", "A1176");
        partNames.put("0xc05", "CA5");
        partNames.put("0xc07", "CA7");
        partNames.put("0xc08", "CA8");
        partNames.put("0xc09", "CA9");
        partNames.put("0xc0d", "CA12");
        partNames.put("0xc0e", "CA17");
        partNames.put("0xc0f", "CA15");
        partNames.put("0xd03", "CA53");
        partNames.put("0xd07", "CA57");
        partNames.put("0xd08", "CA72");
        partNames.put("0xc14", "CR4");
        partNames.put("0xc15", "CR5");
        partNames.put("0xc17", "CR7");
        partNames.put("0xc20", "CM0");
        partNames.put("0xc21", "CM1");
        partNames.put("0xc23", "CM3");
        partNames.put("0xc24", "CM4");
        partNames.put("0xc27", "CM7");
		partNames.put("0x00f", "SS1");
		partNames.put("0x02d", "SS3");
		partNames.put("0x049", "SS4");
		partNames.put("0x04d", "SS4+");
		partNames.put("0x06f", "SS4P");
		partNames.put("0x510x00f", "SS1");
		partNames.put("0x510x02d", "SS3");
		partNames.put("0x510x049", "SS4");
		partNames.put("0x510x04d", "SS4+");
		partNames.put("0x510x06f", "SS4P");
		partNames.put("0x510x800", "CA57");
		partNames.put("0x510x211", "Kryo");
		partNames.put("0x510x205", "Kryo");
    }

    /**
     * Joins all lines with no separators and returns "" when the file can't be opened or read.
     */
    private static String readFileText(String fileName) {
        String res ;
        StringBuffer sb = new StringBuffer("");
        res = "";
        try {
            String line ;
            RandomAccessFile reader = new RandomAccessFile(fileName, "r");
            while ((line = reader.readLine()) != null) {
                sb .append( line);
            }
            reader.close();
            res = sb.toString() ;
        } catch (IOException ex) {
            return res ;
        }
        return res ;
    }

    /**
     * Returns trimmed lines longer than one character, which drops blank block separators. It
     * returns null on IOException, and fillCpuInfo's loop treats that as no lines.
     */
    private static String[] readLines(String fileName) {
        ArrayList<String> list = new ArrayList<String>() ;
        String[] res = null;
        try {
            FileReader  fr = new FileReader(fileName) ;
            BufferedReader reader = new BufferedReader( fr );
            String line ;
            while ((line = reader.readLine()) != null) {
                line = line.trim() ;
                if(line.length() > 1) {
                    list.add(line) ;
                }
            }
            reader.close( );
            res = new String[list.size()] ;
            res = list.toArray(res) ;
        } catch (IOException ex) {
            return res ;
        }
        return res ;
    }

    /**
     * Spins computing MD5 digests until mIsStop is set, 5000 ms pass since start, or the iteration
     * cap is reached. It then logs how many outer rounds ran.
     */
    static class MD5Worker implements Runnable {
        private long mStartTime ;
        private long mTimeOut = 5000 ;
        /**
         * Volatile so the stop request written by getCpuInfo's thread is seen by the worker
         * thread.
         */
        public volatile boolean mIsStop = false ;
        private volatile byte[] mBytes ;


        @Override public void run() {
          Thread.currentThread().setName("MD5Worker") ;
          // Runs at priority 7, three below the maximum.
          Thread.currentThread().setPriority(Thread.MAX_PRIORITY - 3) ;
          mStartTime = SystemClock.elapsedRealtime() ;
          int i = 0 ;
          MessageDigest md = null ;

          try {
              // If MD5 is unavailable, md stays null and the loop spins without hashing until a
              // stop or the timeout.
              md = MessageDigest.getInstance("MD5");
          } catch(NoSuchAlgorithmException ex) {
              ex.printStackTrace();
          }

          while ( i < 187654321 && (SystemClock.elapsedRealtime() - mStartTime ) <= mTimeOut && !mIsStop) {
              // The inner loop checks the stop flag too, so a stop ends within one digest instead
              // of after 800.
              for(int j = 0 ; j < 800 && !mIsStop ; ++j) {
                  if(md != null) {
                      md.update("18:50:1F:84:0C:FE:2A:10:CE:89:B0:94:8E:FA:A0:42".getBytes());
                      mBytes = md.digest();
                  }
              }
              ++i;
          }
          Log.i("mco.cpu", "mStartTime:" + mStartTime + ", i:" + i );
        }
    }
}

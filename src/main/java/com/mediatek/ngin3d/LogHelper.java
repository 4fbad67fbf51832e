/*
 * Tags Android log lines with a per-instance index and offers static helpers for the rendering
 * code. The index comes from a caller-owned one-element int array that acts as a shared counter.
 * setLogIndex copies it, while nextLogIndex copies it and then increments it, so helpers sharing
 * one array take consecutive numbers. The static methods list native libraries mapped into the
 * process, decode resources unscaled, convert dp to pixels and read system properties by
 * reflection.
 */
package com.mediatek.ngin3d;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class LogHelper {
    // Parameters for this instance
    public String logTag;
    public int logIndex = 0;

    // Constructor
    public LogHelper(String aLogTag, int[] aLogIndex) {
        setLogTag(aLogTag);
        setLogIndex(aLogIndex);
    }

    // Set tag for the log
    public void setLogTag(String aLogTag) {
        this.logTag = aLogTag;
    }

    // Set index for the log
    public void setLogIndex(int[] aLogIndex) {
        // A null array leaves the current index unchanged, and only element 0 is read.
        if (aLogIndex != null) {
            this.logIndex = aLogIndex[0];
        }
    }

    // Get current LogIndex
    public int getLogIndex() {
        return logIndex;
    }

    // Increase log index
    public void nextLogIndex(int[] aLogIndex) {
        // Takes the current shared value, then bumps the shared counter: with {5}, this helper
        // gets 5 and the array then holds 6.
        if (aLogIndex != null) {
            this.logIndex = aLogIndex[0];
            aLogIndex[0]++;
        }
    }

    // Log message
    public void log(char logLevel, String msg) {
        // Each message is prefixed with the index, as in "[5] msg". Any level character other than
        // v, i, d, w or e logs at verbose.
        switch (logLevel) {
        case 'v':
            Log.v(this.logTag, "[" + this.logIndex + "] " + msg);
            break;
        case 'i':
            Log.i(this.logTag, "[" + this.logIndex + "] " + msg);
            break;
        case 'd':
            Log.d(this.logTag, "[" + this.logIndex + "] " + msg);
            break;
        case 'w':
            Log.w(this.logTag, "[" + this.logIndex + "] " + msg);
            break;
        case 'e':
            Log.e(this.logTag, "[" + this.logIndex + "] " + msg);
            break;
        default:
            Log.v(this.logTag, "[" + this.logIndex + "] " + msg);
        }
    }

    public static String[] getLoadedLibraries() {
        Set<String> libraries = new HashSet<String>();
        // Each line of /proc/<pid>/maps that ends in ".so" names a mapped file after its last
        // space. The set removes duplicates, since one library is commonly mapped in several
        // regions.
        String mapsFile = "/proc/" + android.os.Process.myPid() + "/maps";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(mapsFile));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.endsWith(".so")) {
                    int n = line.lastIndexOf(" ");
                    libraries.add(line.substring(n + 1));
                }
            }
        } catch (FileNotFoundException e) {
            // On a read failure an empty-string entry is added, so a failure shows up as a blank
            // name in the result.
            libraries.add("");
        } catch (IOException e) {
            libraries.add("");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return libraries.toArray(new String[libraries.size()]);
    }

    public static Bitmap loadBitmap(Resources resources, int resId) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Setting inScaled to false keeps the resource's stored pixel size instead of scaling it
        // to the screen density.
        bitmapOptions.inScaled = false;
        return BitmapFactory.decodeResource(resources, resId, bitmapOptions);
    }

    /** This function converts dp unit to equivalent pixels, depending on device density. */
    public static float dpToPx(float dp, Context context) {
        // DENSITY_DEFAULT is 160, so 7 dp at 480 dpi gives 7 × 3 = 21 px. The result is not
        // rounded; callers cast it to int.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static String getSystemProperty(Context context, String propertyName, String defaultValue) {
        String propertyValue = defaultValue;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // android.os.SystemProperties is not part of the public SDK, so it is reached by
            // reflection. Its get method is static, so the class object passed as the receiver is
            // ignored.
            Class klass = classLoader.loadClass("android.os.SystemProperties");
            Method method = klass.getMethod("get", String.class, String.class);
            propertyValue = (String) method.invoke(klass, new String(propertyName), new String(defaultValue));
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            propertyValue = defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            propertyValue = defaultValue;
        }
        return propertyValue;
    }
}

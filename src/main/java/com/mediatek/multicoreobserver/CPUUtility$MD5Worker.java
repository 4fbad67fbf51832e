package com.mediatek.multicoreobserver;

import android.os.SystemClock;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Busy load thread. It stops when mIsStop is set, after 5000 ms, or at the iteration cap,
 * whichever comes first.
 */
public class CPUUtility$MD5Worker implements Runnable {
    private long mStartTime ;
    private long mTimeOut = 5000 ;
    public volatile boolean mIsStop = false ;
    private volatile byte[] mBytes ;


    @Override public void run() {
      Thread.currentThread().setName("MD5Worker") ;
      // Runs just below the top priority, at level 7.
      Thread.currentThread().setPriority(Thread.MAX_PRIORITY - 3) ;
      mStartTime = SystemClock.elapsedRealtime() ;
      int i = 0 ;
      MessageDigest md = null ;

      try {
          md = MessageDigest.getInstance("MD5");
      } catch(NoSuchAlgorithmException ex) {
          ex.printStackTrace();
      }

      while ( i < 187654321 && (SystemClock.elapsedRealtime() - mStartTime ) <= mTimeOut && !mIsStop) {
          // mIsStop is checked inside the inner loop too, so a stop request takes effect within
          // one digest.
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
;

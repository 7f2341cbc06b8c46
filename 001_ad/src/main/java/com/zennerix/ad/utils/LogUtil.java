package com.zennerix.ad.utils;

import android.util.Log;

/**
 * Output is dropped while debug is false. debug starts true, so logging stays on until
 * setDebug(false).
 */
public class LogUtil {
   /**
    * 打印的TAG
    */
   private static String TAG = "BxmManager : ";
   /**
    * 是否debug
    */
   private static boolean debug = true;
   /**
    * 构造方法
    */
   private LogUtil(){

   }
   /**
    * TAG is static, so this changes the tag for every later call in the process.
    */
   public static void setTAG(String TAG) {
      LogUtil.TAG = TAG;
   }

   public static void setDebug(boolean debug) {
      LogUtil.debug = debug;
   }

   public static void v(String msg) {
      if (debug) {
         Log.v(TAG, msg);
      }
   }

   public static void d(String msg) {
      if (debug) {
         Log.d(TAG, msg);
      }
   }

   public static void i(String msg) {
      if (debug) {
         Log.i(TAG, msg);
      }
   }

   public static void w(String msg) {
      if (debug) {
         Log.w(TAG, msg);
      }
   }

   public static void e(String msg) {
      if (debug) {
         Log.e(TAG, msg);
      }
   }
}

/*
 * Logs an exception's full stack trace at error level under the tag "shentu".
 */
package com.zalvidor.shentu.util;

import android.util.Log;

public class Tools {

    public static void printExceptionInfo(Exception e) {
        Log.e("shentu", Log.getStackTraceString(e));
    }
}

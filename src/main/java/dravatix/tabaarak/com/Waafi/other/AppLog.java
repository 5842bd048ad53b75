/*
 * Wraps Android logcat calls behind the constant isDebug; since it is false, each method here
 * returns without writing anything.
 */
package dravatix.tabaarak.com.Waafi.other;

import android.util.Log;

public class AppLog {
    // logging is only done when isDebug is true
    public static final boolean isDebug = false;
    public static final void Log(String tag, String message){
        if(isDebug){
            Log.d(tag, message);
        }
    }


    /**
     * Writes only e.toString() at error level, so no stack trace reaches logcat.
     */
    public static final void handleException(String tag,Exception e)    {
        if(isDebug){
            Log.e(tag,e.toString());
        }
    }

    public static final void handleThrowable(String tag,Throwable e){
        if(isDebug){
            Log.e(tag,e.toString());
        }
    }


}

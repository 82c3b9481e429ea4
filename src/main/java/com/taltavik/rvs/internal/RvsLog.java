/*
 * Formats log messages tagged with the caller's simple class name and an optional function name,
 * and sends them to the viewer's log through Viewer.getViewer().writeLog. Only e and w also print
 * to Android Logcat under tag "Viewer". One static flag gates every method, so enableLog(false)
 * silences all callers. Each enabled call calls writeLog on the object Viewer.getViewer() returns,
 * so a viewer must be available whenever logging is on.
 */
package com.taltavik.rvs.internal;

import android.util.Log;

import com.taltavik.rvs.viewer.Viewer;

public class RvsLog {

    /**
     * Used only for the Logcat calls in e and w; the writeLog text carries its own "Viewer-->"
     * prefix instead.
     */
    private static final String TAG = "Viewer";
    /**
     * Defaults to true, so messages flow until enableLog(false) is called.
     */
    private static boolean enableLog = true;

    public static void d(Class<?> cls, String message) {
        if(enableLog) {
            // d, i and v emit only this writeLog line and never reach Logcat. For cls Foo and message
            // "start" it writes "Viewer-->Foo , Log : start".
            Viewer.getViewer().writeLog("Viewer-->" + cls.getSimpleName() + " , Log : " + message);
        }
    }

    /**
     * For Foo and "fail", Logcat gets "Class : Foo , Log : fail" at error level, without the arrow
     * prefix, and writeLog gets "Viewer-->Foo , Log : fail".
     */
    public static void e(Class<?> cls, String message) {
        if(enableLog) {
            Log.e(TAG, "Class : " + cls.getSimpleName() + " , Log : " + message);
            Viewer.getViewer().writeLog("Viewer-->" + cls.getSimpleName() + " , Log : " + message);
        }
    }

    /**
     * The flag is static, so this turns logging on or off for every class at once, not only the
     * caller.
     */
    public static void enableLog(boolean value) {
        enableLog = value ;
    }

    public static void i(Class<?> cls, String message) {
        if(enableLog) {
            Viewer.getViewer().writeLog("Viewer-->" + cls.getSimpleName() + " , Log : " + message);
        }
    }

    public static void v(Class<?> cls, String message) {
        if(enableLog) {
            Viewer.getViewer().writeLog("Viewer-->" + cls.getSimpleName() + " , Log : " + message);
        }
    }

    /**
     * Same as e but at Logcat's warning level.
     */
    public static void w(Class<?> cls, String message) {
        if(enableLog) {
            Log.w(TAG, "Class : " + cls.getSimpleName() + " , Log : " + message);
            Viewer.getViewer().writeLog("Viewer-->" + cls.getSimpleName() + " , Log : " + message);
        }
    }

    /**
     * The three-argument forms put function in a Function field: Foo, "init", "ok" gives "Viewer-->Foo
     * , Function : init , Log : ok".
     */
    public static void d(Class<?> cls, String function, String message) {
        if(enableLog) {
            Viewer.getViewer().writeLog("Viewer-->" + cls.getSimpleName() + " , Function : " + function + " , Log : " + message);
        }
    }

    /**
     * Logcat is written first at error level, then the viewer log, with the same Function and Log
     * fields in both.
     */
    public static void e(Class<?> cls, String function, String message) {
        if(enableLog) {
            Log.e(TAG, "Class : " + cls.getSimpleName() + " , Function : " + function + " , Log : " + message);
            Viewer.getViewer().writeLog("Viewer-->" + cls.getSimpleName() + " , Function : " + function + " , Log : " + message);
        }
    }

    public static void i(Class<?> cls, String function, String message) {
        if(enableLog) {
            Viewer.getViewer().writeLog("Viewer-->" + cls.getSimpleName() + " , Function : " + function + " , Log : " + message);
        }
    }

    public static void v(Class<?> cls, String function, String message) {
        if(enableLog) {
            Viewer.getViewer().writeLog("Viewer-->" + cls.getSimpleName() + " , Function : " + function + " , Log : " + message);
        }
    }

    /**
     * Warning-level counterpart of the three-argument e.
     */
    public static void w(Class<?> cls, String function, String message) {
        if(enableLog) {
            Log.w(TAG, "Class : " + cls.getSimpleName() + " , Function : " + function + " , Log : " + message);
            Viewer.getViewer().writeLog("Viewer-->" + cls.getSimpleName() + " , Function : " + function + " , Log : " + message);
        }
    }

}

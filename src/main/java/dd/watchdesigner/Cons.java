/*
 * Shared static settings for the activities, plus a log helper that writes verbose entries only
 * while DEBUG is true.
 */
package dd.watchdesigner;

import android.util.Log;

public class Cons {
    public static boolean DEBUG = false;
    public static String PACKAGE_NAME = "dd.watchdesigner.pathfinder";
    public static String TITLE = "Pathfinder";
    public static String DESIGNER = "by Example Studio";
    public static int PREVIEW_COUNT = 4;

    public static void log(String log){
        if(DEBUG)
            Log.v("lgogg", log);
    }
}

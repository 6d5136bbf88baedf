/* Stand-in for the m.framework utilities (outside code): a named folder in the app's cache. */
package m.framework.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    public static String getCachePath(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

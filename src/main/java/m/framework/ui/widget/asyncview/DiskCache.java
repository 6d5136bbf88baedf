/*
 * Holds one process-wide folder path in a static field, which each setCacheDir call replaces.
 */
package m.framework.ui.widget.asyncview;

/** The folder that loaded pictures are kept in. */
public class DiskCache {
    private static String cacheDir;

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }
}

package com.brightcove.player.util;

/**
 * File path helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Returns the part of path after its last '/', for example "manifest.mpd" for "/data/v1/manifest.mpd".
     */
    public static String getFileName(String path) {
        // With no '/' the whole path is returned; a path ending in '/' gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}

package com.brightcove.player.dash;

import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.Representation;

/**
 * Helpers to find the local files of DASH representations.
 */
public final class DashUtil {

    private DashUtil() {
    }

    /**
     * Returns the representation with the highest bandwidth, or null for a null or empty set.
     */
    public static Representation getHighestRepresentation(AdaptationSet adaptationSet) {
        Representation highest = null;
        if (adaptationSet != null) {
            for (Representation representation : adaptationSet.representations) {
                // Strict comparison keeps the first of equal bitrates; an empty set also returns
                // null.
                if (highest == null || representation.format.bitrate > highest.format.bitrate) {
                    highest = representation;
                }
            }
        }
        return highest;
    }

    /**
     * Returns the local file name of a representation: its id with the mime subtype as extension, for
     * example "v1.mp4" for "v1" and "video/mp4", or the bare id for an empty mime type.
     */
    public static String getFullSegmentName(String representationId, String mimeType) {
        // Without a '/', indexOf gives -1 and the whole mime type becomes the extension;
        // "text/vtt" gives "vtt".
        String subtype = mimeType == null ? "" : mimeType.substring(mimeType.indexOf('/') + 1);
        return subtype.isEmpty() ? representationId : representationId + "." + subtype;
    }

    /**
     * Returns the directory of the representation's baseUrl joined with its full segment name.
     */
    public static String getRepresentationAbsolutePath(Representation representation) {
        String baseUrl = representation.baseUrl;
        // baseUrl must not be null; with no '/' the directory part is empty and only the file name
        // is returned.
        return baseUrl.substring(0, baseUrl.lastIndexOf('/') + 1)
                + getFullSegmentName(representation.format.id, representation.format.mimeType);
    }
}

// Stand-in for ExoPlayer 1.x's Representation (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.chunk.Format;

/**
 * One encoding of the content of an adaptation set.
 */
public class Representation {

    public final String contentId;
    public final long revisionId;
    public final Format format;
    public final SegmentBase segmentBase;
    public final String baseUrl;

    public Representation(String contentId, long revisionId, Format format, SegmentBase segmentBase, String baseUrl) {
        this.contentId = contentId;
        this.revisionId = revisionId;
        this.format = format;
        this.segmentBase = segmentBase;
        this.baseUrl = baseUrl;
    }
}

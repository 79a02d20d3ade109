// Stand-in for ExoPlayer 1.x's RangedUri (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.dash.mpd;

/**
 * A byte range of a URI, relative to the representation's base URL; a length of -1 means to the end.
 */
public class RangedUri {

    public final String uri;
    public final long start;
    public final long length;

    public RangedUri(String uri, long start, long length) {
        this.uri = uri;
        this.start = start;
        this.length = length;
    }
}

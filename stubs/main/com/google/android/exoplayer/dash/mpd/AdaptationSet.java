// Stand-in for ExoPlayer 1.x's AdaptationSet (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * A set of interchangeable representations.
 */
public class AdaptationSet {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;

    /**
     * TYPE_VIDEO, TYPE_AUDIO, TYPE_TEXT, or -1 for unknown.
     */
    public final int type;
    public final List<Representation> representations;
    public final List<ContentProtection> contentProtections;

    public AdaptationSet(int type, List<Representation> representations, List<ContentProtection> contentProtections) {
        this.type = type;
        this.representations = representations;
        this.contentProtections = contentProtections;
    }
}

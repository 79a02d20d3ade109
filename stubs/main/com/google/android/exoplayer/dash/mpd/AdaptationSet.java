// Stand-in for ExoPlayer 1.x's AdaptationSet (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * A set of interchangeable representations.
 */
public class AdaptationSet {

    /**
     * 0 video, 1 audio, 2 text, -1 unknown.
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

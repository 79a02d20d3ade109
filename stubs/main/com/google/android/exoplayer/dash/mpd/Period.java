// Stand-in for ExoPlayer 1.x's Period (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * A period of a DASH manifest.
 */
public class Period {

    public final List<AdaptationSet> adaptationSets;

    public Period(List<AdaptationSet> adaptationSets) {
        this.adaptationSets = adaptationSets;
    }
}

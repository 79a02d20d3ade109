// Stand-in for ExoPlayer 1.x's MediaPresentationDescription (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * A parsed DASH manifest.
 */
public class MediaPresentationDescription {

    private final List<Period> periods;

    public MediaPresentationDescription(List<Period> periods) {
        this.periods = periods;
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}

// Stand-in for ExoPlayer 1.x's ContentProtection (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.dash.mpd;

/**
 * A ContentProtection element, identified by its scheme.
 */
public class ContentProtection {

    public final String schemeUriId;

    public ContentProtection(String schemeUriId) {
        this.schemeUriId = schemeUriId;
    }
}

// Stand-in for ExoPlayer 1.x's UrlTemplate (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.dash.mpd;

/**
 * A SegmentTemplate URL pattern such as "$RepresentationID$/$Number$.m4s", kept as written.
 */
public class UrlTemplate {

    public final String template;

    /**
     * Unlike ExoPlayer, where UrlTemplate.compile() builds it and splits the pattern for
     * buildUri(), this constructor is public and keeps the string only.
     */
    public UrlTemplate(String template) {
        this.template = template;
    }
}

/*
 * Wraps another DashTrackSelector. When any audio adaptation set in the period holds more than one
 * representation, every audio adaptation set of that period is reported to the output as an
 * adaptive track spanning all its representations. The wrapped selector then runs with the same
 * output, so its reports follow these. With at most one representation per audio set, only the
 * wrapped selector reports.
 */
package com.brightcove.player.render;

import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.dash.DashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.util.Util;

/**
 * Selects DASH audio group of the video so it renders all of it adaptively, when an audio adaptation set has more
 * than one representation.
 */
@Deprecated
public class DashAudioTrackSelector implements DashTrackSelector {

    private DashTrackSelector dashTrackSelector;

    /**
     * Constructor.
     *
     * @param selector Selector to delegate the individual track selection.
     */
    public DashAudioTrackSelector(DashTrackSelector selector) {
        this.dashTrackSelector = selector;
    }

    private boolean isTypeAudio(AdaptationSet adaptationSet) {
        return adaptationSet.type == AdaptationSet.TYPE_AUDIO;
    }

    @Override
    public void selectTracks(MediaPresentationDescription manifest, int periodIndex, Output output) throws MediaCodecUtil.DecoderQueryException {
        Period period = manifest.getPeriod(periodIndex);
        boolean multipleAudioTracks = false;

        // The scan stops at the first audio set with two or more representations.
        for (AdaptationSet adaptationSet : period.adaptationSets) {
            if (isTypeAudio(adaptationSet) && adaptationSet.representations.size() > 1) {
                multipleAudioTracks = true;
                break;
            }
        }

        if (multipleAudioTracks) {
            for (int i = 0; i < period.adaptationSets.size(); ++i) {
                AdaptationSet adaptationSet = period.adaptationSets.get(i);

                if (isTypeAudio(adaptationSet)) {
                    // firstIntegersArray(n) gives the indices 0 to n-1, so three representations
                    // yield {0, 1, 2}.
                    output.adaptiveTrack(manifest, periodIndex, i,
                            Util.firstIntegersArray(adaptationSet.representations.size()));
                }
            }
        }

        dashTrackSelector.selectTracks(manifest, periodIndex, output);
    }
}

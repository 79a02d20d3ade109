// Stand-in for ExoPlayer 1.x's DashTrackSelector (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;

/**
 * Selects the tracks of a period of a DASH manifest.
 */
public interface DashTrackSelector {

    /**
     * Receives the selected tracks.
     */
    interface Output {

        void adaptiveTrack(MediaPresentationDescription manifest, int periodIndex, int adaptationSetIndex,
                           int[] representationIndices);

        void fixedTrack(MediaPresentationDescription manifest, int periodIndex, int adaptationSetIndex,
                        int representationIndex);
    }

    /**
     * Reports the tracks of the period at periodIndex to output.
     */
    void selectTracks(MediaPresentationDescription manifest, int periodIndex, Output output)
            throws MediaCodecUtil.DecoderQueryException;
}

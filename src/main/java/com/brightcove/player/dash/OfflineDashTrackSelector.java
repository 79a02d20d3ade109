package com.brightcove.player.dash;

import android.content.Context;

import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.dash.DashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.Representation;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class allows to filter the list of {@link Representation} based on the offline renditions. It informs back only the
 * download ones, and does not offer adaptive transformation.
 */
@Deprecated
public class OfflineDashTrackSelector implements DashTrackSelector {

    private static final String TAG = "OfflineDashTrackSelector";

    private final int adaptationSetType;

    private Context context;

    /**
     * {@link Representation} that the selector could select to render.
     */
    private final Set<Representation> highestRenditionSet = new HashSet<>();
    private final DashTrackSelector dashTrackSelector;

    /**
     * Create the selector instance.
     *
     * @param context    {@link Context} for the instance.
     * @param selector   {@link DashTrackSelector} instance to delegate the individual track selection.
     * @param trackGroup Type of track group to select.
     */
    public OfflineDashTrackSelector(Context context, DashTrackSelector selector, int trackGroup) {
        this.context = context;
        this.dashTrackSelector = selector;
        this.adaptationSetType = trackGroup;
    }

    /**
     * Returns the first representation of the set whose file exists on disk, or null when the set
     * is null or none is stored locally.
     */
    private Representation findOfflineRepresentation(AdaptationSet adaptationSet, int trackGroup) {
        if (adaptationSet != null) {
            List<Representation> representations = adaptationSet.representations;

            for (Representation representation : representations) {
                if (isRepresentationOffline(representation, trackGroup)) {
                    return representation;
                }
            }
        }

        // Callers pass this straight to isRepresentationOffline, which treats null as not offline.
        return null;
    }

    @Override
    public void selectTracks(MediaPresentationDescription manifest, int periodIndex, Output output) throws MediaCodecUtil.DecoderQueryException {
        // Discover what are the representations that this class need to filter out.
        if (manifest != null) {
            // The set is filled before delegating, so the wrapping Output below filters against
            // this period's offline representations.
            Period period = manifest.getPeriod(periodIndex);

            if (period != null) {
                for (AdaptationSet adaptationSet : period.adaptationSets) {
                    if (adaptationSet.type == adaptationSetType) {
                        Representation representation = null;

                        if (adaptationSetType == AdaptationSet.TYPE_VIDEO) {
                            // At this point the objective is to find the offline stream independently of it's rendition level.
                            representation = findOfflineRepresentation(adaptationSet, adaptationSetType);
                        } else {
                            // Non-video sets only count when their highest representation is
                            // stored, so a lower stored rendition of audio or text is never
                            // offered.
                            representation = DashUtil.getHighestRepresentation(adaptationSet);
                        }

                        // Video is checked again here, but a representation returned by
                        // findOfflineRepresentation already passed this test, so only non-null
                        // results are added.
                        if (isRepresentationOffline(representation, adaptationSetType)) {
                            // The set is never cleared, so representations from earlier calls stay
                            // selectable on later ones.
                            highestRenditionSet.add(representation);
                        }
                    }
                }
            }
        }

        // The delegate picks tracks, and the wrapper lets a fixed track through only if it is in
        // highestRenditionSet.
        dashTrackSelector.selectTracks(manifest, periodIndex, new Output() {

            // Adaptive selections from the delegate are dropped, so only fixed tracks reach the
            // caller's output.
            @Override
            public void adaptiveTrack(MediaPresentationDescription mediaPresentationDescription,
                                      int periodIndex, int adaptationSetIndex, int[] representationIndices) {
                // This implementation doesn't offer adaptive capabilities.
            }

            @Override
            public void fixedTrack(MediaPresentationDescription mediaPresentationDescription,
                                   int periodIndex, int adaptationSetIndex, int representationIndex) {
                if (mediaPresentationDescription != null) {
                    Period period = mediaPresentationDescription.getPeriod(periodIndex);

                    if (period != null) {
                        // get throws IndexOutOfBoundsException if the delegate reports an index
                        // outside this period.
                        AdaptationSet adaptationSet = period.adaptationSets.get(adaptationSetIndex);
                        Representation representation = adaptationSet.representations.get(representationIndex);

                        // Set membership uses Representation equality, so this matches objects
                        // from the same manifest that filled the set.
                        if (highestRenditionSet.contains(representation)) {
                            output.fixedTrack(mediaPresentationDescription, periodIndex,
                                    adaptationSetIndex, representationIndex);
                        }
                    }
                }
            }
        });
    }

    /**
     * A representation counts as offline only when its resolved local file exists; null always
     * yields false.
     */
    private boolean isRepresentationOffline(Representation representation, int adaptationSetType) {
        boolean offline = false;

        if (representation != null) {
            File file = null;

            // The base URL of text already points to the local file.
            if (adaptationSetType == AdaptationSet.TYPE_TEXT) {
                file = new File(representation.baseUrl);
            } else {
                // Video and audio paths are resolved through DashUtil rather than taken from the
                // base URL.
                file = new File(DashUtil.getRepresentationAbsolutePath(representation));
            }

            // Only existence is checked, so an empty or partly written file still counts as
            // offline.
            offline = file.exists();
        }

        return offline;
    }

}

/*
 * Adds no fields or overrides to SegmentBase.SegmentTemplate. The constructor passes each argument
 * unchanged and in order to super, so an instance differs from a plain template only by its
 * runtime type, which OfflineDashTest checks with instanceof.
 */
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * The {@link SegmentBase.SegmentTemplate} that {@link BrightcoveOfflineMediaPresentationDescriptionParser} builds.
 */
public class BrightcoveSegmentTemplate extends SegmentBase.SegmentTemplate {

    public BrightcoveSegmentTemplate(RangedUri initialization, long timescale, long presentationTimeOffset,
                                     int startNumber, long duration,
                                     List<SegmentBase.SegmentTimelineElement> segmentTimeline,
                                     UrlTemplate mediaTemplate, UrlTemplate initializationTemplate) {
        super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline,
                mediaTemplate, initializationTemplate);
    }
}

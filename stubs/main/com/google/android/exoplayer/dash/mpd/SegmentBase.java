// Stand-in for ExoPlayer 1.x's SegmentBase (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * Segment information of a representation.
 */
public abstract class SegmentBase {

    public final RangedUri initialization;
    public final long timescale;
    public final long presentationTimeOffset;

    SegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset) {
        this.initialization = initialization;
        this.timescale = timescale;
        this.presentationTimeOffset = presentationTimeOffset;
    }

    /**
     * A representation held in one segment, with an optional index range.
     */
    public static class SingleSegmentBase extends SegmentBase {

        public final RangedUri index;

        public SingleSegmentBase() {
            this(null, 1, 0, null);
        }

        public SingleSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset,
                                 RangedUri index) {
            super(initialization, timescale, presentationTimeOffset);
            this.index = index;
        }
    }

    /**
     * Segments listed one by one.
     */
    public static class SegmentList extends SegmentBase {

        public final int startNumber;
        public final long duration;
        public final List<SegmentTimelineElement> segmentTimeline;
        public final List<RangedUri> mediaSegments;

        public SegmentList(RangedUri initialization, long timescale, long presentationTimeOffset, int startNumber,
                           long duration, List<SegmentTimelineElement> segmentTimeline,
                           List<RangedUri> mediaSegments) {
            super(initialization, timescale, presentationTimeOffset);
            this.startNumber = startNumber;
            this.duration = duration;
            this.segmentTimeline = segmentTimeline;
            this.mediaSegments = mediaSegments;
        }
    }

    /**
     * Segments named by URL templates.
     */
    public static class SegmentTemplate extends SegmentBase {

        public final int startNumber;
        public final long duration;
        public final List<SegmentTimelineElement> segmentTimeline;
        public final UrlTemplate mediaTemplate;
        public final UrlTemplate initializationTemplate;

        public SegmentTemplate(RangedUri initialization, long timescale, long presentationTimeOffset,
                               int startNumber, long duration, List<SegmentTimelineElement> segmentTimeline,
                               UrlTemplate mediaTemplate, UrlTemplate initializationTemplate) {
            super(initialization, timescale, presentationTimeOffset);
            this.startNumber = startNumber;
            this.duration = duration;
            this.segmentTimeline = segmentTimeline;
            this.mediaTemplate = mediaTemplate;
            this.initializationTemplate = initializationTemplate;
        }
    }

    /**
     * One segment of a SegmentTimeline, in timescale units.
     */
    public static class SegmentTimelineElement {

        public final long startTime;
        public final long duration;

        public SegmentTimelineElement(long startTime, long duration) {
            this.startTime = startTime;
            this.duration = duration;
        }
    }
}

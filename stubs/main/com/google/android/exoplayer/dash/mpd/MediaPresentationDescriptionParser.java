// Stand-in for ExoPlayer 1.x's MediaPresentationDescriptionParser (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.mpd.SegmentBase.SegmentList;
import com.google.android.exoplayer.dash.mpd.SegmentBase.SegmentTemplate;
import com.google.android.exoplayer.dash.mpd.SegmentBase.SegmentTimelineElement;
import com.google.android.exoplayer.dash.mpd.SegmentBase.SingleSegmentBase;
import com.google.android.exoplayer.util.ParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses a DASH manifest into a {@link MediaPresentationDescription}. Missing numbers are -1.
 */
public abstract class MediaPresentationDescriptionParser {

    /**
     * @param contentId Content id of the manifest; the subclass gives it to each {@link Representation}.
     */
    public MediaPresentationDescriptionParser(String contentId) {
    }

    /**
     * Parses the manifest in inputStream; relative URLs are resolved against baseUrl.
     */
    public MediaPresentationDescription parse(String baseUrl, InputStream inputStream) throws IOException {
        // XML errors surface as a plain IOException here, whereas ExoPlayer throws its
        // ParserException, an IOException subclass.
        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(inputStream, null);
            if (xpp.nextTag() != XmlPullParser.START_TAG || !"MPD".equals(xpp.getName())) {
                throw new IOException("Not a DASH manifest");
            }
            return parseMediaPresentationDescription(xpp, baseUrl);
        } catch (XmlPullParserException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    /**
     * Reads no MPD attributes, so the description holds only its periods; ExoPlayer's parser also
     * reads attributes such as the duration and whether the manifest is dynamic.
     */
    private MediaPresentationDescription parseMediaPresentationDescription(XmlPullParser xpp, String baseUrl)
            throws XmlPullParserException, IOException {
        List<Period> periods = new ArrayList<>();
        boolean seenBaseUrl = false;
        do {
            xpp.next();
            if (ParserUtil.isStartTag(xpp, "BaseURL")) {
                if (!seenBaseUrl) {
                    baseUrl = parseBaseUrl(xpp, baseUrl);
                    seenBaseUrl = true;
                }
            } else if (ParserUtil.isStartTag(xpp, "Period")) {
                periods.add(parsePeriod(xpp, baseUrl));
            }
        } while (!ParserUtil.isEndTag(xpp, "MPD"));
        return new MediaPresentationDescription(periods);
    }

    /**
     * Reads no Period attributes; ExoPlayer's Period also carries the period's id and start time.
     */
    private Period parsePeriod(XmlPullParser xpp, String baseUrl) throws XmlPullParserException, IOException {
        List<AdaptationSet> adaptationSets = new ArrayList<>();
        boolean seenBaseUrl = false;
        do {
            xpp.next();
            if (ParserUtil.isStartTag(xpp, "BaseURL")) {
                if (!seenBaseUrl) {
                    baseUrl = parseBaseUrl(xpp, baseUrl);
                    seenBaseUrl = true;
                }
            } else if (ParserUtil.isStartTag(xpp, "AdaptationSet")) {
                adaptationSets.add(parseAdaptationSet(xpp, baseUrl));
            }
        } while (!ParserUtil.isEndTag(xpp, "Period"));
        return new Period(adaptationSets);
    }

    private AdaptationSet parseAdaptationSet(XmlPullParser xpp, String baseUrl)
            throws XmlPullParserException, IOException {
        String mimeType = xpp.getAttributeValue(null, "mimeType");
        String codecs = xpp.getAttributeValue(null, "codecs");
        int width = parseInt(xpp, "width");
        int height = parseInt(xpp, "height");
        float frameRate = parseFrameRate(xpp, -1);
        int audioChannels = -1;
        int audioSamplingRate = parseInt(xpp, "audioSamplingRate");
        String language = xpp.getAttributeValue(null, "lang");
        String contentType = parseString(xpp, "contentType", "");
        SegmentBase segmentBase = null;
        ContentProtectionsBuilder contentProtectionsBuilder = new ContentProtectionsBuilder();
        List<Representation> representations = new ArrayList<>();
        boolean seenBaseUrl = false;
        do {
            xpp.next();
            if (ParserUtil.isStartTag(xpp, "BaseURL")) {
                if (!seenBaseUrl) {
                    baseUrl = parseBaseUrl(xpp, baseUrl);
                    seenBaseUrl = true;
                }
            } else if (ParserUtil.isStartTag(xpp, "ContentProtection")) {
                contentProtectionsBuilder.addAdaptationSetProtection(parseContentProtection(xpp));
            } else if (ParserUtil.isStartTag(xpp, "AudioChannelConfiguration")) {
                audioChannels = parseAudioChannelConfiguration(xpp);
            } else if (ParserUtil.isStartTag(xpp, "Representation")) {
                representations.add(parseRepresentation(xpp, baseUrl, mimeType, codecs, width, height, frameRate,
                        audioChannels, audioSamplingRate, language, segmentBase, contentProtectionsBuilder));
            } else {
                segmentBase = parseSegmentElement(xpp, segmentBase);
            }
        } while (!ParserUtil.isEndTag(xpp, "AdaptationSet"));
        if (mimeType == null && !representations.isEmpty()) {
            mimeType = representations.get(0).format.mimeType;
        }
        return new AdaptationSet(getAdaptationSetType(contentType, mimeType), representations,
                contentProtectionsBuilder.adaptationSetProtections);
    }

    /**
     * An AdaptationSet type, or -1, from the contentType or else the mime type.
     */
    private static int getAdaptationSetType(String contentType, String mimeType) {
        String type = !contentType.isEmpty() ? contentType : mimeType != null ? mimeType : "";
        if (type.startsWith("video")) {
            return AdaptationSet.TYPE_VIDEO;
        } else if (type.startsWith("audio")) {
            return AdaptationSet.TYPE_AUDIO;
        } else if (type.startsWith("text") || type.startsWith("application/ttml")) {
            return AdaptationSet.TYPE_TEXT;
        }
        return -1;
    }

    /**
     * Parses a Representation element; attributes it lacks come from its adaptation set. The
     * project's parser gives the only implementation.
     */
    protected abstract Representation parseRepresentation(XmlPullParser xpp, String baseUrl,
            String adaptationSetMimeType, String adaptationSetCodecs, int adaptationSetWidth,
            int adaptationSetHeight, float adaptationSetFrameRate, int adaptationSetAudioChannels,
            int adaptationSetAudioSamplingRate, String adaptationSetLanguage, SegmentBase adaptationSetSegmentBase,
            ContentProtectionsBuilder contentProtectionsBuilder) throws XmlPullParserException, IOException;

    /**
     * At a SegmentBase, SegmentList or SegmentTemplate start tag parses it with parent as defaults when
     * parent is of the same kind; at any other event returns parent.
     */
    private SegmentBase parseSegmentElement(XmlPullParser xpp, SegmentBase parent)
            throws XmlPullParserException, IOException {
        if (ParserUtil.isStartTag(xpp, "SegmentBase")) {
            return parseSegmentBase(xpp, parent instanceof SingleSegmentBase ? (SingleSegmentBase) parent : null);
        } else if (ParserUtil.isStartTag(xpp, "SegmentList")) {
            return parseSegmentList(xpp, parent instanceof SegmentList ? (SegmentList) parent : null);
        } else if (ParserUtil.isStartTag(xpp, "SegmentTemplate")) {
            return parseSegmentTemplate(xpp, parent instanceof SegmentTemplate ? (SegmentTemplate) parent : null);
        }
        return parent;
    }

    protected int parseInt(XmlPullParser xpp, String name) {
        return parseInt(xpp, name, -1);
    }

    protected int parseInt(XmlPullParser xpp, String name, int defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    private static long parseLong(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    protected String parseString(XmlPullParser xpp, String name, String defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : value;
    }

    /**
     * Reads a frameRate such as "25" or "30000/1001".
     */
    protected float parseFrameRate(XmlPullParser xpp, float defaultValue) {
        String value = xpp.getAttributeValue(null, "frameRate");
        if (value == null) {
            return defaultValue;
        }
        int slash = value.indexOf('/');
        return slash < 0 ? Float.parseFloat(value)
                : Float.parseFloat(value.substring(0, slash)) / Float.parseFloat(value.substring(slash + 1));
    }

    /**
     * Reads a BaseURL element's text, resolved against parentBaseUrl.
     */
    protected String parseBaseUrl(XmlPullParser xpp, String parentBaseUrl) throws XmlPullParserException, IOException {
        String url = xpp.nextText().trim();
        return parentBaseUrl == null ? url : URI.create(parentBaseUrl).resolve(url).toString();
    }

    /**
     * Reads the channel count, or -1 when the value isn't a decimal count.
     */
    protected int parseAudioChannelConfiguration(XmlPullParser xpp) throws XmlPullParserException, IOException {
        int audioChannels;
        try {
            audioChannels = parseInt(xpp, "value");
        } catch (NumberFormatException e) {
            audioChannels = -1;
        }
        skipToEndTag(xpp, "AudioChannelConfiguration");
        return audioChannels;
    }

    protected ContentProtection parseContentProtection(XmlPullParser xpp) throws XmlPullParserException, IOException {
        String schemeUriId = xpp.getAttributeValue(null, "schemeIdUri");
        skipToEndTag(xpp, "ContentProtection");
        return new ContentProtection(schemeUriId);
    }

    protected SingleSegmentBase parseSegmentBase(XmlPullParser xpp, SingleSegmentBase parent)
            throws XmlPullParserException, IOException {
        long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
        long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset",
                parent != null ? parent.presentationTimeOffset : 0);
        String indexRange = xpp.getAttributeValue(null, "indexRange");
        RangedUri index = indexRange != null ? buildRangedUri(null, indexRange) : parent != null ? parent.index : null;
        RangedUri initialization = parent != null ? parent.initialization : null;
        do {
            xpp.next();
            if (ParserUtil.isStartTag(xpp, "Initialization")) {
                initialization = parseInitialization(xpp);
            }
        } while (!ParserUtil.isEndTag(xpp, "SegmentBase"));
        return new SingleSegmentBase(initialization, timescale, presentationTimeOffset, index);
    }

    protected SegmentList parseSegmentList(XmlPullParser xpp, SegmentList parent)
            throws XmlPullParserException, IOException {
        long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
        long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset",
                parent != null ? parent.presentationTimeOffset : 0);
        long duration = parseLong(xpp, "duration", parent != null ? parent.duration : -1);
        int startNumber = parseInt(xpp, "startNumber", parent != null ? parent.startNumber : 1);
        RangedUri initialization = parent != null ? parent.initialization : null;
        List<SegmentTimelineElement> segmentTimeline = parent != null ? parent.segmentTimeline : null;
        List<RangedUri> mediaSegments = new ArrayList<>();
        do {
            xpp.next();
            if (ParserUtil.isStartTag(xpp, "Initialization")) {
                initialization = parseInitialization(xpp);
            } else if (ParserUtil.isStartTag(xpp, "SegmentTimeline")) {
                segmentTimeline = parseSegmentTimeline(xpp);
            } else if (ParserUtil.isStartTag(xpp, "SegmentURL")) {
                mediaSegments.add(buildRangedUri(xpp.getAttributeValue(null, "media"),
                        xpp.getAttributeValue(null, "mediaRange")));
            }
        } while (!ParserUtil.isEndTag(xpp, "SegmentList"));
        if (mediaSegments.isEmpty() && parent != null) {
            mediaSegments = parent.mediaSegments;
        }
        return new SegmentList(initialization, timescale, presentationTimeOffset, startNumber, duration,
                segmentTimeline, mediaSegments);
    }

    protected SegmentTemplate parseSegmentTemplate(XmlPullParser xpp, SegmentTemplate parent)
            throws XmlPullParserException, IOException {
        long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
        long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset",
                parent != null ? parent.presentationTimeOffset : 0);
        long duration = parseLong(xpp, "duration", parent != null ? parent.duration : -1);
        int startNumber = parseInt(xpp, "startNumber", parent != null ? parent.startNumber : 1);
        String media = xpp.getAttributeValue(null, "media");
        UrlTemplate mediaTemplate = media != null ? new UrlTemplate(media)
                : parent != null ? parent.mediaTemplate : null;
        String init = xpp.getAttributeValue(null, "initialization");
        UrlTemplate initializationTemplate = init != null ? new UrlTemplate(init)
                : parent != null ? parent.initializationTemplate : null;
        RangedUri initialization = parent != null ? parent.initialization : null;
        List<SegmentTimelineElement> segmentTimeline = parent != null ? parent.segmentTimeline : null;
        do {
            xpp.next();
            if (ParserUtil.isStartTag(xpp, "Initialization")) {
                initialization = parseInitialization(xpp);
            } else if (ParserUtil.isStartTag(xpp, "SegmentTimeline")) {
                segmentTimeline = parseSegmentTimeline(xpp);
            }
        } while (!ParserUtil.isEndTag(xpp, "SegmentTemplate"));
        return buildSegmentTemplate(initialization, timescale, presentationTimeOffset, startNumber, duration,
                segmentTimeline, mediaTemplate, initializationTemplate);
    }

    /**
     * Expands each S element, repeated r times, into elements with their start times.
     */
    private static List<SegmentTimelineElement> parseSegmentTimeline(XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        List<SegmentTimelineElement> segmentTimeline = new ArrayList<>();
        long startTime = 0;
        do {
            xpp.next();
            if (ParserUtil.isStartTag(xpp, "S")) {
                startTime = parseLong(xpp, "t", startTime);
                long duration = parseLong(xpp, "d", 0);
                long repeat = Math.max(parseLong(xpp, "r", 0), 0);
                for (long i = 0; i <= repeat; i++) {
                    segmentTimeline.add(new SegmentTimelineElement(startTime, duration));
                    startTime += duration;
                }
            }
        } while (!ParserUtil.isEndTag(xpp, "SegmentTimeline"));
        return segmentTimeline;
    }

    private static RangedUri parseInitialization(XmlPullParser xpp) {
        return buildRangedUri(xpp.getAttributeValue(null, "sourceURL"), xpp.getAttributeValue(null, "range"));
    }

    /**
     * Builds a RangedUri from a range "first-last", or the whole uri when range is null.
     */
    private static RangedUri buildRangedUri(String uri, String range) {
        if (range == null) {
            return new RangedUri(uri, 0, -1);
        }
        String[] bounds = range.split("-");
        long start = Long.parseLong(bounds[0]);
        return new RangedUri(uri, start, Long.parseLong(bounds[1]) - start + 1);
    }

    private static void skipToEndTag(XmlPullParser xpp, String name) throws XmlPullParserException, IOException {
        while (!ParserUtil.isEndTag(xpp, name)) {
            xpp.next();
        }
    }

    /**
     * Builds the format; this stand-in doesn't keep baseUrl in it.
     */
    protected Format buildFormat(String id, String baseUrl, String mimeType, int width, int height, float frameRate,
                                 int audioChannels, int audioSamplingRate, int bandwidth, String language,
                                 String codecs) {
        return new Format(id, mimeType, width, height, frameRate, audioChannels, audioSamplingRate, bandwidth,
                language, codecs);
    }

    protected Representation buildRepresentation(String contentId, long revisionId, Format format,
                                                 SegmentBase segmentBase, String baseUrl) {
        return new Representation(contentId, revisionId, format, segmentBase, baseUrl);
    }

    protected SegmentTemplate buildSegmentTemplate(RangedUri initialization, long timescale,
                                                   long presentationTimeOffset, int startNumber, long duration,
                                                   List<SegmentTimelineElement> segmentTimeline,
                                                   UrlTemplate mediaTemplate, UrlTemplate initializationTemplate) {
        return new SegmentTemplate(initialization, timescale, presentationTimeOffset, startNumber, duration,
                segmentTimeline, mediaTemplate, initializationTemplate);
    }

    /**
     * Collects the ContentProtection elements of an adaptation set and its representations.
     */
    protected static final class ContentProtectionsBuilder {

        /**
         * Only adaptation-set protections are kept; ExoPlayer's builder also collects each
         * representation's protections and combines them with these.
         */
        private final List<ContentProtection> adaptationSetProtections = new ArrayList<>();

        public void addAdaptationSetProtection(ContentProtection contentProtection) {
            adaptationSetProtections.add(contentProtection);
        }
    }
}

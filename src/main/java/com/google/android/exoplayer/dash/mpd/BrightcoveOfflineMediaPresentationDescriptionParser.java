/*
 * Parses a DASH manifest for content stored on the device and rewrites each representation's base
 * URL to point at local files. parse first stores the manifest URL's prefix in localBaseUrl.
 * parseRepresentation and getLocalBaseUrl read that prefix, so parse must run before any
 * representation is parsed. Segment templates are built as BrightcoveSegmentTemplate, and every
 * representation is built with the content id in place of its own id.
 */
package com.google.android.exoplayer.dash.mpd;

import com.brightcove.player.dash.DashUtil;
import com.brightcove.player.util.FileUtil;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.util.ParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An implementation of {@link MediaPresentationDescriptionParser} which find player offline files and updates paths.
 */
public class BrightcoveOfflineMediaPresentationDescriptionParser extends MediaPresentationDescriptionParser {

    /**
     * Handed to the superclass and reused as the id of every built representation; it is null with
     * the no-argument constructor.
     */
    private final String contentId;
    /**
     * Overwritten on each parse call and read while that manifest's representations are parsed.
     */
    private String localBaseUrl;

    /**
     * Constructs the parser.
     */
    public BrightcoveOfflineMediaPresentationDescriptionParser() {
        this(null);
    }

    /**
     * Constructs the parser with contentId.
     *
     * @param contentId Id of this content.
     */
    public BrightcoveOfflineMediaPresentationDescriptionParser(String contentId) {
        super(contentId);
        this.contentId = contentId;
    }

    @Override
    public MediaPresentationDescription parse(String baseUrl, InputStream inputStream) throws IOException {
        // Keeps the part of the URL before the first occurrence of the name from
        // FileUtil.getFileName. If that name is manifest.mpd, /data/v/manifest.mpd yields
        // /data/v/. If the name is not found, indexOf returns -1 and substring throws.
        localBaseUrl = baseUrl.substring(0, baseUrl.indexOf(FileUtil.getFileName(baseUrl)));
        return super.parse(baseUrl, inputStream);
    }

    @Override
    protected SegmentBase.SegmentTemplate buildSegmentTemplate(RangedUri initialization, long timescale,
                                                             long presentationTimeOffset, int startNumber, long duration,
                                                             List<SegmentBase.SegmentTimelineElement> segmentTimeline, UrlTemplate mediaTemplate,
                                                             UrlTemplate initializationTemplate) {
        return new BrightcoveSegmentTemplate(initialization, timescale, presentationTimeOffset,
                startNumber, duration, segmentTimeline, mediaTemplate, initializationTemplate);
    }

    /**
     * Appends to localBaseUrl the segment file name that DashUtil derives from the representation
     * id and mime type. A null mime type is passed as an empty string.
     */
    protected String getLocalBaseUrl(String representationId, String mimeType) {
        String segmentName = DashUtil.getFullSegmentName(representationId, mimeType == null ? "" : mimeType);
        return localBaseUrl + segmentName;
    }

    @Override
    protected Representation parseRepresentation(XmlPullParser xpp, String baseUrl, String
            adaptationSetMimeType, String adaptationSetCodecs, int adaptationSetWidth, int adaptationSetHeight, float
            adaptationSetFrameRate, int adaptationSetAudioChannels, int adaptationSetAudioSamplingRate,
                                                 String adaptationSetLanguage, SegmentBase
                                                          adaptationSetSegmentBase, ContentProtectionsBuilder contentProtectionsBuilder) throws IOException,
            XmlPullParserException {
        // The adaptation set's values serve as defaults for attributes this element lacks; the id
        // has no default and may be null.
        String id = xpp.getAttributeValue(null, "id");
        int bandwidth = parseInt(xpp, "bandwidth");
        String mimeType = parseString(xpp, "mimeType", adaptationSetMimeType);
        String codecs = parseString(xpp, "codecs", adaptationSetCodecs);
        int width = parseInt(xpp, "width", adaptationSetWidth);
        int height = parseInt(xpp, "height", adaptationSetHeight);
        float frameRate = parseFrameRate(xpp, adaptationSetFrameRate);
        // Starts from the adaptation set's count; a child AudioChannelConfiguration element
        // replaces it in the loop below.
        int audioChannels = adaptationSetAudioChannels;
        int audioSamplingRate = parseInt(xpp, "audioSamplingRate",
                adaptationSetAudioSamplingRate);
        boolean seenFirstBaseUrl = false;
        SegmentBase segmentBase = adaptationSetSegmentBase;
        String bUrl = baseUrl;

        // Reads child elements until the closing Representation tag. Only the first BaseURL is
        // resolved, and any later ones are skipped. Segment elements replace the inherited segment
        // base, which is passed in so the new one can build on it.
        do {
            xpp.next();
            if (ParserUtil.isStartTag(xpp, "BaseURL")) {
                if (!seenFirstBaseUrl) {
                    bUrl = parseBaseUrl(xpp, bUrl);
                    seenFirstBaseUrl = true;
                }
            } else if (ParserUtil.isStartTag(xpp, "AudioChannelConfiguration")) {
                audioChannels = parseAudioChannelConfiguration(xpp);
            } else if (ParserUtil.isStartTag(xpp, "SegmentBase")) {
                segmentBase = parseSegmentBase(xpp, (SegmentBase.SingleSegmentBase) segmentBase);
            } else if (ParserUtil.isStartTag(xpp, "SegmentList")) {
                segmentBase = parseSegmentList(xpp, (SegmentBase.SegmentList) segmentBase);
            } else if (ParserUtil.isStartTag(xpp, "SegmentTemplate")) {
                segmentBase = parseSegmentTemplate(xpp, (SegmentBase.SegmentTemplate) segmentBase);
            } else if (ParserUtil.isStartTag(xpp, "ContentProtection")) {
                // Protections found on a representation go into the shared builder through its
                // adaptation-set method.
                ContentProtection contentProtection = parseContentProtection(xpp);
                if (contentProtection != null) {
                    contentProtectionsBuilder.addAdaptationSetProtection(contentProtection);
                }
            }
        } while (!ParserUtil.isEndTag(xpp, "Representation"));

        // A base URL that isn't local yet is mapped to the local segment file; without one the local base URL is used.
        if (seenFirstBaseUrl) {
            if (!bUrl.startsWith(localBaseUrl)) {
                // A remote BaseURL on representation v1 becomes localBaseUrl plus the segment name
                // DashUtil builds for v1 and its mime type.
                bUrl = getLocalBaseUrl(id, mimeType);
            }
        } else {
            bUrl = localBaseUrl;
        }

        Format format = buildFormat(id, bUrl, mimeType, width, height,
                frameRate, audioChannels, audioSamplingRate, bandwidth, adaptationSetLanguage, codecs);
        // A representation with no segment information at either level gets a default
        // SingleSegmentBase.
        segmentBase = segmentBase != null ? segmentBase : new SegmentBase.SingleSegmentBase();
        // The content id is passed instead of the representation id.
        return buildRepresentation(contentId, -1, format, segmentBase, bUrl);
    }
}

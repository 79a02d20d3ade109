// Stand-in for ExoPlayer 1.x's ParserUtil (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XmlPullParser helpers.
 */
public final class ParserUtil {

    private ParserUtil() {
    }

    /**
     * Whether the parser is at a start tag with the given name.
     */
    public static boolean isStartTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.START_TAG && name.equals(xpp.getName());
    }

    /**
     * Whether the parser is at an end tag with the given name.
     */
    public static boolean isEndTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.END_TAG && name.equals(xpp.getName());
    }
}

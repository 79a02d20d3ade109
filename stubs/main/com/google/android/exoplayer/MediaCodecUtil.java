// Stand-in for ExoPlayer 1.x's MediaCodecUtil (not served by any registry): only the members this project calls.
package com.google.android.exoplayer;

/**
 * Holds the exception that track selectors may throw.
 */
public final class MediaCodecUtil {

    private MediaCodecUtil() {
    }

    /**
     * Thrown when the available decoders cannot be queried.
     */
    public static class DecoderQueryException extends Exception {
    }
}

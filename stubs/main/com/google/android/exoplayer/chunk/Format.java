// Stand-in for ExoPlayer 1.x's Format (not served by any registry): only the members this project calls.
package com.google.android.exoplayer.chunk;

/**
 * The format of a representation; -1 marks an unknown number.
 */
public class Format {

    public final String id;
    public final String mimeType;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int audioChannels;
    public final int audioSamplingRate;
    public final int bitrate;
    public final String language;
    public final String codecs;

    public Format(String id, String mimeType, int width, int height, float frameRate, int audioChannels,
                  int audioSamplingRate, int bitrate, String language, String codecs) {
        this.id = id;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.audioChannels = audioChannels;
        this.audioSamplingRate = audioSamplingRate;
        this.bitrate = bitrate;
        this.language = language;
        this.codecs = codecs;
    }
}

/*
 * Writes a small manifest into a temporary folder, parses it with
 * BrightcoveOfflineMediaPresentationDescriptionParser and checks two things. First, every
 * representation's base URL is rewritten to point into that folder. Second, the track selectors
 * pass on only what the folder holds. DELEGATE reports every track, so each test compares what a
 * wrapping selector passes on against that full list, which select records as strings. Track files
 * are created in the folder between selector runs to change what OfflineDashTrackSelector finds
 * stored.
 */
package com.brightcove.player.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brightcove.player.render.DashAudioTrackSelector;
import com.google.android.exoplayer.dash.DashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.BrightcoveOfflineMediaPresentationDescriptionParser;
import com.google.android.exoplayer.dash.mpd.BrightcoveSegmentTemplate;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Representation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OfflineDashTest {

    /**
     * Video v1 (remote), v2 (already local) and v3 (no BaseURL, a template); audio a1 < a2; text t1 (remote).
     */
    private static final String SETS = "<AdaptationSet mimeType=\"video/mp4\">"
            + "<Representation id=\"v1\" bandwidth=\"100\"><BaseURL>http://cdn.example.com/v1.mp4</BaseURL></Representation>"
            + "<Representation id=\"v2\" bandwidth=\"200\"><BaseURL>DIR/v2.mp4</BaseURL></Representation>"
            + "<Representation id=\"v3\" bandwidth=\"300\"><SegmentTemplate media=\"$Number$.m4s\"/></Representation>"
            + "</AdaptationSet><AdaptationSet mimeType=\"audio/mp4\">"
            + "<Representation id=\"a1\" bandwidth=\"64\"/><Representation id=\"a2\" bandwidth=\"128\"/>"
            + "</AdaptationSet><AdaptationSet mimeType=\"text/vtt\">"
            + "<Representation id=\"t1\" bandwidth=\"1\"><BaseURL>http://cdn.example.com/t1.vtt</BaseURL></Representation>"
            + "</AdaptationSet>";

    /**
     * Reports one adaptive track, then every representation as a fixed track.
     */
    private static final DashTrackSelector DELEGATE = (manifest, periodIndex, output) -> {
        // This is recorded as "0[0]", and none of the offline selector runs below lets it through.
        output.adaptiveTrack(manifest, periodIndex, 0, new int[] {0});
        List<AdaptationSet> sets = manifest.getPeriod(periodIndex).adaptationSets;
        // Fixed tracks follow in set order, then representation order. For SETS the list after the
        // adaptive entry is 0:0, 0:1, 0:2, 1:0, 1:1, 2:0.
        for (int i = 0; i < sets.size(); i++) {
            for (int j = 0; j < sets.get(i).representations.size(); j++) {
                output.fixedTrack(manifest, periodIndex, i, j);
            }
        }
    };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dir;

    @Before
    public void setUp() throws IOException {
        // The manifest and every stored track file sit directly in this folder, so its path is the
        // local base that parsing must produce.
        dir = tmp.newFolder("v1");
    }

    @Test
    public void parseMakesBaseUrlsLocal() throws Exception {
        List<AdaptationSet> sets = parse(SETS).getPeriod(0).adaptationSets;
        List<Representation> video = sets.get(0).representations;
        String local = dir.getPath() + "/";
        // A remote URL keeps only its file name, v1.mp4, now placed under the manifest's folder.
        assertEquals(local + "v1.mp4", video.get(0).baseUrl);
        // After parse replaces DIR, v2's BaseURL already points into the folder, so it comes back
        // unchanged.
        assertEquals(local + "v2.mp4", video.get(1).baseUrl);
        // With no BaseURL, v3 gets the bare folder path ending in '/', and its SegmentTemplate is
        // rebuilt as a BrightcoveSegmentTemplate.
        assertEquals(local, video.get(2).baseUrl);
        assertTrue(video.get(2).segmentBase instanceof BrightcoveSegmentTemplate);
        assertEquals(local + "t1.vtt", sets.get(2).representations.get(0).baseUrl);
    }

    @Test
    public void offlineSelectorPassesOnlyStoredTracks() throws Exception {
        MediaPresentationDescription manifest = parse(SETS);
        // This stores v2, the lower-bandwidth audio a1 and t1, while v1, v3 and a2 stay missing.
        for (String name : new String[] {"v2.mp4", "a1.mp4", "t1.vtt"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
        // Of the delegate's video tracks 0[0], 0:0, 0:1 and 0:2, only 0:1 survives. The adaptive
        // one is dropped, v1.mp4 and v3.mp4 are absent, and the audio and text sets are not passed
        // for TYPE_VIDEO.
        assertEquals(Arrays.asList("0:1"), select(new OfflineDashTrackSelector(null, DELEGATE, AdaptationSet.TYPE_VIDEO), manifest));
        // Audio passes nothing even though a1.mp4 exists. Only a2, the higher bandwidth at 128
        // against 64, is passed for audio, and only once a2.mp4 exists, as the next two lines
        // show.
        assertEquals(Collections.emptyList(), select(new OfflineDashTrackSelector(null, DELEGATE, AdaptationSet.TYPE_AUDIO), manifest));
        assertEquals(Arrays.asList("2:0"), select(new OfflineDashTrackSelector(null, DELEGATE, AdaptationSet.TYPE_TEXT), manifest));
        assertTrue(new File(dir, "a2.mp4").createNewFile());
        assertEquals(Arrays.asList("1:1"), select(new OfflineDashTrackSelector(null, DELEGATE, AdaptationSet.TYPE_AUDIO), manifest));
    }

    @Test
    public void audioSelectorAddsAdaptiveAudioBeforeDelegate() throws Exception {
        MediaPresentationDescription manifest = parse(SETS);
        // DashAudioTrackSelector puts the audio set, index 1, ahead of everything DELEGATE
        // reports, as one adaptive track over both representations, printed "1[0, 1]".
        List<String> expected = new ArrayList<>(Collections.singletonList("1[0, 1]"));
        expected.addAll(select(DELEGATE, manifest));
        assertEquals(expected, select(new DashAudioTrackSelector(DELEGATE), manifest));

        // With two audio sets of one representation each, the audio selector adds nothing and
        // passes exactly the delegate's list.
        MediaPresentationDescription single = parse("<AdaptationSet mimeType=\"audio/mp4\"><Representation id=\"a1\"/>"
                + "</AdaptationSet><AdaptationSet mimeType=\"audio/mp4\"><Representation id=\"a2\"/></AdaptationSet>");
        assertEquals(select(DELEGATE, single), select(new DashAudioTrackSelector(DELEGATE), single));
    }

    private MediaPresentationDescription parse(String adaptationSets) throws IOException {
        File manifest = new File(dir, "manifest.mpd");
        // DIR is replaced with the temporary folder's path, so v2's BaseURL points at a real local
        // location.
        String mpd = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\"><Period>"
                + adaptationSets.replace("DIR", dir.getPath()) + "</Period></MPD>";
        Files.write(manifest.toPath(), mpd.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = new FileInputStream(manifest)) {
            // The manifest's own path is passed along with the stream, and the asserted base URLs
            // all land in that path's folder.
            return new BrightcoveOfflineMediaPresentationDescriptionParser("c1").parse(manifest.getPath(), in);
        }
    }

    /**
     * Returns the tracks the selector reports, as "set:index" for fixed and "set[indices]" for adaptive ones.
     */
    private static List<String> select(DashTrackSelector selector, MediaPresentationDescription manifest)
            throws Exception {
        List<String> tracks = new ArrayList<>();
        selector.selectTracks(manifest, 0, new DashTrackSelector.Output() {
            @Override
            public void adaptiveTrack(MediaPresentationDescription m, int periodIndex, int set, int[] indices) {
                // Arrays.toString gives "[0, 1]", so an adaptive track over set 1 reads "1[0, 1]".
                tracks.add(set + Arrays.toString(indices));
            }

            @Override
            public void fixedTrack(MediaPresentationDescription m, int periodIndex, int set, int index) {
                tracks.add(set + ":" + index);
            }
        });
        return tracks;
    }
}

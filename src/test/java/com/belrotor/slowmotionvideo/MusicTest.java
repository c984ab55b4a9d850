/*
 * Checks that songs from the test MediaStore provider are listed with mm:ss durations, that the
 * tapped row is highlighted, and that saving puts the song under the video in a new file. The new
 * file ends when the shorter track ends. Saving with no song chosen, or with a song file that
 * isn't audio, gives a toast and leaves the working copy in place.
 */
package com.belrotor.slowmotionvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.activity.AddMusicActivity;
import com.belrotor.slowmotionvideo.activity.VideoEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private AddMusicActivity music;
    private ListView songs;
    private File input;
    private File longSong;

    @Before
    public void openMusic() {
        // A 1 s tone and a 65 s tone are made before the editor opens, so they sit beside the clip
        // in storage.
        File shortSong = TestSupport.makeSong("short.m4a", 1);
        longSong = TestSupport.makeSong("long.m4a", 65);
        VideoEditorActivity editor = TestSupport.openEditor(TestSupport.makeVideo("clip.mp4"));
        input = new File(editor.getIntent().getStringExtra("VideoPath"));
        // A fresh provider is registered after the one openEditor registered. Its song rows are
        // title, path and duration in ms, and they are added long song first, so row 0 is the 65 s
        // tone.
        TestSupport.MediaStoreProvider mediaStore = TestSupport.MediaStoreProvider.register();
        mediaStore.songs.add(new Object[]{"Long tone", longSong.getPath(), 65000});
        mediaStore.songs.add(new Object[]{"Short tone", shortSong.getPath(), 1000});
        editor.findViewById(R.id.btnMusic).performClick();
        music = TestSupport.follow(editor, AddMusicActivity.class);
        songs = music.findViewById(R.id.musicList);
    }

    /**
     * Builds a new row view on each call with no view to reuse, so the row's look reflects the
     * adapter's current state, not a view that was clicked earlier.
     */
    private View row(int position) {
        return songs.getAdapter().getView(position, null, songs);
    }

    @Test
    public void makesTheTappedSongTheSoundTrack() {
        assertEquals(2, songs.getAdapter().getCount());
        // 65000 ms is shown as 01:05 and 1000 ms as 00:01.
        assertEquals("01:05", ((TextView) row(0).findViewById(R.id.audioDuration)).getText().toString());
        assertEquals("00:01", ((TextView) row(1).findViewById(R.id.audioDuration)).getText().toString());

        row(1).performClick();
        int accent = music.getResources().getColor(R.color.colorAccent);
        // After the tap, only the chosen row's title uses the accent colour; the other title stays
        // opaque white.
        assertEquals(accent, ((TextView) row(1).findViewById(R.id.row_title)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) row(0).findViewById(R.id.row_title)).getCurrentTextColor());

        music.findViewById(R.id.btn_save).performClick();
        TestSupport.awaitStarted(music);
        File output = new File(TestSupport.follow(music, VideoEditorActivity.class).getIntent().getStringExtra("VideoPath"));
        assertTrue(output.getPath().matches(".*/SlowMotion/Video/Vid_\\d+\\.mp4"));
        // the video is 2 s long; the 1 s song cuts it short
        assertEquals(1.0, Double.parseDouble(TestSupport.probe(output, "stream=duration", "a:0")), 0.1);
        // The video stream of the output must be h264.
        assertEquals("h264", TestSupport.probe(output, "stream=codec_name", "v:0"));
    }

    @Test
    public void saveWithNoSongOrABrokenOneKeepsTheVideo() throws Exception {
        music.findViewById(R.id.btn_save).performClick();
        assertEquals("Please select a song", ShadowToast.getTextOfLatestToast());

        // Overwrites the long song with eight bytes of text, so decoding it fails.
        Files.write(longSong.toPath(), "no sound".getBytes());
        row(0).performClick();
        music.findViewById(R.id.btn_save).performClick();
        // The failure is reported after background work, so the toast is polled for instead of
        // read at once.
        TestSupport.await(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(music).getNextStartedActivity());
        assertTrue(input.exists());
    }
}

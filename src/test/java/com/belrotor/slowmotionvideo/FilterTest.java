/*
 * Checks that a tapped filter tile is rendered into a new video in the app's folder, that the
 * working copy is removed, and that the earlier screens finish. It also checks that saving with no
 * tile chosen, or when the video's size can't be read, shows a toast and starts nothing. Setup
 * points external storage at a temporary folder whose name contains a space, then builds the clip
 * and opens the filter screen.
 */
package com.belrotor.slowmotionvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.activity.VideoEditorActivity;
import com.belrotor.slowmotionvideo.activity.VideoFilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    private VideoEditorActivity editor;
    private VideoFilterActivity filter;
    private File input;

    @Before
    public void openFilter() throws IOException {
        // storage whose path has a space, as folder names often do
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("phone storage"));
        // Storage is switched before the clip is made, so the clip and the output folder both sit
        // under the spaced path.
        editor = TestSupport.openEditor(TestSupport.makeVideo("clip.mp4"));
        input = new File(editor.getIntent().getStringExtra("VideoPath"));
        editor.findViewById(R.id.btnFilter).performClick();
        filter = TestSupport.follow(editor, VideoFilterActivity.class);
        // The preview reports ready at 320x240 before any tile is used.
        TestSupport.prepare((VideoView) filter.findViewById(R.id.videoview), 320, 240);
    }

    @Test
    public void savesTheTappedFilterIntoANewVideo() {
        RecyclerView tiles = filter.findViewById(R.id.font_recycler_view);
        // There are five filter tiles, and the first is labelled Red.
        assertEquals(5, tiles.getAdapter().getItemCount());
        assertEquals("Red", ((TextView) TestSupport.item(tiles, 0).findViewById(R.id.txtFilterName)).getText().toString());

        // The tap goes to the tile's glitch view, not to the whole item, and it must make the
        // overlay visible.
        TestSupport.item(tiles, 0).findViewById(R.id.glitch).performClick();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.overlay_iv).getVisibility());
        filter.findViewById(R.id.btn_save).performClick();
        TestSupport.awaitStarted(filter);

        VideoEditorActivity next = TestSupport.follow(filter, VideoEditorActivity.class);
        File output = new File(next.getIntent().getStringExtra("VideoPath"));
        // The output goes into SlowMotion/Video under the storage set in openFilter.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video"), output.getParentFile());
        assertTrue(output.getName().matches("Vid_\\d+\\.mp4"));
        // grey 0x808080 under the translucent red overlay
        byte[] frame = TestSupport.firstFrame(output);
        // 320 * 240 * 3 = 230400 bytes is one rgb24 frame at the source size, so the export kept
        // the dimensions.
        assertEquals(320 * 240 * 3, frame.length);
        // More than 64000 of the 76800 pixels must be within 40 per channel of the tinted grey.
        assertTrue(TestSupport.countNear(frame, 0xB34D4D) > 320 * 200);
        // Export deletes the working copy and finishes both the editor and the filter screen, so
        // the new editor replaces them.
        assertFalse(input.exists());
        assertTrue(editor.isFinishing());
        assertTrue(filter.isFinishing());
        // ffmpeg's last progress line, as a share of the video's duration
        String progress = shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        // The message is "Please wait. " followed by a whole percentage of at least 1, so a dialog
        // still showing zero progress fails.
        assertTrue(progress, progress.matches("Please wait\\. [1-9]\\d*%\\s*"));
    }

    @Test
    public void saveWithNoFilterChosenOrAnUnreadableVideoStartsNothing() {
        // No tile has been tapped yet.
        filter.findViewById(R.id.btn_save).performClick();
        assertEquals("Please select atleast one filter effect", ShadowToast.getTextOfLatestToast());

        // the next visit, on a video whose size can't be read
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(input.getPath()), new IllegalArgumentException());
        // The editor is still usable here because nothing finished it in this test.
        editor.findViewById(R.id.btnFilter).performClick();
        VideoFilterActivity next = TestSupport.follow(editor, VideoFilterActivity.class);
        TestSupport.item((RecyclerView) next.findViewById(R.id.font_recycler_view), 0).findViewById(R.id.glitch).performClick();
        next.findViewById(R.id.btn_save).performClick();
        assertEquals("Fail", ShadowToast.getTextOfLatestToast());
        // Drains queued work, so a start posted late would still show up in the checks below.
        TestSupport.idle();
        // Neither filter screen started anything, and the working copy is kept.
        assertNull(shadowOf(filter).getNextStartedActivity());
        assertNull(shadowOf(next).getNextStartedActivity());
        assertTrue(input.exists());
    }
}

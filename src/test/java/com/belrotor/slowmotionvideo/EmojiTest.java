/*
 * Drives the emoji screen from the editor, places two stickers, exports, and checks that the first
 * frame of the result contains both sticker colours. The drag between the two taps moves the first
 * sticker left of centre so that the second one does not cover it.
 */
package com.belrotor.slowmotionvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.activity.AddEmojiActivity;
import com.belrotor.slowmotionvideo.activity.VideoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

    @Test
    public void burnsTwoTappedEmojiIntoANewVideo() {
        VideoEditorActivity editor = TestSupport.openEditor(TestSupport.makeVideo("clip.mp4"));
        editor.findViewById(R.id.btnEmoji).performClick();
        AddEmojiActivity emoji = TestSupport.follow(editor, AddEmojiActivity.class);
        // The preview is reported ready at the clip's 320x240 size before any emoji is tapped.
        TestSupport.prepare((VideoView) emoji.findViewById(R.id.demovideoview), 320, 240);

        GridView grid = emoji.findViewById(R.id.gridEmoji);
        // The grid must offer exactly four emoji.
        assertEquals(4, grid.getAdapter().getCount());
        // the yellow circle, dragged to the left, then the red square in the middle
        grid.getAdapter().getView(0, null, grid).performClick();
        drag(emoji, -60);
        grid.getAdapter().getView(1, null, grid).performClick();
        // Drains main-looper work queued by the taps and the drag before the export starts.
        TestSupport.idle();

        emoji.findViewById(R.id.btn_done).performClick();
        // Export runs in the background; awaitStarted polls until the screen launches the editor
        // on the result, and it leaves that intent in place for follow.
        TestSupport.awaitStarted(emoji);
        File output = new File(TestSupport.follow(emoji, VideoEditorActivity.class).getIntent().getStringExtra("VideoPath"));
        assertTrue(output.getPath().matches(".*/SlowMotion/Video/video_\\d+\\.mp4"));
        byte[] frame = TestSupport.firstFrame(output);
        // More than 1000 of the 76800 pixels must be near each sticker colour, so both stickers
        // survive into the video.
        assertTrue(TestSupport.countNear(frame, 0xFFD600) > 1000);
        assertTrue(TestSupport.countNear(frame, 0xD50000) > 1000);
    }

    /**
     * Sends a down, move and up sequence that starts at the centre of the static sticker view and
     * shifts horizontally by dx. With dx -60 the touch ends 60 px left of centre. All three events
     * share one timestamp.
     */
    private static void drag(AddEmojiActivity emoji, float dx) {
        float x = AddEmojiActivity.stickerView.getWidth() / 2f, y = AddEmojiActivity.stickerView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        AddEmojiActivity.stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        AddEmojiActivity.stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        AddEmojiActivity.stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y, 0));
    }
}

/*
 * Checks that two typed lines, upper-cased and styled with bold, a font, a colour and an
 * alignment, are burned into a new video. The first frame must show red text whose two lines end
 * at the same right edge. A second test checks that blank text is refused and that adding works
 * before the preview has been prepared.
 */
package com.belrotor.slowmotionvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.activity.VideoEditorActivity;
import com.belrotor.slowmotionvideo.activity.VideotextviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TextTest {
    private VideotextviewActivity text;

    @Before
    public void openText() {
        VideoEditorActivity editor = TestSupport.openEditor(TestSupport.makeVideo("clip.mp4"));
        editor.findViewById(R.id.btnText).performClick();
        text = TestSupport.follow(editor, VideotextviewActivity.class);
    }

    @Test
    public void burnsTheStyledTextIntoANewVideo() {
        TestSupport.prepare((VideoView) text.findViewById(R.id.demovideoview), 320, 240);
        ((EditText) text.findViewById(R.id.et_save)).setText("Hi\nHello");
        text.findViewById(R.id.btnAdd).performClick();
        // The caps button converts the stored static defaultText, not only the field.
        text.findViewById(R.id.btn_cap).performClick();
        assertEquals("HI\nHELLO", VideotextviewActivity.defaultText);
        // The style panel is opened before the bold and alignment buttons are used.
        text.findViewById(R.id.lin_style).performClick();
        text.findViewById(R.id.imgbold).performClick();
        text.findViewById(R.id.imgleft).performClick();
        // Chooses the second font in the list.
        TestSupport.item((RecyclerView) text.findViewById(R.id.font_recycler_view), 1).performClick();
        // red, from colorNumberList; the tap must keep the alignment chosen above
        TestSupport.item((RecyclerView) text.findViewById(R.id.color_recycler_view), 2).performClick();
        TestSupport.idle();

        text.findViewById(R.id.btn_done).performClick();
        TestSupport.awaitStarted(text);
        File output = new File(TestSupport.follow(text, VideoEditorActivity.class).getIntent().getStringExtra("VideoPath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video"), output.getParentFile());
        assertTrue(output.getName().matches("video_\\d+\\.mp4"));

        byte[] frame = TestSupport.firstFrame(output);
        // top starts below the last row and bottom at row 0, so if no red pixel is found the span
        // check fails.
        int top = 240, bottom = 0;
        for (int i = 0; i < 320 * 240; i++) {
            if (TestSupport.isNear(frame, i, 0xF44336)) {
                // i / 320 is the row of pixel i in the 320-pixel-wide frame.
                top = Math.min(top, i / 320);
                bottom = Math.max(bottom, i / 320);
            }
        }
        // The red text must span more than 20 rows.
        assertTrue("no red text", bottom - top > 20);
        // ALIGN_OPPOSITE: both lines end at the right edge (centred, they would be 30 px apart)
        assertEquals(rightEdge(frame, top, (top + bottom) / 2), rightEdge(frame, (top + bottom) / 2, bottom), 8);
    }

    /**
     * Returns the rightmost column holding a red pixel in rows fromRow up to but not including
     * toRow, or 0 if there is none. Because toRow is excluded, the midpoint row is counted only in
     * the lower half.
     */
    private static int rightEdge(byte[] frame, int fromRow, int toRow) {
        int right = 0;
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < 320; x++) {
                if (TestSupport.isNear(frame, y * 320 + x, 0xF44336)) {
                    right = Math.max(right, x);
                }
            }
        }
        return right;
    }

    @Test
    public void addRefusesBlankTextAndWorksBeforeTheVideoIsReady() {
        ((EditText) text.findViewById(R.id.et_save)).setText("  ");
        text.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());

        ((EditText) text.findViewById(R.id.et_save)).setText("Hi");
        text.findViewById(R.id.btnAdd).performClick();
        // The text is stored as typed even though prepare was never called on the preview.
        assertEquals("Hi", VideotextviewActivity.defaultText);
    }
}

/*
 * Opens the editor on a generated clip through the normal launcher route. It checks that the
 * editor plays the working copy and that each of its five edit buttons starts the matching screen
 * with that same path. The text screen also receives a default caption.
 */
package com.belrotor.slowmotionvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrotor.slowmotionvideo.activity.AddEmojiActivity;
import com.belrotor.slowmotionvideo.activity.AddMusicActivity;
import com.belrotor.slowmotionvideo.activity.ShareVideoActivity;
import com.belrotor.slowmotionvideo.activity.VideoEditorActivity;
import com.belrotor.slowmotionvideo.activity.VideoFilterActivity;
import com.belrotor.slowmotionvideo.activity.VideotextviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void playsTheCopyAndOpensEachEditScreenOnIt() {
        VideoEditorActivity editor = TestSupport.openEditor(TestSupport.makeVideo("clip.mp4"));
        String path = editor.getIntent().getStringExtra("VideoPath");
        // The editor keeps itself in a static field; the check confirms that the field holds the
        // running instance.
        assertEquals(editor, VideoEditorActivity.videoEditorActivity);
        assertEquals(path, shadowOf((android.widget.VideoView) editor.findViewById(R.id.videoview)).getVideoPath());

        int[] buttons = {R.id.btnFilter, R.id.btnText, R.id.btnEmoji, R.id.btnMusic, R.id.btnSaveShare};
        Class<?>[] screens = {VideoFilterActivity.class, VideotextviewActivity.class, AddEmojiActivity.class,
                AddMusicActivity.class, ShareVideoActivity.class};
        // getNextStartedActivity takes each intent off the started-activity queue, so every pass
        // sees only the intent its own button produced.
        for (int i = 0; i < buttons.length; i++) {
            editor.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(editor).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(path, intent.getStringExtra("VideoPath"));
        }
        // A second tap on the text button is needed because the loop already consumed the first
        // text intent.
        editor.findViewById(R.id.btnText).performClick();
        assertEquals("Slow Motion", shadowOf(editor).getNextStartedActivity().getStringExtra("defaulttext"));
    }
}

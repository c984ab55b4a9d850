/*
 * Checks that the share screen previews the working copy and saves it once into SlowMotion/Video,
 * adding it to the MediaStore. It reports a failed save and allows a retry. Sharing uses a content
 * URI, either through the system chooser or sent straight to one named package. When that package
 * has no launcher activity, its market page opens instead. The home button returns to MainActivity
 * with a ToHome flag.
 */
package com.belrotor.slowmotionvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.activity.MainActivity;
import com.belrotor.slowmotionvideo.activity.ShareVideoActivity;
import com.belrotor.slowmotionvideo.activity.VideoEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private ShareVideoActivity share;
    private String videoPath;

    @Before
    public void openShare() {
        VideoEditorActivity editor = TestSupport.openEditor(TestSupport.makeVideo("clip.mp4"));
        videoPath = editor.getIntent().getStringExtra("VideoPath");
        editor.findViewById(R.id.btnSaveShare).performClick();
        share = TestSupport.follow(editor, ShareVideoActivity.class);
    }

    @Test
    public void savesACopyOnce() throws Exception {
        // The preview plays the exact path the editor passed on.
        assertEquals(videoPath, shadowOf((VideoView) share.findViewById(R.id.videoview)).getVideoPath());
        share.findViewById(R.id.btnShareDownlaod).performClick();
        // Saving finishes in the background, so the whole view tree is polled for the confirmation
        // text.
        TestSupport.await(() -> shows(share.getWindow().getDecorView(), "File Saved"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video").listFiles();
        // Exactly one file must be in the folder, named VID_ plus digits, with the same bytes as
        // the source.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("VID_\\d+\\.mp4"));
        assertArrayEquals(Files.readAllBytes(new File(videoPath).toPath()), Files.readAllBytes(saved[0].toPath()));

        // the gallery lists it as a video
        TestSupport.MediaStoreProvider mediaStore = (TestSupport.MediaStoreProvider) ShadowContentResolver.getProvider(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        assertEquals(saved[0].getPath(), mediaStore.videos.get(1)[1]);

        // A second press must be refused with a message instead of writing another file.
        share.findViewById(R.id.btnShareDownlaod).performClick();
        TestSupport.await(() -> shows(share.getWindow().getDecorView(), "Video Already Saved"));
    }

    @Test
    public void aFailedSaveSaysSoAndCanBeTriedAgain() {
        // Moving the source away makes the copy fail.
        File video = new File(videoPath), away = new File(videoPath + ".away");
        assertTrue(video.renameTo(away));
        share.findViewById(R.id.btnShareDownlaod).performClick();
        TestSupport.await(() -> shows(share.getWindow().getDecorView(), "Fail"));
        // The failed save leaves no output folder behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video").exists());

        // Restoring the source and pressing again must succeed, so a failure does not mark the
        // video as saved.
        assertTrue(away.renameTo(video));
        share.findViewById(R.id.btnShareDownlaod).performClick();
        TestSupport.await(() -> shows(share.getWindow().getDecorView(), "File Saved"));
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals text exactly, and
     * returns true at the first match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sharesThroughTheFileProviderOrTheStore() {
        share.findViewById(R.id.btnShare).performClick();
        // The chooser wraps a send intent whose stream is a content URI under the app's
        // file-provider authority.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.kj.slowmotion.video.editor", stream.getAuthority());

        // While the package is not installed, the button opens its market page.
        share.findViewById(R.id.btnShareWhatsApp).performClick();
        assertEquals("market://details?id=com.whatsapp", shadowOf(share).getNextStartedActivity().getDataString());

        // Registers an activity with a main/launcher filter so the package manager finds a launch
        // intent for the package. After that, the button sends directly to the package with the
        // same URI.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(whatsApp, launcher);
        share.findViewById(R.id.btnShareWhatsApp).performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The home button starts MainActivity with ToHome set to true.
        share.findViewById(R.id.btnHome).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("ToHome", false));
    }
}

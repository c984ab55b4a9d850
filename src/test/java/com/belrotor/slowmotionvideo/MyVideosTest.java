/*
 * Checks that My Videos drops a row whose file is missing and a row that is a text file. It also
 * checks that tapping a listed video copies it byte for byte to defaultVideo.mp4 in the app's
 * external files folder and opens the editor on that copy, and that the close button finishes the
 * screen. The provider is filled by hand here instead of through openEditor.
 */
package com.belrotor.slowmotionvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.activity.MainActivity;
import com.belrotor.slowmotionvideo.activity.MyVideoActivity;
import com.belrotor.slowmotionvideo.activity.VideoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {

    @Test
    public void listsExistingMp4sOnlyAndOpensTheEditorOnACopy() throws Exception {
        File first = TestSupport.makeVideo("first.mp4");
        File second = TestSupport.makeVideo("second.mp4");
        TestSupport.MediaStoreProvider mediaStore = TestSupport.MediaStoreProvider.register();
        // Each row is id, path, display name and size, in the projection's column order; rows are
        // added out of id order.
        mediaStore.videos.add(new Object[]{2, second.getPath(), "second.mp4", second.length()});
        mediaStore.videos.add(new Object[]{3, "/sdcard/gone.mp4", "gone.mp4", 100});
        File notes = new File(first.getParentFile(), "notes.txt");
        Files.write(notes.toPath(), "not a video".getBytes());
        mediaStore.videos.add(new Object[]{4, notes.getPath(), "notes.txt", notes.length()});
        mediaStore.videos.add(new Object[]{1, first.getPath(), "first.mp4", first.length()});

        MainActivity home = TestSupport.home();
        home.findViewById(R.id.btnMyVideo).performClick();
        MyVideoActivity myVideos = TestSupport.follow(home, MyVideoActivity.class);

        RecyclerView grid = myVideos.findViewById(R.id.recyclerView);
        // Of the four rows only two remain, with first.mp4 at position 1.
        assertEquals(2, grid.getAdapter().getItemCount());
        TextView name = TestSupport.item(grid, 1).findViewById(R.id.txtName);
        assertEquals("first.mp4", name.getText().toString());

        TestSupport.item(grid, 1).performClick();
        VideoEditorActivity editor = TestSupport.follow(myVideos, VideoEditorActivity.class);
        File copy = new File(editor.getIntent().getStringExtra("VideoPath"));
        assertEquals(new File(myVideos.getExternalFilesDir(null), "defaultVideo.mp4"), copy);
        // The copy must hold exactly the bytes of the chosen file.
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(copy.toPath()));

        // The close button finishes the list screen.
        myVideos.findViewById(R.id.close_btn_images).performClick();
        assertTrue(myVideos.isFinishing());
    }
}

/*
 * Supplies the media and navigation the tests share. Media is made and read back by running the
 * ffmpeg and ffprobe command-line tools as child processes, and values measured with ffprobe are
 * fed to the shadow MediaMetadataRetriever. A content provider registered under the MediaStore
 * authority answers queries from in-memory row lists and records inserted videos. openEditor joins
 * these steps in a fixed order: provider, home screen, My Videos, metadata for the copy, then the
 * tap. follow, item, prepare, idle and await move the Robolectric activities and the main looper
 * forward between steps.
 */
package com.belrotor.slowmotionvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.activity.MainActivity;
import com.belrotor.slowmotionvideo.activity.MyVideoActivity;
import com.belrotor.slowmotionvideo.activity.VideoEditorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Real input for the tests (media made with Debian's ffmpeg and listed in a MediaStore) and the
 * user's way through the app.
 */
public final class TestSupport {

    /**
     * A 2 s grey 320x240 mp4 with a tone, in external storage.
     */
    public static File makeVideo(String name) {
        // Two lavfi sources are used: a grey 320x240 picture at 30 fps for 2 s and a 2 s sine
        // tone. -shortest ends the output with the shorter stream.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ffmpeg("-f", "lavfi", "-i", "color=c=gray:s=320x240:d=2:r=30", "-f", "lavfi", "-i", "sine=duration=2",
                "-shortest", "-pix_fmt", "yuv420p", file.getPath());
        return file;
    }

    public static File makeSong(String name, double seconds) {
        // seconds is appended as a double, so 1 becomes "duration=1.0" and 65 becomes
        // "duration=65.0".
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        return file;
    }

    public static void ffmpeg(String... args) {
        // -y lets a test remake a file with an existing name, and -v error limits the tool's
        // stderr to errors.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        command.addAll(Arrays.asList(args));
        run(command);
    }

    /**
     * ffprobe's value of one entry, e.g. ("stream=width", "v:0").
     */
    public static String probe(File file, String entry, String stream) {
        // csv=p=0 prints only the values, comma-separated, for example "320,240" for width,height;
        // trim removes the trailing newline.
        return new String(run(Arrays.asList("ffprobe", "-v", "error", "-select_streams", stream,
                "-show_entries", entry, "-of", "csv=p=0", file.getPath()))).trim();
    }

    /**
     * The RGB of every pixel of the video's first frame.
     */
    public static byte[] firstFrame(File file) {
        // Decodes one frame to raw rgb24 on stdout ("-") at 3 bytes per pixel, so a 320x240 frame
        // is 230400 bytes.
        return run(Arrays.asList("ffmpeg", "-v", "error", "-i", file.getPath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-"));
    }

    /**
     * How many pixels of the frame are near that colour.
     */
    public static int countNear(byte[] rgb, int color) {
        int count = 0;
        // pixel counts 3-byte groups, so each pass covers one RGB triple.
        for (int pixel = 0; 3 * pixel < rgb.length; pixel++) {
            if (isNear(rgb, pixel, color)) {
                count++;
            }
        }
        return count;
    }

    public static boolean isNear(byte[] rgb, int pixel, int color) {
        for (int channel = 0; channel < 3; channel++) {
            // Channel 0 compares bits 16-23 of color with the red byte, channel 1 compares bits
            // 8-15 with green, and channel 2 compares bits 0-7 with blue. & 0xff reads each signed
            // byte as 0-255. Every channel must differ by less than 40: a byte of 0xB0 against
            // 0xB3 differs by 3 and passes, while 0x80 against 0xB3 differs by 51 and fails.
            if (Math.abs((rgb[3 * pixel + channel] & 0xff) - ((color >> (16 - 8 * channel)) & 0xff)) >= 40) {
                return false;
            }
        }
        return true;
    }

    private static byte[] run(List<String> command) {
        try {
            // The tool's stderr goes straight to the test's stderr, so errors show in the log
            // without being collected here.
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // stdout is read to the end before waitFor, so a large output such as a raw frame
            // cannot leave the child blocked on a full pipe.
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // A nonzero exit fails the test with the whole command line as the message.
            assertEquals(String.join(" ", command), 0, process.waitFor());
            return out.toByteArray();
        } catch (IOException | InterruptedException e) {
            // Checked failures become AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * What the device's MediaMetadataRetriever would read from the file, under that path.
     */
    public static void registerMetadata(String path, File video) {
        // Values are keyed under path, which need not exist yet; openEditor passes the copy's path
        // and measures the original video.
        DataSource source = DataSource.toDataSource(path);
        String[] size = probe(video, "stream=width,height", "v:0").split(",");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // ffprobe's duration in seconds is turned into rounded milliseconds, so 2.000000 becomes
        // 2000.
        long ms = Math.round(Double.parseDouble(probe(video, "format=duration", "v:0")) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
    }

    /**
     * The device's MediaStore: rows of videos and of songs, each given with its projection's
     * columns in order.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Each video row is id, path, display name and size, the same shape insert writes.
         */
        public final List<Object[]> videos = new ArrayList<>();
        public final List<Object[]> songs = new ArrayList<>();

        public static MediaStoreProvider register() {
            MediaStoreProvider provider = new MediaStoreProvider();
            // The provider is registered under MediaStore.AUTHORITY so every MediaStore URI
            // reaches it. The shown tests rely on the latest registration being the one that
            // answers.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
            return provider;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes whatever projection the app asks for, so each row must hold that
            // many values in that order. The external audio URI gets songs and any other URI gets
            // videos. Selection and sort order are ignored, so rows come back in the order they
            // were added.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ? songs : videos) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only inserts on the external video URI are recorded, with an id one past the current
            // count. After openEditor's single row, a saved file gets id 2 at index 1. No URI is
            // returned.
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                String path = values.getAsString(MediaStore.MediaColumns.DATA);
                videos.add(new Object[]{videos.size() + 1, path, new File(path).getName(), new File(path).length()});
            }
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * From the launcher, My Videos, then a tap on the video: the editor on its working copy.
     */
    public static VideoEditorActivity openEditor(File video) {
        // The row is listed before the home screen opens, so My Videos finds the clip.
        MediaStoreProvider.register().videos.add(new Object[]{1, video.getPath(), video.getName(), video.length()});
        MainActivity home = home();
        home.findViewById(R.id.btnMyVideo).performClick();
        MyVideoActivity myVideos = follow(home, MyVideoActivity.class);
        // The copy's path is worked out in advance so that metadata can be registered under it
        // before the tap creates the file.
        File copy = new File(myVideos.getExternalFilesDir(null), "defaultVideo.mp4");
        registerMetadata(copy.getPath(), video);
        // Position 0 is the only row listed.
        item(myVideos.findViewById(R.id.recyclerView), 0).performClick();
        return follow(myVideos, VideoEditorActivity.class);
    }

    /**
     * The home screen, storage access granted.
     */
    public static MainActivity home() {
        // Storage permissions are granted before the activity is built and set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The screen that the activity started, which must be of that class, running.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent, so each started screen can be followed only
        // once. The intent's class is checked, and then the screen is run through create, start
        // and resume with that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static View item(RecyclerView recyclerView, int position) {
        // An exact 480x800 measure and layout make the RecyclerView bind and place its children.
        // findViewHolderForAdapterPosition only finds positions laid out inside that area.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Plays the video as the device would: the player reports it ready with the video's size.
     */
    public static void prepare(VideoView videoView, final int width, final int height) {
        // Queued main-thread work runs first. The activity must already have set an
        // OnPreparedListener on the view, which is then called with a player that reports only the
        // given size.
        idle();
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return width;
            }

            @Override
            public int getVideoHeight() {
                return height;
            }
        });
        // Runs whatever the app posts in response to being prepared.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as the app waits for ffmpeg or a copy.
     */
    public static void await(Callable<Boolean> condition) {
        // The deadline is 60 s from the first check.
        long end = System.currentTimeMillis() + 60000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // fail throws AssertionError, which is an Error, so the catch below, which
                    // takes only Exception, lets it through unchanged.
                    fail("timed out");
                }
                // Each round drains the main looper and then sleeps 20 ms, so background threads
                // can progress and post their results.
                idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupted sleep, is turned into
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the activity to start another one, as an edit screen does after its export.
     */
    public static void awaitStarted(final Activity from) {
        // peekNextStartedActivity leaves the intent queued, so follow can still take it.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
    }
}

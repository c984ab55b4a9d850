package com.belrotor.slowmotionvideo;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.belrotor.slowmotionvideo.utils.VideoControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The times that the edit screens' progress percentage rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoControlTest {

    @Test
    public void readsFfmpegTimesAndGivesZeroForAnythingElse() {
        assertEquals(3725500, VideoControl.progressDurationInMs("01:02:05.50"));
        // ffmpeg prints "time=N/A bitrate=N/A" before its first frame
        assertEquals(0, VideoControl.progressDurationInMs("N/A bitrate"));
    }

    @Test
    public void aVideoThatCannotBeReadHasNoDuration() {
        assertEquals(0, VideoControl.getDuration(RuntimeEnvironment.getApplication(), Uri.parse("/nowhere/clip.mp4")));
    }
}

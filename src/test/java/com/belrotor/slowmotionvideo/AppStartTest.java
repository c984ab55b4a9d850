/*
 * Robolectric test that resolves the package's launch intent, checks that it targets MainActivity
 * and builds that activity through setup. It then expects three more-apps rows from the bundled
 * JSON. It checks the second row's title, and that a click on that row starts an ACTION_VIEW
 * intent for the store page. Last, the My Videos button must lead to MyVideoActivity.
 */
package com.belrotor.slowmotionvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.activity.MainActivity;
import com.belrotor.slowmotionvideo.activity.MyVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the manifest's launcher activity, the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsHomeWithMyVideosAndMoreApps() {
        // getLaunchIntentForPackage reads the manifest's launcher entry, so this assertion fails
        // if another activity becomes the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belrotor.slowmotionvideo");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        RecyclerView moreApps = home.findViewById(R.id.recyclerView);
        assertEquals(3, moreApps.getAdapter().getItemCount());
        TextView name = TestSupport.item(moreApps, 1).findViewById(R.id.txtTitle);
        assertEquals("Video Cutter", name.getText().toString());

        // The intent is read from the shadow's queue of started activities, so this click must be
        // the first start after setup.
        TestSupport.item(moreApps, 1).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.belrotor.videocutter", store.getDataString());

        home.findViewById(R.id.btnMyVideo).performClick();
        TestSupport.follow(home, MyVideoActivity.class);
    }
}

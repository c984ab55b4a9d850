/*
 * Shows a finished video, taken from the "VideoPath" extra, looping in full screen, and offers
 * buttons to save it or share it. onCreate reads the path, binds views, starts playback and then
 * sets up the optional native ad. Share buttons turn the path into a FileProvider content URI and
 * either open a chooser or target one app's package, falling back to that app's Play Store page
 * when it is not installed. The save button copies the file on a background task into an app
 * folder and registers the copy in MediaStore. The oneTimeSave flag, shared between onClick and
 * that task, allows one successful save per screen.
 */
package com.belrotor.slowmotionvideo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

public class ShareVideoActivity extends BaseActivity implements View.OnClickListener {


    private ImageView btnBack, btnHome;
    private RelativeLayout rootView;
    private TextView toolbarTitle;
    private RelativeLayout videoLayout;
    private static final String TAG = "ShareVideoActivity";
    private VideoView videoview;

    private ProgressDialog mProgressDialog;

    /**
     * Stays "" when the intent has no extras. It becomes null when extras exist but lack
     * "VideoPath", and playVideo handles both cases.
     */
    private String videoInputPath = "";
    private ImageView btnShare,btnShareDownlaod,btnShareTwitter,btnShareFacebook,btnShareMessanger,btnShareInstagram,btnShareWhatsApp;
    /**
     * Created in onCreate after playback starts. The save task also writes the exported path
     * through it.
     */
    private Preferenc preferenc;
    /**
     * 0 means a save may start; 1 means a save is running or has succeeded. Only a failed save
     * sets it back to 0.
     */
    private int oneTimeSave = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_video);
        setMyFont((ViewGroup) findViewById(android.R.id.content));

        if(getIntent().getExtras()!=null){
            videoInputPath = getIntent().getExtras().getString("VideoPath");
        }
        // Must run before playVideo, which uses videoview and videoLayout.
        findViews();
        playVideo();

        preferenc = new Preferenc(this);

        LinearLayout adsLayout = findViewById(R.id.adsLayout);

        // Uses the same NativePriority and connectivity gate as the video list screen, sharing
        // MainActivity's static AdsClass.
        if (preferenc.getInt(ConstantFlag.NativePriority, 0) == 1) {
            if (ConnectivityReceiver.isConnected()) {
                if (MainActivity.adsClass != null) {
                    adsLayout.setVisibility(View.VISIBLE);
                    MainActivity.adsClass.loadPriorityBaseAds();
                    MainActivity.adsClass.loadFacebookNativeAds(adsLayout, ShareVideoActivity.this, 150, true);
                } else  {
                    adsLayout.setVisibility(View.GONE);
                    MainActivity.adsClass = new AdsClass(this);
                    MainActivity.adsClass.loadPriorityBaseAds();
                    MainActivity.adsClass.loadFacebookNativeAds(adsLayout, ShareVideoActivity.this, 150, true);
                }
            } else {
                adsLayout.setVisibility(View.GONE);
            }
        } else {
            adsLayout.setVisibility(View.GONE);
        }
    }

    private void playVideo() {
        try {

            // A null path skips playback, and an empty path is only logged. Exceptions from
            // setting up the player are printed and ignored.
            if(videoInputPath != null){

                if(videoInputPath.equals("")){
                    Log.e(TAG, "onCreate: null path" );
                }else {
                    videoview.setVideoPath(videoInputPath);

                    videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // adjust the size of the video
                            // so it fits on the screen
                            float videoProportion = (float) mp.getVideoWidth() / mp.getVideoHeight();
                            // The container's current size is read when the player is prepared, so
                            // the fit depends on the layout having been measured by then.
                            int screenWidth = videoLayout.getWidth();
                            int screenHeight = videoLayout.getHeight();
                            float screenProportion = (float) screenWidth / screenHeight;
                            ViewGroup.LayoutParams lp = videoview.getLayoutParams();

                            // The video is letterboxed inside the container with its aspect ratio
                            // kept. Example: a 1920x1080 video has a ratio of 1.778, and a
                            // 1080x1920 container has 0.5625. The video is wider, so the width is
                            // 1080 and the height is 1080 / 1.778 = 607. A narrower video instead
                            // takes the full height and a width of ratio × height.
                            if (videoProportion > screenProportion) {
                                lp.width = screenWidth;
                                lp.height = (int) (screenWidth / videoProportion);
                            } else {
                                lp.width = (int) (videoProportion * screenHeight);
                                lp.height = screenHeight;
                            }
                            videoview.setLayoutParams(lp);

                            mp.start();
                        }
                    });
                    videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // Restarting on completion makes the preview loop endlessly.
                            mediaPlayer.start();

                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void findViews() {
        rootView = findViewById(R.id.rootView);
        videoLayout   = findViewById(R.id.videoLayout);
        videoview = findViewById(R.id.videoview);

        // Every share and save button reports to this activity's onClick, which tells them apart
        // by view id.
        btnShare= findViewById(R.id.btnShare);
        btnShareTwitter= findViewById(R.id.btnShareTwitter);
        btnShareFacebook= findViewById(R.id.btnShareFacebook);
        btnShareMessanger= findViewById(R.id.btnShareMessanger);
        btnShareInstagram= findViewById(R.id.btnShareInstagram);
        btnShareWhatsApp= findViewById(R.id.btnShareWhatsApp);
        btnShareDownlaod= findViewById(R.id.btnShareDownlaod);


        btnBack     = findViewById(R.id.btnBack);
        btnHome     = findViewById(R.id.btnHome);

        toolbarTitle   = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Save & Share");
        toolbarTitle.setTypeface(setBoldFont());
        btnHome.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(this);
        btnHome.setOnClickListener(this);


        btnShare.setOnClickListener(this);
        btnShareTwitter.setOnClickListener(this);
        btnShareFacebook.setOnClickListener(this);
        btnShareMessanger.setOnClickListener(this);
        btnShareInstagram.setOnClickListener(this);
        btnShareWhatsApp.setOnClickListener(this);
        btnShareDownlaod.setOnClickListener(this);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {

        // Each share action first calls rateDialog and then starts the share. Save and navigation
        // buttons skip that call, and the Share button also passes no view on.
        switch (v.getId()) {
            case R.id.btnShare:
                rateDialog();
                shareVideo(videoInputPath);
                break;
            case R.id.btnShareDownlaod:
                // The flag is set before the copy starts, so any later tap shows the snackbar. A
                // failed save resets it, so the user can try again.
                if(oneTimeSave == 0){
                    oneTimeSave=1;
                    saveFile(videoInputPath,v);
                }
                else{
                    Snackbar.make(v, "Video Already Saved", Snackbar.LENGTH_LONG).show();
                }
                break;
            case R.id.btnShareFacebook:
                rateDialog();
                sendFacebookAppMsg(videoInputPath,v);
                break;
            case R.id.btnShareInstagram:
                rateDialog();
                sendInstagramAppMsg(videoInputPath,v);
                break;
            case R.id.btnShareMessanger:
                rateDialog();
                sendFacebookMessanger(videoInputPath,v);
                break;
            case R.id.btnShareTwitter:
                rateDialog();
                sendShareTwitter(videoInputPath,v);
                break;
            case R.id.btnShareWhatsApp:
                rateDialog();
                sendwhatsupVideo(videoInputPath,v);
                break;
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnHome:
                // CLEAR_TASK with NEW_TASK empties the current task so MainActivity starts as its
                // root, with ToHome=true. finish() then closes this screen.
                Intent homeIntent = new Intent(this, MainActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeIntent.putExtra("ToHome",true);
                startActivity(homeIntent);
                finish();
                break;

        }
    }

    /**
     * The authority passed to getUriForFile has to match a FileProvider registered for the app, or
     * the call throws. The generic chooser lets the user pick any app that accepts video/mp4.
     */
    public void shareVideo(String videoLink) {
        Uri videoUri            = FileProvider.getUriForFile(this, "com.kj.slowmotion.video.editor", new File(videoLink));
        Intent videoShareIntent = new Intent(Intent.ACTION_SEND);
        videoShareIntent.setType("video/mp4");
        videoShareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);

        videoShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(videoShareIntent, "Share with"));
    }

    public void sendInstagramAppMsg(String videoLink, View v) {
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            final String appPackageName = "com.instagram.android";
            Uri videoUri            = FileProvider.getUriForFile(this, "com.kj.slowmotion.video.editor", new File(videoLink));
            Intent instagramIntent = new Intent();
            instagramIntent.setAction(Intent.ACTION_SEND);
            instagramIntent.setType("video/mp4");
            instagramIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            instagramIntent.setPackage(appPackageName);
            instagramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(instagramIntent);
        } else {
            Intent redirectInstagram = new Intent(Intent.ACTION_VIEW);
            redirectInstagram.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            redirectInstagram.setData(Uri.parse("market://details?id=" + "com.instagram.android"));
            startActivity(redirectInstagram);
        }
    }


    public void sendFacebookAppMsg(String videoLink,View v) {
        // The package is set before the install check, and the intent is still wrapped in a
        // chooser, which is limited to that one package. The read-URI grant lets the receiving app
        // open the content URI.
        Uri videoUri=FileProvider.getUriForFile(this,"com.kj.slowmotion.video.editor", new File(videoLink));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.katana");
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {

            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
            intent.setType("video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent,"Share Gif."));

        } else {
            Intent redirectFacebook = new Intent(Intent.ACTION_VIEW);
            redirectFacebook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            redirectFacebook.setData(Uri.parse("market://details?id=" + "com.facebook.katana"));
            startActivity(redirectFacebook);
        }

    }

    public void sendFacebookMessanger(String videoLink,View v) {
        Uri videoUri                        = FileProvider.getUriForFile(this, "com.kj.slowmotion.video.editor", new File(videoLink));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.orca");
        // Same install check and store fallback as the Facebook share, aimed at the package
        // com.facebook.orca.
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.facebook.orca") != null) {

            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
            intent.setType("video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent,"Share Gif."));

        } else {
            Intent redirectFacebook = new Intent(Intent.ACTION_VIEW);
            redirectFacebook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            redirectFacebook.setData(Uri.parse("market://details?id=" + "com.facebook.orca"));
            startActivity(redirectFacebook);
        }

    }



    public void sendwhatsupVideo(String videoLink,View v) {
        Intent isAppInstalledWhatsapp       = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        Intent isAppInstalledW4bWhatsapp    = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
        Uri videoUri                        = FileProvider.getUriForFile(this, "com.kj.slowmotion.video.editor", new File(videoLink));

        // The regular WhatsApp package is tried first, then the business package com.whatsapp.w4b.
        // If neither is installed, the store page of the regular app opens.
        if (isAppInstalledWhatsapp != null) {
            final String appPackageName = "com.whatsapp";
            Intent whatsappGifIntent    = new Intent();
            whatsappGifIntent.setAction(Intent.ACTION_SEND);
            whatsappGifIntent.setType("video/mp4");
            whatsappGifIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            whatsappGifIntent.setPackage(appPackageName);
            whatsappGifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(whatsappGifIntent);
        } else if (isAppInstalledW4bWhatsapp != null) {
            Intent whatsappGifIntent = new Intent();
            whatsappGifIntent.setAction(Intent.ACTION_SEND);
            whatsappGifIntent.setType("video/mp4");
            whatsappGifIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            whatsappGifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whatsappGifIntent.setPackage("com.whatsapp.w4b");
            startActivity(whatsappGifIntent);
        } else {
            Intent redirectWhatsapp = new Intent(Intent.ACTION_VIEW);
            redirectWhatsapp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            redirectWhatsapp.setData(Uri.parse("market://details?id=" + "com.whatsapp"));
            startActivity(redirectWhatsapp);
        }
    }


    private void sendShareTwitter(String videoLink, View v) {
        try {
            Uri videoUri                        = FileProvider.getUriForFile(this, "com.kj.slowmotion.video.editor", new File(videoLink));
            Intent isAppInstalledTwitterVideo   = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.twitter.android");
            if (isAppInstalledTwitterVideo != null) {
                Intent twitterShareGifIntent    = new Intent(Intent.ACTION_SEND);
                twitterShareGifIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                twitterShareGifIntent.setType("video/mp4");
                PackageManager packManager = getPackageManager();
                // Lists every activity that accepts a video/mp4 send and starts only the first one
                // whose class name contains "twitter". If none matches, nothing starts and no
                // message is shown.
                List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(twitterShareGifIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resolvedInfoList) {
                    if (resolveInfo.activityInfo.name.contains("twitter")) {
                        twitterShareGifIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        twitterShareGifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(twitterShareGifIntent);
                        break;
                    }
                }
            } else {
                Intent twitterGifIntent = new Intent(Intent.ACTION_VIEW);
                twitterGifIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                twitterGifIntent.setData(Uri.parse("market://details?id=" + "com.twitter.android"));
                twitterGifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(twitterGifIntent);
            }
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows a spinner dialog that cannot be cancelled, then starts the copy task, which dismisses
     * the dialog in onPostExecute.
     */
    private void saveFile(String videoPath,View v) {

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loader_message));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);

        ProgressBar progressBar = new ProgressBar(this);
        // mutate() gives this drawable its own state, so the accent tint does not spread to other
        // progress bars that share the default drawable.
        Drawable drawable       = progressBar.getIndeterminateDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        mProgressDialog.setIndeterminateDrawable(drawable);
        mProgressDialog.show();

        // The "" argument is ignored; the task takes its input from the constructor.
        new saveVideoFile(videoPath,v).execute("");

    }

    /**
     * Copies the video on a worker thread. The view is kept so the result snackbar can be anchored
     * to the tapped button.
     */
    private class saveVideoFile extends AsyncTask<String, Void, Boolean> {
        String savedPath;
        String videoPath;
        View v;

        public saveVideoFile(String videoPath, View v) {
            this.videoPath = videoPath;
            this.v = v;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                File inputFile      = new File(videoPath);
                // The stream is opened before the exists check, so a missing file throws here,
                // reaches the catch and returns false.
                FileInputStream in  = new FileInputStream(videoPath);

                if (inputFile.exists()) {
                    String videoFileLocation    = makeAppFolder("SlowMotion"); //App Folder
                    String videoSubFileLocation = makeSubAppFolder(videoFileLocation, "Video");  //Sub Folder

                    // The copy is named VID_ plus the current time in milliseconds, so repeated
                    // saves do not overwrite each other.
                    savedPath = videoSubFileLocation + "/VID_" + System.currentTimeMillis() + ".mp4";

                    FileOutputStream out    = new FileOutputStream(savedPath);
                    byte[] buffer           = new byte[1024];
                    int read;
                    // Copies in 1 KB chunks until read returns -1 at end of file. The preference
                    // write inside the loop stores the same destination path each time.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        preferenc.putString("exportvideopath",savedPath);
                    }
                    in.close();
                    out.close();

                    // Registers the copy with MediaStore so gallery apps can list it.
                    addVideoToGallery(savedPath, getApplicationContext());
                    rateDialog();
                }
            } catch (Exception e) {

                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Inserts a MediaStore row for an existing file path with its title, time taken, MIME
         * type, data path and bucket (folder) fields. It does not read the file's contents.
         */
        public void addVideoToGallery(final String filePath, final Context context) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, new File(filePath).getName());
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.MediaColumns.TITLE, new File(filePath).getName());
            values.put(MediaStore.MediaColumns.DATA, filePath);
            // The bucket is the folder: its id is the hash of the lower-cased folder path. Locale.US
            // keeps the case folding the same under every device locale, so one folder always gets
            // one id.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, new File(filePath).getParent().toLowerCase(Locale.US).hashCode());
            // The bucket display name is the lower-cased name of the folder that holds the file.
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, new File(filePath).getParentFile().getName().toLowerCase(Locale.US));
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // Runs on the UI thread: dismisses the dialog, then tells on the tapped view whether the
            // copy was saved.
            mProgressDialog.dismiss();
            super.onPostExecute(saved);
            // Only a failed save clears the flag, so the user can tap save again. After a success,
            // further taps show "Video Already Saved".
            if (!saved) {
                oneTimeSave = 0;
            }
            Snackbar.make(v, saved ? "File Saved" : "Fail", Snackbar.LENGTH_LONG).show();

        }
    }
}

/*
 * Lets the user place one text sticker over a looping video preview, style it, and then burn it
 * into the video with FFmpeg. onCreate reads the clip path and starting text from the Intent and
 * wires every control. Each style control changes a static field such as defaultText, defaultFont
 * or defaultAlignment, then calls addTextSticker, which rebuilds the sticker from those fields.
 * When the player is prepared, the preview is fitted to its container and the sticker view and
 * list adapters are set up. On Done, the sticker layer is rendered to a PNG at the video's width
 * and overlaid at 0:0 by FFmpeg. On success the source file is deleted and the editor is reopened
 * on the new file.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.ColorListAdapter;
import com.belrotor.slowmotionvideo.adapter.FontListAdapter;
import com.belrotor.slowmotionvideo.model.ColorModel;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.FileUtil;
import com.belrotor.slowmotionvideo.utils.VideoControl;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.HelloIconEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This Activity contains functionality of applying text to the video using
 * FFMPEG and other texting style
 */

public class VideotextviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the only text sticker. It is configured in onPrepared once the video size is known,
     * and on Done its save method renders the layer that FFmpeg overlays.
     */
    private StickerView stickerView;

    private static final String TAG = "VideotextviewActivity";

    /**
     * Done starts an export only while this is 0. A Done press while it is 1 only resets it to 0.
     * A touch on the video clears both flags, but only when colorBackFlag is 1.
     */
    private int colorSaveFlag = 0;
    private int colorBackFlag = 0;

    String output_path;
    FFmpeg ffmpeg;
    VideoView videoView;
    String rotation;
    ArrayList<Integer> font;
    Typeface boldface;
    /**
     * Raw frame size read from the file's metadata in onCreate. videowidth is the pixel width the
     * exported sticker PNG is scaled to. Because the fields are static, a failed metadata parse
     * leaves the previous values in place, which is 0 on first use.
     */
    public static float videowidth,videoheight;
    /**
     * Pixel size of the fitted preview, written in onPrepared after the aspect-ratio fit.
     */
    public static float layoutwidth,layoutheight;
    ArrayList<String> fontName;
    private long durationInMs;
    private String videoPath;
    private TextSticker sticker;
    private SharedPreferences sp;
    private SharedPreferences.Editor spe;

    public static int checkFontSelectedOrNot = -1;
    LinearLayout stylelayout, fontlayout,onlyclickstylelayout,onlyclickfontlayout;
    RelativeLayout relativeLayout;
    RecyclerView.Adapter fontAdapter;
    RecyclerView.LayoutManager fontLayoutManager;
    public static EditText etName;
    public static RecyclerView mRecyclerView;
    LinearLayout demoLinearLayout;
    ImageView imgstyle,imgfont,imgcenter,imgleft,imgright,imgnormal,imgitalic,imgbold;
    private ImageView addtext,cancel;
    RelativeLayout lin_txtedit;
    /**
     * The color passed to every addTextSticker call made from this class. It is reset to white on
     * each onCreate because a static field keeps its value from earlier sessions.
     */
    public static int textcolor;

    /**
     * Read by addTextSticker on every rebuild. The weight buttons replace it with a newly loaded
     * face.
     */
    public static Typeface defaultFont;
    private ProgressDialog progressDialog;
    /**
     * The sticker's text. It is set from the Intent, from the edit field, or by the case toggle,
     * and every rebuild reads it.
     */
    public static String defaultText;
    /**
     * Applied to each rebuilt sticker. The three alignment buttons set it, and it starts centered.
     */
    private Layout.Alignment defaultAlignment = Layout.Alignment.ALIGN_CENTER;


    private ColorListAdapter colorListAdapter;
    public static ImageView btn_save, btn_back;

    /**
     * Set on Done to a space-joined text of the export command. The String array passed to
     * execFFmpegBinary is what actually runs.
     */
    private String command = "null";
    public static RecyclerView color_recycler_view;
    public static ArrayList<ColorModel> colorList;

    private ImageView btn_capital;
    /**
     * 0 means the next tap on the case button uppercases the text; 1 means it lowercases it.
     */
    private int capitalFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView, so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.textedit_view);

        // Ads are loaded only while connected. The AdsClass instance held statically on
        // MainActivity is reused, and it is created here if it does not exist yet.
        if (ConnectivityReceiver.isConnected()) {
            if (MainActivity.adsClass != null)
                MainActivity.adsClass.loadPriorityBaseAds();
            else {
                MainActivity.adsClass = new AdsClass(this);
                MainActivity.adsClass.loadPriorityBaseAds();
            }
        }

        // These static style fields would otherwise carry over the last session's color and font,
        // so they are reset on each creation.
        textcolor = Color.WHITE;
        defaultFont = setCustomFont();
        boldface = setbold();

        String appDir = makeAppFolder("SlowMotion");
        String videoDir = makeSubAppFolder(appDir, "Video");

        Intent i = getIntent();
        if (i != null) {

            // The VideoPath and defaulttext extras supply the clip to edit and the sticker's
            // starting text.
            videoPath = i.getStringExtra("VideoPath");
            defaultText = i.getStringExtra("defaulttext");
            Log.e(TAG, "Incoming Input File: " + videoPath);

        }

        // The clip length, later used as the denominator when FFmpeg's progress is turned into a
        // percentage.
        durationInMs = VideoControl.getDuration(this, Uri.parse(videoPath));


        TextView text = findViewById(R.id.toolbarTitle);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SF-Compact-Display-Bold.otf");
        text.setTypeface(typeface);

        btn_capital = findViewById(R.id.btn_cap);

        videoView = findViewById(R.id.demovideoview);
        relativeLayout = findViewById(R.id.videoLayout);
        demoLinearLayout = findViewById(R.id.demoLinearLayout);
        stickerView = findViewById(R.id.sticker_view);

        stylelayout = findViewById(R.id.lin_styleview);
        fontlayout = findViewById(R.id.lin_fontview);
        onlyclickstylelayout = findViewById(R.id.lin_style);
        onlyclickfontlayout = findViewById(R.id.lin_font);

        etName = findViewById(R.id.et_save);
        addtext = findViewById(R.id.btnAdd);
        cancel = findViewById(R.id.btnCancel);

        imgstyle = findViewById(R.id.imgstyle);
        imgfont = findViewById(R.id.imgfont);

        imgcenter = findViewById(R.id.imgcenter);
        imgleft = findViewById(R.id.imgleft);
        imgright = findViewById(R.id.imgright);
        color_recycler_view = findViewById(R.id.color_recycler_view);

        imgnormal = findViewById(R.id.imgnormal);
        imgbold = findViewById(R.id.imgbold);
        imgitalic = findViewById(R.id.imgitalic);

        btn_back = findViewById(R.id.btnback_text);
        btn_save = findViewById(R.id.btn_done);
        lin_txtedit= findViewById(R.id.lin_txtedit);

        btn_save.setOnClickListener(VideotextviewActivity.this);
        btn_back.setOnClickListener(VideotextviewActivity.this);

        mRecyclerView = findViewById(R.id.font_recycler_view);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The style and font tabs are exclusive. Opening one panel hides the other and swaps both
        // tab icons to show which one is selected.
        onlyclickstylelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgfont.setImageResource(R.drawable.ic_font);
                imgstyle.setImageResource(R.drawable.ic_style_selection);
                stylelayout.setVisibility(View.VISIBLE);
                fontlayout.setVisibility(View.GONE);
            }
        });

        onlyclickfontlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgfont.setImageResource(R.drawable.ic_font_selection);
                imgstyle.setImageResource(R.drawable.ic_style);
                fontlayout.setVisibility(View.VISIBLE);
                stylelayout.setVisibility(View.GONE);
            }
        });

        // Converts the whole text and rebuilds the sticker, so mixed case is not restored. For
        // example, "Hi There" becomes "HI THERE" and then "hi there".
        btn_capital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (capitalFlag == 0) {
                    btn_capital.setImageDrawable(getResources().getDrawable(R.drawable.ic_case_selection));
                    capitalFlag = 1;
                    defaultText = defaultText.toUpperCase();
                    addTextSticker(textcolor, VideotextviewActivity.this, stickerView);
                } else {
                    btn_capital.setImageDrawable(getResources().getDrawable(R.drawable.ic_case));
                    capitalFlag = 0;
                    defaultText = defaultText.toLowerCase();
                    addTextSticker(textcolor,VideotextviewActivity.this, stickerView);
                }
            }
        });

        // The three weight buttons form a cycle with only one button visible at a time. This tap
        // loads the italic face and shows the italic button; that button loads bold and shows the
        // normal button; the normal button loads regular and shows this one again.
        imgbold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgbold.setImageDrawable(getResources().getDrawable(R.drawable.ic_font_regular_selection));
                imgitalic.setVisibility(View.VISIBLE);
                imgnormal.setVisibility(View.GONE);
                imgbold.setVisibility(View.GONE);
                // Both boldface and defaultFont point to the newly loaded face. The sticker picks
                // it up through defaultFont on the rebuild that follows.
                boldface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Italic.ttf");
                defaultFont = boldface;
                addTextSticker(textcolor, VideotextviewActivity.this, stickerView);
            }
        });

        imgitalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgitalic.setImageDrawable(getResources().getDrawable(R.drawable.ic_italic_selection));
                imgnormal.setVisibility(View.VISIBLE);
                imgbold.setVisibility(View.GONE);
                imgitalic.setVisibility(View.GONE);
                boldface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Bold.ttf");
                defaultFont = boldface;
                addTextSticker(textcolor, VideotextviewActivity.this, stickerView);
            }
        });

        imgnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgnormal.setImageDrawable(getResources().getDrawable(R.drawable.ic_bold_unselection));
                imgbold.setVisibility(View.VISIBLE);
                imgitalic.setVisibility(View.GONE);
                imgnormal.setVisibility(View.GONE);
                boldface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");
                defaultFont = boldface;
                addTextSticker(textcolor, VideotextviewActivity.this, stickerView);
            }
        });
        // The alignment buttons cycle the same way. This tap sets ALIGN_OPPOSITE and shows the
        // right button; that button sets ALIGN_NORMAL and shows center; center sets ALIGN_CENTER
        // and shows this one again.
        imgleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgleft.setImageDrawable(getResources().getDrawable(R.drawable.ic_left_selection));
                imgright.setVisibility(View.VISIBLE);
                imgcenter.setVisibility(View.GONE);
                imgleft.setVisibility(View.GONE);
                defaultAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                addTextSticker(textcolor, VideotextviewActivity.this, stickerView);
            }
        });
        imgcenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgcenter.setImageDrawable(getResources().getDrawable(R.drawable.ic_center_selection));
                imgright.setVisibility(View.GONE);
                imgcenter.setVisibility(View.GONE);
                imgleft.setVisibility(View.VISIBLE);

                defaultAlignment = Layout.Alignment.ALIGN_CENTER;
                addTextSticker(textcolor, VideotextviewActivity.this, stickerView);
            }
        });
        imgright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgright.setImageDrawable(getResources().getDrawable(R.drawable.ic_right_selection));
                imgleft.setVisibility(View.GONE);
                imgright.setVisibility(View.GONE);
                imgcenter.setVisibility(View.VISIBLE);
                defaultAlignment = Layout.Alignment.ALIGN_NORMAL;
                addTextSticker(textcolor,VideotextviewActivity.this, stickerView);
            }
        });

        // The second setTypeface replaces the first, so the field is shown in boldface. The cursor
        // is then placed after the last character.
        etName.setTypeface(defaultFont);
        etName.setText(defaultText);
        etName.setTypeface(boldface);
        etName.setSelection(etName.getText().length());

        // Tapping the edit area asks the input method to show the keyboard for etName.
        lin_txtedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMgr = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        addtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trim check rejects empty or whitespace-only input, but the stored text keeps
                // its surrounding spaces. For example, " hi " is saved as " hi ".
                if (etName.getText().toString().trim().length() >= 1) {
                    imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                    defaultText = etName.getText().toString();
                    // addTextSticker also clears the view first, so this call does not change the
                    // result.
                    stickerView.removeAllStickers();
                    addTextSticker(textcolor, VideotextviewActivity.this, stickerView);
                } else
                    Toast.makeText(VideotextviewActivity.this, "Please Enter Text", Toast.LENGTH_SHORT).show();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
            }
        });

        videoView.setVideoPath(videoPath);

        // The metadata retriever reads the stored frame size straight from the file, independently
        // of the player. The rotation value is kept in a field.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(videoPath);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            Log.e("Video", "Resolution:  Width: " + width + " Height: " + height + " :Rotation: " + rotation);
            // Any parse failure, including a missing key returning null, lands in the catch block
            // and leaves the static sizes unchanged.
            videoheight = Float.parseFloat(height);
            videowidth = Float.parseFloat(width);
        } catch (Exception e) {
            e.printStackTrace();
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Letterbox fit. For a 1920x1080 clip (ratio 1.78) in a 1080x1500 container (ratio
                // 0.72), the video is wider, so width becomes 1080 and height becomes
                // (int)(1080/1.78) = 607. A taller clip is fitted to the container height instead.
                float videoProportion = (float) mp.getVideoWidth() / mp.getVideoHeight();

                // The container's measured size is used, so this depends on the layout having been
                // laid out before preparation finishes.
                int screenWidth = relativeLayout.getWidth();
                int screenHeight = relativeLayout.getHeight();

                float screenProportion = (float) screenWidth / screenHeight;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) (screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * screenHeight);
                    lp.height = screenHeight;
                }

                videoView.setLayoutParams(lp);
                Log.e("Aspect Video", "Resolution: W: " + lp.width + " H: " + lp.height);
                // The fitted preview size is recorded in the static layout fields.
                layoutheight = lp.height;
                layoutwidth = lp.width;

                // stickerView, looked up in onCreate, is set up here, once the video is prepared.

                // Icon positions: 0 left top, 1 right top, 2 left bottom, 3 right bottom
                BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(VideotextviewActivity.this, R.drawable.sticker_ic_close_white_18dp),
                        0);
                // Each icon gets the library event that runs when that corner handle is touched.
                deleteIcon.setIconEvent(new DeleteIconEvent());

                BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(VideotextviewActivity.this, R.drawable.sticker_ic_scale_white_18dp),
                        3);
                zoomIcon.setIconEvent(new ZoomIconEvent());

                BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(VideotextviewActivity.this, R.drawable.sticker_ic_flip_white_18dp),
                        1);
                flipIcon.setIconEvent(new FlipHorizontallyEvent());

                BitmapStickerIcon heartIcon = new BitmapStickerIcon(ContextCompat.getDrawable(VideotextviewActivity.this, R.drawable.sticker_ic_close_white_18dp), 2);
                heartIcon.setIconEvent(new HelloIconEvent());

                // Only the zoom, flip and delete icons are attached, at positions 3, 1 and 0.
                stickerView.setIcons(Arrays.asList(zoomIcon, flipIcon, deleteIcon));

                stickerView.setBackgroundColor(Color.TRANSPARENT);
                stickerView.setLocked(false);
                stickerView.setConstrained(true);

                sticker = new TextSticker(VideotextviewActivity.this);
                sticker.setText(defaultText);
                sticker.setTextColor(Color.WHITE);
                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                sticker.resizeText();

                // Every callback in this listener only logs; sticker edits do not change any state
                // in this activity.
                stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                    @Override
                    public void onStickerAdded(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerAdded");
                    }

                    @Override
                    public void onStickerClicked(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerClicked");
                    }

                    @Override
                    public void onStickerDeleted(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerDeleted");
                    }

                    @Override
                    public void onStickerDragFinished(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerDragFinished");
                    }

                    @Override
                    public void onStickerZoomFinished(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerZoomFinished");
                    }

                    @Override
                    public void onStickerFlipped(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerFlipped");
                    }

                    @Override
                    public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                        Log.d(TAG, "onDoubleTapped: double tap will be with two click");
                        VideotextviewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });

                // The visible sticker is built from the current style fields only after the
                // preview has been sized.
                addTextSticker(textcolor, VideotextviewActivity.this, stickerView);
                //------------------------------Font List---------------------------
                fontAdapter = new FontListAdapter(VideotextviewActivity.this, fontName,font, stickerView);
                mRecyclerView.setAdapter(fontAdapter);
                // ------------------------------------------------------------------------------

                // ------------------------------Text Color--------------------------------------
                colorListAdapter = null;
                if (colorListAdapter == null) {
                    colorListAdapter = new ColorListAdapter(VideotextviewActivity.this, colorList, stickerView);
                    color_recycler_view.setAdapter(colorListAdapter);
                } else {
                    colorListAdapter.notifyDataSetChanged();
                }
            }
        });

        // Playback is requested before preparation completes. The completion listener restarts the
        // same player, so the preview loops.
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, " videoView setOnErrorListener(: " + what);
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not invoked.
                return true;
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so other handlers still receive it.
                if (colorBackFlag == 1) {
                    colorBackFlag = 0;
                    colorSaveFlag = 0;
                }
                return false;
            }
        });

        // Creates progressDialog. This must happen before Done or any FFmpeg callback uses the
        // dialog.
        initUI();

        // Font names are gathered from the "inputfont" asset folder. The font id list starts
        // empty.
        fontName = new ArrayList<>(getAllFont("inputfont"));
        font = new ArrayList<>();

        mRecyclerView.setHasFixedSize(true);
        fontLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(fontLayoutManager);
         color_recycler_view.setHasFixedSize(true);

        color_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each color in the resource array becomes one unselected ColorModel, kept in the same
        // order for the horizontal picker.
        int[] colorCodes = getResources().getIntArray(R.array.colorNumberList);
        colorList = new ArrayList<ColorModel>();

        for (int c = 0; c < colorCodes.length; c++) {
            ColorModel colorModel = new ColorModel();
            colorModel.setColor(colorCodes[c]);
            colorModel.setSelected(false);
            colorList.add(colorModel);
        }

        // The FFmpeg binary is loaded last. An export can run only after this load succeeds.
        loadFFMpegBinary();
    }

    @Override
    public void onClick(View v) {
        // Handles the Done and back buttons, both registered with this activity as their listener.
        switch (v.getId()) {

            case R.id.btn_done:
                if (colorSaveFlag == 0) {
                    if (videoView != null) {
                        // The preview is paused while the export runs. A failed run restarts it.
                        videoView.pause();
                    }
                    // A time-stamped PNG in the app's external files directory, which receives the
                    // rescaled sticker layer.
                    String stickerEmojiPath = getExternalFilesDir(null).getPath() + "/" + System.currentTimeMillis() + ".png";
                    File file = FileUtil.getNewFile(this, "Sticker");

                    if (file != null) {
                        // The sticker view is rendered into a temporary file at the video's width.
                        // decodeFile then rescales it to exactly videowidth while keeping its
                        // aspect ratio, so an overlay placed at 0:0 lines up with the source
                        // frame's pixels.
                        stickerView.save(file, stickerView, videowidth);
                        Log.e(TAG, "onClick: Video Width: " + videowidth + " Video Height: " + videoheight);
                        Bitmap stickerBitmap = decodeFile(file.getPath(), videowidth);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(stickerEmojiPath);
                            // PNG keeps the transparent background around the text, so only the
                            // text covers the video.
                            stickerBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, "the file is null", Toast.LENGTH_SHORT).show();
                    }

                    final String OutputPath;
                    String appDir = makeAppFolder("SlowMotion");
                    // The output gets a time-stamped name in the app's Video folder. It is saved
                    // in output_path because the success callback opens the editor on it.
                    OutputPath = makeSubAppFolder(appDir, "Video") + "/video_" + System.currentTimeMillis() + ".mp4";
                    output_path = OutputPath;
                    command = "-i " + videoPath + " -i " + stickerEmojiPath + " -filter_complex overlay=" + 0 + ":" + 0 + " " + OutputPath;

                    // Arguments are passed separately so paths containing spaces stay intact
                    String[] complexCommand = {"-i", videoPath, "-i", stickerEmojiPath, "-filter_complex", "overlay=0:0", OutputPath};
                    if (complexCommand.length != 0) {
                        // The dialog is non-cancelable, so the user cannot leave it until onFinish
                        // dismisses it.
                        progressDialog.show();
                        execFFmpegBinary(complexCommand);
                    } else {
                        Toast.makeText(this, "null command", Toast.LENGTH_LONG).show();
                    }
                } else if (colorSaveFlag == 1) {
                    // When colorSaveFlag is 1, a press only clears the flag and starts no export.
                    colorSaveFlag = 0;
                }
                break;
            case R.id.btnback_text:
                onBackPressed();
                break;

        }
    }

    /**
     * Runs the given FFmpeg arguments asynchronously. The handler callbacks drive the progress
     * dialog, restart the preview on failure, and hand off to the editor on success.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d(TAG, "FAILED with output : " + s);
                    // The preview is restarted so the user can edit again and retry.
                    Toast.makeText(VideotextviewActivity.this, "Fail", Toast.LENGTH_SHORT).show();

                    if (videoView != null) {
                        videoView.start();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "SUCCESS with output : " + s);

                    // The source clip is deleted and its media-store entry removed before the
                    // editor is reopened on the new file. VideoEditorActivity.videoEditorActivity
                    // is dereferenced here, so it must be non-null when the export succeeds.
                    new File(videoPath).delete();
                    deleteVideoContentUri(VideotextviewActivity.this.getApplicationContext(), new File(videoPath));
                    VideoEditorActivity.videoEditorActivity.finish();
                    Intent intent = new Intent(VideotextviewActivity.this, VideoEditorActivity.class);
                    intent.putExtra("VideoPath", output_path);
                    // NEW_TASK is set on the Intent before starting the editor, and this activity
                    // then finishes itself.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();

                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "progress : " + s);

                    if (s.contains("time=")) {
                        // Takes the 11 characters after the last "time=" in the output line. For
                        // example, "time=00:00:05.12 bitrate" yields "00:00:05.12".
                        String elapsedTime = s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16);
                        double progress = VideoControl.progressDurationInMs(elapsedTime);

                        // The parsed elapsed value must be in the same unit as durationInMs. For
                        // example, 5120 of 20000 gives (int)25.6 = 25 percent.
                        int completePercentage = (int) (progress / durationInMs * 100);
                        progressDialog.setMessage("Please wait. " + completePercentage + "%             ");

                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressDialog.setMessage(getResources().getString(R.string.apply_loader));
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    // onFinish runs after both success and failure, so the dialog is always
                    // dismissed here.
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // If another command is already running, this request is only logged and nothing else
            // happens.
            Log.e(TAG, "execFFmpegBinary: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Scales the decoded bitmap to the given width and keeps its aspect ratio. For example, a
     * 1000x500 image with a target of 1920 gives a height of 1920*500/1000 = 960. A file that
     * fails to decode returns null unchanged.
     */
    private Bitmap decodeFile(String pathName, float targetsizew) {

        Bitmap bit = BitmapFactory.decodeFile(pathName);
        if (bit != null) {
            int height = bit.getHeight();
            int width = bit.getWidth();

            float targetsizeh = targetsizew * height / width;
            bit = Bitmap.createScaledBitmap(bit, (int) targetsizew, (int) targetsizeh, true);
        }
        return bit;
    }

    /**
     * Loads the bold asset face, used as the first boldface and as the edit field's font.
     */
    public Typeface setbold() {
        return Typeface.createFromAsset(getAssets(), "fonts/Poppins-Bold.ttf");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A non-cancelable dialog whose message is replaced with the loader text when a run starts,
     * and with the percentage while it runs.
     */
    private void initUI() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait. ");
        progressDialog.setCancelable(false);
    }

    /**
     * Shows a modal alert that cannot be dismissed by back or outside taps. Its OK button finishes
     * the activity, because text cannot be applied without FFmpeg.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.device_not_supported))
                .setMessage(getResources().getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideotextviewActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * Gets the FFmpeg instance only if the field is null, then loads the binary. Both a load
     * failure and FFmpegNotSupportedException lead to the unsupported dialog, and any other
     * exception is only logged.
     */
    private void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();

                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        } catch (Exception e) {
            Log.d(TAG, "EXception no controlada : " + e);
        }
    }

    /**
     * Replaces whatever the view holds with one new TextSticker built from defaultText, the given
     * color, defaultAlignment and defaultFont, so the view holds at most one sticker. With a null
     * view, the removal is skipped and addSticker throws, which is caught and logged.
     */
    public void addTextSticker(int color, Activity context, StickerView stickerView) {
        try {
            if (stickerView != null)
                stickerView.removeAllStickers();
            sticker = new TextSticker(context);
            sticker.setText(defaultText);
            sticker.setTextColor(color);
            sticker.setTextAlign(defaultAlignment);
            sticker.resizeText();
            sticker.setTypeface(defaultFont);
            stickerView.addSticker(sticker);
        } catch (Exception e) {
            Log.e(TAG, "addTextSticker: " + e);
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the preview while the activity is in the background; onResume restarts it.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback stops the preview and releases its player when the activity is destroyed.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

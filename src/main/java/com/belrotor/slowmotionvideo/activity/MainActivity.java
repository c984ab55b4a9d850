/*
 * Home screen. It asks for storage access while write permission is missing and sends the My
 * Videos button to MyVideoActivity. It fills a RecyclerView through Adsadapter with the entries
 * read from assets/moreapps.json, then applies the app fonts. getMoreApps runs on the main thread
 * during onCreate. A read or parse error keeps the entries parsed before it.
 */
package com.belrotor.slowmotionvideo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.Adsadapter;
import com.belrotor.slowmotionvideo.model.MoreApp;
import com.belrotor.slowmotionvideo.network.AdsClass;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Home screen: opens My Videos and lists the more apps.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * The ad loader that every screen reuses, or creates when it is still null.
     */
    public static AdsClass adsClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only the write permission is checked, but both permissions are requested together with
        // request code 1. The rest of onCreate runs without waiting for the user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

        findViewById(R.id.btnMyVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyVideoActivity.class));
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Adsadapter(getMoreApps(), this));

        setMyFont((ViewGroup) findViewById(android.R.id.content));
        ((TextView) findViewById(R.id.toolbarTitle)).setTypeface(setBoldFont());
    }

    /**
     * The more-apps list from assets/moreapps.json, which stands in for the cross-promotion feed.
     */
    private ArrayList<MoreApp> getMoreApps() {
        ArrayList<MoreApp> moreApps = new ArrayList<>();
        // try-with-resources closes the asset stream on success and on error.
        try (InputStream in = getAssets().open("moreapps.json")) {
            JSONArray apps = new JSONArray(IOUtils.toString(in, "UTF-8"));
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                // Each object needs name, icon and appID string keys. A missing key throws
                // JSONException, which ends the loop but keeps the entries already added.
                moreApps.add(new MoreApp(app.getString("name"), app.getString("icon"), app.getString("appID")));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "getMoreApps: " + e);
        }
        return moreApps;
    }
}

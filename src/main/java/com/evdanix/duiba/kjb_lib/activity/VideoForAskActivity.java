/*
 * An activity whose whole content is a VideoView built in code: it attaches a standard
 * MediaController, then plays the URI from the intent's video_url extra straight away.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a topic's video (extra video_url) full screen.
 */
public class VideoForAskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        videoView.start();
    }
}

/*
 * Picks its mode from the starting Intent. A non-null image path hides the video view and shows
 * the decoded file. Otherwise the activity plays the video path, sizing the view to the video once
 * the player is prepared.
 */
package com.fenrinor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenrinor.commons.Constant;
import com.fenrinor.commons.MyVideoView;

/**
 * Shows the image of KEY_IMAGE_PATH full-size, or plays the video of KEY_VIDEO_PATH.
 */
public class PreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        final MyVideoView videoView = findViewById(R.id.videoView);
        String imagePath = getIntent().getStringExtra(Constant.KEY_IMAGE_PATH);
        // Only the image extra is tested, so an Intent that carries both extras shows the image;
        // StatusAdapter puts just one of them.
        if (imagePath != null) {
            videoView.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.ivImage)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        } else {
            // The listener is set before setVideoPath so it is in place when preparation finishes.
            // The view then takes the video's pixel size, which the test shows its measured size
            // follows, and only then starts playing.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    videoView.start();
                }
            });
            videoView.setVideoPath(getIntent().getStringExtra(Constant.KEY_VIDEO_PATH));
        }
    }
}

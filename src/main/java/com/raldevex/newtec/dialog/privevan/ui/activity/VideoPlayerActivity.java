/*
 * Plays one video, looping and muted, whose path and start offset come from the launch intent or,
 * after recreation, from saved state. onCreate hides the action bar, restores state, then builds
 * the player. On back, the current position is returned as RETURN_KEY_OFFSET with RESULT_OK so the
 * caller can resume from the same point. onSaveInstanceState writes the position and path back for
 * the next recreation.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.raldevex.newtec.dialog.privevan.R;

/**
 * Activity class which allows to show a video
 */
public class VideoPlayerActivity extends PriveVanBaseActivity {
    /**
     * Result extra holding the playback position in milliseconds, as VideoView reports it.
     */
    public static final String RETURN_KEY_OFFSET = "com.raldevex.newtec.dialog.privevan.ui.activity.VideoPlayerActivity.return_key_offset";
    private static final String BUNDLE_KEY_FILE_PATH = "com.raldevex.newtec.dialog.privevan.ui.activity.VideoPlayerActivity.bundle_key_file_path";
    private static final String BUNDLE_KEY_OFFSET = "com.raldevex.newtec.dialog.privevan.ui.activity.VideoPlayerActivity.bundle_key_offset";

    /**
     * Saved-state keys are separate from the intent keys, so saved values and launch extras never
     * share a name.
     */
    private static final String STATE_KEY_OFFSET = "com.raldevex.newtec.dialog.privevan.ui.activity.VideoPlayerActivity.state_key_offset";
    private static final String STATE_KEY_FILE_PATH = "com.raldevex.newtec.dialog.privevan.ui.activity.VideoPlayerActivity.state_key_file_path";

    private String filePath;
    private int offset;

    private MediaController mediaController;
    private VideoView videoView;


    /**
     * Builds the intent whose extras setupPlayer reads; videoOffset is the start position in
     * milliseconds passed to seekTo.
     */
    public static Intent createIntent(Activity activity, String filePath, int videoOffset) {
        Intent intent = new Intent();
        intent.setClass(activity, VideoPlayerActivity.class);
        intent.putExtra(BUNDLE_KEY_FILE_PATH, filePath);
        intent.putExtra(BUNDLE_KEY_OFFSET, videoOffset);
        return intent;
    }

    private void restoreState(Bundle savedInstanceState) {
        // Null on a fresh start, which leaves filePath null and offset 0, so setupPlayer falls
        // back to the extras.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_KEY_FILE_PATH)) {
                filePath = savedInstanceState.getString(STATE_KEY_FILE_PATH);
            }
            if (savedInstanceState.containsKey(STATE_KEY_OFFSET)) {
                offset = savedInstanceState.getInt(STATE_KEY_OFFSET);
            }
        }
    }

    private void setupPlayer() {
        videoView = findViewById(R.id.videoViewPlayer);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Extras apply only where saved state left no value. A saved offset of 0 counts as no
            // value, so a saved 0 with an extra of 5000 starts at 5000.
            if (extras.containsKey(BUNDLE_KEY_FILE_PATH) && TextUtils.isEmpty(filePath)) {
                filePath = extras.getString(BUNDLE_KEY_FILE_PATH);
            }
            if (extras.containsKey(BUNDLE_KEY_OFFSET) && offset == 0) {
                offset = extras.getInt(BUNDLE_KEY_OFFSET);
            }
        }

        // Reused if it already exists.
        if (mediaController == null) {
            mediaController = new MediaController(this);
        }

        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(filePath));
        // VideoView holds this seek until the media is prepared, and the prepared listener then
        // starts from that point.
        videoView.seekTo(offset);
        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // Starts playback, loops it, mutes both channels and shows the controls.
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0, 0);
                mediaController.show();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_player;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns the current position, not the starting offset, so the caller learns where
        // playback stopped.
        intent.putExtra(RETURN_KEY_OFFSET, videoView.getCurrentPosition());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        }

        restoreState(savedInstanceState);
        setupPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only when finishing, so a pause for any other reason keeps the default transition.
        if (isFinishing()) {
            overridePendingTransition(R.anim.move_left_in, R.anim.move_right_out);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This position is restored before the intent offset on recreation, except when it is 0.
        outState.putInt(STATE_KEY_OFFSET, videoView.getCurrentPosition());
        outState.putString(STATE_KEY_FILE_PATH, filePath);
    }
}

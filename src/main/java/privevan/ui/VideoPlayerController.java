/*
 * Drives an inline, muted, looping video preview and hands it off to a full-screen player. The
 * constructor looks up the player, time labels, progress bar and controls container inside a
 * parent view. loadVideo or loadVideoByNumber sets the source; once the player is prepared, a
 * Handler-posted runnable refreshes the time label and progress bar every second. Tapping the
 * click area pauses playback and passes the current position to VideoPlayerActivity through the
 * ActivityLauncher, and seekAndPlay seeks and starts playback. release cancels pending updates and
 * drops every view reference.
 */
package privevan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.core.NumberFormatter;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.model.AntennaType;
import com.raldevex.newtec.dialog.privevan.ui.activity.VideoPlayerActivity;

import java.util.concurrent.TimeUnit;

public class VideoPlayerController {

    /**
     * Passed as the request code to ActivityLauncher.launch; the progress loop uses its own fixed
     * 1000 ms delay.
     */
    public static int updateInterval = 1000;
    /**
     * Static and shared by all instances; buildVideoPath prefixes it to every generated name, and
     * loadVideo plays nothing while it is empty.
     */
    public static String videoBasePath = AntennaType.AntennaSize._75CM.getPrefix();
    /**
     * Set once the player is prepared; the progress loop reads it when deciding whether to stop.
     */
    private boolean prepared;
    private TextView currentTimeView;
    private TextView durationView;
    private ProgressBar progressBar;
    private VideoView videoView;
    private LinearLayout clickArea;
    private LinearLayout controlsContainer;
    private Handler handler;
    private Activity activity;
    private ActivityLauncher launcher;
    private String videoPath;
    /**
     * Pauses the inline player even when no hand-off follows. Then, if a launcher, an activity and
     * a non-empty path are all present, it opens the full-screen player at the current position
     * and stops the inline progress loop.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (videoView != null) {
                videoView.pause();
                if (launcher != null && activity != null) {
                    if (TextUtils.isEmpty(videoPath)) {
                        return;
                    }
                    Intent intent = VideoPlayerActivity.createIntent(
                            activity,
                            NumberFormatter.getVideoUri(activity.getApplicationContext(), videoPath),
                            videoView.getCurrentPosition()
                    );
                    launcher.launch(intent, updateInterval);
                    if (handler != null) {
                        handler.removeCallbacks(progressUpdater);
                    }

                }
            }
        }
    };
    /**
     * Each run refreshes the label and the bar from the current position and posts itself again.
     * It stops only when the position equals the duration while prepared is false; after release,
     * videoView is null, so a run posts nothing further.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView != null) {
                if (currentTimeView != null) {
                    currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
                }

                if (progressBar != null) {
                    progressBar.setProgress(videoView.getCurrentPosition());
                }

                if (videoView.getCurrentPosition() == videoView.getDuration() && !prepared) {
                    handler.removeCallbacks(progressUpdater);
                } else {
                    scheduleProgressUpdate();
                }
            }
        }
    };

    /**
     * Views are looked up by id under parentView; the click area is supplied separately and gets
     * the tap listener in loadVideo.
     */
    public VideoPlayerController(Activity activity, View parentView, LinearLayout clickArea) {
        this.activity = activity;
        this.clickArea = clickArea;
        videoView = parentView.findViewById(R.id.videoViewPlayer);
        controlsContainer = parentView.findViewById(R.id.linearLayoutContainerVideo);
        currentTimeView = parentView.findViewById(R.id.textViewVideoCurrent);
        durationView = parentView.findViewById(R.id.textViewVideoMaximum);
        progressBar = parentView.findViewById(R.id.progressBarVideo);
    }

    // Base path followed by "video" and the two-digit video number
    public static String buildVideoPath(int number) {
        // Zero-pads by prefixing two zeros and keeping the last two characters: 7 gives "007" and
        // then "07", and 123 gives "00123" and then "23", so numbers above 99 keep only their last
        // two digits.
        String digits = "00" + number;
        if (digits.length() > 2) {
            digits = digits.substring(digits.length() - 2);
        }
        return videoBasePath + "video" + digits;
    }

    public static void setVideoBasePath(String videoBasePath) {
        VideoPlayerController.videoBasePath = videoBasePath;
    }

    private void showControls() {
        if (controlsContainer != null) {
            controlsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows minutes within the hour and seconds within the minute, dropping hours: 3,725,000 ms is
     * 1 h 2 min 5 s and prints 02:05.
     */
    @SuppressLint("DefaultLocale")
    private String formatTime(int timeMs) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeMs) -
                        TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(timeMs)
                        ),
                TimeUnit.MILLISECONDS.toSeconds(timeMs) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(timeMs)
                        ));
    }

    private void scheduleProgressUpdate() {
        // Created lazily; the no-argument Handler binds to the calling thread's looper, so the
        // first call must come from a thread that has one.
        if (handler == null) {
            handler = new Handler();
        }
        // progressUpdater is null after release, so a late call posts nothing.
        if (progressUpdater != null) {
            handler.postDelayed(progressUpdater, 1000);
        }
    }


    /**
     * Cancels pending progress runs before discarding the handler, then drops all references;
     * afterwards the prepared callback and the tap handler find videoView null and do nothing.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
            handler = null;
        }
        progressUpdater = null;
        videoView = null;
        progressBar = null;
        durationView = null;
        currentTimeView = null;
        clickArea = null;
        controlsContainer = null;
        activity = null;
        videoPath = null;
        launcher = null;
    }

    public void hidePlayerControls() {
        if (controlsContainer != null) {
            controlsContainer.setVisibility(View.GONE);
        }
    }

    public void setLauncher(ActivityLauncher launcher) {
        this.launcher = launcher;
    }

    public void loadVideoByNumber(int videoNumber) {
        String videoUri = buildVideoPath(videoNumber);
        loadVideo(videoUri);
    }

    public void loadVideo(String videoPath) {
        // An empty shared base path hides the controls and leaves the player and the stored path
        // untouched.
        if (TextUtils.isEmpty(VideoPlayerController.videoBasePath)) {
            hidePlayerControls();
            return;
        }
        showControls();
        if (videoView == null) {
            return;
        }
        clickArea.setOnClickListener(clickListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (clickArea != null) {
                // Registered only on API 16 and later, where removeOnGlobalLayoutListener exists;
                // the listener removes itself on the first layout pass.
                clickArea.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {
                                clickArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
            }
        }
        // Stored before the emptiness check, so an empty path also turns the tap hand-off into a
        // bare pause.
        this.videoPath = videoPath;

        if (TextUtils.isEmpty(videoPath)) {
            hidePlayerControls();
            return;
        }
        showControls();
        // NumberFormatter.getVideoUri turns the stored path into the URI string using the
        // application context, so activity must still be set here.
        Uri uri = Uri.parse(NumberFormatter.getVideoUri(activity.getApplicationContext(), this.videoPath));
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // A release before the video was ready has dropped the views with their screen.
                if (videoView == null) {
                    return;
                }
                // Starts playback, begins the one-second progress loop, loops the clip and sets
                // both channels to zero volume.
                mediaPlayer.start();
                scheduleProgressUpdate();
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0.0f, 0.0f);
                prepared = true;
                durationView.setText(formatTime(videoView.getDuration()));
                currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
                // The progress bar's maximum is the duration in milliseconds, the same unit as the
                // positions the progress loop writes into it.
                progressBar.setMax(videoView.getDuration());
            }
        });
    }

    /**
     * Seeks in milliseconds and starts playback; does nothing once release has cleared videoView.
     */
    public void seekAndPlay(int position) {
        if (videoView != null) {
            videoView.seekTo(position);
            videoView.start();
        }

    }

    /**
     * Implemented by the owner, which receives the prepared intent and request code and decides
     * how to start the activity.
     */
    public interface ActivityLauncher {
        public void launch(Intent intent, int requestCode);
    }
}

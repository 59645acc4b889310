/*
 * Shows a long message in a scroll view, with a more-arrow button that scrolls it in 150-pixel
 * steps. It can also show a content image, a video player, a back button and a title, and on the
 * antenna installation message step a dish-size choice that changes which video files are used.
 * Everything is configured through the argument bundle: the factories and setters write keys,
 * onCreate reads the message, and onCreateView reads the rest and builds the views and the
 * VideoPlayerController. onActivityCreated then puts the message text into its view. Scroll, touch
 * and scroll-stop listeners keep the arrow image in step with whether content remains below the
 * viewport. The video controller launches its player activity through this fragment and gets the
 * returned playback offset here.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.scrollablemessage;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.atar.fragment.BaseAtarFragment;
import app.ui.transition.InstallationStep;
import privevan.ui.VideoPlayerController;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.AntennaType;
import com.raldevex.newtec.dialog.privevan.ui.view.SFScrollView;

public class ScrollableMessageFragment extends BaseAtarFragment implements VideoPlayerController.ActivityLauncher {
    private String longMessage;
    private SFScrollView scrollView;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    protected ATARTextView messageText;
    private ImageButton moreTextButton;
    private ATARButton okButton;
    private LinearLayout messageContainer;
    private VideoPlayerController videoHelper;
    private ImageView contentImage;
    private ATARButton backButton;
    /**
     * The last requested video number, kept so a dish-size change can reload the same clip under
     * the new base path.
     */
    private int videoFileIndex;
    private RadioGroup dishSizeGroup;
    private TextView dishSelectionTitle;


    /**
     * The base path is set before the reload, so loadVideoByNumber resolves the stored index
     * against the newly chosen size. Any checked id other than the two listed also takes the OTHER
     * branch.
     */
    private RadioGroup.OnCheckedChangeListener dishSizeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radioButton1m:
                    selectDishSize(AntennaType.AntennaSize._1M.getPrefix());
                    break;
                case R.id.radioButton75cm:
                    selectDishSize(AntennaType.AntennaSize._75CM.getPrefix());
                    break;
                default:
                    // for Other, hide the video controls
                    selectDishSize(AntennaType.AntennaSize.OTHER.getPrefix());
                    videoHelper.hidePlayerControls();
                    return;
            }
            // re-initialize the video, as the actual file name may have changed
            setVideoFileIndex(videoFileIndex);
        }
    };

    private View.OnClickListener createMoreTextClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll view's last child (a ScrollView holds only one) is the content. The
                // check looks ahead by the 150-pixel step: scrollY 400, height 800 and content
                // bottom 1300 give 1350 >= 1300, so OK is enabled before the final scroll starts.
                View child = scrollView.getChildAt(scrollView.getChildCount() - 1);
                if (scrollView.getScrollY() + 150 + scrollView.getHeight() >= child.getBottom()) {
                    okButton.setEnabled(true);
                }

                scrollView.smoothScrollBy(0, 150);
            }
        };
    }

    private View.OnClickListener createOkClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button only reports this interaction; this class makes no screen change
                // for it.
                trackInteraction("ScrollableMessageOkButtonUri");
            }

        };
    }

    private ViewTreeObserver.OnScrollChangedListener createScrollListener() {
        return new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // While a finger is dragging, the arrow is left alone; the scroll-stopped listener
                // updates it once movement ends.
                if (!scrollView.isDragging()) {
                    updateMoreArrow();
                }
            }
        };
    }

    private SFScrollView.OnScrollStoppedListener createScrollStoppedListener() {
        return new SFScrollView.OnScrollStoppedListener() {
            @Override
            public void onScrollStopped() {
                scrollView.setIsDraggingScrollView(false);
                updateMoreArrow();
            }
        };
    }

    private View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // DOWN marks a drag, and UP or CANCEL asks the scroll view to watch for the scroll
                // to stop, which ends in onScrollStopped clearing the flag. Returning false leaves
                // the event to the scroll view, so scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    scrollView.setIsDraggingScrollView(true);

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    scrollView.startScrollStopCheck();
                }
                return false;
            }
        };
    }


    private void showInitialScroll() {
        // Posted from onViewCreated, this runs after layout, so heights are real. The arrow is
        // made visible here only when the content is taller than the viewport.
        int bottom = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom();
        if (bottom > scrollView.getHeight()) {
            moreTextButton.setVisibility(View.VISIBLE);
        }

        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 50);

        // OK is enabled here regardless of content height.
        okButton.setEnabled(true);
    }

    public static ScrollableMessageFragment newInstance(String message) {
        ScrollableMessageFragment fragment = new ScrollableMessageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("LongScrollableMessage", message);
        fragment.setArguments(arguments);
        return fragment;
    }
    /**
     * Same as newInstance plus the VideoFileIndex key; onCreateView uses the index only when no
     * VideoFileName is set as well.
     */
    public static ScrollableMessageFragment newVideoInstance(String message,int fileIndex) {
        ScrollableMessageFragment fragment = new ScrollableMessageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("LongScrollableMessage", message);
        arguments.putInt("VideoFileIndex", fileIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Like the setters below, this merges one key into the existing arguments, or into a new
     * bundle, instead of replacing them, so setters can be combined in any order. The key is read
     * in onCreateView, so it applies when the view is next created. setArguments itself is refused
     * once the fragment is added and its state saved.
     */
    public void setImageId(int resourceId) {
        Bundle bundleArguments = null;
        if (getArguments() == null) {
            bundleArguments = new Bundle();
        } else {
            bundleArguments = getArguments();
        }
        bundleArguments.putInt("LongScrollableImageID", resourceId);
        setArguments(bundleArguments);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        view.post(new Runnable() {
            @Override
            public void run() {
                showInitialScroll();
            }
        });
    }

    public void setBackButtonText(String buttonTitle) {
        Bundle bundleArguments = null;
        if (getArguments() == null) {
            bundleArguments = new Bundle();
        } else {
            bundleArguments = getArguments();
        }
        bundleArguments.putString("ButtonBack", buttonTitle);
        setArguments(bundleArguments);
    }

    /**
     * The message is read in onCreate, so a later call shows only when the fragment is next
     * created.
     */
    public void setMessage(String message) {
        Bundle bundleArguments = null;
        if (getArguments() == null) {
            bundleArguments = new Bundle();
        } else {
            bundleArguments = getArguments();
        }
        bundleArguments.putString("LongScrollableMessage", message);
        setArguments(bundleArguments);
    }

    public void setNextButtonLabel(String buttonTitle) {

        Bundle bundleArguments = null;
        if (getArguments() == null) {
            bundleArguments = new Bundle();
        } else {
            bundleArguments = getArguments();
        }
        bundleArguments.putString("ButtonNextLabel", buttonTitle);
        setArguments(bundleArguments);
    }

    public void setTitleText(String title) {
        Bundle bundleArguments = null;
        if (getArguments() == null) {
            bundleArguments = new Bundle();
        } else {
            bundleArguments = getArguments();
        }
        bundleArguments.putString("LongScrollableTitle", title);
        setArguments(bundleArguments);
    }

    public void setVideoFileName(String fileName) {
        Bundle bundleArguments;
        if (getArguments() == null) {
            bundleArguments = new Bundle();
        } else {
            bundleArguments = getArguments();
        }
        bundleArguments.putString("VideoFileName", fileName);
        setArguments(bundleArguments);
    }

    public void updateMoreArrow() {
        // The viewport's bottom in content coordinates. With scrollY 400, height 800 and content
        // ending at 1300, 1200 < 1300 shows the enabled arrow; from scrollY 500 on, the disabled
        // one shows.
        int currentY = scrollView.getScrollY() + scrollView.getHeight();
        View child = scrollView.getChildAt(scrollView.getChildCount() - 1);
        if (currentY < child.getBottom()) {
            moreTextButton.setImageResource(R.drawable.more_text_arrow);
        } else {
            moreTextButton.setImageResource(R.drawable.more_text_arrow_disabled);
        }
    }


    /**
     * Text size and colour are fixed. longMessage is null when no message key was given.
     */
    protected void applyMessageText() {
        messageText.setTextAndStyle(
                this.longMessage,
                R.dimen.scrollable_message_text_size,
                R.color.black_text_color);
    }


    /**
     * The index is stored even without a controller, but is loaded at once only while one exists,
     * between onCreateView and onDestroyView.
     */
    public void setVideoFileIndex(int number) {
        videoFileIndex = number;
        if (videoHelper != null) {
            videoHelper.loadVideoByNumber(number);
        }
    }

    /**
     * Unlike setVideoFileIndex, this does not store the name, so a dish-size change reloads by
     * videoFileIndex, not by this name.
     */
    public void setVideoFile(String videoFileName) {
        if (videoHelper != null) {
            videoHelper.loadVideo(videoFileName);
        }
    }

    /**
     * This calls a static setter on VideoPlayerController, so it is not tied to this fragment's
     * controller instance.
     */
    public void selectDishSize (String prefix) {
        VideoPlayerController.setVideoBasePath(prefix);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after onCreate has read longMessage and after the view exists.
        applyMessageText();

    }


    /*
     *
     * Starts activities for result on behalf of the 'VideoPlayerController' class
     *
     * */
    @Override
    public void launch(Intent intent, int intentID) {

        // Called by the video controller; the result comes back through onActivityResult with the
        // same request code.
        startActivityForResult(intent, intentID);
        getActivity().overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);
    }


    /*
    * The result from VideoPlayerActivity is passed on to the video controller
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the request code VideoPlayerController.updateInterval are handled, and
        // only on RESULT_OK. The offset extra defaults to 0 when absent.
        if (requestCode == VideoPlayerController.updateInterval) {
            if (resultCode == Activity.RESULT_OK) {
                if (videoHelper != null) {
                    videoHelper.seekAndPlay(data.getIntExtra("com.raldevex.newtec.dialog.privevan.ui.activity.VideoPlayerActivity.return_key_offset", 0));

                }
            }
        }
    }



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only the message is read here; every other key is read in onCreateView.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.longMessage = arguments.getString("LongScrollableMessage");
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        RelativeLayout rootView = (RelativeLayout)super.onCreateView(layoutInflater, viewGroup, bundle);

        rootView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.start_view_bg_color));

        messageContainer = rootView.findViewById(R.id.linearLayoutContainer);

        scrollView = (SFScrollView)rootView.findViewById(R.id.scrollableMessageScrollView);
        scrollListener = createScrollListener();
        // The stored reference lets onDestroyView remove exactly this listener.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        scrollView.setOnTouchListener(createTouchListener());
        scrollView.setOnScrollStoppedListener(createScrollStoppedListener());

        messageText = rootView.findViewById(R.id.scrollableMessageTextView);

        moreTextButton = rootView.findViewById(R.id.scrollableMessageMoreTextButton);
        moreTextButton.setOnClickListener(createMoreTextClickListener());

        okButton = rootView.findViewById(R.id.scrollableMessageOkButton);
        okButton.setText(getResources().getString(R.string.storm_proof_default_button_title));
        okButton.setOnClickListener(createOkClickListener());

        // The dish-size group and its title are shown and wired only on this step; on other steps
        // dishSizeGroup is not assigned.
        InstallationStep currentStep = App.instance.getWizardManager().getStep();

        if (currentStep == InstallationStep.ANTENNA_INSTALLATION_MESSAGE) {
            dishSizeGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupSatelliteDishSelection);
            dishSelectionTitle = (TextView) rootView.findViewById(R.id.textViewSatelliteDishSelectionTitle);

            dishSizeGroup.setVisibility(View.VISIBLE);
            dishSizeGroup.setOnCheckedChangeListener(dishSizeListener);

            dishSelectionTitle.setVisibility(View.VISIBLE);
        }
        backButton = (ATARButton) rootView.findViewById(R.id.scrollableMessageBackButton);

        // Created on each view creation and released in onDestroyView; setVideoFileIndex and setVideoFile do
        // nothing when it is null.
        videoHelper = new VideoPlayerController(getActivity(), rootView, messageContainer);
        videoHelper.setLauncher(this);
        contentImage = rootView.findViewById(R.id.imageViewContent);
        // Video setup takes the first match: an explicit file name, else a file index, else the
        // controls are hidden. With no arguments at all, none of this runs.
        if (getArguments() != null) {
            if (getArguments().containsKey("VideoFileName")) {
                setVideoFile(getArguments().getString("VideoFileName"));
            }
            else if (getArguments().containsKey("VideoFileIndex")) {
                videoFileIndex = getArguments().getInt("VideoFileIndex");
                setVideoFileIndex(videoFileIndex);
            }
            else
            {
                videoHelper.hidePlayerControls();
            }
            if (getArguments().containsKey("LongScrollableImageID") && this.contentImage != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // removeOnGlobalLayoutListener needs API 16, hence the version check. The
                    // listener unregisters itself on the first layout pass.
                    messageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        @SuppressLint({"NewApi"})
                        public void onGlobalLayout() {
                            messageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
                contentImage.setImageResource(getArguments().getInt("LongScrollableImageID"));
                contentImage.setVisibility(View.VISIBLE);
            }
            else {
                if(contentImage != null) {
                    contentImage.setVisibility(View.GONE);
                }
            }

            if (getArguments().containsKey("LongScrollableTitle")) {
                requireActivity().setTitle(getArguments().getString("LongScrollableTitle"));
            }
            if (getArguments().containsKey("ButtonNextLabel") && okButton != null) {
                okButton.setText(getArguments().getString("ButtonNextLabel"));
            }
            // The back button is made visible and given a click handler only when a title for it
            // was supplied.
            if (getArguments().containsKey("ButtonBack") && backButton != null) {
                backButton.setText(getArguments().getString("ButtonBack"));
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(v -> analytics.getEvents().onNext("ScrollableMessageBackButtonUri"));
            }
        }


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The controller is released and nulled, so later setVideoFileIndex or setVideoFile calls
        // skip it until onCreateView creates a new one.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        if (videoHelper != null) {
            videoHelper.release();
            videoHelper = null;
        }
        super.onDestroyView();
    }
    @Override
    protected int layoutResource() {
        return R.layout.fragment_scrollable_message;
    }
}

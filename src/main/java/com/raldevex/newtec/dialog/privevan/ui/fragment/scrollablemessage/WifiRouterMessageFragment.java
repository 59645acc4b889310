/*
 * A dialog shows numbered Wi-Fi router instructions, a status area and a main button that requests
 * network data. onCreateView binds the views, onViewCreated fills texts, enters IDLE and defers
 * scroll setup until after layout, and onResume sets the main button text while IDLE. A button
 * click switches to ACTIVE and emits on the static resultEvents subject. Callers report back
 * through showStatus or showError, which set the state and the status text. The more button
 * scrolls down in steps, and its icon shows whether content remains below.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.scrollablemessage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.AppPreferences;
import app.core.BooleanKey;

import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.ui.view.SFScrollView;

import kotlin.Unit;

public class WifiRouterMessageFragment extends androidx.fragment.app.DialogFragment {

    // events
    public static final io.reactivex.subjects.PublishSubject<Unit> resultEvents = io.reactivex.subjects.PublishSubject.create();

    // view
    private SFScrollView scrollView;
    private ImageButton moreButton;
    private Button okButton;
    private TextView statusLabel;
    private ProgressBar progressBar;
    private View statusSeparator;

    // local state
    private ViewState state = ViewState.IDLE;

    /**
     * Starts acquisition of network data.
     */
    private void startDataRequest() {
        // Entering ACTIVE first disables the button, so a second click cannot emit another request
        // while this one is pending.
        setState(ViewState.ACTIVE);
        statusLabel.setText(getResources().getString(R.string.progress_dialog_get_network_data));
        resultEvents.onNext(Unit.INSTANCE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setUpScrolling() {
        // Icon updates are skipped while a finger is dragging; the scroll-stopped listener below
        // refreshes the icon once movement ends.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (scrollView.isDragging()) {
                return;
            }
            updateMoreButtonIcon();
        });

        // Returns false so the scroll view still handles the touch itself. DOWN marks dragging,
        // and UP or CANCEL asks SFScrollView to watch for the scroll to stop.
        scrollView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scrollView.setIsDraggingScrollView(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                scrollView.startScrollStopCheck();
            }

            return false;
        });

        scrollView.setOnScrollStoppedListener(() -> {
            scrollView.setIsDraggingScrollView(false);

            updateMoreButtonIcon();
        });

        // show button when could be scrolled
        if (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() > scrollView.getHeight()) {
            moreButton.setVisibility(View.VISIBLE);
        }

        // scroll to the top
        scrollView.postDelayed(() -> scrollView.fullScroll(ScrollView.FOCUS_UP), 50);
    }

    /**
     * @return a new instance of {@code WifiRouterMessageFragment} with default texts.
     */
    public static WifiRouterMessageFragment newInstance() {
        // Null texts are stored as null, and the Bundle getString calls with defaults in onResume
        // and onViewCreated turn them into the default texts.
        return newInstanceWithTexts(null, null);
    }

    /**
     * Creates a new instance of {@code WifiRouterMessageFragment} with passed {@code mainButtonText} and {@code statusLabelText} texts.
     * A null text falls back to its default.
     *
     * @param mainButtonText  text displayed on main call to action button
     * @param statusLabelText text displayed above call to action button
     * @return a new instance of {@code WifiRouterMessageFragment} with passed {@code mainButtonText} and {@code statusLabelText} texts.
     */
    public static WifiRouterMessageFragment newInstanceWithTexts(String mainButtonText, String statusLabelText) {
        WifiRouterMessageFragment fragment = new WifiRouterMessageFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onResume and onViewCreated.
        args.putString("MainButtonText", mainButtonText);
        args.putString("StatusLabelText", statusLabelText);
        fragment.setArguments(args);
        return fragment;
    }

    private void onRetryClicked() {
        startDataRequest();
    }

    /**
     * Visibility in IDLE depends on the label text at the moment of the call, so callers that want
     * the label shown must set a non-empty text before calling.
     */
    private void setState(ViewState viewState) {
        state = viewState;

        switch (viewState) {
            case ACTIVE:
                okButton.setEnabled(false);
                statusLabel.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusSeparator.setVisibility(View.VISIBLE);
                break;
            case IDLE:
                okButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                // An empty status text in IDLE hides both the label and its separator, so no blank
                // row is left above the button.
                if (statusLabel.getText() == null || statusLabel.getText().length() == 0) {
                    statusLabel.setVisibility(View.GONE);
                    statusSeparator.setVisibility(View.GONE);
                } else {
                    statusLabel.setVisibility(View.VISIBLE);
                    statusSeparator.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only in IDLE, so the button text is not changed while a request is running.
        if (state == ViewState.IDLE) {
            String mainButtonText;
            if (getArguments() != null) {
                mainButtonText = getArguments().getString("MainButtonText", getResources().getString(R.string.modem_connection_view_connect_to_modem_button_title));
            } else {
                mainButtonText = getResources().getString(R.string.modem_connection_view_connect_to_modem_button_title);
            }

            // The suffix is added to freshly computed text on each resume, so it does not pile up:
            // "Connect" becomes "Connect (demo)".
            if (AppPreferences.getBoolean(BooleanKey.DEMO_MODE)) {
                mainButtonText += " (demo)";
            }

            okButton.setText(mainButtonText);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // The text is set before setState(IDLE) so that the IDLE branch sees it when choosing
            // whether to show the label.
            statusLabel.setText(getArguments().getString("StatusLabelText", ""));
        }
        setState(ViewState.IDLE);
        setUpMessageViews();

        // Posting waits until the view has been laid out; before that, getHeight and the child
        // bottoms are still zero.
        view.post(this::setUpScrolling);
    }

    public void updateMoreButtonIcon() {
        // Example: scrollY 300 plus height 800 gives 1100, less than a bottom of 1200, so the
        // active arrow shows. At scrollY 400 the sum reaches 1200 and the disabled arrow shows.
        if (scrollView.getScrollY() + scrollView.getHeight() < scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()) {
            moreButton.setImageResource(R.drawable.more_text_arrow);
        } else {
            moreButton.setImageResource(R.drawable.more_text_arrow_disabled);
        }
    }

    public void showError(String message) {
        // IDLE re-enables the button, whose retry label still leads to startDataRequest when
        // clicked.
        setState(ViewState.IDLE);
        statusLabel.setText(message);
        okButton.setText(getString(R.string.modem_data_error_try_again_button_title));
    }

    public void showStatus(String message, boolean isIdle) {
        // True puts the view in IDLE (button enabled, no spinner), false
        // puts it in ACTIVE.
        setState(isIdle ? ViewState.IDLE : ViewState.ACTIVE);
        // As in showError, the state is applied before the new text, so IDLE visibility follows
        // the previous label text.
        statusLabel.setText(message);
    }

    protected void setUpMessageViews() {
        // The same handler serves both the first request and every retry.
        okButton.setOnClickListener(v -> onRetryClicked());
        moreButton.setOnClickListener(v -> {
            // Scroll down a step; the scroll listener updates the more button icon
            scrollView.smoothScrollBy(0, 150);
        });

        // Non-null here because the method is reached from onViewCreated, after onCreateView has
        // returned the root view.
        View rootView = getView();
        ((ATARTextView) rootView.findViewById(R.id.wifi_router_title_textview)).setTextFromResource(R.string.modem_data_wizard_step_message, R.dimen.scrollable_message_text_size, R.color.black_text_color);
        ((ATARTextView) rootView.findViewById(R.id.wifi_router_first_list_item)).setTextAndStyle("1.\t", R.dimen.scrollable_message_text_size, R.color.black_text_color);
        ((ATARTextView) rootView.findViewById(R.id.wifi_router_first_list_item_text)).setTextFromResource(R.string.wifi_router_message_first_list_item, R.dimen.scrollable_message_text_size, R.color.black_text_color);
        ((ATARTextView) rootView.findViewById(R.id.wifi_router_second_list_item)).setTextAndStyle("2.\t", R.dimen.scrollable_message_text_size, R.color.black_text_color);
        ((ATARTextView) rootView.findViewById(R.id.wifi_router_second_list_item_text)).setTextFromResource(R.string.wifi_router_message_second_list_item, R.dimen.scrollable_message_text_size, R.color.black_text_color);
        ((ATARTextView) rootView.findViewById(R.id.wifi_router_third_list_item)).setTextAndStyle("3.\t", R.dimen.scrollable_message_text_size, R.color.black_text_color);
        ((ATARTextView) rootView.findViewById(R.id.wifi_router_third_list_item_text)).setTextFromResource(R.string.wifi_router_message_third_list_item, R.dimen.scrollable_message_text_size, R.color.black_text_color);
        ((ATARTextView) rootView.findViewById(R.id.wifi_router_fourth_list_item)).setTextAndStyle("4.\t", R.dimen.scrollable_message_text_size, R.color.black_text_color);
        ((ATARTextView) rootView.findViewById(R.id.wifi_router_fourth_list_item_text)).setTextFromResource(R.string.wifi_router_message_fourth_list_item, R.dimen.scrollable_message_text_size, R.color.black_text_color);
        ((ATARTextView) rootView.findViewById(R.id.wifi_router_fifth_list_item)).setTextAndStyle("5.\t", R.dimen.scrollable_message_text_size, R.color.black_text_color);
        ((ATARTextView) rootView.findViewById(R.id.wifi_router_fifth_list_item_text)).setTextFromResource(R.string.wifi_router_message_fifth_list_item, R.dimen.scrollable_message_text_size, R.color.black_text_color);
        ((ATARTextView) rootView.findViewById(R.id.wifi_router_sixth_list_item_text)).setTextFromResource(R.string.wifi_router_warning, R.dimen.scrollable_message_text_size, R.color.black_text_color);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wifi_router_message, container, false);

        // Every other method uses these fields, so none of them may run before onCreateView.
        scrollView = rootView.findViewById(R.id.scrollableMessageScrollView);
        moreButton = rootView.findViewById(R.id.scrollableMessageMoreTextButton);
        statusLabel = rootView.findViewById(R.id.status_label);
        progressBar = rootView.findViewById(R.id.modem_data_progress);
        statusSeparator = rootView.findViewById(R.id.status_separator);
        okButton = rootView.findViewById(R.id.scrollableMessageOkButton);

        return rootView;
    }

    /**
     * IDLE enables the button and hides the spinner; ACTIVE disables the button and shows the
     * spinner, the label and the separator.
     */
    public enum ViewState {
        IDLE,
        ACTIVE
    }
}

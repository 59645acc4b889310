/*
 * Shows one scrollable message fragment set up from the launching intent's extras (message, image,
 * title, video, next label and optional back text), and can start the tone. OK sends a
 * step-forward click. The back button's URI goes to the superclass's onBackPressed, while a back
 * request steps back only when back text was given.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;

import app.core.ToneGenerator;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.scrollablemessage.ScrollableMessageFragment;

import kotlin.Unit;

public class AugmentedRealityMessageActivity extends DrawerBaseActivity {
    /**
     * Built once in onCreate; the null check there keeps a second fragment from being made for the
     * same instance.
     */
    private ScrollableMessageFragment messageFragment;

    /**
     * True only when the intent carries "ButtonBack", so back requests step back only on screens
     * that were given back button text.
     */
    private boolean backButtonShown = false;


     @Override
     protected int getLayoutResId() {
         return R.layout.activity_augmented_reality_message;
     }

     @Override
     public void onBackRequested() {
            if (this.backButtonShown) {
                this.wizardEvents.getStepBackClicks().onNext(Unit.INSTANCE);
            }
     }

    @Override
    public void onNavigationEvent(String uri) {
        if (uri.equals("ScrollableMessageOkButtonUri")) {
            this.wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
        } else if (uri.equals("ScrollableMessageBackButtonUri")) {
            super.onBackPressed();
        }
    }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the container nothing is built. Every extra is optional: an absent key simply
        // leaves that setter uncalled.
        if (this.findViewById(R.id.augmentedRealityMessageFragmentContainer) != null && this.messageFragment == null) {
            this.messageFragment = new ScrollableMessageFragment();
            if (this.getIntent() != null && this.getIntent().getExtras() != null) {
                if (this.getIntent().getExtras().containsKey("LongScrollableMessage")) {
                        this.messageFragment.setMessage(this.getIntent().getExtras().getString("LongScrollableMessage"));
                }

                if (this.getIntent().getExtras().containsKey("LongScrollableImageID")) {
                    this.messageFragment.setImageId(this.getIntent().getExtras().getInt("LongScrollableImageID"));
                }

                if (this.getIntent().getExtras().containsKey("LongScrollableTitle")) {
                    this.messageFragment.setTitleText(this.getIntent().getExtras().getString("LongScrollableTitle"));
                }

                if (this.getIntent().getExtras().containsKey("VideoFileName")) {
                    this.messageFragment.setVideoFileName(this.getIntent().getExtras().getString("VideoFileName"));
                }

                if (this.getIntent().getExtras().containsKey("ButtonNextLabel")) {
                    this.messageFragment.setNextButtonLabel(this.getIntent().getExtras().getString("ButtonNextLabel"));
                }

                if (this.getIntent().getExtras().containsKey("ButtonBack")) {
                    this.backButtonShown = true;
                    this.messageFragment.setBackButtonText(this.getIntent().getExtras().getString("ButtonBack"));
                }

                // The tone starts only when the key is present and its value is true.
                if (this.getIntent().getExtras().containsKey("StartPlayingSound") && this.getIntent().getExtras().getBoolean("StartPlayingSound")) {
                    ToneGenerator.startPlaying();
                }
            }

            this.replaceFragment(R.id.augmentedRealityMessageFragmentContainer, this.messageFragment);
        }


     }
}

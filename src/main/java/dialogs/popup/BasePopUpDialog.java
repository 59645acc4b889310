/*
 * Shows one or more text messages in an untitled dialog with a single OK button, with the window
 * sized to a fixed fraction of the screen width. A factory stores the messages in the fragment
 * arguments. onCreateView then builds either one label or a ViewPager with one page per message
 * plus a page indicator. After layout, a posted callback sizes the window from the measured
 * content height and links the indicator to the pager. Pressing OK dismisses the dialog, which
 * calls any listener set through setOnDismissListener, and publishes a POSITIVE result with this
 * dialog on the wizard dismiss stream.
 */
package dialogs.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import wizard.events.DismissPopUpEventData;
import wizard.events.WizardEvents;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;

public class BasePopUpDialog extends DialogFragment {
   /**
    * Computed once, when the class is first loaded, from App.instance's screen width. For a
    * 1080-pixel screen, 1080 * 5 / 6 gives 900 in integer arithmetic. It serves as the window
    * width, the OK button width and, minus the content margins, the label width.
    */
   protected static final int POPUP_WIDTH;
   protected ATARButton okButton;
   /**
    * Set, along with viewPager and pagerAdapter, only when more than one message is given. It
    * stays null otherwise, which onLayoutReady checks.
    */
   protected CircleFlowIndicator pageIndicator;
   protected RelativeLayout popUpView;
   protected androidx.viewpager.widget.ViewPager viewPager;
   /**
    * Optional; onDismiss calls it after the framework's own dismissal handling.
    */
   protected DialogInterface.OnDismissListener dismissListener;
   protected MessagePagerAdapter pagerAdapter;
   protected LinearLayout contentLayout;
   /**
    * Set by newInstance directly on the object rather than in the arguments bundle; read back
    * through getPopUpTag.
    */
   protected PopUpTag popUpTag;

   static {
      // Five sixths of the screen width
      POPUP_WIDTH = App.instance.screenWidth * 5 / 6;
   }

   /**
    * The messages go into the arguments under the key DialogMessages, which createMessageView
    * reads back. Their count picks the layout: one message gives a plain label, two or more give
    * swipeable pages, and an empty list gives only the button.
    */
   public static BasePopUpDialog newInstance(ArrayList<String> messages, PopUpTag popUpTag) {
      BasePopUpDialog dialog = new BasePopUpDialog();
      Bundle arguments = new Bundle();
      arguments.putStringArrayList("DialogMessages", messages);
      dialog.setArguments(arguments);
      dialog.popUpTag = popUpTag;
      return dialog;
   }

   /**
    * Wraps the message in a one-element list, so the dialog takes the single-label path.
    */
   public static BasePopUpDialog newSingleMessageInstance(String message, PopUpTag popUpTag) {
      ArrayList<String> messages = new ArrayList<>();
      messages.add(message);
      return newInstance(messages, popUpTag);
   }

   /**
    * popUpView, contentLayout and okButton must be assigned here before resizeDialogWindow and
    * setMessageText use them. A subclass layout from getLayoutResId must still contain
    * popUpViewHolder and popUpSingleButton, or the casts and setText calls fail.
    */
   protected View createMessageView(LayoutInflater inflater, ViewGroup container) {
      this.popUpView = (RelativeLayout)inflater.inflate(this.getLayoutResId(), container, false);
      this.contentLayout = (LinearLayout)this.popUpView.findViewById(R.id.popUpViewHolder);
      this.okButton = (ATARButton)this.popUpView.findViewById(R.id.popUpSingleButton);
      this.okButton.setText(this.getString(R.string.scrollable_message_view_ok_button_title));
      // This is the only path that reports a result, and it always reports POSITIVE.
      this.okButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            BasePopUpDialog.this.onButtonClicked(true);
         }
      });
      // getArguments must be non-null, so instances should come from the factories. A null list
      // leaves the content area empty.
      ArrayList<String> messages = this.getArguments().getStringArrayList("DialogMessages");
      if (messages != null) {
         if (messages.size() == 1) {
            // Inflated without attaching and then added, so the layout params for contentLayout
            // apply; the label is looked up inside contentLayout afterwards.
            LinearLayout messageLayout = (LinearLayout)inflater.inflate(R.layout.sf_pop_up_view, this.contentLayout, false);
            this.contentLayout.addView(messageLayout);
            this.setMessageText((ATARTextView)this.contentLayout.findViewById(R.id.dialogMessageLabel), messages.get(0));
         } else if (messages.size() > 1) {
            LinearLayout scrollableLayout = (LinearLayout)inflater.inflate(R.layout.sf_pop_up_scrollable_view, this.contentLayout, false);
            this.contentLayout.addView(scrollableLayout);
            this.viewPager = (androidx.viewpager.widget.ViewPager)scrollableLayout.findViewById(R.id.popUpViewPager);
            // The offscreen limit equals the page count, so no created page is destroyed while
            // swiping; with 3 messages, all 3 pages are kept.
            this.viewPager.setOffscreenPageLimit(messages.size());
            this.pagerAdapter = new MessagePagerAdapter(messages);
            this.viewPager.setAdapter(this.pagerAdapter);
            this.pageIndicator = (CircleFlowIndicator)scrollableLayout.findViewById(R.id.popUpPageIndicator);
            this.pageIndicator.setPageCount(messages.size());
            // The indicator follows the leftmost visible page during a drag, because
            // onPageScrolled passes that page's position; the other two callbacks do nothing.
            this.viewPager.setOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
               @Override
               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                  BasePopUpDialog.this.pageIndicator.setCurrentPage(position);
               }

               @Override
               public void onPageSelected(int position) {
               }

               @Override
               public void onPageScrollStateChanged(int state) {
               }
            });
         }
      }

      return this.popUpView;
   }

   /**
    * Adjusts the framework dialog: no title, the pop-up background, and no cancel on an outside
    * touch. The back key is not blocked here.
    */
   @Override
   public Dialog onCreateDialog(Bundle bundle) {
      Dialog dialog = super.onCreateDialog(bundle);
      Window window = dialog.getWindow();
      // FEATURE_NO_TITLE removes the window title; it must be requested before the dialog content is set.
      window.requestFeature(Window.FEATURE_NO_TITLE);
      window.setBackgroundDrawableResource(R.drawable.sf_popup_bg);
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      return this.createMessageView(inflater, container);
   }

   /**
    * Runs the framework dismissal first and then the optional listener, for the OK path and for
    * any other way the dialog closes.
    */
   @Override
   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      if (this.dismissListener != null) {
         this.dismissListener.onDismiss(dialog);
      }

   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      // Posting delays onLayoutReady until after the first layout pass, so contentLayout has a
      // measured height; calling it directly here would read 0.
      view.post(new Runnable() {
         @Override
         public void run() {
            BasePopUpDialog.this.onLayoutReady();
         }
      });
   }

   /**
    * A false argument maps to UNASSIGNED, never NEGATIVE; the only caller in this class passes
    * true.
    */
   public void onButtonClicked(boolean positive) {
      DialogResult result;
      if (positive) {
         result = DialogResult.POSITIVE;
      } else {
         result = DialogResult.UNASSIGNED;
      }

      // The dialog closes itself and reports the dismissal through the wizard event stream.
      dismiss();
      // The event carries this dialog, so a receiver can read its PopUpTag together with the
      // result.
      WizardEvents.INSTANCE.getDismissPopUps().onNext(new DismissPopUpEventData(this, result));
   }

   /**
    * Called once per view creation, from the posted callback. The indicator is bound only in the
    * multi-message case, where pageIndicator was set.
    */
   protected void onLayoutReady() {
      this.resizeDialogWindow();
      if (this.pageIndicator != null) {
         this.pageIndicator.setViewPager(this.viewPager);
      }

   }

   public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
      this.dismissListener = listener;
   }

   /**
    * Used for the single label and for each pager page. The width is POPUP_WIDTH minus
    * contentLayout's left and right margins: 900 with margins of 30 and 30 gives 840. The label's
    * parent must be a LinearLayout and contentLayout's parent a RelativeLayout, or the casts fail.
    */
   protected void setMessageText(ATARTextView view, String message) {
      view.setTextAndStyle(message, R.dimen.info_message_text_size, R.color.black_text_color);
      RelativeLayout.LayoutParams holderParams = (RelativeLayout.LayoutParams)this.contentLayout.getLayoutParams();
      int leftMargin = holderParams.leftMargin;
      int rightMargin = holderParams.rightMargin;
      LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams)view.getLayoutParams();
      labelParams.width = POPUP_WIDTH - leftMargin - rightMargin;
      view.setLayoutParams(labelParams);
   }

   protected int getLayoutResId() {
      return R.layout.sf_pop_up;
   }

   public PopUpTag getPopUpTag() {
      return this.popUpTag;
   }

   /**
    * The height is the top-margin dimension plus the measured content height plus the
    * button-height dimension; 24 + 300 + 120 gives 444, truncated to int after the float sum. The
    * OK button is stretched to the full pop-up width.
    */
   protected void resizeDialogWindow() {
      Resources resources = this.getActivity().getResources();
      RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)this.okButton.getLayoutParams();
      buttonParams.width = POPUP_WIDTH;
      this.okButton.setLayoutParams(buttonParams);
      int measuredHeight = this.contentLayout.getMeasuredHeight();
      int height = (int)(resources.getDimension(R.dimen.popup_label_top_margin) + measuredHeight + resources.getDimension(R.dimen.atar_button_height));
      this.getDialog().getWindow().setLayout(POPUP_WIDTH, height);
   }

   /**
    * Builds each page on demand as a fresh sf_pop_up_view layout, adds it to the pager container
    * and removes it on destroy; pages are always rebuilt from the messages list.
    */
   protected class MessagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
      private ArrayList<String> messages;

      public MessagePagerAdapter(ArrayList<String> messages) {
         this.messages = messages;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object item) {
         container.removeView((LinearLayout)item);
      }

      @Override
      public void finishUpdate(ViewGroup container) {
      }

      @Override
      public int getCount() {
         return this.messages.size();
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         String message = this.messages.get(position);
         // Uses the activity's layout inflater service, so getActivity must be non-null while
         // pages are being created.
         LinearLayout messageLayout = (LinearLayout)((LayoutInflater)BasePopUpDialog.this.getActivity().getSystemService("layout_inflater")).inflate(R.layout.sf_pop_up_view, container, false);
         ATARTextView label = (ATARTextView)messageLayout.findViewById(R.id.dialogMessageLabel);
         BasePopUpDialog.this.setMessageText(label, message);
         container.addView(messageLayout);
         return messageLayout;
      }

      @Override
      public boolean isViewFromObject(View view, Object item) {
         // Pages are identified by the very layout object returned from instantiateItem.
         return view == item;
      }

      @Override
      public void restoreState(Parcelable state, ClassLoader loader) {
      }

      @Override
      public Parcelable saveState() {
         // Returning null means the pager has no adapter state to restore later.
         return null;
      }

      @Override
      public void startUpdate(ViewGroup container) {
      }
   }
}

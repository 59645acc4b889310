/*
 * A scroll view that reports when scrolling has stopped. After startScrollStopCheck is called, it
 * polls its vertical offset every 100 ms. Polling ends at the first check where the offset has not
 * changed, and that check notifies the listener once. The dragging flag is only stored here and is
 * set from outside.
 */
package com.raldevex.newtec.dialog.privevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SFScrollView extends ScrollView {


    public interface OnScrollStoppedListener{
        public abstract void onScrollStopped();
    }

    private int scrollCheckDelay = 100; // milliseconds
    private Runnable scrollCheckRunnable;
    private OnScrollStoppedListener scrollStoppedListener;

    private boolean isDragging = false;

    private int lastScrollY;

    public SFScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        scrollCheckRunnable = new Runnable() {
            @Override
            public void run() {
                int scrollY = getScrollY();

                // Two equal readings 100 ms apart count as stopped. An offset of 240 then 240
                // fires the listener; 240 then 310 schedules another check.
                if(lastScrollY - scrollY == 0){
                    // Scroll has stopped.
                    if (scrollStoppedListener != null)
                        scrollStoppedListener.onScrollStopped();
                }
                else{
                    // We are still scrolling.
                    lastScrollY = getScrollY();
                    postDelayed(scrollCheckRunnable, scrollCheckDelay);
                }
            }
        };
    }

    public boolean isDragging() {
        return isDragging;
    }

    /**
     * Records the current offset as the baseline before the first delayed check.
     */
    public void startScrollStopCheck(){
        lastScrollY = getScrollY();
        postDelayed(scrollCheckRunnable, scrollCheckDelay);
    }

    /**
     * Only stores the flag; this class never derives it from touch events itself.
     */
    public void setIsDraggingScrollView(boolean isTouched){
        isDragging = isTouched;
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener scrollStoppedListener){
        this.scrollStoppedListener = scrollStoppedListener;
    }


}

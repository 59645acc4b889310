package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.raldevex.newtec.dialog.privevan.R;

public class ViewSlideAnimations {
    /**
     * Provide Expand animation for the target view
     *
     * @param view target view for the animation
     */
    public static void expand(final View view) {
        // Measures the natural height first, because the animation needs the target height before
        // the view is shrunk to one pixel. The width is the parent's, so wrapping content is
        // measured at the width it is shown in.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();
        // Starts at one pixel rather than zero, so the view is laid out and gets animation frames
        // right after it is made visible.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to WRAP_CONTENT, so the view can still
                // resize if its content changes after the animation.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(height * interpolatedTime);
                view.requestLayout();
            }

            // Returning true tells the framework the view's bounds change each frame, so the
            // parent is laid out again as it grows.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setDuration(view.getContext().getResources().getInteger(R.integer.animation_duration_transition));
        view.startAnimation(anim);
    }

    /**
     * Provide Collapse animation for the target view
     *
     * @param view target view for the animation
     */
    public static void collapse(final View view) {
        // Uses the last measured height, so the view must already have been laid out; otherwise
        // this is zero and the collapse does nothing visible.
        final int height = view.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view becomes GONE and its height stays at the last
                // animated value; expand resets the height before showing it again.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // For a height of 200 at time 0.25 this gives 200 - 50 = 150.
                    params.height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        anim.setDuration(view.getContext().getResources().getInteger(R.integer.animation_duration_transition));
        view.startAnimation(anim);
    }
}

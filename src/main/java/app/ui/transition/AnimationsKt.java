/*
 * Helpers that attach fade or slide animations to a fragment transaction and return that same
 * transaction so calls can be chained; the default slide goes through the mask-based variant.
 */
package app.ui.transition;

import androidx.fragment.app.FragmentTransaction;

import com.raldevex.newtec.dialog.privevan.R;

public final class AnimationsKt {
    public static final FragmentTransaction setFadeAnimation(FragmentTransaction transaction) {
        transaction.setCustomAnimations(R.anim.slow_fade_in, R.anim.slow_fade_out);
        return transaction;
    }

    public static final FragmentTransaction setDefaultSlideAnimation(FragmentTransaction transaction) {
        // Mask 1 forces RIGHT, so the null direction is never read.
        setSlideAnimation$default(transaction, null, 1, null);
        return transaction;
    }

    public static final FragmentTransaction setSlideAnimation(FragmentTransaction transaction, SlideDirection slideDirection) {
        // Ordinal 0 is RIGHT, so reordering the SlideDirection constants would swap the two
        // animation sets.
        int ordinal = slideDirection.ordinal();
        if (ordinal == 0) {
            // Enter, exit, pop-enter, pop-exit: popping reverses the forward slide.
            transaction.setCustomAnimations(R.anim.move_right_in, R.anim.move_left_out, R.anim.move_left_in, R.anim.move_right_out);
        } else {
            // Any non-zero ordinal, here LEFT, mirrors the RIGHT set.
            transaction.setCustomAnimations(R.anim.move_left_in, R.anim.move_right_out, R.anim.move_right_in, R.anim.move_left_out);
        }
        return transaction;
    }

    // Bit 0 of the mask selects the default direction (RIGHT) instead of the given one.
    public static FragmentTransaction setSlideAnimation$default(FragmentTransaction transaction, SlideDirection slideDirection,
            int mask, Object marker) {
        setSlideAnimation(transaction, (mask & 1) != 0 ? SlideDirection.RIGHT : slideDirection);
        return transaction;
    }
}

/*
 * Swaps the fragment in one container of an activity inside a single transaction. The steps are
 * replace, let the animation function decorate the transaction, optionally add it to the back
 * stack, then commit. If the container view is missing, it only logs a warning.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.functions.Function1;

public final class FragmentReplacer {
    public static final void replaceFragment(PriveVanBaseActivity activity, int containerViewId, Fragment newFragment, boolean addToBackStack, Function1<? super FragmentTransaction, ? extends FragmentTransaction> animationFunction) {
        if (activity.findViewById(containerViewId) == null) {
            Log.w("replaceFragInCont", "Container view not found");
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerViewId, newFragment, null);
        // The transaction the function returns is used from here on, so the function may return a
        // different transaction from the one it received.
        FragmentTransaction animatedTransaction = animationFunction.invoke(transaction);
        if (addToBackStack) {
            animatedTransaction.addToBackStack(null);
        }
        animatedTransaction.commit();
    }
}

/*
 * Stateless singleton function that sets a right slide animation on a fragment transaction and
 * returns that same transaction; PriveVanBaseActivity uses it for every fragment replacement.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity;

import androidx.fragment.app.FragmentTransaction;

import app.ui.transition.AnimationsKt;
import app.ui.transition.SlideDirection;

import kotlin.jvm.functions.Function1;

public final class ForwardTransactionFunction implements Function1<FragmentTransaction, FragmentTransaction> {
    public static final ForwardTransactionFunction INSTANCE = new ForwardTransactionFunction();

    private ForwardTransactionFunction() {}

    @Override
    public final FragmentTransaction invoke(FragmentTransaction transaction) {
        AnimationsKt.setSlideAnimation(transaction, SlideDirection.RIGHT);
        return transaction;
    }
}

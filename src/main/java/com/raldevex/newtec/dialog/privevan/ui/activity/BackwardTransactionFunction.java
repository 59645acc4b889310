/*
 * Stateless singleton function that sets a left slide animation on a fragment transaction and
 * returns that same transaction, so it can be passed wherever a transaction decorator is expected.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity;

import androidx.fragment.app.FragmentTransaction;

import app.ui.transition.AnimationsKt;
import app.ui.transition.SlideDirection;

import kotlin.jvm.functions.Function1;

public final class BackwardTransactionFunction implements Function1<FragmentTransaction, FragmentTransaction> {
    public static final BackwardTransactionFunction INSTANCE = new BackwardTransactionFunction();

    private BackwardTransactionFunction() {}

    @Override
    public final FragmentTransaction invoke(FragmentTransaction transaction) {
        AnimationsKt.setSlideAnimation(transaction, SlideDirection.LEFT);
        return transaction;
    }
}

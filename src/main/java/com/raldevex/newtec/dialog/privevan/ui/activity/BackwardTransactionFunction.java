package com.raldevex.newtec.dialog.privevan.ui.activity;

import androidx.fragment.app.FragmentTransaction;

import shared.lib.app.core.wizard.ui.TransactionAnimations;

import kotlin.jvm.functions.Function1;

/**
 * Singleton hook that applies the backward animations and returns the same transaction.
 */
public final class BackwardTransactionFunction implements Function1<FragmentTransaction, FragmentTransaction> {
    public static final BackwardTransactionFunction INSTANCE = new BackwardTransactionFunction();

    private BackwardTransactionFunction() {}

    @Override
    public final FragmentTransaction invoke(FragmentTransaction transaction) {
        TransactionAnimations.applyBackward(transaction);
        return transaction;
    }
}

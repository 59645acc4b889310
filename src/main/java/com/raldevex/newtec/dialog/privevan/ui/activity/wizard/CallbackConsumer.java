package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

/**
 * Adapts a one-argument callback to the RxJava Consumer interface, passing each value straight
 * through.
 */
final class CallbackConsumer implements Consumer {

    private final Function1 callback;

    CallbackConsumer(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        // The callback's return value is dropped; only its side effect matters here.
        callback.invoke(o);
    }
}

package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import c.a.c0.f_2;

import d.w.c.l;

/**
 * Adapts a one-argument callback to the f_2 consumer interface, passing each value straight
 * through.
 */
final class CallbackConsumer implements f_2 {

    private final l callback;

    CallbackConsumer(l callback) {
        this.callback = callback;
    }

    @Override
    public final void d(Object o) {
        // The callback's return value is dropped; only its side effect matters here.
        callback.c(o);
    }
}

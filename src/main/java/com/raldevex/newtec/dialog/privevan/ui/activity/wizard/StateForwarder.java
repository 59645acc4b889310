/*
 * Passes each InstallationState through unchanged after handing it to
 * OduTypeAndBeamSelectionActivity.requireOduState, so the check can sit as a map step in an RxJava
 * chain through the one shared INSTANCE.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import io.reactivex.functions.Function;

import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;

public final class StateForwarder implements Function<InstallationState, InstallationState> {

    public static final StateForwarder INSTANCE = new StateForwarder();

    private StateForwarder() {
    }

    @Override
    public final InstallationState apply(InstallationState it) {
        OduTypeAndBeamSelectionActivity.requireOduState(it);
        return it;
    }
}

package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import c.a.c0.g_2;

import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;

/**
 * Mapping step that reports each installation state to OduTypeAndBeamSelectionActivity and passes
 * it on unchanged, so it can sit inside a stream without changing the value.
 */
public final class StateForwarder implements g_2<InstallationState, InstallationState> {

    public static final StateForwarder INSTANCE = new StateForwarder();

    private StateForwarder() {
    }

    @Override
    public final InstallationState a(InstallationState it) {
        // Runs for its side effect only; the same instance is returned below.
        OduTypeAndBeamSelectionActivity.access$400(it);
        return it;
    }
}

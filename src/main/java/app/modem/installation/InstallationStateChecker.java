package app.modem.installation;

import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.UnexpectedInstallationState;

/**
 * Any state other than Done or Certification fails the chain with UnexpectedInstallationState.
 */
final class InstallationStateChecker<T> implements c.a.c0.f_2<InstallationState> {
    public static final InstallationStateChecker INSTANCE;

    @Override
    public final void d(InstallationState instState) {
        if (instState != InstallationState.Done && instState != InstallationState.Certification) {
            d.w.d.i.b(instState, "instState");
            throw new UnexpectedInstallationState(instState);
        }
    }

    static {
        InstallationStateChecker instance = new InstallationStateChecker();
        INSTANCE = instance;
    }
}

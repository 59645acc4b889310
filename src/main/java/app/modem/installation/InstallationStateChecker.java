/*
 * Accepts an installation state only when it is Done or Certification; any other value is thrown
 * as UnexpectedInstallationState, which doOnSuccess turns into an error of the state request so
 * InstallationErrorHandler can pick out SwDownload.
 */
package app.modem.installation;

import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.UnexpectedInstallationState;

final class InstallationStateChecker implements io.reactivex.functions.Consumer<InstallationState> {
    public static final InstallationStateChecker INSTANCE;

    @Override
    public final void accept(InstallationState instState) {
        if (instState != InstallationState.Done && instState != InstallationState.Certification) {
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(instState, "instState");
            throw new UnexpectedInstallationState(instState);
        }
    }

    static {
        INSTANCE = new InstallationStateChecker();
    }
}

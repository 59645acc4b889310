/*
 * Represents one recorded installation as a Realm object, looked up by its start time, with a MAC
 * address string, an optional result link and a list of diagnostic reports. Every constructor
 * funnels into the two-argument form, which gives the object its own empty report list. The store
 * code and the cascading delete then read that list without a null check.
 */
package app.store.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.app_store_model_InstallationRealmProxyInterface;
import io.realm.RealmList;

public class Installation extends RealmObject implements app_store_model_InstallationRealmProxyInterface {
    private RealmList<DiagnosticReport> diagnosticReports;
    private InstallationResult installationResult;
    private String macAddress;
    private long startTime;

    public Installation() {
        // Mask 3 sets both default bits, giving start time 0 and an empty MAC string, so the null
        // argument never reaches the null check.
        this(0L, null, 3, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Installation(long startTime, String macAddress) {
        super();
        // A null MAC address fails here with an exception before any field is set.
        Intrinsics.checkParameterIsNotNull(macAddress, "macAddress");
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setStartTime(startTime);
        setMacAddress(macAddress);
        // A new list per instance keeps reports from being shared between installations;
        // installationResult stays null until it is assigned.
        setDiagnosticReports(new RealmList());
    }

    public Installation(long startTime, String macAddress, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? 0 : startTime, (defaultsMask & 2) != 0 ? "" : macAddress);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public final RealmList<DiagnosticReport> getDiagnosticReports() {
        return realmGet$diagnosticReports();
    }

    public final InstallationResult getInstallationResult() {
        return realmGet$installationResult();
    }

    public final String getMacAddress() {
        return realmGet$macAddress();
    }

    public final long getStartTime() {
        return realmGet$startTime();
    }

    public void setDiagnosticReports(RealmList diagnosticReports) {
        this.diagnosticReports = diagnosticReports;
    }

    public void setInstallationResult(InstallationResult installationResult) {
        this.installationResult = installationResult;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Final wrapper over the overridable setter. The store passes it a managed copy, and passing
     * null clears the link.
     */
    public final void assignInstallationResult(InstallationResult installationResult) {
        setInstallationResult(installationResult);
    }

    @Override
    public String realmGet$macAddress() {
        return macAddress;
    }

    @Override
    public InstallationResult realmGet$installationResult() {
        return installationResult;
    }

    @Override
    public RealmList realmGet$diagnosticReports() {
        return diagnosticReports;
    }

    @Override
    public long realmGet$startTime() {
        return startTime;
    }
}

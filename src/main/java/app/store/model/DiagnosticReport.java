/*
 * Holds one stored diagnostic record as a Realm object: a fetch time, a raw byte payload and a
 * completion flag. Every constructor ends in the three-argument form, which rejects a null payload
 * and then fills the fields through the setters. The getters read back through the realmGet$
 * methods, which here return the plain fields.
 */
package app.store.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.app_store_model_DiagnosticReportRealmProxyInterface;

public class DiagnosticReport extends RealmObject implements app_store_model_DiagnosticReportRealmProxyInterface {
    private boolean complete;
    private long fetchTime;
    private byte[] payload;

    public DiagnosticReport() {
        // Mask 7 sets all three default bits, giving fetchTime 0, an empty byte array and false.
        // The null payload argument is never checked because bit 2 replaces it first.
        this(0L, null, false, 7, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public DiagnosticReport(long fetchTime, byte[] payload, boolean complete) {
        super();
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setFetchTime(fetchTime);
        setPayload(payload);
        setComplete(complete);
    }

    public DiagnosticReport(long fetchTime, byte[] payload, boolean complete, int defaultsMask, DefaultConstructorMarker marker) {
        // Each set bit in defaultsMask swaps in a default: bit 1 gives fetchTime 0, bit 2 a new
        // empty array and bit 4 false. For example, mask 2 keeps the given time and flag but drops
        // the payload.
        this((defaultsMask & 1) != 0 ? 0 : fetchTime, (defaultsMask & 2) != 0 ? new byte[0] : payload, (defaultsMask & 4) != 0 ? false : complete);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public final boolean isComplete() {
        return realmGet$complete();
    }

    public final long getFetchTime() {
        return realmGet$fetchTime();
    }

    public final byte[] getPayload() {
        return realmGet$payload();
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public long realmGet$fetchTime() {
        return fetchTime;
    }

    @Override
    public boolean realmGet$complete() {
        return complete;
    }

    @Override
    public byte[] realmGet$payload() {
        return payload;
    }
}

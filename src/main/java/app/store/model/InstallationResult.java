/*
 * Stores the outcome of an installation as a Realm object: a primitive id plus fifteen nullable
 * number and text fields. Every constructor ends in the one-argument form, which sets only the id,
 * so each other field starts null. Those fields are filled by the final assign methods, each of
 * which just calls the matching non-final setter. Reads go through the realmGet$ methods, which
 * here return the stored fields unchanged.
 */
package app.store.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.app_store_model_InstallationResultRealmProxyInterface;

public class InstallationResult extends RealmObject implements app_store_model_InstallationResultRealmProxyInterface {
    /**
     * Boxed so that null can mean unset. This field and every other non-id field has no default
     * value and no range check.
     */
    private Integer attempts;
    private String host;
    /**
     * The only primitive field: it cannot be null, and it reads as 0 when the object is built
     * through the no-argument constructor.
     */
    private long id;
    /**
     * The Double fields below accept any value, including NaN, negatives and null, since their
     * setters store the argument as is.
     */
    private Double jitter;
    private Double latency;
    private String name;
    private String notes;
    private Double packetLoss;
    private Double pingMax;
    private Double pingMedian;
    private Double pingMin;
    private String region;
    private Integer status;
    /**
     * A Long rather than a long, so an unset timestamp reads as null instead of 0.
     */
    private Long timestamp;
    private Double uploadSpeed;
    private Double downloadSpeed;

    public InstallationResult() {
        // Mask 1 sets the id default bit, so this yields id 0 and leaves every other field null.
        this(0L, 1, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public InstallationResult(long id) {
        // No explicit super call is written, so Java inserts the RealmObject no-argument call
        // before this check.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setId(id);
    }

    public InstallationResult(long id, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 of defaultsMask replaces the given id with 0. For example, mask 1 with id 42
        // stores 0, while mask 0 stores 42.
        this((defaultsMask & 1) != 0 ? 0 : id);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The assign methods are final and the setters are not, so a subclass that overrides a setter
     * still has its override run when callers use the assign form.
     */
    public final void assignDownloadSpeed(Double downloadSpeed) {
        setDownloadSpeed(downloadSpeed);
    }

    public final Integer getAttempts() {
        return realmGet$attempts();
    }

    public final Long getTimestamp() {
        return realmGet$timestamp();
    }

    public final String getRegion() {
        return realmGet$region();
    }

    public final Double getPingMedian() {
        return realmGet$pingMedian();
    }

    public final Double getPingMax() {
        return realmGet$pingMax();
    }

    public final String getNotes() {
        return realmGet$notes();
    }

    public final Double getJitter() {
        return realmGet$jitter();
    }

    public final Double getPacketLoss() {
        return realmGet$packetLoss();
    }

    /**
     * Returns a primitive, so unlike the other getters it never returns null.
     */
    public final long getId() {
        return realmGet$id();
    }

    public final Double getPingMin() {
        return realmGet$pingMin();
    }

    public final String getName() {
        return realmGet$name();
    }

    /**
     * Returns null unless assignStatus or setStatus has run; unboxing it to an int without a check
     * throws NullPointerException.
     */
    public final Integer getStatus() {
        return realmGet$status();
    }

    public final String getHost() {
        return realmGet$host();
    }

    public final Double getLatency() {
        return realmGet$latency();
    }

    /**
     * Like the other Double getters, this returns the value exactly as stored, with no unit
     * conversion or rounding.
     */
    public final Double getUploadSpeed() {
        return realmGet$uploadSpeed();
    }

    public final Double getDownloadSpeed() {
        return realmGet$downloadSpeed();
    }

    public void setAttempts(Integer attempts) {
        this.attempts = attempts;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPingMedian(Double pingMedian) {
        this.pingMedian = pingMedian;
    }

    public void setPingMax(Double pingMax) {
        this.pingMax = pingMax;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public Double realmGet$latency() {
        return latency;
    }

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    public void setPacketLoss(Double packetLoss) {
        this.packetLoss = packetLoss;
    }

    @Override
    public Long realmGet$timestamp() {
        return timestamp;
    }

    /**
     * Unlike the other fields, id has no final assign wrapper; the constructors set it through
     * this method.
     */
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String realmGet$host() {
        return host;
    }

    public void setPingMin(Double pingMin) {
        this.pingMin = pingMin;
    }

    @Override
    public String realmGet$region() {
        return region;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Double realmGet$jitter() {
        return jitter;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public Double realmGet$pingMax() {
        return pingMax;
    }

    public void setLatency(Double latency) {
        this.latency = latency;
    }

    @Override
    public Double realmGet$packetLoss() {
        return packetLoss;
    }

    public void setUploadSpeed(Double uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public void setDownloadSpeed(Double downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public final void assignAttempts(Integer attempts) {
        setAttempts(attempts);
    }

    @Override
    public Integer realmGet$attempts() {
        return attempts;
    }

    /**
     * Passing null clears a previously assigned timestamp, since the setter stores its argument
     * unchanged.
     */
    public final void assignTimestamp(Long timestamp) {
        setTimestamp(timestamp);
    }

    @Override
    public Integer realmGet$status() {
        return status;
    }

    public final void assignRegion(String region) {
        setRegion(region);
    }

    @Override
    public Double realmGet$pingMin() {
        return pingMin;
    }

    public final void assignPingMedian(Double pingMedian) {
        setPingMedian(pingMedian);
    }

    @Override
    public Double realmGet$downloadSpeed() {
        return downloadSpeed;
    }

    public final void assignPingMax(Double pingMax) {
        setPingMax(pingMax);
    }

    @Override
    public Double realmGet$pingMedian() {
        return pingMedian;
    }

    public final void assignNotes(String notes) {
        setNotes(notes);
    }

    @Override
    public Double realmGet$uploadSpeed() {
        return uploadSpeed;
    }

    public final void assignJitter(Double jitter) {
        setJitter(jitter);
    }

    @Override
    public String realmGet$notes() {
        return notes;
    }

    public final void assignPacketLoss(Double packetLoss) {
        setPacketLoss(packetLoss);
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    public final void assignPingMin(Double pingMin) {
        setPingMin(pingMin);
    }

    public final void assignName(String name) {
        setName(name);
    }

    public final void assignStatus(Integer status) {
        setStatus(status);
    }

    public final void assignHost(String host) {
        setHost(host);
    }

    public final void assignLatency(Double latency) {
        setLatency(latency);
    }

    public final void assignUploadSpeed(Double uploadSpeed) {
        setUploadSpeed(uploadSpeed);
    }
}

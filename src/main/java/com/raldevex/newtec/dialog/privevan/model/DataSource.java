/*
 * Holds the shared state of one installation session on top of ArDataSource: polarization, feed
 * readings, reflector type, ODU types, beams, pointing carriers, elevation offset and
 * certification measurements. Setters that take raw strings or ints convert them to enum values
 * through fromRaw, fromIndex or fromAngle before storing. Selecting a pointing carrier also sets
 * the receive polarization, and a single enabled carrier is selected automatically. resetState
 * clears only the elevation offset, start time and certification result, and leaves the rest in
 * place. getCurrentTarget accepts only orbital sky positions from the inherited targets.
 */
package com.raldevex.newtec.dialog.privevan.model;

import android.content.res.Resources;

import app.ar.data.ArDataSource;
import app.sky.tracking.OrbitalSkyPosition;
import app.sky.tracking.SkyPositionCalculator;
import app.certification.CertificationManager;
import app.core.AppPreferences;
import app.core.FloatKey;
import app.core.SigningKeys;

import com.raldevex.newtec.dialog.privevan.rest.model.odu.GetActiveOduTypeResponse;

import com.raldevex.newtec.dialog.privevan.ui.fragment.axis.StormProofTestFragment;

import java.util.ArrayList;

public class DataSource extends ArDataSource {

    public static final double NEWTEC_HEADQUARTERS_LAT = 51.149956d;
    public static final double NEWTEC_HEADQUARTERS_LON = 4.189911d;
    /**
     * Magnitude at which a negative elevation offset counts as out of limit in
     * isElevationOffsetWithinLimit.
     */
    private static final double MAXIMUM_ELEVATION_OFFSET = 1.5d;
    private Long installationStartTime;
    private String m_networkName;

    private CertificationManager.CertificationResult certificationResult;
    private PolarizationType m_txPolarizationType;
    private PolarizationType m_rxPolarizationType;

    private PositiveFeedReadingType m_positiveFeedReading;
    private LinearPolarizationFeedReadingType m_linearPolarizationFeedReading;
    private double m_linearPolarizationCenter;
    private double m_linearPolarizationOffset;
    private AntennaReflectorType m_antennaReflectorType;

    private SatelliteCorrectness m_satelliteCorrectness;
    private boolean m_isRxLocked;

    /**
     * Together these give getElevationOffset as sign times magnitude; they start at -1 and 0, so
     * the first flip yields +0.5.
     */
    private double elevationOffsetSignum = -1.0;
    private double elevationOffsetDelta = 0.0;

    /**
     * Marks the ODU type and beam ids as not yet set.
     */
    private final int NO_ID_PROVIDED = -1;
    private int m_activeOduTypeId = NO_ID_PROVIDED;
    private int m_beamId = NO_ID_PROVIDED;
    private double m_esN0 = 0.0;
    private ArrayList<OduType> m_oduTypes = new ArrayList<>();
    private ArrayList<Integer> m_existingCarrierBeams = new ArrayList<>();
    private ArrayList<BeamCarrier> m_enabledPointingCarriers = new ArrayList<>();

    private BeamCarrier m_selectedPointingCarrier = null;

    /**
     * Null until set, so callers must handle an absent measurement.
     */
    private Double m_maximumFwEsn0 = null;
    private Double m_certificationFwEsn0 = null;
    private Double m_certificationTargetFwEsn0 = null;

    private Double certificationMeasuredRtnCn0 = null;
    private Double certificationTargetRtnCn0 = null;

    public DataSource(Resources resources){
        super(resources);
        // Center and offset start at the same fixed value that LinearPolarizationData also uses as
        // its default.
        this.m_linearPolarizationCenter = 361.07070707d;
        this.m_linearPolarizationFeedReading = LinearPolarizationFeedReadingType.UNDEFINED;
        this.m_positiveFeedReading = PositiveFeedReadingType.UNDEFINED;
        this.m_txPolarizationType = this.m_rxPolarizationType = PolarizationType.UNDEFINED;
        this.m_linearPolarizationOffset = 361.07070707d;
        this.m_antennaReflectorType = AntennaReflectorType.UNDEFINED;
        this.m_satelliteCorrectness = SatelliteCorrectness.UNKNOWN;
        this.m_isRxLocked = false;
        // Certification starts UNKNOWN, the same value resetState restores.
        this.certificationResult = CertificationManager.CertificationResult.UNKNOWN;

        // Runs after all fields are set, so the inherited incline offset comes from the cached
        // preference.
        initDefaults();
    }

    public static String formatForAntenna(String oduTypeDescription, StormProofTestFragment.SetupState setupState){
        AntennaType.AntennaSize size = AntennaType.AntennaSize.fromModelName(oduTypeDescription);
        // For a model containing "ANT2025" this gives the setup state's text followed by "-1m";
        // models matching no code give "" whatever the setup state.
        return size == AntennaType.AntennaSize.OTHER ? "" : setupState.toString() + size.toString();
    }

    public boolean hasExistingBeam(){
        // True only when a beam id has been set and that id appears in the list given to
        // setExistingCarrierBeams; the Integer list is searched with equals, so boxing does not
        // matter.
        return this.m_beamId != NO_ID_PROVIDED && this.m_beamId != NO_ID_PROVIDED && this.m_existingCarrierBeams.contains(this.m_beamId);
    }

    public boolean hasActiveOduType(){
        // Requires an id that has been set, that differs from the response's no-ODU marker, and
        // that matches some ODU type's getOduId through SigningKeys.anyMatch.
        return this.m_activeOduTypeId != NO_ID_PROVIDED && this.m_activeOduTypeId != GetActiveOduTypeResponse.NO_ODU_TYPE_ID && SigningKeys.anyMatch(this.m_oduTypes, oduType -> oduType.getOduId() == this.m_activeOduTypeId);
    }

    public boolean hasNetworkName(){
        return this.m_networkName != null;
    }

    public boolean isCircularPolarization(){
        // Both directions must be circular, though left and right may be mixed; one linear side
        // makes this false.
        return (m_rxPolarizationType == PolarizationType.LEFT_CIRCULAR || m_rxPolarizationType == PolarizationType.RIGHT_CIRCULAR)
                && (m_txPolarizationType == PolarizationType.LEFT_CIRCULAR || m_txPolarizationType == PolarizationType.RIGHT_CIRCULAR);
    }

    public boolean isLinearPolarization(){
        // Only the receive side is checked here, unlike isCircularPolarization.
        return m_rxPolarizationType == PolarizationType.HORIZONTAL || m_rxPolarizationType == PolarizationType.VERTICAL;
    }

    public boolean isRxLocked() {
        return m_isRxLocked;
    }

    public void resetState(){
        // Sets the offset back so that the next flips again run +0.5, -0.5, +1.0 and so on.
        resetElevationOffset();
        installationStartTime = null;
        certificationResult = CertificationManager.CertificationResult.UNKNOWN;
    }

    /**
     * Called by the summary screen. Nothing in this app shows a profile selection taken from the
     * master app there, so there is nothing to turn off.
     */
    public void disableProfileSelectionFromRemote(){
    }

    public void resetElevationOffset() {
        elevationOffsetSignum = -1.0;
        elevationOffsetDelta = 0.0;
    }

    public void initDefaults(){
        // Public, so it can also be called later to reload the incline offset from the cached
        // preference.
        setRearPanelInclineOffset(AppPreferences.getFloat(FloatKey.CACHED_REAR_PANEL_INCLINE_OFFSET));
    }

    public void setActiveOduTypeId(int activeOduTypeId){
        m_activeOduTypeId = activeOduTypeId;
    }

    public void setAntennaReflectorType(String reflectorType){
        // Matched case-insensitively; unknown text stores UNDEFINED.
        this.m_antennaReflectorType = AntennaReflectorType.fromRaw(reflectorType);
    }

    public void setBeamId(int beamId) {
        m_beamId = beamId;
    }

    public void setCertificationFwEsn0(Double certificationFwEsn0) {
        m_certificationFwEsn0 = certificationFwEsn0;
    }

    public void setCertificationMeasuredRtnCn0(Double measuredRtnCn0) {
        certificationMeasuredRtnCn0 = measuredRtnCn0;
    }

    public void setCertificationResult(CertificationManager.CertificationResult certificationResult){
        this.certificationResult = certificationResult;
    }

    public void setCertificationTargetFwEsn0(Double certificationTargetFwEsn0) {
        m_certificationTargetFwEsn0 = certificationTargetFwEsn0;
    }

    public void setCertificationTargetRtnCn0(Double targetRtnCn0){
        certificationTargetRtnCn0 = targetRtnCn0;
    }

    public void setEnabledPointingCarriers(ArrayList<BeamCarrier> enabledPointingCarriers){
        // With exactly one carrier, that carrier is selected at once, which also sets the receive
        // polarization; with none or several, the earlier selection is kept. A null list throws
        // here.
        if (enabledPointingCarriers.size() == 1){
            setSelectedPointingCarrier(enabledPointingCarriers.get(0));
        }
        // The list itself is stored, not a copy, so later changes by the caller show up here.
        m_enabledPointingCarriers = enabledPointingCarriers;
    }

    public void setEsN0(double esN0){
        m_esN0 = esN0;
    }

    public void setExistingCarrierBeams(ArrayList<Integer> existingCarrierBeams) {
        // hasExistingBeam searches this stored list.
        m_existingCarrierBeams = existingCarrierBeams;
    }

    public void setInstallationStartTime(Long startTime){
        // Null clears it, as resetState does.
        installationStartTime = startTime;
    }

    public void setRxLocked(boolean rxLocked) {
        m_isRxLocked = rxLocked;
    }

    public void setLinearPolarizationCenter(double linearPolarizationCenter){
        this.m_linearPolarizationCenter = linearPolarizationCenter;
    }

    public void setLinearPolarizationFeedReading(int feedReadingType){
        // 0 gives ZERO, 90 or -90 give PLUS_MINUS_90, and any other angle gives UNDEFINED.
        setLinearPolarizationFeedReading(LinearPolarizationFeedReadingType.fromAngle(feedReadingType));
    }

    public boolean isElevationOffsetWithinLimit() {
        // False only once the magnitude reaches 1.5 with a negative sign. Tracing the flips from
        // reset, the offsets run +0.5, -0.5, +1.0, -1.0 and +1.5, all still within, then -1.5, the
        // first false.
        return !(elevationOffsetDelta >= MAXIMUM_ELEVATION_OFFSET) || elevationOffsetSignum != -1.0;
    }

    public void setLinearPolarizationFeedReading(LinearPolarizationFeedReadingType linearPolarizationFeedReadingType){
        this.m_linearPolarizationFeedReading = linearPolarizationFeedReadingType;
    }

    public void setLinearPolarizationOffset(double linearPolarizationOffset){
        this.m_linearPolarizationOffset = linearPolarizationOffset;
    }

    public void setMaximumFwEsn0(Double maximumFwEsn0) {
        m_maximumFwEsn0 = maximumFwEsn0;
    }

    public void setNetworkName(String networkName){
        m_networkName = networkName;
    }

    public void setOduTypes(ArrayList<OduType> oduTypes){
        // Stores the list reference that hasActiveOduType searches.
        m_oduTypes = oduTypes;
    }

    public void setPositiveFeedReading(String positiveFeedReading){
        this.m_positiveFeedReading = PositiveFeedReadingType.fromRaw(positiveFeedReading);
    }

    public void setRxPolarizationType(int polarizationTypeIndex) {
        // The index is mapped by PolarizationType.fromIndex before storing.
        setRxPolarizationType(PolarizationType.fromIndex(polarizationTypeIndex));
    }

    public void setRxPolarizationType(PolarizationType polarizationType){
        this.m_rxPolarizationType = polarizationType;
    }

    public void setTxPolarizationType(int polarizationTypeIndex){
        setTxPolarizationType(PolarizationType.fromIndex(polarizationTypeIndex));
    }

    public void setTxPolarizationType(PolarizationType polarizationType) {
        m_txPolarizationType = polarizationType;
    }

    public void setSatelliteCorrectness(SatelliteCorrectness satelliteCorrectness) {
        this.m_satelliteCorrectness = satelliteCorrectness;
    }

    public void setSelectedPointingCarrier(BeamCarrier beamCarrier){
        // Receive polarization follows the carrier's int polarization through fromIndex; a null
        // carrier throws before the selection changes.
        setRxPolarizationType(beamCarrier.getPolarization());
        m_selectedPointingCarrier = beamCarrier;
    }

    public double getElevationOffset() {
        // After a reset this is -1.0 times 0.0, which compares equal to zero.
        return this.elevationOffsetSignum * this.elevationOffsetDelta;
    }

    public ArrayList<BeamCarrier> getEnabledPointingCarriers(){
        // Returns the stored list itself, so callers that modify it change this object's state.
        return m_enabledPointingCarriers;
    }

    public double getEsN0() {
        return m_esN0;
    }

    public ArrayList<Integer> getExistingCarrierBeams() {
        return m_existingCarrierBeams;
    }

    public Long getInstallationStartTime() {
        return installationStartTime;
    }

    public double getLinearPolarizationCenter() {
        return m_linearPolarizationCenter;
    }

    public LinearPolarizationFeedReadingType getLinearPolarizationFeedReading(){
        return this.m_linearPolarizationFeedReading;
    }

    public double getLinearPolarizationOffset(){
        return this.m_linearPolarizationOffset;
    }

    public Double getMaximumFwEsn0(){
        return m_maximumFwEsn0;
    }

    public String getNetworkName(){
        return m_networkName;
    }

    public PolarizationType getTxPolarizationType(){
        return m_txPolarizationType;
    }

    public PolarizationType getRxPolarizationType(){
        return m_rxPolarizationType;
    }

    public AntennaReflectorType getAntennaReflectorType(){
        return this.m_antennaReflectorType;
    }

    public int getActiveOduTypeId(){
        return m_activeOduTypeId;
    }

    public int getBeamId() {
        return m_beamId;
    }

    public Double getCertificationFwEsn0() {
        return m_certificationFwEsn0;
    }

    public Double getCertificationMeasuredRtnCn0(){
        return certificationMeasuredRtnCn0;
    }

    public CertificationManager.CertificationResult getCertificationResult(){
        return certificationResult;
    }

    public Double getCertificationTargetFwEsn0() {
        return m_certificationTargetFwEsn0;
    }

    public Double getCertificationTargetRtnCn0(){
        return certificationTargetRtnCn0;
    }

    public ArrayList<OduType> getOduTypes(){
        return this.m_oduTypes;
    }

    public PositiveFeedReadingType getPositiveFeedReading(){
        return this.m_positiveFeedReading;
    }

    public SatelliteCorrectness getSatelliteCorrectness() {
        return this.m_satelliteCorrectness;
    }

    public BeamCarrier getSelectedPointingCarrier(){
        return this.m_selectedPointingCarrier;
    }

    // Alternates the offset sign; the magnitude grows by 0.5 each time it becomes positive
    public void flipElevationOffsetSign() {
        // Growth happens only on the flip to positive, so each magnitude is used once positive and
        // then once negative.
        elevationOffsetSignum *= -1.0;
        if (elevationOffsetSignum > 0.0) {
            this.elevationOffsetDelta += 0.5;
        }
    }

    @Override
    public OrbitalSkyPosition getCurrentTarget(){
        // Only the head of the inherited targets is examined.
        SkyPositionCalculator target = getTargets().peek();
        // A null head also fails instanceof and throws, so callers can rely on a non-null result.
        if (!(target instanceof OrbitalSkyPosition)) {
            throw new RuntimeException("[Point&Play] Only geostationary satellite can be targeted");
        }
        return (OrbitalSkyPosition) target;
    }
}

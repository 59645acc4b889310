/*
 * Carries a snapshot of the linear polarization settings, built from DataSource or from individual
 * values, as a Parcelable so it can move between Android components. Enum fields travel through
 * writeSerializable and the two doubles as plain doubles. Both use one fixed order that the parcel
 * constructor reads back. The DataSource constructor copies the receive polarization, not the
 * transmit one.
 */
package com.raldevex.newtec.dialog.privevan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LinearPolarizationData implements Parcelable {
    /**
     * Rebuilds instances through the parcel constructor, so any field added must be handled there
     * and in writeToParcel.
     */
    public static final Parcelable.Creator<LinearPolarizationData> CREATOR = new Parcelable.Creator<LinearPolarizationData>() {
        @Override
        public LinearPolarizationData createFromParcel(Parcel parcel) {
            return new LinearPolarizationData(parcel);
        }

        @Override
        public LinearPolarizationData[] newArray(int size) {
            return new LinearPolarizationData[size];
        }
    };
    AntennaReflectorType m_antennaReflectorType;
    LinearPolarizationFeedReadingType m_feedReadingType;
    PolarizationType m_polarizationType;
    PositiveFeedReadingType m_positiveFeedReadingType;
    /**
     * The same fixed start value DataSource uses for its center and offset; the no-argument
     * constructor keeps it.
     */
    double m_polarizationCenter = 361.07070707d;
    double m_polarizationOffset = 361.07070707d;

    public LinearPolarizationData() {
        // Enums start UNDEFINED so getters return a value, not null, before any settings are
        // copied.
        this.m_polarizationType = PolarizationType.UNDEFINED;
        this.m_feedReadingType = LinearPolarizationFeedReadingType.UNDEFINED;
        this.m_positiveFeedReadingType = PositiveFeedReadingType.UNDEFINED;
        this.m_antennaReflectorType = AntennaReflectorType.UNDEFINED;
    }

    protected LinearPolarizationData(Parcel parcel) {
        // Each cast expects the type that writeToParcel put at this position; reading in another
        // order would fail with a ClassCastException or swap the two doubles.
        this.m_polarizationType = (PolarizationType) parcel.readSerializable();
        this.m_polarizationCenter = parcel.readDouble();
        this.m_feedReadingType = (LinearPolarizationFeedReadingType) parcel.readSerializable();
        this.m_positiveFeedReadingType = (PositiveFeedReadingType) parcel.readSerializable();
        this.m_antennaReflectorType = (AntennaReflectorType) parcel.readSerializable();
        this.m_polarizationOffset = parcel.readDouble();
    }

    public LinearPolarizationData(DataSource dataSource) {
        // Copies the DataSource values at call time; later DataSource changes do not affect this
        // object.
        this(dataSource.getRxPolarizationType(), dataSource.getLinearPolarizationCenter(), dataSource.getLinearPolarizationFeedReading(), dataSource.getPositiveFeedReading(), dataSource.getAntennaReflectorType(), dataSource.getLinearPolarizationOffset());
    }

    public LinearPolarizationData(PolarizationType polarizationType, double polarizationCenter, LinearPolarizationFeedReadingType linearPolarizationFeedReadingType, PositiveFeedReadingType positiveFeedReadingType, AntennaReflectorType antennaReflectorType, double polarizationOffset) {
        // Values are stored as given; null enums are not replaced with UNDEFINED.
        this.m_polarizationType = polarizationType;
        this.m_polarizationCenter = polarizationCenter;
        this.m_feedReadingType = linearPolarizationFeedReadingType;
        this.m_positiveFeedReadingType = positiveFeedReadingType;
        this.m_antennaReflectorType = antennaReflectorType;
        this.m_polarizationOffset = polarizationOffset;
    }

    public AntennaReflectorType getAntennaReflectorType() {
        return this.m_antennaReflectorType;
    }

    public LinearPolarizationFeedReadingType getFeedReadingType() {
        return this.m_feedReadingType;
    }

    public double getPolarizationCenter() {
        return this.m_polarizationCenter;
    }

    public PolarizationType getPolarizationType() {
        return this.m_polarizationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PositiveFeedReadingType getPositiveFeedReadingType() {
        return this.m_positiveFeedReadingType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order is type, center, feed reading, positive feed reading, reflector, offset,
        // matching the parcel constructor.
        parcel.writeSerializable(this.m_polarizationType);
        parcel.writeDouble(this.m_polarizationCenter);
        parcel.writeSerializable(this.m_feedReadingType);
        parcel.writeSerializable(this.m_positiveFeedReadingType);
        parcel.writeSerializable(this.m_antennaReflectorType);
        parcel.writeDouble(this.m_polarizationOffset);
    }
}

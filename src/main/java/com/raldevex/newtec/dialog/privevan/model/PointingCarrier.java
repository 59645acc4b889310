/*
 * Pairs a beam carrier with a polarization skew value; Gson reads them from the "Carrier" and
 * "PolarizationSkew" keys, and the pair can be passed as a Parcelable.
 */
package com.raldevex.newtec.dialog.privevan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PointingCarrier implements Parcelable {

    public static final String CARRIER_KEY = "Carrier";
    public static final String POLARIZATION_SKEW = "PolarizationSkew";

    public static final Creator<PointingCarrier> CREATOR = new Creator<PointingCarrier>() {
        @Override
        public PointingCarrier createFromParcel(Parcel in) {
            return new PointingCarrier(in);
        }

        @Override
        public PointingCarrier[] newArray(int size) {
            return new PointingCarrier[size];
        }
    };

    @SerializedName(CARRIER_KEY)
    private BeamCarrier m_carrier;

    @SerializedName(POLARIZATION_SKEW)
    private double m_polarizationSkew;

    public PointingCarrier() {
    }

    protected PointingCarrier(Parcel in) {
        // Reads in the same order writeToParcel writes, carrier then skew; the BeamCarrier class
        // loader lets the parcel rebuild the nested object.
        m_carrier = in.readParcelable(BeamCarrier.class.getClassLoader());
        m_polarizationSkew = in.readDouble();
    }

    public BeamCarrier getCarrier() {
        return m_carrier;
    }

    public double getPolarizationSkew() {
        return m_polarizationSkew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested carrier is written through its own parceling with the same flags, and this
        // must come before the skew double to match the reading constructor.
        dest.writeParcelable(m_carrier, flags);
        dest.writeDouble(m_polarizationSkew);
    }
}

/*
 * Models a beam carrier that Gson reads from JSON and that travels between Android components as a
 * Parcelable, and formats it for display. The carrier id has no @SerializedName and is assigned
 * through setCarrierId. getDescriptions turns a list of carriers into display strings.
 * getDisplayName builds each one from a resource label, the id and formatFrequency.
 */
package com.raldevex.newtec.dialog.privevan.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.raldevex.newtec.dialog.privevan.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class BeamCarrier implements Parcelable {

    public static final String ENABLED_KEY = "Enabled";
    public static final String FREQUENCY_KEY = "Freq";
    public static final String POLARIZATION_KEY = "Polarization";
    public static final String SYMBOL_RATE_KEY = "SymbolRate";
    public static final String TS_MODE_KEY = "TSMode";

    public static final Parcelable.Creator<BeamCarrier> CREATOR = new Parcelable.Creator<BeamCarrier>() {
        @Override
        public BeamCarrier createFromParcel(Parcel parcel) {
            return new BeamCarrier(parcel);
        }

        @Override
        public BeamCarrier[] newArray(int size) {
            return new BeamCarrier[size];
        }
    };
    @SerializedName(ENABLED_KEY)
    private boolean m_enabled;

    private int m_carrierId;
    @SerializedName(FREQUENCY_KEY)
    private long m_frequency;
    @SerializedName(POLARIZATION_KEY)
    private int m_polarization;
    @SerializedName(SYMBOL_RATE_KEY)
    private int m_symbolRate;
    @SerializedName(TS_MODE_KEY)
    private String m_tsMode;

    public static ArrayList<String> getDescriptions(ArrayList<BeamCarrier> list, Context context) {
        // Keeps the input order; an empty list gives an empty list.
        ArrayList<String> descriptions = new ArrayList<>();
        Iterator<BeamCarrier> it = list.iterator();
        while (it.hasNext()) {
            descriptions.add(it.next().getDisplayName(context));
        }
        return descriptions;
    }

    // Frequency in Hz, shown in GHz with five decimal places
    public static String formatFrequency(long frequency) {
        // Integer division splits off whole GHz, and the remainder is cut to units of 10 kHz and
        // padded to five digits. For 10000250000, 10 is the whole part, and 250000 / 10000 = 25
        // pads to "00025", giving "10.00025 GHz". Digits below 10 kHz are dropped.
        return ((frequency / 1000000000) + "." + String.format(Locale.US, "%05d", (frequency % 1000000000) / 10000)) + " GHz";
    }

    public int getCarrierId() {
        return this.m_carrierId;
    }

    public String getDisplayName(Context context) {
        // For carrier 3 at 11725500000 Hz this is the label followed by " 3 | 11.72550 GHz".
        return context.getResources().getString(R.string.beam_carrier_name) + " " + this.m_carrierId + " | " + formatFrequency(this.m_frequency);
    }

    public long getFrequency() {
        return this.m_frequency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPolarization() {
        return this.m_polarization;
    }

    public boolean isEnabled() {
        return this.m_enabled;
    }

    public void setCarrierId(int carrierId) {
        this.m_carrierId = carrierId;
    }

    public BeamCarrier() {
    }

    protected BeamCarrier(Parcel parcel) {
        // Reads fields in exactly the order writeToParcel writes them; changing one side without
        // the other shifts every later value.
        this.m_enabled = parcel.readByte() != 0;
        this.m_frequency = parcel.readLong();
        this.m_polarization = parcel.readInt();
        this.m_symbolRate = parcel.readInt();
        this.m_tsMode = parcel.readString();
        this.m_carrierId = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The boolean goes out as one byte, 1 or 0, which the parcel constructor turns back with
        // != 0.
        parcel.writeByte(this.m_enabled ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.m_frequency);
        parcel.writeInt(this.m_polarization);
        parcel.writeInt(this.m_symbolRate);
        parcel.writeString(this.m_tsMode);
        parcel.writeInt(this.m_carrierId);
    }
}

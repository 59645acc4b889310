/*
 * Holds one ODU type entry, an integer id plus an optional description, which Gson fills from the
 * "Id" and "Description" JSON keys and Android can pass between components as a Parcelable. The
 * nested OduModel enum classifies free text by substring, and the static series checks build on it
 * to group related models. toStringList turns a list of entries into display strings through
 * toString.
 */
package com.raldevex.newtec.dialog.privevan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OduType implements Parcelable {

    public static final Creator<OduType> CREATOR = new Creator<OduType>() {
        @Override
        public OduType createFromParcel(Parcel in) {
            return new OduType(in);
        }

        @Override
        public OduType[] newArray(int size) {
            return new OduType[size];
        }
    };
    public static final String ODU_TYPE_ID = "Id";
    public static final String ODU_TYPE_DESCRIPTION = "Description";

    @SerializedName(ODU_TYPE_ID)
    private int m_oduId;

    @SerializedName(ODU_TYPE_DESCRIPTION)
    private String m_description;

    public OduType() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, id then description; changing one
     * order without the other shifts every value.
     */
    protected OduType(Parcel in) {
        m_oduId = in.readInt();
        m_description = in.readString();
    }

    public static boolean isIlb2220Series(String odu) {
        OduModel oduModel = OduModel.fromText(odu);
        // Matching goes through fromText, so any text containing "ilb2221" in any case, such as
        // "ILB2221-x", counts as part of this series.
        return oduModel == OduModel.ILB2220 || oduModel == OduModel.ILB2221;
    }

    public static boolean isIlb2140Series(String odu) {
        OduModel oduModel = OduModel.fromText(odu);
        return oduModel == OduModel.ILB2140 || oduModel == OduModel.ILB2141 || oduModel == OduModel.ILB2145;
    }

    public static ArrayList<String> toStringList(ArrayList<OduType> oduTypeList) {
        ArrayList<String> oduNames = new ArrayList<>();
        for (OduType oduType : oduTypeList) {
            oduNames.add(oduType.toString());
        }
        return oduNames;
    }

    public String getDescription() {
        return m_description;
    }

    public int getOduId() {
        return m_oduId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDescription(String description) {
        m_description = description;
    }

    public void setOduId(int oduId) {
        m_oduId = oduId;
    }

    @Override
    public String toString() {
        // A null description prints as empty, so id 7 with no description gives "7 | ".
        return m_oduId + " | " + (m_description == null ? "" : m_description);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_oduId);
        dest.writeString(m_description);
    }

    public enum OduModel {
        ILB2110("ilb2110"),
        ILB2120("ilb2120"),
        ILB2121("ilb2121"),
        ILB2220("ilb2220"),
        ILB2221("ilb2221"),
        ILB2140("ilb2140"),
        ILB2141("ilb2141"),
        ILB2145("ilb2145"),
        ILB2210("ilb2210"),
        ILNB2210("ilnb2200"),
        OTHER("Other");

        private final String rawValue;

        OduModel(String value) {
            rawValue = value;
        }

        /**
         * Returns the first constant, in declaration order, whose raw value occurs anywhere in the
         * lowercased text, else OTHER; a null text throws on toLowerCase. Because matching is by
         * substring, reordering constants can change the result when one raw value contains
         * another.
         */
        public static OduModel fromText(String text) {
            String lowerTextMatch = text.toLowerCase();
            for (OduModel oduModel : OduModel.values()) {
                if (lowerTextMatch.contains(oduModel.rawValue.toLowerCase())) {
                    return oduModel;
                }
            }
            return OTHER;
        }

        public String getRawValue() {
            return rawValue;
        }
    }
}

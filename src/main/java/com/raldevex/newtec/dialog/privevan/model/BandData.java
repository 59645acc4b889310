/*
 * Holds one band's LO, RF start and RF stop numbers, filled by Gson from those JSON keys.
 */
package com.raldevex.newtec.dialog.privevan.model;

import com.google.gson.annotations.SerializedName;

public final class BandData {

    @SerializedName("LO")
    private long lo;
    @SerializedName("RFStart")
    private long rfStart;
    @SerializedName("RFStop")
    private long rfStop;
}

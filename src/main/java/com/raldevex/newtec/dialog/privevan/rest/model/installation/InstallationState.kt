/*
 * Lists the stages an installation passes through, each tied to one lowercase wire string. Gson
 * maps that string through @SerializedName, getRaw returns it, and toString prints the same
 * string, so logs show exactly the text that was received.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.installation

import com.raldevex.newtec.dialog.privevan.model.RawBackedEnum
import com.raldevex.newtec.dialog.privevan.model.RawBackedEnumCompanion
import com.google.gson.annotations.SerializedName

enum class InstallationState(private val raw: String) : RawBackedEnum<String> {
    @SerializedName("odu") Odu("odu"),
    @SerializedName("beam") Beam("beam"),
    @SerializedName("aibs") Aibs("aibs"),
    @SerializedName("pointing_initial") PointingInitial("pointing_initial"),
    @SerializedName("pointing_busy") PointingBusy("pointing_busy"),
    @SerializedName("swdownload") SwDownload("swdownload"),
    @SerializedName("certification") Certification("certification"),
    @SerializedName("wait_operational") WaitOperational("wait_operational"),
    @SerializedName("done") Done("done");

    override fun getRaw(): String {
        return raw
    }

    override fun toString(): String {
        return getRaw()
    }

    companion object : RawBackedEnumCompanion() {
        /**
         * This array is built once when the companion initializes, and its order follows the
         * declaration order, from "odu" first to "done" last.
         */
        private val rawValues = InstallationState.values().map { it.getRaw() }.toTypedArray()
    }
}

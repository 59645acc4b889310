/*
 * Records which pop-up was dismissed and the DialogResult tag of the button that dismissed it, and
 * both are required non-null at construction. Two events are equal when both the pop-up and the
 * button tag are equal, and hashCode and toString use the same two fields.
 */
package wizard.events;

import dialogs.popup.BasePopUpDialog;
import dialogs.popup.DialogResult;

import kotlin.jvm.internal.Intrinsics;

/**
 * Information of a dismissed pop up.
 */
public final class DismissPopUpEventData {

    private final BasePopUpDialog popUp;

    private final DialogResult buttonTag;

    public DismissPopUpEventData(BasePopUpDialog popUp, DialogResult buttonTag) {
        Intrinsics.checkParameterIsNotNull(popUp, "popUp");
        Intrinsics.checkParameterIsNotNull(buttonTag, "buttonTag");
        this.popUp = popUp;
        this.buttonTag = buttonTag;
    }

    /**
     * Gets dismissed pop up.
     *
     * @return dismissed pop up
     */
    public final BasePopUpDialog getPopUp() {
        return popUp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DismissPopUpEventData)) {
            return false;
        }
        DismissPopUpEventData other = (DismissPopUpEventData) o;
        return Intrinsics.areEqual(popUp, other.popUp) && Intrinsics.areEqual(buttonTag, other.buttonTag);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as the popUp hash times 31 plus the button tag hash, so events
        // that are equal under equals also hash alike.
        int result = (popUp != null ? popUp.hashCode() : 0) * 31;
        return result + (buttonTag != null ? buttonTag.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DismissPopUpEventData(popUp=" + popUp + ", buttonTag=" + buttonTag + ")";
    }

}

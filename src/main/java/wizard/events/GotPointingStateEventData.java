/*
 * Holds one pointing reading: the EsN0 value, whether the receiver is locked, and a satellite
 * correctness value that must be non-null. Equality, hashing and toString cover all three fields.
 */
package wizard.events;

import com.raldevex.newtec.dialog.privevan.model.SatelliteCorrectness;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pointing state.
 */
public final class GotPointingStateEventData {

    private final double esN0;

    private final boolean isRxLocked;

    private final SatelliteCorrectness satelliteCorrectness;

    public GotPointingStateEventData(double esN0, boolean isRxLocked, SatelliteCorrectness satelliteCorrectness) {
        Intrinsics.checkParameterIsNotNull(satelliteCorrectness, "satelliteCorrectness");
        this.esN0 = esN0;
        this.isRxLocked = isRxLocked;
        this.satelliteCorrectness = satelliteCorrectness;
    }

    public final double getEsN0() {
        return esN0;
    }

    public final SatelliteCorrectness getSatelliteCorrectness() {
        return satelliteCorrectness;
    }

    public final boolean isRxLocked() {
        return isRxLocked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GotPointingStateEventData)) {
            return false;
        }
        GotPointingStateEventData other = (GotPointingStateEventData) o;
        // Unlike ==, Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0,
        // which keeps equals consistent with the bit-based hashCode.
        return Double.compare(esN0, other.esN0) == 0
                && isRxLocked == other.isRxLocked
                && Intrinsics.areEqual(satelliteCorrectness, other.satelliteCorrectness);
    }

    @Override
    public int hashCode() {
        long esN0Bits = Double.doubleToLongBits(esN0);
        // Folds the 64-bit double pattern into an int by XOR-ing its high and low halves, then
        // applies the 31 multiplier for each field; for esN0 0.0 and a locked receiver this gives
        // (0 * 31 + 1) * 31 = 31 before the correctness hash is added.
        int result = ((int) (esN0Bits ^ (esN0Bits >>> 32)) * 31 + (isRxLocked ? 1 : 0)) * 31;
        return result + (satelliteCorrectness != null ? satelliteCorrectness.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "GotPointingStateEventData(esN0=" + esN0 + ", isRxLocked=" + isRxLocked
                + ", satelliteCorrectness=" + satelliteCorrectness + ")";
    }

}

/*
 * Checks model rules with plain JUnit and no Android runtime: case-sensitive hemisphere parsing,
 * wrapping polarization indexes, Gson parsing of the modem's RequestData/RequestResult envelope,
 * and decimal formatting with a dot.
 */
package app.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.sky.coord.Hemisphere;
import app.sky.util.NumberUtils;
import com.google.gson.Gson;
import com.raldevex.newtec.dialog.privevan.model.PolarizationType;
import com.raldevex.newtec.dialog.privevan.rest.model.pointing.GetPointingStateResponse;
import org.junit.Test;

/** Rules of the model classes that the wizard reads modem answers and preferences with. */
public class ModelRulesTest {

    @Test
    public void hemisphereParsesItsLowercaseWireValueOnly() {
        assertEquals(Hemisphere.EAST, Hemisphere.parse("east"));
        assertEquals(Hemisphere.WEST, Hemisphere.parse("west"));
        // Parsing is case-sensitive: "East" does not match "east" and gives UNDEFINED instead of
        // throwing.
        assertEquals(Hemisphere.UNDEFINED, Hemisphere.parse("East"));
        assertEquals("west", Hemisphere.WEST.toString());
    }

    @Test
    public void polarizationIndexWrapsEveryFourAndNegativeIsUndefined() {
        assertEquals(PolarizationType.HORIZONTAL, PolarizationType.fromIndex(0));
        // An index of 5 wraps to 5 % 4 = 1, which must give VERTICAL.
        assertEquals(PolarizationType.VERTICAL, PolarizationType.fromIndex(5));
        assertEquals(PolarizationType.UNDEFINED, PolarizationType.fromIndex(-1));
    }

    @Test
    public void pointingStateParsesFromTheModemEnvelope() {
        GetPointingStateResponse response = new Gson().fromJson(
                "{\"RequestData\":{\"EsN0\":7.5,\"RxLock\":true,\"CorrectSatellite\":\"yes\"},"
                        + "\"RequestResult\":{\"Success\":true}}", GetPointingStateResponse.class);
        assertEquals(7.5, response.getRequestData().getEsN0(), 0);
        assertTrue(response.getRequestData().getRxLock());
        assertEquals("yes", response.getRequestData().getCorrectSatellite());
        assertTrue(response.getRequestResult().isSuccess());
    }

    @Test
    public void decimalsUseADotAndRoundHalfUp() {
        assertEquals("1.23", NumberUtils.formatDecimal(1.2345, 2));
        // Trailing zeros are dropped down to one decimal, so 2.0 gives "2.0", not "2.00".
        assertEquals("2.0", NumberUtils.formatDecimal(2.0, 2));
        // 0.125 shows the rounding is half-up; half-even would give "0.12".
        assertEquals("0.13", NumberUtils.formatDecimal(0.125, 2));
    }
}

/*
 * Offers one shared instance that builds sky-position calculators set to 0.0 in the western
 * hemisphere.
 */
package app.ui.compass;

import app.sky.coord.Hemisphere;
import app.sky.tracking.OrbitalSkyPosition;
import app.sky.tracking.SkyPositionCalculator;

public final class BearingFactory {
    public static final BearingFactory instance = new BearingFactory();

    private BearingFactory() {
    }

    public final SkyPositionCalculator createWestPosition() {
        // Builds a new object on every call.
        return new OrbitalSkyPosition(0.0d, Hemisphere.WEST);
    }
}

/*
 * Holds a list of sky points behind a single getter.
 */
package app.sky;

import app.sky.coord.SkyPoint;
import java.util.List;

public final class SkyPointList {
    private List<SkyPoint> points;

    public final List<SkyPoint> getPoints() {
        return this.points;
    }
}

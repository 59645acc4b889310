/*
 * Turns the user's position, the current target's signed angle and the antenna setup into a
 * display angle, an inclinometer display type and a diagram type for linear polarization.
 * resolvePolarization computes the feed angle once from the application-wide data source. It then
 * passes that angle to resolveVertical or resolveHorizontal according to the polarization type.
 * Those two walk nested branches over polarization center, feed reading type, positive reading
 * direction and reflector type, and pick a result by the angle band the value falls in. Any
 * unmatched combination or out-of-band angle yields the same failure triple, which
 * isPolarizationValid tests for.
 */
package privevan.ui;

import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.AntennaReflectorType;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.model.LinearPolarizationData;
import com.raldevex.newtec.dialog.privevan.model.LinearPolarizationFeedReadingType;
import com.raldevex.newtec.dialog.privevan.model.PolarizationAngleDiagramType;
import com.raldevex.newtec.dialog.privevan.model.PolarizationInclinometerDisplayType;
import com.raldevex.newtec.dialog.privevan.model.PolarizationType;
import com.raldevex.newtec.dialog.privevan.model.PositiveFeedReadingType;

import kotlin.Triple;

/**
 * Holds only static methods and no fields, so each result depends solely on the arguments and on
 * what the application data source holds at the moment of the call.
 */
public class PolarizationHelper {

    // 361.07070707 marks an angle that could not be resolved
    public static boolean isPolarizationValid(DataSource dataSource) {
        // The argument only feeds LinearPolarizationData here; the feed angle itself is computed
        // inside resolvePolarization from App.instance's data source, not from this argument.
        Triple<Double, PolarizationInclinometerDisplayType, PolarizationAngleDiagramType> result = resolvePolarization(new LinearPolarizationData(dataSource));
        // Valid only when none of the three parts equals its failure value; the resolvers return
        // all three failure values together in one triple.
        return result.getFirst() != 361.07070707 && result.getSecond() != PolarizationInclinometerDisplayType.UNDEFINED && result.getThird() != PolarizationAngleDiagramType.UNDEFINED;
    }

    /**
     * Rotates an angle by 90 degrees and folds it back into (-90, 90] for inputs in (-180, 180].
     * For example 30 becomes 120 and then -60, -30 becomes 60, and 0 becomes exactly 90, which the
     * strict band checks in the resolvers then reject.
     */
    private static double wrapAngle(double a) {
        a += 90;
        if (a > 90) {
            a = a - 180;
        }

        return a;
    }


    // Feed skew angle from the user's position and the satellite longitude, plus the configured offset
    private static double computeFeedAngle() {
        // Latitude, longitude, target and offset are read afresh on each call, so the angle
        // follows whatever the shared data source holds at that moment.
        DataSource dataSource = App.instance.getDataSource();
        double userLatitude = dataSource.getLatitude();
        double userLongitude = dataSource.getLongitude();

        // Only the magnitude of latitude enters the trigonometry; the hemisphere is applied
        // afterwards by flipping the sign for southern latitudes.
        double absLatitudeRad = Math.toRadians(Math.abs(userLatitude));
        // Difference in degrees between the user's longitude and the target's signed angle,
        // converted to radians.
        double delta = Math.toRadians(userLongitude - dataSource.getCurrentTarget().getSignedAngle());


        // Because tan of a latitude magnitude between 0 and 90 degrees is never negative, atan2
        // stays within [-90, 90] degrees. Latitude 45 with a 90 degree difference gives atan2(1,
        // 1) = 45, and a zero difference gives 0. At the equator tan is 0, so any nonzero
        // difference gives plus or minus 90.
        double feedAngleRad = Math.atan2(Math.sin(delta), Math.tan(absLatitudeRad));
        double feedAngleDeg = Math.toDegrees(feedAngleRad);
        if (userLatitude < 0) {
            feedAngleDeg = feedAngleDeg * -1;
        }
        // The configured offset is added last, so it can push the value outside [-90, 90] before
        // the resolvers' band checks.
        return feedAngleDeg + dataSource.getLinearPolarizationOffset();
    }

    /**
     * Branches run in this order: polarization center, feed reading type, positive reading
     * direction, reflector type. Only the first matching path is tried, and a value outside that
     * path's two bands falls through to the failure triple without trying another path.
     */
    public static Triple<Double, PolarizationInclinometerDisplayType, PolarizationAngleDiagramType> resolveHorizontal(LinearPolarizationData linearPolarizationData, double feedAngle) {

        // Compared with ==, so only a center of exactly 0 or 90 is handled; any other value
        // returns the failure triple.
        if (linearPolarizationData.getPolarizationCenter() == 0) {
            if (linearPolarizationData.getFeedReadingType().isNinetyDegrees()) {
                // With a ninety-degree feed reading, the wrapped angle is used by CLOCKWISE with
                // OFFSET and by ANTI_CLOCKWISE with SUBREFLECTOR. The other two pairs use the raw
                // angle with its sign flipped. Example: a feed angle of 30 wraps to -60, giving
                // ONE with B2, and -30 wraps to 60, giving ONE with B1.
                double newAngle = wrapAngle(feedAngle);
                if (linearPolarizationData.getPositiveFeedReadingType() == PositiveFeedReadingType.CLOCKWISE) {

                    if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.OFFSET) {
                        if (newAngle > -89.99 && newAngle < -45) {
                            return new Triple<>(newAngle, PolarizationInclinometerDisplayType.ONE, PolarizationAngleDiagramType.B2);
                        } else if (newAngle > 45 && newAngle < 89.99) {
                            return new Triple<>(newAngle, PolarizationInclinometerDisplayType.ONE, PolarizationAngleDiagramType.B1);
                        }
                    } else if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.SUBREFLECTOR) {
                        // The negated raw angle is not wrapped, so the feed angle itself must lie
                        // between 45 and 89.99 degrees in magnitude here; -60 becomes 60, giving
                        // TWO with B2.
                        feedAngle = feedAngle * -1;
                        if (feedAngle > -89.99 && feedAngle < -45) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.TWO, PolarizationAngleDiagramType.B1);
                        } else if (feedAngle > 45 && feedAngle < 89.99) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.TWO, PolarizationAngleDiagramType.B2);
                        }
                    }
                } else if (linearPolarizationData.getPositiveFeedReadingType() == PositiveFeedReadingType.ANTI_CLOCKWISE) {

                    if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.OFFSET) {
                        feedAngle = feedAngle * -1;
                        if (feedAngle > -89.99 && feedAngle < -45) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.TWO, PolarizationAngleDiagramType.B1);
                        } else if (feedAngle > 45 && feedAngle < 89.99) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.TWO, PolarizationAngleDiagramType.B2);
                        }
                    } else if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.SUBREFLECTOR) {
                        if (newAngle > -89.99 && newAngle < -45) {
                            return new Triple<>(newAngle, PolarizationInclinometerDisplayType.ONE, PolarizationAngleDiagramType.B2);
                        } else if (newAngle > 45 && newAngle < 89.99) {
                            return new Triple<>(newAngle, PolarizationInclinometerDisplayType.ONE, PolarizationAngleDiagramType.B1);
                        }
                    }
                }
            } else if (linearPolarizationData.getFeedReadingType() == LinearPolarizationFeedReadingType.ZERO) {
                // For a zero feed reading nothing is wrapped, and the bands are (0.01, 45) and
                // (-45, -0.01). A feed angle of 20 gives FIVE with B2 and -20 gives SIX with B1.
                // Values within 0.01 of zero, or at 45 or beyond, are rejected.
                if (linearPolarizationData.getPositiveFeedReadingType() == PositiveFeedReadingType.CLOCKWISE) {

                    if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.OFFSET) {
                        if (feedAngle > 0.01 && feedAngle < 45) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.FIVE, PolarizationAngleDiagramType.B2);
                        } else if (feedAngle > -45 && feedAngle < -0.01) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.SIX, PolarizationAngleDiagramType.B1);
                        }
                    } else if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.SUBREFLECTOR) {
                        // The sign flip mirrors the result for this pair: a feed angle of 20
                        // becomes -20 and maps to SIX with B1.
                        feedAngle = feedAngle * -1;
                        if (feedAngle > -45 && feedAngle < -0.01) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.SIX, PolarizationAngleDiagramType.B1);
                        } else if (feedAngle > 0.01 && feedAngle < 45) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.FIVE, PolarizationAngleDiagramType.B2);
                        }
                    }
                } else if (linearPolarizationData.getPositiveFeedReadingType() == PositiveFeedReadingType.ANTI_CLOCKWISE) {

                    if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.OFFSET) {
                        feedAngle = feedAngle * -1;
                        if (feedAngle > -45 && feedAngle < -0.01) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.SIX, PolarizationAngleDiagramType.B1);
                        } else if (feedAngle > 0.01 && feedAngle < 45) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.FIVE, PolarizationAngleDiagramType.B2);
                        }
                    } else if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.SUBREFLECTOR) {
                        if (feedAngle > 0.01 && feedAngle < 45) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.FIVE, PolarizationAngleDiagramType.B2);
                        } else if (feedAngle > -45 && feedAngle < -0.01) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.SIX, PolarizationAngleDiagramType.B1);
                        }
                    }
                }
            }
        } else if (linearPolarizationData.getPolarizationCenter() == 90) {
            if (linearPolarizationData.getFeedReadingType().isNinetyDegrees()) {

                // At center 90 only the CLOCKWISE direction with an OFFSET reflector is handled;
                // every other combination returns the failure triple.
                if (linearPolarizationData.getPositiveFeedReadingType() == PositiveFeedReadingType.CLOCKWISE) {
                    if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.OFFSET) {
                        // Maps the wrapped angle to 90 minus it, which lands in [0, 180). A feed
                        // angle of 30 wraps to -60 and becomes 150, giving A2; -30 wraps to 60 and
                        // becomes 30, giving A3. Results between 45 and 135 fall in neither band.
                        double newAngle = -wrapAngle(feedAngle) + 90;
                        if (newAngle > 0.01 && newAngle < 45) {
                            return new Triple<>(newAngle, PolarizationInclinometerDisplayType.SEVEN, PolarizationAngleDiagramType.A3);
                        } else if (newAngle > 135 && newAngle < 179.9) {
                            return new Triple<>(newAngle, PolarizationInclinometerDisplayType.SEVEN, PolarizationAngleDiagramType.A2);
                        }
                    }
                }
            }
        }

        // Shared failure result for every unmatched path; isPolarizationValid checks each of its
        // three parts.
        return new Triple<>(361.07070707, PolarizationInclinometerDisplayType.UNDEFINED, PolarizationAngleDiagramType.UNDEFINED);
    }

    /**
     * Computes the feed angle once and dispatches on polarization type; a type other than VERTICAL
     * or HORIZONTAL gets the failure triple without further checks.
     */
    public static Triple<Double, PolarizationInclinometerDisplayType, PolarizationAngleDiagramType> resolvePolarization(LinearPolarizationData linearPolarizationData) {
        double feedAngle = computeFeedAngle();
        if (linearPolarizationData.getPolarizationType() == PolarizationType.VERTICAL) {
            return resolveVertical(linearPolarizationData, feedAngle);
        } else if (linearPolarizationData.getPolarizationType() == PolarizationType.HORIZONTAL) {
            return resolveHorizontal(linearPolarizationData, feedAngle);
        }

        return new Triple<>(361.07070707, PolarizationInclinometerDisplayType.UNDEFINED, PolarizationAngleDiagramType.UNDEFINED);
    }

    /**
     * Mirrors resolveHorizontal with the feed reading types swapped. Here the ninety-degree
     * reading uses raw-angle bands of plus or minus (0.01, 45) and always shows display ONE. The
     * zero reading uses the wrapped or negated angle in the 45 to 89.99 bands.
     */
    public static Triple<Double, PolarizationInclinometerDisplayType, PolarizationAngleDiagramType> resolveVertical(LinearPolarizationData linearPolarizationData, double feedAngle) {
        if (linearPolarizationData.getPolarizationCenter() == 0) {
            if (linearPolarizationData.getFeedReadingType().isNinetyDegrees()) {
                if (linearPolarizationData.getPositiveFeedReadingType() == PositiveFeedReadingType.CLOCKWISE) {

                    if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.OFFSET) {
                        if (feedAngle > 0.01 && feedAngle < 45) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.ONE, PolarizationAngleDiagramType.B3);
                        } else if (feedAngle > -45 && feedAngle < -0.01) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.ONE, PolarizationAngleDiagramType.B4);
                        }
                    } else if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.SUBREFLECTOR) {
                        // Negated before the band check, so a feed angle of 20 becomes -20 and
                        // gets B4 instead of B3.
                        feedAngle = feedAngle * -1;
                        if (feedAngle > 0.01 && feedAngle < 45) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.ONE, PolarizationAngleDiagramType.B3);
                        } else if (feedAngle > -45 && feedAngle < -0.01) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.ONE, PolarizationAngleDiagramType.B4);
                        }
                    }
                } else if (linearPolarizationData.getPositiveFeedReadingType() == PositiveFeedReadingType.ANTI_CLOCKWISE) {

                    if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.OFFSET) {
                        feedAngle = feedAngle * -1;
                        if (feedAngle > -45 && feedAngle < -0.01) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.ONE, PolarizationAngleDiagramType.B4);
                        } else if (feedAngle > 0.01 && feedAngle < 45) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.ONE, PolarizationAngleDiagramType.B3);
                        }
                    } else if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.SUBREFLECTOR) {
                        if (feedAngle > 0.01 && feedAngle < 45) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.ONE, PolarizationAngleDiagramType.B3);
                        } else if (feedAngle > -45 && feedAngle < -0.01) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.ONE, PolarizationAngleDiagramType.B4);
                        }
                    }
                }
            } else if (linearPolarizationData.getFeedReadingType() == LinearPolarizationFeedReadingType.ZERO) {
                // Computed for every zero-reading path but used only by CLOCKWISE with OFFSET and
                // by ANTI_CLOCKWISE with SUBREFLECTOR. A feed angle of 30 wraps to -60, which
                // gives THREE with B3 in the first pair and SIX with B3 in the second.
                double newAngle = wrapAngle(feedAngle);
                if (linearPolarizationData.getPositiveFeedReadingType() == PositiveFeedReadingType.CLOCKWISE) {

                    if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.OFFSET) {
                        if (newAngle > -89.99 && newAngle < -45) {
                            return new Triple<>(newAngle, PolarizationInclinometerDisplayType.THREE, PolarizationAngleDiagramType.B3);
                        } else if (newAngle > 45 && newAngle < 89.99) {
                            return new Triple<>(newAngle, PolarizationInclinometerDisplayType.FIVE, PolarizationAngleDiagramType.B4);
                        }
                    } else if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.SUBREFLECTOR) {
                        // Uses the negated raw angle: a feed angle of 60 becomes -60, giving FOUR
                        // with B4, and -60 becomes 60, giving THREE with B3.
                        feedAngle = feedAngle * -1;
                        if (feedAngle > -89.99 && feedAngle < -45) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.FOUR, PolarizationAngleDiagramType.B4);
                        } else if (feedAngle > 45 && feedAngle < 89.99) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.THREE, PolarizationAngleDiagramType.B3);
                        }
                    }
                } else if (linearPolarizationData.getPositiveFeedReadingType() == PositiveFeedReadingType.ANTI_CLOCKWISE) {

                    if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.OFFSET) {
                        feedAngle = feedAngle * -1;
                        if (feedAngle > -89.99 && feedAngle < -45) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.FOUR, PolarizationAngleDiagramType.B4);
                        } else if (feedAngle > 45 && feedAngle < 89.99) {
                            return new Triple<>(feedAngle, PolarizationInclinometerDisplayType.THREE, PolarizationAngleDiagramType.B3);
                        }
                    } else if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.SUBREFLECTOR) {
                        if (newAngle > -89.99 && newAngle < -45) {
                            return new Triple<>(newAngle, PolarizationInclinometerDisplayType.SIX, PolarizationAngleDiagramType.B3);
                        } else if (newAngle > 45 && newAngle < 89.99) {
                            return new Triple<>(newAngle, PolarizationInclinometerDisplayType.FIVE, PolarizationAngleDiagramType.B4);
                        }
                    }
                }
            }
        } else if (linearPolarizationData.getPolarizationCenter() == 90) {
            if (linearPolarizationData.getFeedReadingType().isNinetyDegrees()) {

                if (linearPolarizationData.getPositiveFeedReadingType() == PositiveFeedReadingType.CLOCKWISE) {
                    if (linearPolarizationData.getAntennaReflectorType() == AntennaReflectorType.OFFSET) {
                        // Unlike the horizontal center-90 path, the raw angle is used without
                        // wrapping. A feed angle of 20 gives 70, inside (45, 135), so A1; feed
                        // angles of 45 or more in magnitude fall outside.
                        double newAngle = -feedAngle + 90;
                        if (newAngle > 45 && newAngle < 135) {
                            return new Triple<>(newAngle, PolarizationInclinometerDisplayType.SEVEN, PolarizationAngleDiagramType.A1);
                        }
                    }
                }
            }
        }


        return new Triple<>(361.07070707, PolarizationInclinometerDisplayType.UNDEFINED, PolarizationAngleDiagramType.UNDEFINED);
    }

    /**
     * A null data source counts as not ready; otherwise readiness is just the data source's
     * linear-polarization flag, regardless of whether a resolution would succeed.
     */
    public static boolean isReady(DataSource dataSource) {
        if (dataSource != null) {
            return dataSource.isLinearPolarization();
        }
        return false;
    }
}

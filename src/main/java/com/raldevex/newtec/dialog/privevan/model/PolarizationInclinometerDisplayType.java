/*
 * Plain enumeration of inclinometer display variants: UNDEFINED plus seven numbered ones.
 */
package com.raldevex.newtec.dialog.privevan.model;

public enum PolarizationInclinometerDisplayType {
    UNDEFINED,
    ONE,
    TWO,
    THREE,
    FOUR,
    FIVE,
    SIX,
    SEVEN
}

/*
 * Slide directions, whose declaration order matters because setSlideAnimation branches on ordinal.
 */
package app.ui.transition;

public enum SlideDirection {
    RIGHT,
    LEFT
}

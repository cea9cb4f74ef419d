package com.norvinor.ui.zoom;

/**
 * Phase of the current touch gesture.
 */
enum GestureState {

    /**
     * Reset after every gesture; becomes PAN_ZOOM once the pointer leaves the touch slop.
     */
    UNDEFINED,

    PAN_ZOOM,

    /**
     * Indicates that page turning was fired. No more events should be gathered.
     */
    NONE

}

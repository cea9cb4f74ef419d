package com.norvinor.ui.zoom;

/**
 * Vertical alignment of the zoomed subject.
 */
public enum VerticalAlign {
    /**
     * ScaleListener handles only Center and Top; Bottom makes scaling throw.
     */
    Top,
    Center,
    Bottom
}

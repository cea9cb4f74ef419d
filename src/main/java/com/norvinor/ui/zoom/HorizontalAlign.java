package com.norvinor.ui.zoom;

/**
 * Horizontal alignment of the zoomed subject.
 */
public enum HorizontalAlign {
    /**
     * ScaleListener handles only Center and Right; Left makes scaling throw.
     */
    Left,
    Center,
    Right
}

package com.norvinor;

public final class R$attr {
    /**
     * An attribute array passed to obtainStyledAttributes must be sorted by ascending ID, and this
     * file's order is not that order: activeColor is 0x7f010012 but cameraBearing is 0x7f010001.
     * Sort by value, not by name, when building such an array.
     */
    public static final int activeColor = 0x7f010012;
    public static final int activeType = 0x7f010019;
    /**
     * All attributes share type 0x01. Entry indexes run from 0x00 (mapType) to 0x24
     * (customTypeface).
     */
    public static final int cameraBearing = 0x7f010001;
    public static final int cameraTargetLat = 0x7f010002;
    public static final int cameraTargetLng = 0x7f010003;
    public static final int cameraTilt = 0x7f010004;
    public static final int cameraZoom = 0x7f010005;
    public static final int centered = 0x7f010016;
    public static final int clipPadding = 0x7f01001b;
    public static final int customTypeface = 0x7f010024;
    public static final int fadeOut = 0x7f010017;
    public static final int footerColor = 0x7f010022;
    public static final int footerLineHeight = 0x7f010021;
    public static final int footerTriangleHeight = 0x7f010023;
    public static final int gif = 0x7f01000e;
    public static final int gifMoviewViewStyle = 0x7f010010;
    public static final int inactiveColor = 0x7f010013;
    public static final int inactiveType = 0x7f010018;
    public static final int mapType = 0x7f010000;
    public static final int paused = 0x7f01000f;
    public static final int radius = 0x7f010014;
    public static final int selectedBold = 0x7f01001d;
    public static final int selectedColor = 0x7f01001c;
    public static final int selectedSize = 0x7f01001e;
    public static final int sidebuffer = 0x7f010011;
    public static final int spacing = 0x7f010015;
    public static final int textColor = 0x7f01001f;
    public static final int textSize = 0x7f010020;
    public static final int titlePadding = 0x7f01001a;
    public static final int uiCompass = 0x7f010006;
    public static final int uiRotateGestures = 0x7f010007;
    public static final int uiScrollGestures = 0x7f010008;
    public static final int uiTiltGestures = 0x7f010009;
    public static final int uiZoomControls = 0x7f01000a;
    public static final int uiZoomGestures = 0x7f01000b;
    public static final int useViewLifecycle = 0x7f01000c;
    public static final int zOrderOnTop = 0x7f01000d;
}

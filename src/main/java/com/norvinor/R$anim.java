package com.norvinor;

public final class R$anim {
    /**
     * IDs follow 0xPPTTEEEE: package 0x7f, type 0x04, then the entry index.
     */
    public static final int dialog_enter = 0x7f040000;
    public static final int dialog_exit = 0x7f040001;
    public static final int rotate = 0x7f040002;
}

package com.norvinor;

public final class R$array {
    public static final int attachment_item_collapsed_rotations = 0x7f080003;
    /**
     * Entry indexes do not follow declaration order: default_smiley_texts is 0x0e and
     * default_smiley_names is 0x0f. Never derive one array's ID from a neighbour's by arithmetic.
     */
    public static final int default_smiley_names = 0x7f08000f;
    public static final int default_smiley_texts = 0x7f08000e;
    public static final int fileEndingAudio = 0x7f080005;
    public static final int fileEndingExcel = 0x7f08000b;
    public static final int fileEndingImage = 0x7f080004;
    public static final int fileEndingPPT = 0x7f08000c;
    public static final int fileEndingPackage = 0x7f080007;
    public static final int fileEndingPdf = 0x7f08000d;
    public static final int fileEndingText = 0x7f080009;
    public static final int fileEndingVideo = 0x7f080006;
    public static final int fileEndingWebText = 0x7f080008;
    public static final int fileEndingWord = 0x7f08000a;
    public static final int spb_arrays_contacts_list_index_box_characters_txt = 0x7f080002;
    public static final int spb_arrays_contacts_list_scroll_bar_characters_txt = 0x7f080000;
    public static final int spb_arrays_contacts_list_separator_characters_txt = 0x7f080001;
}

package com.norvinor;

public final class R$color {
    /**
     * The 58 fields use each entry index from 0x00 to 0x39 exactly once, all under type 0x05.
     */
    public static final int address_background = 0x7f05000c;
    public static final int address_text = 0x7f05000d;
    public static final int attachment_item_background_color = 0x7f050018;
    public static final int attachment_item_textfield_text_color = 0x7f050019;
    public static final int base_end_color_default = 0x7f050032;
    public static final int base_end_color_pressed = 0x7f050034;
    public static final int base_start_color_default = 0x7f050031;
    public static final int base_start_color_pressed = 0x7f050033;
    /**
     * An R.color field holds a resource ID, not a colour. If it is passed where an ARGB int is
     * expected, 0x7f05001d is read as alpha 0x7f, red 0x05, green 0x00 and blue 0x1d. That gives a
     * half-transparent near-black whatever the resource holds. Resolve the ID first with
     * Resources.getColor, which throws Resources.NotFoundException when no entry matches.
     */
    public static final int black = 0x7f05001d;
    public static final int common_action_bar_splitter = 0x7f050009;
    public static final int common_signin_btn_dark_text_default = 0x7f050000;
    public static final int common_signin_btn_dark_text_disabled = 0x7f050002;
    public static final int common_signin_btn_dark_text_focused = 0x7f050003;
    public static final int common_signin_btn_dark_text_pressed = 0x7f050001;
    public static final int common_signin_btn_default_background = 0x7f050008;
    public static final int common_signin_btn_light_text_default = 0x7f050004;
    public static final int common_signin_btn_light_text_disabled = 0x7f050006;
    public static final int common_signin_btn_light_text_focused = 0x7f050007;
    public static final int common_signin_btn_light_text_pressed = 0x7f050005;
    public static final int common_signin_btn_text_dark = 0x7f050037;
    public static final int common_signin_btn_text_light = 0x7f050038;
    public static final int darkgray = 0x7f050025;
    public static final int edit_text_background = 0x7f050010;
    public static final int edit_text_text = 0x7f050011;
    public static final int editor_bg = 0x7f050029;
    public static final int gray = 0x7f05001f;
    public static final int graydark = 0x7f050023;
    public static final int graydark2 = 0x7f050024;
    public static final int graylight = 0x7f050021;
    public static final int graylight2 = 0x7f050022;
    public static final int green = 0x7f050020;
    public static final int listview_background = 0x7f05000e;
    public static final int listview_text = 0x7f05000f;
    public static final int mms_bubble_background = 0x7f050013;
    public static final int mms_recv_message_header_subject_text_color = 0x7f050017;
    public static final int mms_recv_message_text_color = 0x7f050015;
    public static final int mms_sent_message_header_subject_text_color = 0x7f050016;
    public static final int mms_sent_message_text_color = 0x7f050014;
    public static final int msg_list_containt_area_bg_color = 0x7f05001a;
    public static final int none = 0x7f050026;
    public static final int orange = 0x7f05002d;
    public static final int photo_bg = 0x7f050027;
    public static final int rounded_container_border = 0x7f050030;
    public static final int send_button_enable_background_color = 0x7f05001b;
    public static final int settings_right_containt_area_bg_color = 0x7f050012;
    public static final int text_color_default = 0x7f050035;
    public static final int text_color_pressed = 0x7f050036;
    public static final int text_received = 0x7f05002b;
    public static final int text_send = 0x7f05002a;
    public static final int text_time = 0x7f05002c;
    public static final int textview_background = 0x7f05000a;
    public static final int textview_text_color = 0x7f05000b;
    public static final int title_bg = 0x7f050028;
    public static final int ui_tableview_text_color_selector = 0x7f050039;
    public static final int unread_message_default_led_color_white = 0x7f05001c;
    public static final int white = 0x7f05001e;
    public static final int yellow = 0x7f05002e;
    public static final int yellowlight = 0x7f05002f;
}

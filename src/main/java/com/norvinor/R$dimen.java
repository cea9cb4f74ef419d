package com.norvinor;

public final class R$dimen {
    /**
     * These are compile-time constants, so each class that reads them gets its own copy of the
     * value. A changed ID only reaches classes rebuilt against it.
     */
    public static final int actionbar_first_line_text_size = 0x7f090062;
    /**
     * Each ID names a dimension that is resolved for the device's density. getDimension returns
     * float pixels, getDimensionPixelOffset truncates, and getDimensionPixelSize rounds while
     * keeping any nonzero size at least one pixel. At density 1.5, 16dp gives 24 from all three,
     * but 0.5dp gives 0.75, 0 and 1.
     */
    public static final int actionbar_second_line_text_size = 0x7f090063;
    public static final int add_recipient_button_height = 0x7f090059;
    public static final int add_recipient_button_wdith = 0x7f090058;
    public static final int attachment_item_border_thickness = 0x7f090031;
    public static final int attachment_item_button_height = 0x7f090037;
    /**
     * The collapsed positions come as x/y pairs numbered 1 to 3. They sit on consecutive entries
     * 0x3c through 0x41, six IDs in all.
     */
    public static final int attachment_item_collapsed_pos_1x = 0x7f09003c;
    public static final int attachment_item_collapsed_pos_1y = 0x7f09003d;
    public static final int attachment_item_collapsed_pos_2x = 0x7f09003e;
    public static final int attachment_item_collapsed_pos_2y = 0x7f09003f;
    public static final int attachment_item_collapsed_pos_3x = 0x7f090040;
    public static final int attachment_item_collapsed_pos_3y = 0x7f090041;
    public static final int attachment_item_height = 0x7f090030;
    public static final int attachment_item_icon_margin = 0x7f090036;
    public static final int attachment_item_removebutton_touchsize = 0x7f090032;
    public static final int attachment_item_textfield_height = 0x7f090033;
    public static final int attachment_item_textfield_padding = 0x7f090034;
    public static final int attachment_item_textfield_text_size = 0x7f090035;
    public static final int attachment_item_width = 0x7f09002f;
    public static final int attachment_pileview_height = 0x7f09005d;
    public static final int attachment_pileview_left_margin = 0x7f09005e;
    public static final int attachment_pileview_media_counter_right_margin = 0x7f090060;
    public static final int attachment_pileview_media_counter_top_margin = 0x7f09005f;
    public static final int attachment_pileview_primary_info_top_margin = 0x7f090061;
    public static final int attachment_pileview_width = 0x7f09005c;
    public static final int bottom_panel_divider_between_input_fields = 0x7f090017;
    public static final int bottom_panel_edit_text_with_subject_height = 0x7f090014;
    public static final int bottom_panel_edit_text_without_subject_height = 0x7f090013;
    public static final int bottom_panel_min_height = 0x7f090012;
    public static final int bottom_panel_padding_bottom = 0x7f090016;
    public static final int bottom_panel_padding_top = 0x7f090015;
    public static final int bottom_panel_send_button_height = 0x7f09001b;
    public static final int bottom_panel_send_button_left_margin = 0x7f09001d;
    public static final int bottom_panel_send_button_left_paddng = 0x7f09001e;
    public static final int bottom_panel_send_button_right_padding = 0x7f09001f;
    public static final int bottom_panel_send_button_text_size = 0x7f09001c;
    public static final int bottom_panel_send_button_width = 0x7f09001a;
    public static final int bottom_tool_bar_padding_bottom = 0x7f090066;
    public static final int bubble_checkbox_right_margin = 0x7f090027;
    public static final int bubble_left_margin = 0x7f090025;
    public static final int bubble_min_width = 0x7f090024;
    public static final int bubble_right_margin = 0x7f090026;
    public static final int bubble_with_checkbox_right_margin = 0x7f090028;
    public static final int chat_history_font_size = 0x7f090002;
    public static final int chat_send_button_text_size = 0x7f090004;
    public static final int chat_text_font_size = 0x7f090003;
    public static final int composer_input_box_marginLeft = 0x7f090055;
    public static final int composer_input_box_marginRight = 0x7f090056;
    public static final int composer_input_box_marginTop = 0x7f090057;
    public static final int composer_input_row_add_media_height = 0x7f090054;
    public static final int composer_input_row_add_media_wdith = 0x7f090053;
    public static final int composer_input_row_padding_left = 0x7f090051;
    public static final int composer_input_row_padding_right = 0x7f090052;
    public static final int contact_picture_box_in_message_list_top_margin = 0x7f090050;
    public static final int conv_list_item_highlight_pointer_width = 0x7f09006a;
    public static final int conv_list_item_margin_right = 0x7f09006b;
    public static final int conversation_actionbar_height = 0x7f09004c;
    public static final int conversation_to_field_padding_bottom = 0x7f09004e;
    public static final int conversation_to_field_padding_top = 0x7f09004d;
    public static final int date_separator_margin_bottom = 0x7f090023;
    public static final int date_separator_margin_horizontal = 0x7f090021;
    public static final int date_separator_margin_top = 0x7f090022;
    public static final int date_separator_padding_vertical = 0x7f090020;
    public static final int dialog_body_height = 0x7f090067;
    public static final int dialog_body_text_size = 0x7f090068;
    /**
     * Worked split: 0x7f090069 is package 0x7f, type 0x09 for dimensions, and entry 0x69, which is
     * index 105.
     */
    public static final int dialog_padding_left = 0x7f090069;
    public static final int generic_bottom_margin = 0x7f09000a;
    public static final int generic_info_text_size = 0x7f090018;
    public static final int generic_item_height = 0x7f090005;
    public static final int generic_left_margin = 0x7f090006;
    public static final int generic_margin = 0x7f090008;
    public static final int generic_padding = 0x7f09000b;
    public static final int generic_right_margin = 0x7f090007;
    public static final int generic_top_margin = 0x7f090009;
    public static final int list_header_button_height = 0x7f090019;
    public static final int login_button_font_size = 0x7f090000;
    public static final int login_text_font_size = 0x7f090001;
    public static final int mms_image_border_length = 0x7f09004f;
    public static final int mms_slide_image_top_margin = 0x7f09005a;
    public static final int mms_slide_text_top_margin = 0x7f09005b;
    /**
     * Like every entry here, these scale with density: 10dp is 10px at density 1.0 and 30px at
     * 3.0.
     */
    public static final int postcollapseexpansion_anim_x_diff = 0x7f09003a;
    public static final int postcollapseexpansion_anim_y_diff = 0x7f09003b;
    public static final int preexpansion_anim_x_diff = 0x7f090038;
    public static final int preexpansion_anim_y_diff = 0x7f090039;
    public static final int priority_drawable_padding_bottom = 0x7f090065;
    public static final int priority_drawable_padding_top = 0x7f090064;
    public static final int quick_contact_box_height = 0x7f09004a;
    public static final int quick_contact_box_width = 0x7f090049;
    public static final int recipient_editor_panel_height = 0x7f09000d;
    public static final int recipient_panel_list_item_height = 0x7f09000c;
    public static final int recipient_panel_min_height = 0x7f09004b;
    public static final int slide_editor_image_frame_size = 0x7f090047;
    public static final int slide_editor_image_max_height = 0x7f090046;
    public static final int slide_editor_image_max_width = 0x7f090045;
    public static final int slide_editor_item_button_icon_margin = 0x7f090048;
    public static final int slide_editor_item_width = 0x7f090044;
    public static final int slide_video_indicatior_height = 0x7f09002e;
    public static final int slide_video_indicatior_horizontal_offset = 0x7f09002c;
    public static final int slide_video_indicatior_vertical_offset = 0x7f09002b;
    public static final int slide_video_indicatior_width = 0x7f09002d;
    public static final int small_image_height = 0x7f09000f;
    public static final int small_image_width = 0x7f09000e;
    public static final int star_indicator_height = 0x7f09002a;
    public static final int star_indicator_width = 0x7f090029;
    public static final int unread_icon_height = 0x7f090011;
    public static final int unread_icon_width = 0x7f090010;
    public static final int video_thumbnail_height = 0x7f090043;
    public static final int video_thumbnail_width = 0x7f090042;
}

package com.norvinor;

/**
 * Layout resource ids with type byte 0x03, passed to setContentView or LayoutInflater.inflate.
 * Here the entry indices run in alphabetical order of the name: about is entry 0x0000 and webview
 * is entry 0x0048, which makes 73 layouts. A new layout whose name sorts early would therefore
 * shift the value of every later name. Because these constants are inlined into callers, all users
 * must be rebuilt along with this table.
 */
public final class R$layout {
    public static final int about=0x7f030000;
    public static final int addcontact=0x7f030001;
    public static final int address_book_list=0x7f030002;
    public static final int address_book_list_item=0x7f030003;
    public static final int address_book_match=0x7f030004;
    public static final int alias_editor=0x7f030005;
    public static final int choose_country_list=0x7f030006;
    public static final int choose_country_list_item=0x7f030007;
    public static final int coming_soon=0x7f030008;
    public static final int contacts_list=0x7f030009;
    public static final int contacts_list_item_header=0x7f03000a;
    public static final int contacts_list_item_photo=0x7f03000b;
    public static final int contacts_list_item_top=0x7f03000c;
    public static final int contacts_picker_list=0x7f03000d;
    public static final int contacts_picker_list_item_photo=0x7f03000e;
    public static final int conversation_list=0x7f03000f;
    public static final int conversation_list_item=0x7f030010;
    public static final int debug_menu=0x7f030011;
    public static final int edit_group_topic=0x7f030012;
    public static final int editor_fragment=0x7f030013;
    public static final int emoji_anim_item=0x7f030014;
    public static final int emoji_grid_anim=0x7f030015;
    public static final int emoji_grid_common=0x7f030016;
    public static final int emoji_item=0x7f030017;
    public static final int feedback=0x7f030018;
    public static final int fragment_stack=0x7f030019;
    public static final int friend_info=0x7f03001a;
    public static final int friend_info_menu=0x7f03001b;
    public static final int friend_request=0x7f03001c;
    public static final int group_chat_photo=0x7f03001d;
    public static final int group_edit_list=0x7f03001e;
    public static final int group_edit_list_item=0x7f03001f;
    public static final int image_dialog=0x7f030020;
    public static final int imageviewer=0x7f030021;
    public static final int language_choose=0x7f030022;
    public static final int location_setting=0x7f030023;
    public static final int login=0x7f030024;
    public static final int menu_gridview=0x7f030025;
    public static final int menu_item=0x7f030026;
    /**
     * Shares its name with an id in R$id. The two values differ only by type (0x03 here, 0x06
     * there), so use this one only where a layout is expected.
     */
    public static final int message_item_date_separator=0x7f030027;
    public static final int message_item_received=0x7f030028;
    public static final int message_item_sent=0x7f030029;
    public static final int message_list=0x7f03002a;
    public static final int my_profile=0x7f03002b;
    public static final int my_profile_editor=0x7f03002c;
    public static final int nearby_list=0x7f03002d;
    public static final int nearby_list_item=0x7f03002e;
    public static final int nearby_list_menu=0x7f03002f;
    public static final int notification_settings=0x7f030030;
    public static final int recommand_list=0x7f030031;
    public static final int recommand_list_item=0x7f030032;
    public static final int refreshable_list_header=0x7f030033;
    public static final int register=0x7f030034;
    public static final int search_automatch_item=0x7f030035;
    public static final int search_bar=0x7f030036;
    public static final int settings=0x7f030037;
    public static final int settings_chatbackgroud=0x7f030038;
    public static final int share_list=0x7f030039;
    public static final int share_list_item=0x7f03003a;
    public static final int share_request=0x7f03003b;
    public static final int share_request_image=0x7f03003c;
    public static final int smscode=0x7f03003d;
    public static final int social=0x7f03003e;
    public static final int tabwidget=0x7f03003f;
    public static final int ui_tableview_list_container=0x7f030040;
    public static final int ui_tableview_list_item_bottom=0x7f030041;
    public static final int ui_tableview_list_item_middle=0x7f030042;
    public static final int ui_tableview_list_item_single=0x7f030043;
    public static final int ui_tableview_list_item_single_multi_lines=0x7f030044;
    public static final int ui_tableview_list_item_top=0x7f030045;
    public static final int update_progress=0x7f030046;
    public static final int wallpaper_item=0x7f030047;
    public static final int webview=0x7f030048;
}

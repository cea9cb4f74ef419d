package com.norvinor;

/**
 * Generated resource id table; each value is the int passed to findViewById or matched against
 * View.getId(). Values follow the Android 0xPPTTEEEE layout: 0x7f is the application package, 0x06
 * is the type byte shared by every field here, and the low 16 bits are the entry index. For
 * MainLayout=0x7f060008 that is package 0x7f, type 0x06, entry 8. Every value is distinct within
 * this class, so two names never resolve to the same view id.
 */
public final class R$id {
    /**
     * These are compile-time constants, so callers copy the number into their own class files. If
     * this table is regenerated with new values, every class that reads it must be recompiled too,
     * or it keeps looking up the old ids.
     */
    public static final int MainLayout=0x7f060008;
    public static final int RelativeLayout_Item=0x7f060088;
    public static final int aboutversion=0x7f060007;
    public static final int add_contact_id=0x7f060009;
    public static final int addressbook_mobile=0x7f06000e;
    public static final int addressbook_name=0x7f06000d;
    public static final int addressbook_progress=0x7f06000c;
    public static final int addressbook_status=0x7f06000f;
    public static final int alphabet_bar=0x7f06001c;
    public static final int alphabet_indexed_list=0x7f060019;
    public static final int autoCompleteSearch=0x7f0600d7;
    public static final int barback=0x7f060050;
    public static final int baricon=0x7f060053;
    public static final int bartext=0x7f060052;
    public static final int bartitle=0x7f060051;
    public static final int btnAction=0x7f06005d;
    public static final int btnAction2=0x7f06005e;
    public static final int btnAlias=0x7f06005f;
    public static final int btnCancel=0x7f060061;
    public static final int btnCancelAccount=0x7f06007f;
    public static final int btnCancelPassword=0x7f060081;
    public static final int btnClearDataAndExit=0x7f0600bf;
    public static final int btnConnect=0x7f06002c;
    public static final int btnDebugMenu=0x7f060085;
    public static final int btnDelete=0x7f060060;
    public static final int btnEnable=0x7f060015;
    public static final int btnEnter=0x7f060071;
    public static final int btnFemaleOnly=0x7f0600bc;
    public static final int btnFriendsOnly=0x7f0600bb;
    public static final int btnLogout=0x7f0600db;
    public static final int btnMaleOnly=0x7f0600bd;
    public static final int btnMapMode=0x7f0600ba;
    public static final int btnOpenAddressBook=0x7f060014;
    public static final int btnRefresh=0x7f060035;
    public static final int btnSave=0x7f060036;
    public static final int btnSearch=0x7f0600d6;
    public static final int btnViewAll=0x7f0600be;
    public static final int buttonsContainer=0x7f0600eb;
    public static final int chatbackgroudGrid=0x7f0600dc;
    public static final int chevron=0x7f0600f3;
    public static final int codeCheckInfo=0x7f0600d4;
    public static final int contactlist_alphabet_item=0x7f06001d;
    public static final int contactlist_check=0x7f060028;
    public static final int contactlist_header=0x7f06001a;
    public static final int contactlist_item=0x7f06001e;
    public static final int contactlist_item_label=0x7f060024;
    public static final int contactlist_item_label_layout=0x7f060023;
    public static final int contactlist_item_name=0x7f060025;
    public static final int contactlist_item_photo=0x7f060020;
    public static final int contactlist_item_photo_frame=0x7f06001f;
    public static final int contactlist_new_indicator_highlight=0x7f060021;
    public static final int contactlist_unread=0x7f060022;
    public static final int conversation_bottom_panel=0x7f060038;
    public static final int conversation_bottom_panel_input_row=0x7f060039;
    public static final int conversation_bottom_panel_tool_bar=0x7f060040;
    public static final int conversation_camera_button=0x7f060043;
    public static final int conversation_contact_badge=0x7f06002e;
    public static final int conversation_content=0x7f06008e;
    public static final int conversation_edit_text=0x7f06003d;
    public static final int conversation_emoji_btn=0x7f060041;
    public static final int conversation_emojis=0x7f060046;
    public static final int conversation_image_photo=0x7f060042;
    public static final int conversation_keyboard_button=0x7f06003b;
    public static final int conversation_location_btn=0x7f060045;
    public static final int conversation_name_card_button=0x7f060044;
    public static final int conversation_ppt_button=0x7f06003f;
    public static final int conversation_send_button=0x7f06003e;
    public static final int conversation_tool_button=0x7f06003c;
    public static final int conversation_voice_button=0x7f06003a;
    public static final int conversationlist_item_message=0x7f060031;
    public static final int conversationlist_item_name=0x7f060030;
    public static final int conversationlist_item_time=0x7f06002f;
    public static final int conversationlist_new_indicator_highlight=0x7f060026;
    public static final int conversationlist_unread=0x7f060027;
    public static final int countryCode=0x7f060018;
    public static final int countryName=0x7f060017;
    public static final int delete_and_quit_button=0x7f060070;
    public static final int disableView=0x7f0600b3;
    public static final int editTextMsg=0x7f060032;
    public static final int edit_alias=0x7f060016;
    public static final int edit_new_password=0x7f0600b1;
    public static final int edit_new_password_confirm=0x7f0600b2;
    public static final int edit_nick_name=0x7f0600ab;
    public static final int edit_note=0x7f0600ae;
    public static final int edit_old_password=0x7f0600b0;
    public static final int edit_password=0x7f0600af;
    public static final int edit_region=0x7f0600ad;
    public static final int edit_topic_id=0x7f060037;
    public static final int editorbottom=0x7f0600a2;
    public static final int emoji=0x7f06004a;
    public static final int emojis_flowIndicator=0x7f060048;
    public static final int emojis_grids_anim=0x7f06004b;
    public static final int emojis_grids_common=0x7f06004c;
    public static final int emojis_viewflow=0x7f060047;
    public static final int feedback_edit=0x7f06004d;
    public static final int file_name=0x7f060099;
    public static final int file_size=0x7f06009a;
    public static final int fill=0x7f060006;
    public static final int forcusicon=0x7f0600e6;
    public static final int forget_button=0x7f060082;
    public static final int friend_request_edit=0x7f060062;
    public static final int friend_request_view=0x7f060063;
    public static final int griditem_frame=0x7f060049;
    public static final int griditem_pic=0x7f060072;
    public static final int griditem_title=0x7f060074;
    public static final int gridview=0x7f060087;
    /**
     * groupPhotoNum2 to groupPhotoNum9 currently hold the consecutive values 0x7f060064 to
     * 0x7f06006b, so 0x7f060064 + 7 = 0x7f06006b. Regeneration is not bound to keep them adjacent,
     * so refer to each by name rather than computing one from another by offset.
     */
    public static final int groupPhotoNum2=0x7f060064;
    public static final int groupPhotoNum3=0x7f060065;
    public static final int groupPhotoNum4=0x7f060066;
    public static final int groupPhotoNum5=0x7f060067;
    public static final int groupPhotoNum6=0x7f060068;
    public static final int groupPhotoNum7=0x7f060069;
    public static final int groupPhotoNum8=0x7f06006a;
    public static final int groupPhotoNum9=0x7f06006b;
    public static final int hybrid=0x7f060004;
    public static final int image=0x7f0600ef;
    public static final int imageCheck=0x7f0600f2;
    public static final int imageDialogImage=0x7f060076;
    public static final int imageSel=0x7f0600f1;
    public static final int imageViewer=0x7f060077;
    public static final int images_flowIndicator=0x7f060078;
    public static final int imgAvatar=0x7f060057;
    public static final int imgBind=0x7f060011;
    public static final int imgLbsEnable=0x7f06007a;
    public static final int index_box=0x7f06001b;
    public static final int invite_button=0x7f06000a;
    public static final int itemContainer=0x7f0600ec;
    public static final int itemCount=0x7f0600f0;
    public static final int item_image=0x7f060089;
    public static final int item_text=0x7f06008a;
    public static final int loginLayout=0x7f06007c;
    public static final int loginPlaceholder=0x7f06007d;
    public static final int login_button=0x7f060084;
    public static final int main_fragment=0x7f060054;
    public static final int maincontent=0x7f06004e;
    public static final int message_animation=0x7f060097;
    public static final int message_item=0x7f06008c;
    public static final int message_item_body_image=0x7f060091;
    public static final int message_item_body_image_layout=0x7f060090;
    public static final int message_item_body_image_percent=0x7f0600a1;
    public static final int message_item_body_text=0x7f06008f;
    /**
     * The name message_item_date_separator also appears in R$layout with a different value
     * (0x7f030027). Type 0x06 and type 0x03 are separate spaces, so the shared name is allowed.
     * Passing this id where a layout id is expected would look up the wrong resource.
     */
    public static final int message_item_date_separator=0x7f06008b;
    public static final int message_item_file=0x7f060098;
    public static final int message_item_location=0x7f060095;
    public static final int message_item_location_text=0x7f060096;
    public static final int message_item_name_card=0x7f06009b;
    public static final int message_item_record=0x7f060092;
    public static final int message_item_record_image=0x7f060093;
    public static final int message_item_record_text=0x7f060094;
    public static final int message_item_sender_name=0x7f06008d;
    public static final int message_voice_amp=0x7f0600a7;
    public static final int message_voice_cancel=0x7f0600a3;
    public static final int message_voice_icons=0x7f0600a5;
    public static final int message_voice_radio=0x7f0600a6;
    public static final int message_voice_recording=0x7f0600a4;
    public static final int mmTitle=0x7f06004f;
    public static final int msg_send_failed=0x7f06009f;
    public static final int namecard_avatar=0x7f06009d;
    public static final int namecard_nickname=0x7f06009e;
    public static final int nearby_distance=0x7f0600b9;
    public static final int nearby_gender=0x7f0600b7;
    public static final int nearby_name=0x7f0600b6;
    public static final int nearby_pic=0x7f0600b5;
    public static final int nearby_signature=0x7f0600b8;
    public static final int network_unavailable=0x7f060029;
    public static final int network_unavailable_des=0x7f06002b;
    public static final int network_unavailable_title=0x7f06002a;
    public static final int newinfoicon=0x7f0600e9;
    public static final int next_button=0x7f0600d5;
    public static final int no_conversations=0x7f06002d;
    public static final int no_person=0x7f0600b4;
    public static final int no_phone_contact=0x7f06000b;
    public static final int no_recommand=0x7f0600c1;
    /**
     * none, normal, satellite, terrain, hybrid, stroke, fill, aboutversion and MainLayout hold the
     * lowest entries, 0x0000 to 0x0008. They are ordinary ids like the rest and carry no ordering
     * meaning for the code.
     */
    public static final int none=0x7f060000;
    public static final int normal=0x7f060001;
    public static final int overScrollView=0x7f060010;
    public static final int owner=0x7f060075;
    public static final int passwordCheckInfo=0x7f0600d0;
    public static final int passwordConfirmCheckInfo=0x7f0600d2;
    public static final int progress=0x7f0600f4;
    public static final int progressBarCheckingUserName=0x7f0600cb;
    public static final int progressBarSending=0x7f0600a0;
    public static final int progressBarUpdating=0x7f060056;
    public static final int radio_group=0x7f0600cd;
    public static final int radio_group_female=0x7f0600ce;
    public static final int radio_group_male=0x7f0600cf;
    public static final int recommand_badge=0x7f0600c2;
    public static final int recommand_message=0x7f0600c5;
    public static final int recommand_name=0x7f0600c3;
    public static final int recommand_status=0x7f0600c4;
    public static final int refreshable_list_arrow=0x7f0600c7;
    public static final int refreshable_list_header=0x7f0600c6;
    public static final int refreshable_list_progress=0x7f0600c8;
    public static final int refreshable_list_text=0x7f0600c9;
    public static final int register_button=0x7f060083;
    public static final int remove_icon=0x7f060073;
    public static final int satellite=0x7f060002;
    public static final int seekBarAdjustThread=0x7f060034;
    public static final int share_new_conversation_image=0x7f0600de;
    public static final int share_new_conversation_text=0x7f0600dd;
    public static final int share_request_edit=0x7f0600e2;
    public static final int sharelist_divider=0x7f0600df;
    public static final int sharelist_item_name=0x7f0600e1;
    public static final int sharelist_item_photo=0x7f0600e0;
    public static final int splashscreen=0x7f060055;
    public static final int stroke=0x7f060005;
    public static final int subtitle=0x7f0600ee;
    public static final int tabicon=0x7f0600e7;
    /**
     * tableView1 to tableView3 are adjacent (0x7f0600d8 to 0x7f0600da). As with the group photo
     * ids, that adjacency is not something to compute with.
     */
    public static final int tableView1=0x7f0600d8;
    public static final int tableView2=0x7f0600d9;
    public static final int tableView3=0x7f0600da;
    public static final int tableViewBasic=0x7f06005b;
    public static final int tableViewChooseLanguage=0x7f060079;
    public static final int tableViewClear=0x7f06006d;
    public static final int tableViewGender=0x7f0600ac;
    public static final int tableViewInfo=0x7f0600a8;
    public static final int tableViewMore=0x7f0600aa;
    public static final int tableViewNameShow=0x7f06006f;
    public static final int tableViewNotification=0x7f0600c0;
    public static final int tableViewPhoneShow=0x7f0600a9;
    public static final int tableViewRegion=0x7f0600e3;
    public static final int tableViewRequest=0x7f06005c;
    public static final int tableViewSaveAsContact=0x7f06006e;
    public static final int tableViewTopic=0x7f06006c;
    public static final int tabtitle=0x7f0600e8;
    public static final int terrain=0x7f060003;
    public static final int textAccount=0x7f060059;
    public static final int textAlias=0x7f06005a;
    public static final int textDes=0x7f060012;
    public static final int textLbsDes=0x7f06007b;
    public static final int textNickName=0x7f060058;
    public static final int textNumThread=0x7f060033;
    public static final int textPhoneNumber=0x7f060013;
    public static final int title=0x7f0600ed;
    public static final int title_username=0x7f0600ca;
    public static final int txt_confirm_password=0x7f0600d1;
    public static final int txt_country=0x7f0600e4;
    public static final int txt_mobile=0x7f0600e5;
    public static final int txt_password=0x7f060080;
    public static final int txt_smscode=0x7f0600d3;
    public static final int txt_username=0x7f06007e;
    public static final int usernameCheckInfo=0x7f0600cc;
    public static final int version=0x7f060086;
    public static final int view1=0x7f06009c;
    public static final int viewsContainer=0x7f0600ea;
    public static final int wallpaper=0x7f0600f5;
    public static final int wallpaperIsUsing=0x7f0600f6;
    public static final int wv=0x7f0600f7;
}

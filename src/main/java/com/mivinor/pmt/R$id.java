/*
 * Gives each name below a fixed int id: one public static final int per name, inside a final class
 * that holds nothing else. Every value has the same high half, 0x7f09. The low half counts up by
 * exactly one per line, from 0x0000 at ALT to 0x03f6 at yuan_tag_2, so the 1015 names get 1015
 * distinct ids. Names are listed in plain character-code order, which is why the uppercase names
 * come first and why digits and underscores decide where names with the same stem fall. There is
 * no shared state and no call order; each field is a constant read on its own.
 */
package com.mivinor.pmt;

/**
 * The class is final and declares no constructor, so the compiler supplies a public no-argument
 * one; an instance would carry no state, because every member is static. Each field is a static
 * final int set from a constant expression, so the Java compiler copies its value into every class
 * that reads it instead of loading it from here at run time. A value changed here therefore
 * reaches other classes only after they are compiled again against this class.
 */
public final class R$id {
  /**
   * Android resource ids use this layout: the top byte (0x7f) names the package, the next byte
   * (0x09, the same for every field here) names the resource type, and the low 16 bits name the
   * entry. ALT is therefore entry 0. For any field, id >>> 16 gives 0x7f09 and id & 0xffff gives
   * the entry index.
   */
  public static final int ALT = 0x7f090000;
  public static final int CTRL = 0x7f090001;
  public static final int FUNCTION = 0x7f090002;
  public static final int META = 0x7f090003;
  public static final int SHIFT = 0x7f090004;
  public static final int SYM = 0x7f090005;
  /**
   * ab_nav_back is entry 6 and comes after the six all-uppercase names because every uppercase
   * letter has a lower character code than any lowercase one. ALT through SYM therefore fill
   * entries 0 to 5 ahead of everything else, even though an alphabetical order that ignored case
   * would mix them in among the a and c names.
   */
  public static final int ab_nav_back = 0x7f090006;
  public static final int ab_nav_copy = 0x7f090007;
  public static final int ab_nav_msg = 0x7f090008;
  public static final int ab_nav_setting = 0x7f090009;
  public static final int ab_nav_share = 0x7f09000a;
  public static final int ab_title = 0x7f09000b;
  /**
   * Every value in the class lies between 0x7f090000 and 0x7f0903f6. Both ends are below
   * Integer.MAX_VALUE (0x7fffffff), so every id is a positive int. None equals 0 or View.NO_ID
   * (-1), and a check for either value can never match one of these ids.
   */
  public static final int accessibility_action_clickable_span = 0x7f09000c;
  public static final int accessibility_actions = 0x7f09000d;
  /**
   * The 32 custom action names, with suffixes 0 to 31, fill entries 14 to 45 in string order, not
   * numeric order. _0 is 0x0e (14) and _1 is 0x0f (15). Suffixes _10 to _19 then take 0x10 to 0x19
   * (16 to 25), and _2 only arrives at 0x1a (26). The suffix is not the offset from _0.
   */
  public static final int accessibility_custom_action_0 = 0x7f09000e;
  public static final int accessibility_custom_action_1 = 0x7f09000f;
  public static final int accessibility_custom_action_10 = 0x7f090010;
  public static final int accessibility_custom_action_11 = 0x7f090011;
  public static final int accessibility_custom_action_12 = 0x7f090012;
  public static final int accessibility_custom_action_13 = 0x7f090013;
  public static final int accessibility_custom_action_14 = 0x7f090014;
  public static final int accessibility_custom_action_15 = 0x7f090015;
  public static final int accessibility_custom_action_16 = 0x7f090016;
  public static final int accessibility_custom_action_17 = 0x7f090017;
  public static final int accessibility_custom_action_18 = 0x7f090018;
  public static final int accessibility_custom_action_19 = 0x7f090019;
  public static final int accessibility_custom_action_2 = 0x7f09001a;
  public static final int accessibility_custom_action_20 = 0x7f09001b;
  public static final int accessibility_custom_action_21 = 0x7f09001c;
  public static final int accessibility_custom_action_22 = 0x7f09001d;
  public static final int accessibility_custom_action_23 = 0x7f09001e;
  public static final int accessibility_custom_action_24 = 0x7f09001f;
  public static final int accessibility_custom_action_25 = 0x7f090020;
  public static final int accessibility_custom_action_26 = 0x7f090021;
  public static final int accessibility_custom_action_27 = 0x7f090022;
  public static final int accessibility_custom_action_28 = 0x7f090023;
  public static final int accessibility_custom_action_29 = 0x7f090024;
  /**
   * _3 sits at 0x25 (entry 37), right after _29 at 0x24 (36). _30 and _31 follow it at once,
   * because a name ending in 3 sorts before a longer name that starts with the same 3. The
   * remaining single digits 4 to 9 then run from 0x28 to 0x2d (40 to 45), closing the group with
   * no gaps.
   */
  public static final int accessibility_custom_action_3 = 0x7f090025;
  public static final int accessibility_custom_action_30 = 0x7f090026;
  public static final int accessibility_custom_action_31 = 0x7f090027;
  public static final int accessibility_custom_action_4 = 0x7f090028;
  public static final int accessibility_custom_action_5 = 0x7f090029;
  public static final int accessibility_custom_action_6 = 0x7f09002a;
  public static final int accessibility_custom_action_7 = 0x7f09002b;
  public static final int accessibility_custom_action_8 = 0x7f09002c;
  public static final int accessibility_custom_action_9 = 0x7f09002d;
  /**
   * accessibility_hint is 0x2e, entry 46, one past accessibility_custom_action_9 at 45. This
   * confirms that the 32 custom action entries form one unbroken run with nothing placed between
   * them.
   */
  public static final int accessibility_hint = 0x7f09002e;
  public static final int accessibility_label = 0x7f09002f;
  public static final int accessibility_role = 0x7f090030;
  public static final int accessibility_state = 0x7f090031;
  public static final int accessibility_states = 0x7f090032;
  /**
   * action, action0 and action_bar take entries 51, 52 and 53 in that order. A name that is a
   * prefix of a longer one comes first, and the digit 0 (code 48) sorts before the underscore
   * (code 95), so action0 comes before every action_ name.
   */
  public static final int action = 0x7f090033;
  public static final int action0 = 0x7f090034;
  public static final int action_bar = 0x7f090035;
  public static final int action_bar_activity_content = 0x7f090036;
  public static final int action_bar_container = 0x7f090037;
  public static final int action_bar_root = 0x7f090038;
  public static final int action_bar_spinner = 0x7f090039;
  public static final int action_bar_subtitle = 0x7f09003a;
  public static final int action_bar_title = 0x7f09003b;
  public static final int action_container = 0x7f09003c;
  public static final int action_context_bar = 0x7f09003d;
  public static final int action_divider = 0x7f09003e;
  public static final int action_image = 0x7f09003f;
  public static final int action_menu_divider = 0x7f090040;
  public static final int action_menu_presenter = 0x7f090041;
  public static final int action_mode_bar = 0x7f090042;
  public static final int action_mode_bar_stub = 0x7f090043;
  public static final int action_mode_close_button = 0x7f090044;
  public static final int action_simple = 0x7f090045;
  public static final int action_text = 0x7f090046;
  /**
   * actions is 0x47 (entry 71), one after action_text at 0x46 (70). The underscore (code 95) sorts
   * below every lowercase letter, so the whole run of action_ names, from action_bar to
   * action_text, lies between action0 and actions.
   */
  public static final int actions = 0x7f090047;
  public static final int activity_chooser_view_content = 0x7f090048;
  public static final int ad_viewpager = 0x7f090049;
  public static final int add = 0x7f09004a;
  public static final int advertise_img = 0x7f09004b;
  public static final int advertise_img_container = 0x7f09004c;
  /**
   * alertTitle is 0x4d (entry 77) and all is 0x4e (78). The two names first differ at the third
   * character, where e comes before l. The uppercase T later in alertTitle never enters the
   * comparison.
   */
  public static final int alertTitle = 0x7f09004d;
  public static final int all = 0x7f09004e;
  public static final int always = 0x7f09004f;
  public static final int app_eng_mode = 0x7f090050;
  public static final int app_pingfen_button = 0x7f090051;
  public static final int appsize_textview = 0x7f090052;
  public static final int arrow_icon = 0x7f090053;
  public static final int arrow_view = 0x7f090054;
  public static final int async = 0x7f090055;
  public static final int auto = 0x7f090056;
  public static final int back_view = 0x7f090057;
  public static final int background_view = 0x7f090058;
  /**
   * banner_data_key and banner_pos_key are entries 89 and 90. They share the stem banner_, and d
   * sorts before p. Like every field here, each is an ordinary int constant with no link to the
   * other beyond its position in the list.
   */
  public static final int banner_data_key = 0x7f090059;
  public static final int banner_pos_key = 0x7f09005a;
  public static final int barrier = 0x7f09005b;
  public static final int barrier_left = 0x7f09005c;
  public static final int baseline = 0x7f09005d;
  public static final int beginning = 0x7f09005e;
  public static final int bg_container = 0x7f09005f;
  public static final int bg_select_location = 0x7f090060;
  public static final int bg_view = 0x7f090061;
  public static final int big_img_view = 0x7f090062;
  public static final int bind_phone_view = 0x7f090063;
  public static final int bind_wx_image = 0x7f090064;
  public static final int bl_phone_login_left = 0x7f090065;
  public static final int bl_phone_login_right = 0x7f090066;
  public static final int blocking = 0x7f090067;
  public static final int bmapView = 0x7f090068;
  public static final int bottom = 0x7f090069;
  public static final int bottom_group = 0x7f09006a;
  public static final int bottom_layout = 0x7f09006b;
  public static final int bottom_mask = 0x7f09006c;
  public static final int bottom_share_bar = 0x7f09006d;
  public static final int bottom_txt = 0x7f09006e;
  public static final int bottom_txt_2 = 0x7f09006f;
  /**
   * The btn_ names run without a break from btn_back at 0x70 (entry 112) to btn_withdraw at 0x93
   * (entry 147), which makes 36 consecutive ids. Any two of them can be told apart by value alone,
   * because no value appears twice in the class.
   */
  public static final int btn_back = 0x7f090070;
  public static final int btn_bottom_cancel = 0x7f090071;
  public static final int btn_bottom_sure = 0x7f090072;
  public static final int btn_buy = 0x7f090073;
  public static final int btn_close = 0x7f090074;
  public static final int btn_close_reg_sw_helper_guide = 0x7f090075;
  public static final int btn_copy_text = 0x7f090076;
  public static final int btn_exit = 0x7f090077;
  public static final int btn_flash = 0x7f090078;
  public static final int btn_goto = 0x7f090079;
  public static final int btn_icon = 0x7f09007a;
  public static final int btn_label = 0x7f09007b;
  public static final int btn_login_by_phone = 0x7f09007c;
  public static final int btn_login_by_wx = 0x7f09007d;
  public static final int btn_logout = 0x7f09007e;
  public static final int btn_move_to_init_pos = 0x7f09007f;
  public static final int btn_nav = 0x7f090080;
  public static final int btn_next_step = 0x7f090081;
  public static final int btn_open_album = 0x7f090082;
  public static final int btn_open_camera = 0x7f090083;
  public static final int btn_open_wx = 0x7f090084;
  public static final int btn_phone_login = 0x7f090085;
  public static final int btn_phone_login_verification_code = 0x7f090086;
  public static final int btn_product_command = 0x7f090087;
  public static final int btn_save_img = 0x7f090088;
  public static final int btn_save_loc_settings = 0x7f090089;
  public static final int btn_save_qr_code = 0x7f09008a;
  public static final int btn_service = 0x7f09008b;
  public static final int btn_share_link = 0x7f09008c;
  public static final int btn_share_mini_program = 0x7f09008d;
  public static final int btn_share_poster = 0x7f09008e;
  public static final int btn_single = 0x7f09008f;
  public static final int btn_sp = 0x7f090090;
  public static final int btn_try_reconnect = 0x7f090091;
  public static final int btn_unreg = 0x7f090092;
  public static final int btn_withdraw = 0x7f090093;
  public static final int bunket_list = 0x7f090094;
  public static final int buttonPanel = 0x7f090095;
  public static final int camara_status = 0x7f090096;
  public static final int camera_access_auth_bg_tips = 0x7f090097;
  /**
   * cancelButton (0x98, entry 152) comes before cancel_action (0x99), cancel_button (0x9a) and
   * cancel_imageview (0x9b, entry 155). After the shared stem cancel, the uppercase B (code 66)
   * sorts below the underscore (code 95). cancelButton and cancel_button are separate fields with
   * separate values.
   */
  public static final int cancelButton = 0x7f090098;
  public static final int cancel_action = 0x7f090099;
  public static final int cancel_button = 0x7f09009a;
  public static final int cancel_imageview = 0x7f09009b;
  public static final int capture_container = 0x7f09009c;
  public static final int capture_crop_layout = 0x7f09009d;
  public static final int capture_preview = 0x7f09009e;
  public static final int capture_scan_line = 0x7f09009f;
  public static final int catalyst_redbox_title = 0x7f0900a0;
  public static final int cb = 0x7f0900a1;
  /**
   * The 23 cde_ names fill entries 162 to 184 (0xa2 to 0xb8) in an unbroken run. Within the group,
   * every cde_traveller_ name sits between cde_search and cde_wx_nickname, because t falls between
   * s and w.
   */
  public static final int cde_bank = 0x7f0900a2;
  public static final int cde_device_model = 0x7f0900a3;
  public static final int cde_device_name = 0x7f0900a4;
  public static final int cde_email = 0x7f0900a5;
  public static final int cde_loc = 0x7f0900a6;
  public static final int cde_name = 0x7f0900a7;
  public static final int cde_order = 0x7f0900a8;
  public static final int cde_phone = 0x7f0900a9;
  public static final int cde_product_collect = 0x7f0900aa;
  public static final int cde_search = 0x7f0900ab;
  public static final int cde_traveller_hkj = 0x7f0900ac;
  public static final int cde_traveller_hkp = 0x7f0900ad;
  public static final int cde_traveller_huzhao = 0x7f0900ae;
  public static final int cde_traveller_id = 0x7f0900af;
  public static final int cde_traveller_jgz = 0x7f0900b0;
  public static final int cde_traveller_name = 0x7f0900b1;
  public static final int cde_traveller_phone = 0x7f0900b2;
  public static final int cde_traveller_tbz = 0x7f0900b3;
  public static final int cde_traveller_twp = 0x7f0900b4;
  public static final int cde_wx_nickname = 0x7f0900b5;
  public static final int cde_wx_openid = 0x7f0900b6;
  public static final int cde_wx_unionid = 0x7f0900b7;
  public static final int cde_wxcode = 0x7f0900b8;
  /**
   * center (0xb9, entry 185) is followed by centerCrop, centerInside, center_horizontal and
   * center_vertical, ending at 0xbd (189). The uppercase C (67) and I (73) sort ahead of the
   * underscore (95), so both camel-case names come before both underscore names.
   */
  public static final int center = 0x7f0900b9;
  public static final int centerCrop = 0x7f0900ba;
  public static final int centerInside = 0x7f0900bb;
  public static final int center_horizontal = 0x7f0900bc;
  public static final int center_vertical = 0x7f0900bd;
  public static final int chains = 0x7f0900be;
  public static final int check_all_tip_view = 0x7f0900bf;
  public static final int check_view = 0x7f0900c0;
  public static final int checkbox = 0x7f0900c1;
  public static final int chronometer = 0x7f0900c2;
  public static final int city_view = 0x7f0900c3;
  public static final int clamp = 0x7f0900c4;
  public static final int clear_phone_num_view = 0x7f0900c5;
  public static final int clip_horizontal = 0x7f0900c6;
  public static final int clip_vertical = 0x7f0900c7;
  public static final int close_qrcode = 0x7f0900c8;
  public static final int close_view = 0x7f0900c9;
  public static final int close_xx = 0x7f0900ca;
  public static final int cloud_video_view = 0x7f0900cb;
  public static final int collapseActionView = 0x7f0900cc;
  public static final int column = 0x7f0900cd;
  public static final int column_reverse = 0x7f0900ce;
  public static final int confirmButton = 0x7f0900cf;
  public static final int conn_err_view = 0x7f0900d0;
  public static final int connective_problem_page = 0x7f0900d1;
  /**
   * container (0xd2, entry 210) comes before content (0xd3, 211), because a sorts before e at the
   * fifth character. content then leads contentPanel (212), contentWrap (213) and
   * content_container (214), since P (80) and W (87) both sort below the underscore.
   */
  public static final int container = 0x7f0900d2;
  public static final int content = 0x7f0900d3;
  public static final int contentPanel = 0x7f0900d4;
  public static final int contentWrap = 0x7f0900d5;
  public static final int content_container = 0x7f0900d6;
  public static final int content_group = 0x7f0900d7;
  public static final int content_layout = 0x7f0900d8;
  public static final int content_text_view = 0x7f0900d9;
  public static final int content_textview = 0x7f0900da;
  public static final int controller_float = 0x7f0900db;
  public static final int controller_large = 0x7f0900dc;
  public static final int controller_small = 0x7f0900dd;
  public static final int coordinator = 0x7f0900de;
  public static final int copy_tips_img = 0x7f0900df;
  public static final int copy_tips_img_label = 0x7f0900e0;
  public static final int copy_tips_poster = 0x7f0900e1;
  public static final int copy_tips_poster_label = 0x7f0900e2;
  public static final int copy_tips_text = 0x7f0900e3;
  public static final int copy_tips_text_label = 0x7f0900e4;
  public static final int copy_tips_wrap = 0x7f0900e5;
  public static final int copy_url_view = 0x7f0900e6;
  public static final int copy_wrap = 0x7f0900e7;
  public static final int count_down_progress = 0x7f0900e8;
  public static final int custom = 0x7f0900e9;
  public static final int customPanel = 0x7f0900ea;
  /**
   * All of these values are constant expressions of type int, so any subset of them can serve as
   * case labels in a Java switch. Because no two fields share a value, such a switch never hits
   * the compile error for duplicate labels.
   */
  public static final int danmaku_view = 0x7f0900eb;
  public static final int decor_content_parent = 0x7f0900ec;
  public static final int default_activity_button = 0x7f0900ed;
  public static final int default_bg_view = 0x7f0900ee;
  public static final int default_img = 0x7f0900ef;
  public static final int default_left_img = 0x7f0900f0;
  public static final int default_right_img = 0x7f0900f1;
  public static final int del = 0x7f0900f2;
  public static final int del_ly = 0x7f0900f3;
  public static final int del_ly_type = 0x7f0900f4;
  public static final int del_ly_type1 = 0x7f0900f5;
  public static final int design_bottom_sheet = 0x7f0900f6;
  public static final int design_menu_item_action_area = 0x7f0900f7;
  public static final int design_menu_item_action_area_stub = 0x7f0900f8;
  public static final int design_menu_item_text = 0x7f0900f9;
  public static final int design_navigation_view = 0x7f0900fa;
  /**
   * The 23 dialog_ names fill entries 251 (0xfb) to 273 (0x111). The low half of the id grows from
   * two to three hex digits inside this group.
   */
  public static final int dialog_app_image = 0x7f0900fb;
  public static final int dialog_app_tv = 0x7f0900fc;
  public static final int dialog_button = 0x7f0900fd;
  public static final int dialog_certificate_cancel = 0x7f0900fe;
  public static final int dialog_certificate_image = 0x7f0900ff;
  /**
   * dialog_ly_bg is entry 256 (0x100), the first id whose low half needs a third hex digit. The
   * one before it, dialog_certificate_image, is 0xff (255). The step is still exactly one; only
   * the written width of the hex changes.
   */
  public static final int dialog_ly_bg = 0x7f090100;
  public static final int dialog_ly_contain = 0x7f090101;
  public static final int dialog_ly_del_img = 0x7f090102;
  public static final int dialog_ly_txt = 0x7f090103;
  public static final int dialog_poster_close = 0x7f090104;
  public static final int dialog_poster_head = 0x7f090105;
  public static final int dialog_poster_list = 0x7f090106;
  public static final int dialog_poster_save_img = 0x7f090107;
  public static final int dialog_poster_share_bar = 0x7f090108;
  public static final int dialog_poster_share_wx = 0x7f090109;
  public static final int dialog_poster_share_wxpyq = 0x7f09010a;
  public static final int dialog_promoter_image = 0x7f09010b;
  public static final int dialog_remind_close = 0x7f09010c;
  public static final int dialog_reward_close = 0x7f09010d;
  public static final int dialog_reward_image = 0x7f09010e;
  public static final int dialog_reward_more = 0x7f09010f;
  public static final int dialog_reward_mores = 0x7f090110;
  public static final int dialog_reward_tv = 0x7f090111;
  public static final int dimensions = 0x7f090112;
  public static final int direct = 0x7f090113;
  public static final int disableHome = 0x7f090114;
  public static final int divider = 0x7f090115;
  public static final int divider_view = 0x7f090116;
  public static final int download_info_progress = 0x7f090117;
  public static final int download_status_view = 0x7f090118;
  public static final int dynamic_num_view = 0x7f090119;
  public static final int ed_desc = 0x7f09011a;
  public static final int edit_bar = 0x7f09011b;
  public static final int edit_query = 0x7f09011c;
  public static final int empty_group = 0x7f09011d;
  public static final int empty_or_error_view = 0x7f09011e;
  public static final int end = 0x7f09011f;
  public static final int end_padder = 0x7f090120;
  public static final int end_tag_of_img = 0x7f090121;
  public static final int enhance_tab_view = 0x7f090122;
  public static final int enterAlways = 0x7f090123;
  public static final int enterAlwaysCollapsed = 0x7f090124;
  /**
   * entry_1 to entry_8 take 0x125 to 0x12c, entries 293 to 300. No suffix here is 10 or more, so
   * string order and numeric order agree for this group.
   */
  public static final int entry_1 = 0x7f090125;
  public static final int entry_2 = 0x7f090126;
  public static final int entry_3 = 0x7f090127;
  public static final int entry_4 = 0x7f090128;
  public static final int entry_5 = 0x7f090129;
  public static final int entry_6 = 0x7f09012a;
  public static final int entry_7 = 0x7f09012b;
  public static final int entry_8 = 0x7f09012c;
  public static final int error_group = 0x7f09012d;
  /**
   * The 19 et_ names run from 0x12e (entry 302) to et_select_location at 0x140 (entry 320). All
   * the et_loc_ names fall between et_content and et_phone_login_phone, because l sorts between c
   * and p.
   */
  public static final int et_acc_name = 0x7f09012e;
  public static final int et_alipay_account = 0x7f09012f;
  public static final int et_alipay_real_name = 0x7f090130;
  public static final int et_bank_account = 0x7f090131;
  public static final int et_bank_account_holder_name = 0x7f090132;
  public static final int et_bank_name = 0x7f090133;
  public static final int et_card_num = 0x7f090134;
  public static final int et_content = 0x7f090135;
  public static final int et_loc_addr = 0x7f090136;
  public static final int et_loc_city = 0x7f090137;
  public static final int et_loc_delay = 0x7f090138;
  public static final int et_loc_dis = 0x7f090139;
  public static final int et_loc_lat = 0x7f09013a;
  public static final int et_loc_long = 0x7f09013b;
  public static final int et_loc_province = 0x7f09013c;
  public static final int et_loc_street = 0x7f09013d;
  public static final int et_phone_login_phone = 0x7f09013e;
  public static final int et_phone_login_verification_code = 0x7f09013f;
  public static final int et_select_location = 0x7f090140;
  public static final int exitUntilCollapsed = 0x7f090141;
  public static final int expand_activities_button = 0x7f090142;
  public static final int expand_collapse = 0x7f090143;
  public static final int expandable_text = 0x7f090144;
  public static final int expanded_menu = 0x7f090145;
  public static final int explain_txt_1 = 0x7f090146;
  public static final int explain_txt_2 = 0x7f090147;
  public static final int extend_link = 0x7f090148;
  public static final int fill = 0x7f090149;
  public static final int fill_horizontal = 0x7f09014a;
  public static final int fill_vertical = 0x7f09014b;
  public static final int filled = 0x7f09014c;
  /**
   * fitBottomStart, fitCenter, fitEnd, fitStart and fitXY hold entries 333 to 337. After the
   * shared stem fit, the uppercase letters B, C, E, S and X decide the order directly.
   */
  public static final int fitBottomStart = 0x7f09014d;
  public static final int fitCenter = 0x7f09014e;
  public static final int fitEnd = 0x7f09014f;
  public static final int fitStart = 0x7f090150;
  public static final int fitXY = 0x7f090151;
  public static final int fixed = 0x7f090152;
  public static final int fl_select_location_container = 0x7f090153;
  public static final int fl_withdraw_alipay = 0x7f090154;
  public static final int fl_withdraw_bank_card = 0x7f090155;
  public static final int fl_withdraw_wechat = 0x7f090156;
  public static final int fl_wv_container = 0x7f090157;
  public static final int flex_end = 0x7f090158;
  public static final int flex_start = 0x7f090159;
  public static final int float_cloud_video_view = 0x7f09015a;
  public static final int focusCrop = 0x7f09015b;
  public static final int forever = 0x7f09015c;
  public static final int forward_news_button = 0x7f09015d;
  public static final int fps_text = 0x7f09015e;
  public static final int fuck_popup = 0x7f09015f;
  public static final int fuck_tips = 0x7f090160;
  public static final int fucking_price_11 = 0x7f090161;
  public static final int fucking_price_12 = 0x7f090162;
  public static final int fucking_price_123 = 0x7f090163;
  public static final int gesture_progress = 0x7f090164;
  public static final int get_like_num_view = 0x7f090165;
  public static final int get_pay_view = 0x7f090166;
  public static final int get_pay_view_1 = 0x7f090167;
  public static final int get_tag_view = 0x7f090168;
  public static final int get_verification_code_view = 0x7f090169;
  public static final int ghost_view = 0x7f09016a;
  public static final int glide_custom_view_target_tag = 0x7f09016b;
  public static final int gone = 0x7f09016c;
  /**
   * The 21 group_ names fill entries 365 to 385 (0x16d to 0x181). groups follows at 0x182 (386),
   * because the underscore sorts below s. Every name starting with group_ therefore comes before
   * groups.
   */
  public static final int group_camara = 0x7f09016d;
  public static final int group_check_update = 0x7f09016e;
  public static final int group_clean_cache = 0x7f09016f;
  public static final int group_contact_us = 0x7f090170;
  public static final int group_content = 0x7f090171;
  public static final int group_divider = 0x7f090172;
  public static final int group_fwxy = 0x7f090173;
  public static final int group_grzl = 0x7f090174;
  public static final int group_gxh_recmd = 0x7f090175;
  public static final int group_init_err = 0x7f090176;
  public static final int group_location = 0x7f090177;
  public static final int group_permission_mgr = 0x7f090178;
  public static final int group_policy = 0x7f090179;
  public static final int group_ppcl = 0x7f09017a;
  public static final int group_reg_switch = 0x7f09017b;
  public static final int group_req_location = 0x7f09017c;
  public static final int group_search_location = 0x7f09017d;
  public static final int group_storage = 0x7f09017e;
  public static final int group_third_part_share_list = 0x7f09017f;
  public static final int group_unreg = 0x7f090180;
  public static final int group_ysgl = 0x7f090181;
  public static final int groups = 0x7f090182;
  public static final int guideline_h = 0x7f090183;
  public static final int gxh_recmd_cb = 0x7f090184;
  public static final int head_img_del = 0x7f090185;
  public static final int header_layout = 0x7f090186;
  public static final int hide_dialog_view = 0x7f090187;
  public static final int hide_fuck_popup = 0x7f090188;
  public static final int hms_message_text = 0x7f090189;
  public static final int hms_progress_bar = 0x7f09018a;
  public static final int hms_progress_text = 0x7f09018b;
  /**
   * home (0x18c, entry 396), homeAsUp (397) and home_img_save_auth_bg_tips (398) sit next to each
   * other. The uppercase A (65) sorts ahead of the underscore (95), so the camel-case name
   * separates the bare stem from the underscore one.
   */
  public static final int home = 0x7f09018c;
  public static final int homeAsUp = 0x7f09018d;
  public static final int home_img_save_auth_bg_tips = 0x7f09018e;
  public static final int home_loc_auth_bg_tips = 0x7f09018f;
  public static final int horizontal = 0x7f090190;
  public static final int hotel_scenic_name_view = 0x7f090191;
  public static final int hybird_refresh_view = 0x7f090192;
  public static final int icon = 0x7f090193;
  public static final int icon_group = 0x7f090194;
  public static final int icon_setting = 0x7f090195;
  public static final int ifRoom = 0x7f090196;
  /**
   * image (0x197, entry 407) and imageView (408) come before img (0x199, 409), even though img is
   * shorter. The names first differ at the third character, where a sorts below g. Length only
   * matters when one name is a full prefix of the other.
   */
  public static final int image = 0x7f090197;
  public static final int imageView = 0x7f090198;
  public static final int img = 0x7f090199;
  public static final int img_access_auth_bg_tips = 0x7f09019a;
  public static final int img_cb = 0x7f09019b;
  public static final int img_copy_tips_1 = 0x7f09019c;
  public static final int img_first_thumbnail = 0x7f09019d;
  public static final int img_grid = 0x7f09019e;
  public static final int img_layout = 0x7f09019f;
  public static final int img_loading = 0x7f0901a0;
  public static final int img_poster = 0x7f0901a1;
  public static final int img_product_pic = 0x7f0901a2;
  public static final int img_qr_code = 0x7f0901a3;
  public static final int img_reg_switch_help = 0x7f0901a4;
  public static final int img_save_auth_bg_tips = 0x7f0901a5;
  public static final int img_sel = 0x7f0901a6;
  /**
   * img_view is entry 423 (0x1a7), and img_view_1 to img_view_9 follow at 424 to 432 (0x1a8 to
   * 0x1b0). Because the suffixes stop at 9, the numbered names run in plain numeric order, unlike
   * the accessibility_custom_action_ group.
   */
  public static final int img_view = 0x7f0901a7;
  public static final int img_view_1 = 0x7f0901a8;
  public static final int img_view_2 = 0x7f0901a9;
  public static final int img_view_3 = 0x7f0901aa;
  public static final int img_view_4 = 0x7f0901ab;
  public static final int img_view_5 = 0x7f0901ac;
  public static final int img_view_6 = 0x7f0901ad;
  public static final int img_view_7 = 0x7f0901ae;
  public static final int img_view_8 = 0x7f0901af;
  public static final int img_view_9 = 0x7f0901b0;
  public static final int img_wrap = 0x7f0901b1;
  public static final int indicator_wrap = 0x7f0901b2;
  public static final int info = 0x7f0901b3;
  public static final int invisible = 0x7f0901b4;
  public static final int italic = 0x7f0901b5;
  public static final int item_touch_helper_previous_elevation = 0x7f0901b6;
  /**
   * The 16 iv_ names fill entries 439 (0x1b7) to 454 (0x1c6). Inside the group, iv_product_command
   * precedes iv_product_command_close because it is a prefix of that name.
   */
  public static final int iv_actionbar_msg = 0x7f0901b7;
  public static final int iv_back = 0x7f0901b8;
  public static final int iv_center = 0x7f0901b9;
  public static final int iv_close = 0x7f0901ba;
  public static final int iv_danmuku = 0x7f0901bb;
  public static final int iv_fullscreen = 0x7f0901bc;
  public static final int iv_lock = 0x7f0901bd;
  public static final int iv_more = 0x7f0901be;
  public static final int iv_pause = 0x7f0901bf;
  public static final int iv_product_command = 0x7f0901c0;
  public static final int iv_product_command_close = 0x7f0901c1;
  public static final int iv_replay = 0x7f0901c2;
  public static final int iv_snap = 0x7f0901c3;
  public static final int iv_snapshot = 0x7f0901c4;
  public static final int iv_withdraw_enterprise = 0x7f0901c5;
  public static final int iv_withdraw_user_avatar = 0x7f0901c6;
  public static final int jump_to_product = 0x7f0901c7;
  public static final int junp_txt = 0x7f0901c8;
  public static final int label = 0x7f0901c9;
  public static final int labeled = 0x7f0901ca;
  /**
   * largeLabel (0x1cb, entry 459) precedes large_tv_vtt_text (0x1cc, 460). After large, the
   * uppercase L (76) sorts ahead of the underscore (95).
   */
  public static final int largeLabel = 0x7f0901cb;
  public static final int large_tv_vtt_text = 0x7f0901cc;
  public static final int layout_bottom = 0x7f0901cd;
  public static final int layout_bottom_content = 0x7f0901ce;
  public static final int layout_dialog_bottom = 0x7f0901cf;
  public static final int layout_enable_accelerate = 0x7f0901d0;
  public static final int layout_mirror = 0x7f0901d1;
  public static final int layout_replay = 0x7f0901d2;
  public static final int layout_speed = 0x7f0901d3;
  public static final int layout_top = 0x7f0901d4;
  public static final int left = 0x7f0901d5;
  public static final int like_button = 0x7f0901d6;
  public static final int limit_tips = 0x7f0901d7;
  /**
   * line (0x1d8, entry 472), line1 (473) and line3 (474) come before line_1 (475), line_2 (476)
   * and line_view (477). Digits (codes 48 to 57) sort below the underscore. There is no line2, so
   * line1 and line3 sit next to each other with no gap.
   */
  public static final int line = 0x7f0901d8;
  public static final int line1 = 0x7f0901d9;
  public static final int line3 = 0x7f0901da;
  public static final int line_1 = 0x7f0901db;
  public static final int line_2 = 0x7f0901dc;
  public static final int line_view = 0x7f0901dd;
  /**
   * list (0x1de, entry 478), listMode (479) and list_dialog_content (480) show the same three-way
   * order: the bare stem first, then the uppercase continuation, then the underscore continuation.
   */
  public static final int list = 0x7f0901de;
  public static final int listMode = 0x7f0901df;
  public static final int list_dialog_content = 0x7f0901e0;
  public static final int list_item = 0x7f0901e1;
  public static final int list_view = 0x7f0901e2;
  public static final int ll_withdraw_way = 0x7f0901e3;
  public static final int loading_group = 0x7f0901e4;
  public static final int loading_view_lottie = 0x7f0901e5;
  public static final int local_ly = 0x7f0901e6;
  public static final int local_ly_type = 0x7f0901e7;
  public static final int local_ly_type1 = 0x7f0901e8;
  public static final int local_txt = 0x7f0901e9;
  public static final int local_txt_type = 0x7f0901ea;
  public static final int local_txt_type1 = 0x7f0901eb;
  public static final int location_status = 0x7f0901ec;
  public static final int login_by_phone_view = 0x7f0901ed;
  public static final int login_by_wx_view = 0x7f0901ee;
  /**
   * logo is 0x7f0901ef. Masking with 0xffff leaves 0x01ef, which is entry 495. Shifting right by
   * 16 leaves 0x7f09, the same as every other field in this class.
   */
  public static final int logo = 0x7f0901ef;
  public static final int lottie_layer_name = 0x7f0901f0;
  public static final int lp = 0x7f0901f1;
  public static final int lv_quality = 0x7f0901f2;
  public static final int make_team_poster_list_view = 0x7f0901f3;
  public static final int masked = 0x7f0901f4;
  public static final int media_actions = 0x7f0901f5;
  public static final int message = 0x7f0901f6;
  public static final int message_content_view = 0x7f0901f7;
  public static final int message_title_view = 0x7f0901f8;
  public static final int message_view = 0x7f0901f9;
  public static final int middle = 0x7f0901fa;
  public static final int mini = 0x7f0901fb;
  public static final int mini_program_view = 0x7f0901fc;
  public static final int mirror = 0x7f0901fd;
  /**
   * mode_fixed is 0x1fe (entry 510) and mode_scrollable is 0x1ff (511). The next name,
   * more_than_2w_tip_view, is 0x200 (512), so the low half carries from 0x1ff to 0x200 while the
   * step stays one.
   */
  public static final int mode_fixed = 0x7f0901fe;
  public static final int mode_scrollable = 0x7f0901ff;
  public static final int more_than_2w_tip_view = 0x7f090200;
  public static final int mtrl_child_content_container = 0x7f090201;
  public static final int mtrl_internal_children_alpha_tag = 0x7f090202;
  public static final int multi_img_play_view = 0x7f090203;
  public static final int multi_spec_tag_view = 0x7f090204;
  public static final int multiply = 0x7f090205;
  public static final int name_layout = 0x7f090206;
  public static final int name_textview = 0x7f090207;
  public static final int navigation_fg_container = 0x7f090208;
  public static final int navigation_header_container = 0x7f090209;
  public static final int negative_button = 0x7f09020a;
  public static final int never = 0x7f09020b;
  /**
   * none (0x20c, entry 524) comes before normal (0x20d, 525). The names first differ at the third
   * character, where n sorts below r, not by length.
   */
  public static final int none = 0x7f09020c;
  public static final int normal = 0x7f09020d;
  public static final int notification_background = 0x7f09020e;
  public static final int notification_main_column = 0x7f09020f;
  public static final int notification_main_column_container = 0x7f090210;
  public static final int nowrap = 0x7f090211;
  public static final int original_img = 0x7f090212;
  public static final int original_img2 = 0x7f090213;
  public static final int original_img_item = 0x7f090214;
  public static final int original_img_type = 0x7f090215;
  public static final int outline = 0x7f090216;
  public static final int packed = 0x7f090217;
  public static final int pageview_ly_bg = 0x7f090218;
  public static final int panel_layout = 0x7f090219;
  public static final int parallax = 0x7f09021a;
  /**
   * parent (0x21b, entry 539), parentPanel (540) and parent_matrix (541) repeat the stem,
   * uppercase, underscore order seen earlier with home and list.
   */
  public static final int parent = 0x7f09021b;
  public static final int parentPanel = 0x7f09021c;
  public static final int parent_matrix = 0x7f09021d;
  public static final int pb_hybird_page = 0x7f09021e;
  public static final int pb_live = 0x7f09021f;
  public static final int pb_progress = 0x7f090220;
  public static final int percent = 0x7f090221;
  public static final int pg_locating = 0x7f090222;
  public static final int phoneLogin = 0x7f090223;
  public static final int phone_edit_hint = 0x7f090224;
  public static final int phone_edit_view = 0x7f090225;
  public static final int phone_title_view = 0x7f090226;
  public static final int photo_pick_view = 0x7f090227;
  public static final int photo_view_pager = 0x7f090228;
  public static final int pic_group = 0x7f090229;
  public static final int pin = 0x7f09022a;
  public static final int play_img = 0x7f09022b;
  public static final int popup_ad_close = 0x7f09022c;
  public static final int popup_ad_root = 0x7f09022d;
  public static final int positive_button = 0x7f09022e;
  public static final int poster_banner = 0x7f09022f;
  public static final int poster_img_view = 0x7f090230;
  public static final int poster_list = 0x7f090231;
  public static final int poster_loading_group = 0x7f090232;
  public static final int poster_view_pager = 0x7f090233;
  public static final int pp1 = 0x7f090234;
  public static final int pp2 = 0x7f090235;
  public static final int pp3 = 0x7f090236;
  public static final int price_postfix = 0x7f090237;
  public static final int price_prefix_1 = 0x7f090238;
  public static final int price_prefix_2 = 0x7f090239;
  public static final int price_view = 0x7f09023a;
  /**
   * The 42 product_ names fill entries 571 (0x23b) to 612 (0x264). product_show_layout_tpye, tpye1
   * and tpye2 use that spelling in their field names. Any reference must use the same spelling,
   * because Java matches identifiers exactly.
   */
  public static final int product_add_layout = 0x7f09023b;
  public static final int product_contain_layout = 0x7f09023c;
  public static final int product_detail_price_back = 0x7f09023d;
  public static final int product_detail_sale = 0x7f09023e;
  public static final int product_detail_timer = 0x7f09023f;
  public static final int product_detail_to_start = 0x7f090240;
  public static final int product_have_sale = 0x7f090241;
  public static final int product_have_selected = 0x7f090242;
  public static final int product_img_view = 0x7f090243;
  public static final int product_info_wrap = 0x7f090244;
  public static final int product_layout = 0x7f090245;
  public static final int product_new_price = 0x7f090246;
  public static final int product_num_add = 0x7f090247;
  public static final int product_num_edit = 0x7f090248;
  public static final int product_num_layout = 0x7f090249;
  public static final int product_num_reduce = 0x7f09024a;
  public static final int product_old_price = 0x7f09024b;
  public static final int product_qr_constraint = 0x7f09024c;
  public static final int product_qr_image = 0x7f09024d;
  public static final int product_qr_name = 0x7f09024e;
  public static final int product_qr_phone = 0x7f09024f;
  public static final int product_select_close = 0x7f090250;
  public static final int product_select_container = 0x7f090251;
  public static final int product_select_earns = 0x7f090252;
  public static final int product_select_image = 0x7f090253;
  public static final int product_select_order = 0x7f090254;
  public static final int product_select_price = 0x7f090255;
  public static final int product_select_total = 0x7f090256;
  public static final int product_show_layout_tpye = 0x7f090257;
  public static final int product_show_layout_tpye1 = 0x7f090258;
  public static final int product_show_layout_tpye2 = 0x7f090259;
  /**
   * product_time_days, product_time_hours, product_time_minutes and product_time_seconds are
   * entries 602 to 605 (0x25a to 0x25d). They sort by their last word (d, h, m, s), which happens
   * to keep them in days-to-seconds order.
   */
  public static final int product_time_days = 0x7f09025a;
  public static final int product_time_hours = 0x7f09025b;
  public static final int product_time_minutes = 0x7f09025c;
  public static final int product_time_seconds = 0x7f09025d;
  public static final int product_title_txt = 0x7f09025e;
  public static final int product_title_txt_type = 0x7f09025f;
  public static final int product_title_txt_type1 = 0x7f090260;
  public static final int product_type = 0x7f090261;
  public static final int product_type_1 = 0x7f090262;
  public static final int product_type_scenic = 0x7f090263;
  public static final int product_value_time_txt = 0x7f090264;
  public static final int progress_bar = 0x7f090265;
  public static final int progress_circular = 0x7f090266;
  public static final int progress_horizontal = 0x7f090267;
  public static final int progress_iv_thumbnail = 0x7f090268;
  public static final int progress_layout = 0x7f090269;
  public static final int progress_ll_head = 0x7f09026a;
  public static final int progress_pb_bar = 0x7f09026b;
  public static final int progress_tv_time = 0x7f09026c;
  public static final int progress_view = 0x7f09026d;
  public static final int promoter_tips = 0x7f09026e;
  public static final int protocol_btn_no_1 = 0x7f09026f;
  public static final int protocol_btn_no_2 = 0x7f090270;
  public static final int protocol_btn_yes_1 = 0x7f090271;
  public static final int protocol_btn_yes_2 = 0x7f090272;
  public static final int protocol_check_btn = 0x7f090273;
  public static final int protocol_check_img = 0x7f090274;
  public static final int protocol_dlg_1 = 0x7f090275;
  public static final int protocol_dlg_2 = 0x7f090276;
  public static final int protocol_popup = 0x7f090277;
  /**
   * pt1 (0x278, entry 632) and pt2 (633) come before pt21 to pt24 (634 to 637), and pt3 only
   * follows at 0x27e (638). pt8 closes the group at 0x283 (643). As with the custom action group,
   * string order places the two-digit suffixes inside the single-digit run.
   */
  public static final int pt1 = 0x7f090278;
  public static final int pt2 = 0x7f090279;
  public static final int pt21 = 0x7f09027a;
  public static final int pt22 = 0x7f09027b;
  public static final int pt23 = 0x7f09027c;
  public static final int pt24 = 0x7f09027d;
  public static final int pt3 = 0x7f09027e;
  public static final int pt4 = 0x7f09027f;
  public static final int pt5 = 0x7f090280;
  public static final int pt6 = 0x7f090281;
  public static final int pt7 = 0x7f090282;
  public static final int pt8 = 0x7f090283;
  public static final int pull_to_refresh_layout = 0x7f090284;
  /**
   * The 14 push_ names run from 0x285 (entry 645) to 0x291 (657). Within the group, push_big_
   * names precede push_pure_ names, because b sorts below p.
   */
  public static final int push_big_bigtext_defaultView = 0x7f090285;
  public static final int push_big_bigview_defaultView = 0x7f090286;
  public static final int push_big_defaultView = 0x7f090287;
  public static final int push_big_notification = 0x7f090288;
  public static final int push_big_notification_content = 0x7f090289;
  public static final int push_big_notification_date = 0x7f09028a;
  public static final int push_big_notification_icon = 0x7f09028b;
  public static final int push_big_notification_icon2 = 0x7f09028c;
  public static final int push_big_notification_title = 0x7f09028d;
  public static final int push_big_pic_default_Content = 0x7f09028e;
  public static final int push_big_text_notification_area = 0x7f09028f;
  public static final int push_pure_bigview_banner = 0x7f090290;
  public static final int push_pure_bigview_expanded = 0x7f090291;
  public static final int qrcode_img = 0x7f090292;
  public static final int radio = 0x7f090293;
  public static final int radioGroup = 0x7f090294;
  /**
   * rb_speed1, rb_speed125, rb_speed15 and rb_speed2 hold entries 661 to 664. String order puts
   * 125 before 15, since after the shared 1 the digit 2 sorts below 5, and puts both before 2.
   */
  public static final int rb_speed1 = 0x7f090295;
  public static final int rb_speed125 = 0x7f090296;
  public static final int rb_speed15 = 0x7f090297;
  public static final int rb_speed2 = 0x7f090298;
  public static final int react_test_id = 0x7f090299;
  public static final int read_reg_sw_tips = 0x7f09029a;
  public static final int record_list = 0x7f09029b;
  public static final int recycle_image_layout = 0x7f09029c;
  public static final int recycle_item_earns = 0x7f09029d;
  public static final int recycle_item_image = 0x7f09029e;
  public static final int recycle_item_price = 0x7f09029f;
  public static final int recycle_item_title = 0x7f0902a0;
  public static final int recycle_position_city = 0x7f0902a1;
  public static final int recycle_position_distance = 0x7f0902a2;
  public static final int red_point_view = 0x7f0902a3;
  public static final int refresh_view = 0x7f0902a4;
  public static final int reg_sw_helper_guide = 0x7f0902a5;
  public static final int reg_sw_helper_guide_img_1 = 0x7f0902a6;
  public static final int reg_sw_helper_guide_img_2 = 0x7f0902a7;
  public static final int reg_switch_off = 0x7f0902a8;
  public static final int reg_switch_on = 0x7f0902a9;
  public static final int repeat = 0x7f0902aa;
  public static final int restart = 0x7f0902ab;
  public static final int reverse = 0x7f0902ac;
  public static final int review_status_view = 0x7f0902ad;
  public static final int right = 0x7f0902ae;
  public static final int right_icon = 0x7f0902af;
  public static final int right_img2 = 0x7f0902b0;
  public static final int right_img2_type1 = 0x7f0902b1;
  public static final int right_img_type = 0x7f0902b2;
  public static final int right_side = 0x7f0902b3;
  public static final int rl_withdraw_enterprise_account = 0x7f0902b4;
  public static final int rl_withdraw_person_account = 0x7f0902b5;
  /**
   * The nine rn_ names fill entries 694 to 702 (0x2b6 to 0x2be). Within them, every rn_redbox_
   * name follows rn_frame_file and rn_frame_method, because f sorts below r.
   */
  public static final int rn_frame_file = 0x7f0902b6;
  public static final int rn_frame_method = 0x7f0902b7;
  public static final int rn_redbox_dismiss_button = 0x7f0902b8;
  public static final int rn_redbox_line_separator = 0x7f0902b9;
  public static final int rn_redbox_loading_indicator = 0x7f0902ba;
  public static final int rn_redbox_reload_button = 0x7f0902bb;
  public static final int rn_redbox_report_button = 0x7f0902bc;
  public static final int rn_redbox_report_label = 0x7f0902bd;
  public static final int rn_redbox_stack = 0x7f0902be;
  public static final int root_container = 0x7f0902bf;
  public static final int root_layout = 0x7f0902c0;
  /**
   * row (0x2c1, entry 705) and row_reverse (706) follow the usual rule that a bare stem precedes
   * its own underscore extension.
   */
  public static final int row = 0x7f0902c1;
  public static final int row_reverse = 0x7f0902c2;
  public static final int rp = 0x7f0902c3;
  public static final int rv_search_location = 0x7f0902c4;
  public static final int rv_select_location_city = 0x7f0902c5;
  public static final int rv_select_location_district = 0x7f0902c6;
  public static final int rv_select_location_province = 0x7f0902c7;
  public static final int save_button = 0x7f0902c8;
  public static final int save_image_matrix = 0x7f0902c9;
  public static final int save_img_panel_layout = 0x7f0902ca;
  public static final int save_img_root_layout = 0x7f0902cb;
  public static final int save_non_transition_alpha = 0x7f0902cc;
  public static final int save_qrcode = 0x7f0902cd;
  public static final int save_scale_type = 0x7f0902ce;
  public static final int save_view = 0x7f0902cf;
  public static final int scan_box_view = 0x7f0902d0;
  public static final int scan_tips = 0x7f0902d1;
  /**
   * scroll is 0x2d3 (entry 723). scrollIndicatorDown (724), scrollIndicatorUp (725) and scrollView
   * (726) follow, and scrollable only comes at 727. Uppercase V (86) sorts below lowercase a (97),
   * so every camel-case name precedes the all-lowercase one.
   */
  public static final int screen = 0x7f0902d2;
  public static final int scroll = 0x7f0902d3;
  public static final int scrollIndicatorDown = 0x7f0902d4;
  public static final int scrollIndicatorUp = 0x7f0902d5;
  public static final int scrollView = 0x7f0902d6;
  public static final int scrollable = 0x7f0902d7;
  /**
   * The ten search_ names fill entries 728 (0x2d8) to 737 (0x2e1). Like every name in this file,
   * each one maps to exactly one value.
   */
  public static final int search_badge = 0x7f0902d8;
  public static final int search_bar = 0x7f0902d9;
  public static final int search_button = 0x7f0902da;
  public static final int search_close_btn = 0x7f0902db;
  public static final int search_edit_frame = 0x7f0902dc;
  public static final int search_go_btn = 0x7f0902dd;
  public static final int search_mag_icon = 0x7f0902de;
  public static final int search_plate = 0x7f0902df;
  public static final int search_src_text = 0x7f0902e0;
  public static final int search_voice_btn = 0x7f0902e1;
  /**
   * seekBar_audio (0x2e2, entry 738) and seekBar_light (739) come before seekbar_progress (740),
   * because uppercase B (66) sorts below lowercase b (98). Java identifiers are case-sensitive, so
   * seekBar_ and seekbar_ are different stems.
   */
  public static final int seekBar_audio = 0x7f0902e2;
  public static final int seekBar_light = 0x7f0902e3;
  public static final int seekbar_progress = 0x7f0902e4;
  public static final int sel_cover = 0x7f0902e5;
  public static final int select_dialog_listview = 0x7f0902e6;
  public static final int select_product = 0x7f0902e7;
  public static final int selected = 0x7f0902e8;
  public static final int sell_comm = 0x7f0902e9;
  public static final int share_app_button = 0x7f0902ea;
  public static final int share_area = 0x7f0902eb;
  public static final int share_close = 0x7f0902ec;
  public static final int share_product_button = 0x7f0902ed;
  /**
   * shortcut (0x2ee) precedes showCustom, showHome and showTitle. The names first differ at the
   * third character, where o sorts below w. The three show names are then ordered by C, H and T.
   */
  public static final int shortcut = 0x7f0902ee;
  public static final int showCustom = 0x7f0902ef;
  public static final int showHome = 0x7f0902f0;
  public static final int showTitle = 0x7f0902f1;
  public static final int simple_one_img_view = 0x7f0902f2;
  public static final int single_button = 0x7f0902f3;
  public static final int single_img_play_view = 0x7f0902f4;
  public static final int size_layout = 0x7f0902f5;
  public static final int smallLabel = 0x7f0902f6;
  public static final int snackbar_action = 0x7f0902f7;
  public static final int snackbar_text = 0x7f0902f8;
  public static final int snap = 0x7f0902f9;
  public static final int snapMargins = 0x7f0902fa;
  /**
   * space_around (0x2fb, entry 763), space_between and space_evenly come before spacer (0x2fe,
   * 766), because the underscore sorts below r.
   */
  public static final int space_around = 0x7f0902fb;
  public static final int space_between = 0x7f0902fc;
  public static final int space_evenly = 0x7f0902fd;
  public static final int spacer = 0x7f0902fe;
  public static final int split_action_bar = 0x7f0902ff;
  /**
   * spread is 0x300 (entry 768). 768 is 3 × 256, so the low byte of the id is zero here while the
   * entry count carries on without a break.
   */
  public static final int spread = 0x7f090300;
  public static final int spread_inside = 0x7f090301;
  public static final int src_atop = 0x7f090302;
  public static final int src_in = 0x7f090303;
  public static final int src_over = 0x7f090304;
  public static final int standard = 0x7f090305;
  public static final int start = 0x7f090306;
  public static final int status_bar_latest_event_content = 0x7f090307;
  public static final int storage_status = 0x7f090308;
  public static final int stretch = 0x7f090309;
  public static final int strong = 0x7f09030a;
  public static final int submenuarrow = 0x7f09030b;
  public static final int submit_area = 0x7f09030c;
  public static final int suggest_view = 0x7f09030d;
  public static final int switch_accelerate = 0x7f09030e;
  public static final int switch_expand_status_button = 0x7f09030f;
  public static final int switch_mirror = 0x7f090310;
  public static final int t1 = 0x7f090311;
  public static final int t21 = 0x7f090312;
  public static final int tabMode = 0x7f090313;
  public static final int tab_fg_container = 0x7f090314;
  public static final int tab_item_indicator = 0x7f090315;
  public static final int tab_item_text = 0x7f090316;
  /**
   * The 14 tag_ names fill entries 791 (0x317) to 804 (0x324). Like every field, each is a plain
   * int. Any use as a key relies only on these values being distinct from one another.
   */
  public static final int tag_accessibility_actions = 0x7f090317;
  public static final int tag_accessibility_clickable_spans = 0x7f090318;
  public static final int tag_accessibility_heading = 0x7f090319;
  public static final int tag_accessibility_pane_title = 0x7f09031a;
  public static final int tag_on_apply_window_listener = 0x7f09031b;
  public static final int tag_on_receive_content_listener = 0x7f09031c;
  public static final int tag_on_receive_content_mime_types = 0x7f09031d;
  public static final int tag_screen_reader_focusable = 0x7f09031e;
  public static final int tag_state_description = 0x7f09031f;
  public static final int tag_transition_group = 0x7f090320;
  public static final int tag_unhandled_key_event_manager = 0x7f090321;
  public static final int tag_unhandled_key_listeners = 0x7f090322;
  public static final int tag_view = 0x7f090323;
  public static final int tag_window_insets_animation_callback = 0x7f090324;
  /**
   * text (0x325, entry 805) is followed by text2 (806), textSpacerNoButtons (807),
   * textSpacerNoTitle (808) and textStart (809). Then come text_input_password_toggle (810),
   * text_view (811) and textinput_counter (812). The digit 2, the uppercase S, the underscore and
   * the lowercase i sort in that order.
   */
  public static final int text = 0x7f090325;
  public static final int text2 = 0x7f090326;
  public static final int textSpacerNoButtons = 0x7f090327;
  public static final int textSpacerNoTitle = 0x7f090328;
  public static final int textStart = 0x7f090329;
  public static final int text_input_password_toggle = 0x7f09032a;
  public static final int text_view = 0x7f09032b;
  public static final int textinput_counter = 0x7f09032c;
  public static final int textinput_error = 0x7f09032d;
  public static final int textinput_helper_text = 0x7f09032e;
  public static final int textview = 0x7f09032f;
  public static final int third_app_dl_progress_text = 0x7f090330;
  public static final int third_app_dl_progressbar = 0x7f090331;
  public static final int third_app_warn_text = 0x7f090332;
  public static final int til_acc_name = 0x7f090333;
  public static final int til_alipay_account = 0x7f090334;
  public static final int til_bank_account = 0x7f090335;
  public static final int til_bank_name = 0x7f090336;
  public static final int til_card_num = 0x7f090337;
  public static final int time = 0x7f090338;
  public static final int time_view = 0x7f090339;
  public static final int tip_content = 0x7f09033a;
  public static final int tip_content_view = 0x7f09033b;
  public static final int tip_mask_view = 0x7f09033c;
  public static final int tip_view = 0x7f09033d;
  /**
   * title (0x33e, entry 830), title1 (831) and titleDividerNoCustom (832) precede title_bg_view
   * (833). This is the same digit, uppercase, underscore order used throughout.
   */
  public static final int title = 0x7f09033e;
  public static final int title1 = 0x7f09033f;
  public static final int titleDividerNoCustom = 0x7f090340;
  public static final int title_bg_view = 0x7f090341;
  public static final int title_layout = 0x7f090342;
  public static final int title_s_line = 0x7f090343;
  public static final int title_template = 0x7f090344;
  public static final int title_view = 0x7f090345;
  public static final int to_publish_dynamic_view = 0x7f090346;
  public static final int to_register_view = 0x7f090347;
  public static final int to_rn_page_1 = 0x7f090348;
  public static final int to_rn_page_2 = 0x7f090349;
  public static final int toolbar = 0x7f09034a;
  public static final int top = 0x7f09034b;
  public static final int topPanel = 0x7f09034c;
  public static final int top_bar = 0x7f09034d;
  public static final int top_bar_padding = 0x7f09034e;
  public static final int top_bg_view = 0x7f09034f;
  public static final int top_mask = 0x7f090350;
  public static final int touch_outside = 0x7f090351;
  public static final int transition_current_scene = 0x7f090352;
  public static final int transition_layout_save = 0x7f090353;
  public static final int transition_position = 0x7f090354;
  public static final int transition_scene_layoutid_cache = 0x7f090355;
  public static final int transition_transform = 0x7f090356;
  public static final int try_dynamic_code = 0x7f090357;
  /**
   * The tv_ names are the longest unbroken run in the class. They go from tv_act_label at 0x358
   * (entry 856) to tv_zhifubao_error at 0x3ba (entry 954), which makes 99 consecutive ids.
   */
  public static final int tv_act_label = 0x7f090358;
  public static final int tv_actionbar_location = 0x7f090359;
  public static final int tv_actionbar_msg_count = 0x7f09035a;
  public static final int tv_addr = 0x7f09035b;
  public static final int tv_alipay_account_label = 0x7f09035c;
  public static final int tv_alipay_real_name_label = 0x7f09035d;
  public static final int tv_all_sel = 0x7f09035e;
  public static final int tv_backToLive = 0x7f09035f;
  public static final int tv_bank_account_holder_name_label = 0x7f090360;
  public static final int tv_bank_account_label = 0x7f090361;
  public static final int tv_city = 0x7f090362;
  public static final int tv_city_section = 0x7f090363;
  public static final int tv_content = 0x7f090364;
  public static final int tv_content_len = 0x7f090365;
  public static final int tv_count = 0x7f090366;
  public static final int tv_current = 0x7f090367;
  public static final int tv_date_title = 0x7f090368;
  public static final int tv_district = 0x7f090369;
  public static final int tv_duration = 0x7f09036a;
  /**
   * tv_e_price1 and tv_e_price2 are entries 875 and 876 (0x36b and 0x36c). They come before
   * tv_empty_msg, because the underscore after e sorts below m.
   */
  public static final int tv_e_price1 = 0x7f09036b;
  public static final int tv_e_price2 = 0x7f09036c;
  public static final int tv_empty_msg = 0x7f09036d;
  public static final int tv_err_msg = 0x7f09036e;
  public static final int tv_init_err_msg = 0x7f09036f;
  public static final int tv_link = 0x7f090370;
  public static final int tv_live_title = 0x7f090371;
  public static final int tv_loading_tips = 0x7f090372;
  public static final int tv_loc_addr = 0x7f090373;
  public static final int tv_loc_city = 0x7f090374;
  public static final int tv_loc_delay = 0x7f090375;
  public static final int tv_loc_dis = 0x7f090376;
  public static final int tv_loc_lat = 0x7f090377;
  public static final int tv_loc_long = 0x7f090378;
  public static final int tv_loc_province = 0x7f090379;
  public static final int tv_loc_street = 0x7f09037a;
  public static final int tv_locating = 0x7f09037b;
  public static final int tv_location = 0x7f09037c;
  public static final int tv_main_desc = 0x7f09037d;
  public static final int tv_msg_count = 0x7f09037e;
  public static final int tv_name = 0x7f09037f;
  public static final int tv_op_label = 0x7f090380;
  public static final int tv_patch_version = 0x7f090381;
  public static final int tv_permission_denied = 0x7f090382;
  public static final int tv_phone_login_phone = 0x7f090383;
  public static final int tv_phone_login_protocol_2 = 0x7f090384;
  public static final int tv_phone_login_protocol_3 = 0x7f090385;
  public static final int tv_phone_login_title = 0x7f090386;
  public static final int tv_phone_login_verification_code = 0x7f090387;
  public static final int tv_price = 0x7f090388;
  public static final int tv_pro = 0x7f090389;
  public static final int tv_pro_price = 0x7f09038a;
  public static final int tv_product_command = 0x7f09038b;
  public static final int tv_product_command_commission = 0x7f09038c;
  public static final int tv_product_command_error = 0x7f09038d;
  public static final int tv_product_command_price = 0x7f09038e;
  public static final int tv_product_command_separator = 0x7f09038f;
  public static final int tv_product_command_title = 0x7f090390;
  public static final int tv_product_price = 0x7f090391;
  public static final int tv_product_title = 0x7f090392;
  public static final int tv_province = 0x7f090393;
  public static final int tv_publish_del = 0x7f090394;
  public static final int tv_quality = 0x7f090395;
  public static final int tv_reason = 0x7f090396;
  public static final int tv_reg_switch_label = 0x7f090397;
  public static final int tv_sale_count = 0x7f090398;
  public static final int tv_save = 0x7f090399;
  public static final int tv_scene = 0x7f09039a;
  public static final int tv_search_location = 0x7f09039b;
  public static final int tv_search_tips = 0x7f09039c;
  public static final int tv_select_location_change_district = 0x7f09039d;
  public static final int tv_select_location_selected_location = 0x7f09039e;
  public static final int tv_share_area_label = 0x7f09039f;
  public static final int tv_sub_desc = 0x7f0903a0;
  public static final int tv_sub_title = 0x7f0903a1;
  public static final int tv_title = 0x7f0903a2;
  public static final int tv_unbind_account = 0x7f0903a3;
  public static final int tv_update_content = 0x7f0903a4;
  public static final int tv_vcode = 0x7f0903a5;
  public static final int tv_version = 0x7f0903a6;
  public static final int tv_version_name = 0x7f0903a7;
  public static final int tv_view_count = 0x7f0903a8;
  public static final int tv_web_title = 0x7f0903a9;
  public static final int tv_withdraw_account = 0x7f0903aa;
  public static final int tv_withdraw_account_prompt = 0x7f0903ab;
  public static final int tv_withdraw_account_tip = 0x7f0903ac;
  public static final int tv_withdraw_agree_agreement = 0x7f0903ad;
  public static final int tv_withdraw_agreement = 0x7f0903ae;
  public static final int tv_withdraw_amount = 0x7f0903af;
  public static final int tv_withdraw_amount_prompt = 0x7f0903b0;
  public static final int tv_withdraw_amount_symbol = 0x7f0903b1;
  public static final int tv_withdraw_bind_account = 0x7f0903b2;
  public static final int tv_withdraw_enterprise_account = 0x7f0903b3;
  public static final int tv_withdraw_enterprise_account_action = 0x7f0903b4;
  public static final int tv_withdraw_enterprise_label = 0x7f0903b5;
  public static final int tv_withdraw_enterprise_name = 0x7f0903b6;
  public static final int tv_withdraw_explanation = 0x7f0903b7;
  /**
   * tv_withdrawal_authentication_status (0x3b8, entry 952) comes after every tv_withdraw_ name,
   * ending with tv_withdraw_explanation at 0x3b7 (951). After the shared tv_withdraw, the
   * underscore (95) sorts below a (97).
   */
  public static final int tv_withdrawal_authentication_status = 0x7f0903b8;
  public static final int tv_withdrawal_authentication_tip = 0x7f0903b9;
  public static final int tv_zhifubao_error = 0x7f0903ba;
  /**
   * The five txt_ names fill entries 955 to 959 (0x3bb to 0x3bf). They follow the tv_ run
   * directly, because x sorts above v.
   */
  public static final int txt_dialog_content = 0x7f0903bb;
  public static final int txt_dialog_title = 0x7f0903bc;
  public static final int txt_push_product = 0x7f0903bd;
  public static final int txt_text_in_list = 0x7f0903be;
  public static final int txt_use_introduce = 0x7f0903bf;
  public static final int uniform = 0x7f0903c0;
  public static final int unlabeled = 0x7f0903c1;
  public static final int unread_tip_view = 0x7f0903c2;
  public static final int up = 0x7f0903c3;
  public static final int useLogo = 0x7f0903c4;
  public static final int user_img_view = 0x7f0903c5;
  public static final int user_name_view = 0x7f0903c6;
  public static final int user_pic_view = 0x7f0903c7;
  /**
   * utvBottomIconView to utvTopIconView hold entries 968 to 971 (0x3c8 to 0x3cb). After the shared
   * stem utv, their capital letters B, L, R and T set the order.
   */
  public static final int utvBottomIconView = 0x7f0903c8;
  public static final int utvLeftIconView = 0x7f0903c9;
  public static final int utvRightIconView = 0x7f0903ca;
  public static final int utvTopIconView = 0x7f0903cb;
  public static final int v_actionbar_search = 0x7f0903cc;
  public static final int v_search_bg = 0x7f0903cd;
  public static final int v_withdrawal_authentication_bg = 0x7f0903ce;
  public static final int ver_layout = 0x7f0903cf;
  public static final int verification_code_edit_view = 0x7f0903d0;
  public static final int verification_code_hint_view = 0x7f0903d1;
  public static final int verification_code_title_view = 0x7f0903d2;
  public static final int version_layout = 0x7f0903d3;
  public static final int version_textview = 0x7f0903d4;
  public static final int vertical = 0x7f0903d5;
  public static final int video_download = 0x7f0903d6;
  public static final int video_progress_layout = 0x7f0903d7;
  public static final int video_silent = 0x7f0903d8;
  public static final int view_offset_helper = 0x7f0903d9;
  public static final int view_pager = 0x7f0903da;
  public static final int view_tag_instance_handle = 0x7f0903db;
  public static final int view_tag_native_id = 0x7f0903dc;
  public static final int visible = 0x7f0903dd;
  public static final int vodMoreView = 0x7f0903de;
  public static final int vodQualityView = 0x7f0903df;
  public static final int vp_indicator = 0x7f0903e0;
  public static final int vs_search_location = 0x7f0903e1;
  public static final int weak = 0x7f0903e2;
  public static final int wechatLogin = 0x7f0903e3;
  /**
   * The six wheel_date_picker_ names fill entries 996 to 1001 (0x3e4 to 0x3e9). Each bare name
   * (day, month, year) directly precedes its own _tv form, because a name that is a prefix of
   * another sorts first.
   */
  public static final int wheel_date_picker_day = 0x7f0903e4;
  public static final int wheel_date_picker_day_tv = 0x7f0903e5;
  public static final int wheel_date_picker_month = 0x7f0903e6;
  public static final int wheel_date_picker_month_tv = 0x7f0903e7;
  public static final int wheel_date_picker_year = 0x7f0903e8;
  public static final int wheel_date_picker_year_tv = 0x7f0903e9;
  public static final int white_bg_view = 0x7f0903ea;
  /**
   * withText (0x3eb, entry 1003) precedes wrap (1004), wrap_content (1005) and wrap_reverse
   * (1006). The names first differ at the second character, where i sorts below r.
   */
  public static final int withText = 0x7f0903eb;
  public static final int wrap = 0x7f0903ec;
  public static final int wrap_content = 0x7f0903ed;
  public static final int wrap_reverse = 0x7f0903ee;
  public static final int wv_core = 0x7f0903ef;
  public static final int wv_hybird_page = 0x7f0903f0;
  public static final int wx_entry = 0x7f0903f1;
  public static final int wx_friend_entry = 0x7f0903f2;
  public static final int wx_icon_view = 0x7f0903f3;
  public static final int wx_login_text_view = 0x7f0903f4;
  /**
   * yuan_tag_1 is entry 1013 (0x3f5) and yuan_tag_2 is entry 1014 (0x3f6), the highest in the
   * class. That gives 1015 entries in all. The 16-bit entry field allows up to 65536, so the count
   * is far from that limit.
   */
  public static final int yuan_tag_1 = 0x7f0903f5;
  public static final int yuan_tag_2 = 0x7f0903f6;
}

/*
 * Gives each string resource of the app a fixed int ID, so Java code can name a piece of text by a
 * constant while the text itself is looked up at run time through the Android resource system with
 * calls such as getString(id). The class has no state and no behavior, only 367 public static
 * final int fields. Each one is a compile-time constant that javac copies into every class that
 * reads it. The values share the 0x7f0f high half and count up by one from 0x0000 at Day to 0x016e
 * at yuan, in the order the names are listed.
 */
package com.mivinor.pmt;

/**
 * Every field is a constant-valued static final int, so by Java rules a reader's bytecode holds
 * the number itself and not a reference to this class. A class compiled against one copy of these
 * values keeps the old numbers if the values here change and that class is not recompiled with
 * them.
 */
public final class R$string {
  /**
   * Day, Month and Year take indices 0 to 2 because capital letters come before lowercase ones in
   * character-code order, which puts them ahead of abc_. For every field the low half equals its
   * position in the list counted from zero. For example, Year is third in the list, so its value
   * is 0x7f0f0002.
   */
  public static final int Day=0x7f0f0000;

  public static final int Month=0x7f0f0001;

  public static final int Year=0x7f0f0002;

  /**
   * The abc_ entries fill 0x0003 through 0x0029, which is 39 consecutive IDs: 0x29 − 0x03 + 1 = 41
   * − 3 + 1 = 39, one for each of the 39 fields declared in this run. No field between them
   * carries another prefix.
   */
  public static final int abc_action_bar_home_description=0x7f0f0003;

  public static final int abc_action_bar_up_description=0x7f0f0004;

  public static final int abc_action_menu_overflow_description=0x7f0f0005;

  public static final int abc_action_mode_done=0x7f0f0006;

  public static final int abc_activity_chooser_view_see_all=0x7f0f0007;

  public static final int abc_activitychooserview_choose_application=0x7f0f0008;

  public static final int abc_capital_off=0x7f0f0009;

  public static final int abc_capital_on=0x7f0f000a;

  public static final int abc_font_family_body_1_material=0x7f0f000b;

  public static final int abc_font_family_body_2_material=0x7f0f000c;

  public static final int abc_font_family_button_material=0x7f0f000d;

  public static final int abc_font_family_caption_material=0x7f0f000e;

  public static final int abc_font_family_display_1_material=0x7f0f000f;

  public static final int abc_font_family_display_2_material=0x7f0f0010;

  public static final int abc_font_family_display_3_material=0x7f0f0011;

  public static final int abc_font_family_display_4_material=0x7f0f0012;

  public static final int abc_font_family_headline_material=0x7f0f0013;

  public static final int abc_font_family_menu_material=0x7f0f0014;

  public static final int abc_font_family_subhead_material=0x7f0f0015;

  public static final int abc_font_family_title_material=0x7f0f0016;

  public static final int abc_menu_alt_shortcut_label=0x7f0f0017;

  public static final int abc_menu_ctrl_shortcut_label=0x7f0f0018;

  public static final int abc_menu_delete_shortcut_label=0x7f0f0019;

  public static final int abc_menu_enter_shortcut_label=0x7f0f001a;

  public static final int abc_menu_function_shortcut_label=0x7f0f001b;

  public static final int abc_menu_meta_shortcut_label=0x7f0f001c;

  public static final int abc_menu_shift_shortcut_label=0x7f0f001d;

  public static final int abc_menu_space_shortcut_label=0x7f0f001e;

  public static final int abc_menu_sym_shortcut_label=0x7f0f001f;

  public static final int abc_prepend_shortcut_label=0x7f0f0020;

  public static final int abc_search_hint=0x7f0f0021;

  public static final int abc_searchview_description_clear=0x7f0f0022;

  public static final int abc_searchview_description_query=0x7f0f0023;

  public static final int abc_searchview_description_search=0x7f0f0024;

  public static final int abc_searchview_description_submit=0x7f0f0025;

  public static final int abc_searchview_description_voice=0x7f0f0026;

  public static final int abc_shareactionprovider_share_with=0x7f0f0027;

  public static final int abc_shareactionprovider_share_with_application=0x7f0f0028;

  public static final int abc_toolbar_collapse_description=0x7f0f0029;

  /**
   * The action_ run spans 0x002a to 0x0037. That gives 0x37 − 0x2a + 1 = 14 IDs, matching the 14
   * action_ fields from action_agree to action_verify.
   */
  public static final int action_agree=0x7f0f002a;

  public static final int action_back=0x7f0f002b;

  public static final int action_cancel=0x7f0f002c;

  public static final int action_close=0x7f0f002d;

  public static final int action_confirm=0x7f0f002e;

  public static final int action_details=0x7f0f002f;

  public static final int action_donot_remind=0x7f0f0030;

  public static final int action_get_verification_code=0x7f0f0031;

  public static final int action_i_know=0x7f0f0032;

  public static final int action_login=0x7f0f0033;

  public static final int action_ok=0x7f0f0034;

  public static final int action_register_now=0x7f0f0035;

  public static final int action_save_qrcode=0x7f0f0036;

  public static final int action_verify=0x7f0f0037;

  /**
   * Single-word and mixed names such as add, album and app_name fall between the prefixed groups
   * purely by their spelling. They follow the same one-step numbering, so add at 0x0038 comes
   * directly after action_verify at 0x0037.
   */
  public static final int add=0x7f0f0038;

  public static final int album=0x7f0f0039;

  public static final int alert_description=0x7f0f003a;

  public static final int alipay_real_name_help=0x7f0f003b;

  public static final int all_news=0x7f0f003c;

  public static final int app_name=0x7f0f003d;

  public static final int appbar_scrolling_view_behavior=0x7f0f003e;

  public static final int authenticate_again=0x7f0f003f;

  public static final int bad_net_and_click_to_load_more=0x7f0f0040;

  public static final int bank_account_holder_name_help=0x7f0f0041;

  public static final int banner_adapter_null_error=0x7f0f0042;

  /**
   * The bind_ entries run from 0x0043 to 0x004a, eight IDs. In bind_phone_notice and
   * bind_phone_notice_erroe the shorter name comes first because it is a prefix of the longer one,
   * and so it gets the lower value, 0x0047 against 0x0048.
   */
  public static final int bind_account=0x7f0f0043;

  public static final int bind_alipay_account=0x7f0f0044;

  public static final int bind_bank_card=0x7f0f0045;

  public static final int bind_failed=0x7f0f0046;

  public static final int bind_phone_notice=0x7f0f0047;

  public static final int bind_phone_notice_erroe=0x7f0f0048;

  public static final int bind_success=0x7f0f0049;

  public static final int bind_wechat_account=0x7f0f004a;

  public static final int bottom_sheet_behavior=0x7f0f004b;

  /**
   * The btn_ run covers 0x004c to 0x0052, seven IDs. btn_no at 0x004e comes before
   * btn_unbind_account at 0x004f because 'n' precedes 'u', and btn_yes closes the run.
   */
  public static final int btn_alipay_withdraw=0x7f0f004c;

  public static final int btn_bank_card_withdraw=0x7f0f004d;

  public static final int btn_no=0x7f0f004e;

  public static final int btn_unbind_account=0x7f0f004f;

  public static final int btn_wechat_withdraw=0x7f0f0050;

  public static final int btn_withdraw=0x7f0f0051;

  public static final int btn_yes=0x7f0f0052;

  public static final int call_phone_tip=0x7f0f0053;

  public static final int camera_tip=0x7f0f0054;

  public static final int cancel_text=0x7f0f0055;

  /**
   * The catalyst_ block is the largest run with a single prefix before the error_ entries. It
   * covers 0x0056 through 0x0071: 0x71 − 0x56 = 27, plus one gives 28 IDs for the 28 fields from
   * catalyst_change_bundle_location to catalyst_settings_title.
   */
  public static final int catalyst_change_bundle_location=0x7f0f0056;

  public static final int catalyst_copy_button=0x7f0f0057;

  public static final int catalyst_debug=0x7f0f0058;

  public static final int catalyst_debug_chrome=0x7f0f0059;

  public static final int catalyst_debug_chrome_stop=0x7f0f005a;

  public static final int catalyst_debug_connecting=0x7f0f005b;

  public static final int catalyst_debug_error=0x7f0f005c;

  public static final int catalyst_debug_nuclide=0x7f0f005d;

  public static final int catalyst_debug_nuclide_error=0x7f0f005e;

  public static final int catalyst_debug_stop=0x7f0f005f;

  public static final int catalyst_dismiss_button=0x7f0f0060;

  public static final int catalyst_heap_capture=0x7f0f0061;

  public static final int catalyst_hot_reloading=0x7f0f0062;

  public static final int catalyst_hot_reloading_auto_disable=0x7f0f0063;

  public static final int catalyst_hot_reloading_auto_enable=0x7f0f0064;

  public static final int catalyst_hot_reloading_stop=0x7f0f0065;

  public static final int catalyst_inspector=0x7f0f0066;

  public static final int catalyst_loading_from_url=0x7f0f0067;

  public static final int catalyst_perf_monitor=0x7f0f0068;

  public static final int catalyst_perf_monitor_stop=0x7f0f0069;

  public static final int catalyst_reload=0x7f0f006a;

  public static final int catalyst_reload_button=0x7f0f006b;

  public static final int catalyst_reload_error=0x7f0f006c;

  public static final int catalyst_report_button=0x7f0f006d;

  public static final int catalyst_sample_profiler_disable=0x7f0f006e;

  public static final int catalyst_sample_profiler_enable=0x7f0f006f;

  public static final int catalyst_settings=0x7f0f0070;

  public static final int catalyst_settings_title=0x7f0f0071;

  public static final int change=0x7f0f0072;

  public static final int change_account=0x7f0f0073;

  public static final int change_account_success=0x7f0f0074;

  public static final int change_district=0x7f0f0075;

  public static final int character_counter_content_description=0x7f0f0076;

  public static final int character_counter_pattern=0x7f0f0077;

  public static final int click_to_add_bank_account=0x7f0f0078;

  public static final int collapse=0x7f0f0079;

  public static final int combobox_description=0x7f0f007a;

  public static final int confirm=0x7f0f007b;

  public static final int confirm_withdraw_to_alipay=0x7f0f007c;

  public static final int confirm_withdraw_to_bank=0x7f0f007d;

  public static final int confirm_withdraw_to_wechat=0x7f0f007e;

  public static final int connect_server_fail_prompt_toast=0x7f0f007f;

  public static final int connective_problem=0x7f0f0080;

  public static final int contacts_tip=0x7f0f0081;

  public static final int contacts_tip_may_be=0x7f0f0082;

  public static final int copy_text=0x7f0f0083;

  public static final int copy_url=0x7f0f0084;

  public static final int cpb_default_rotation_speed=0x7f0f0085;

  public static final int cpb_default_sweep_speed=0x7f0f0086;

  public static final int define_roundedimageview=0x7f0f0087;

  public static final int discover=0x7f0f0088;

  public static final int enable_notification=0x7f0f0089;

  public static final int ending=0x7f0f008a;

  /**
   * The error_ entries span 0x008b to 0x00a1. That is 0xa1 − 0x8b + 1 = 161 − 139 + 1 = 23 IDs,
   * matching the 23 error_ fields, which end at error_wx_not_installed.
   */
  public static final int error_account_not_enought=0x7f0f008b;

  public static final int error_alipay_account=0x7f0f008c;

  public static final int error_alipay_not_bound=0x7f0f008d;

  public static final int error_bank_not_bound=0x7f0f008e;

  public static final int error_bind_alipay_account_failed=0x7f0f008f;

  public static final int error_empty_alipay_account=0x7f0f0090;

  public static final int error_empty_input=0x7f0f0091;

  public static final int error_empty_name=0x7f0f0092;

  public static final int error_empty_phone=0x7f0f0093;

  public static final int error_en_not_verify=0x7f0f0094;

  public static final int error_invalid_phone=0x7f0f0095;

  public static final int error_locate_failed=0x7f0f0096;

  public static final int error_name_invalid=0x7f0f0097;

  public static final int error_only_phone_or_email_accepted=0x7f0f0098;

  public static final int error_phone_not_registered=0x7f0f0099;

  public static final int error_product_command=0x7f0f009a;

  public static final int error_promoter_not_registered=0x7f0f009b;

  public static final int error_promoter_registered=0x7f0f009c;

  public static final int error_save_failed=0x7f0f009d;

  public static final int error_wechat_not_bound=0x7f0f009e;

  public static final int error_withdraw_failed=0x7f0f009f;

  public static final int error_wx_auth_failed=0x7f0f00a0;

  public static final int error_wx_not_installed=0x7f0f00a1;

  public static final int expand_all=0x7f0f00a2;

  public static final int fab_transformation_scrim_behavior=0x7f0f00a3;

  public static final int fab_transformation_sheet_behavior=0x7f0f00a4;

  public static final int get=0x7f0f00a5;

  public static final int getting_message_fail_prompt_toast=0x7f0f00a6;

  public static final int header_description=0x7f0f00a7;

  public static final int hide_bottom_view_on_scroll_behavior=0x7f0f00a8;

  /**
   * The hint_ run holds eight IDs, 0x00a9 to 0x00b0. The hms_ run that follows starts right after
   * it at 0x00b1, with no gap between the two groups.
   */
  public static final int hint_alipay_account=0x7f0f00a9;

  public static final int hint_bank_account=0x7f0f00aa;

  public static final int hint_bank_account_holder_id=0x7f0f00ab;

  public static final int hint_bank_account_holder_name=0x7f0f00ac;

  public static final int hint_phone=0x7f0f00ad;

  public static final int hint_real_name=0x7f0f00ae;

  public static final int hint_select_location=0x7f0f00af;

  public static final int hint_verification_code=0x7f0f00b0;

  /**
   * The hms_ entries cover 0x00b1 through 0x00c7, which is 0x16 + 1 = 23 IDs. Within the run,
   * hms_download_failure, hms_download_no_space, hms_download_retry and the hms_downloading names
   * stay in character order because '_' (0x5f) sorts before 'i' (0x69).
   */
  public static final int hms_abort=0x7f0f00b1;

  public static final int hms_abort_message=0x7f0f00b2;

  public static final int hms_bindfaildlg_message=0x7f0f00b3;

  public static final int hms_bindfaildlg_title=0x7f0f00b4;

  public static final int hms_cancel=0x7f0f00b5;

  public static final int hms_check_failure=0x7f0f00b6;

  public static final int hms_check_no_update=0x7f0f00b7;

  public static final int hms_checking=0x7f0f00b8;

  public static final int hms_confirm=0x7f0f00b9;

  public static final int hms_download_failure=0x7f0f00ba;

  public static final int hms_download_no_space=0x7f0f00bb;

  public static final int hms_download_retry=0x7f0f00bc;

  public static final int hms_downloading=0x7f0f00bd;

  public static final int hms_downloading_loading=0x7f0f00be;

  public static final int hms_downloading_new=0x7f0f00bf;

  public static final int hms_gamebox_name=0x7f0f00c0;

  public static final int hms_install=0x7f0f00c1;

  public static final int hms_install_message=0x7f0f00c2;

  public static final int hms_retry=0x7f0f00c3;

  public static final int hms_update=0x7f0f00c4;

  public static final int hms_update_message=0x7f0f00c5;

  public static final int hms_update_message_new=0x7f0f00c6;

  public static final int hms_update_title=0x7f0f00c7;

  public static final int image_description=0x7f0f00c8;

  public static final int imagebutton_description=0x7f0f00c9;

  public static final int indicator_color_error=0x7f0f00ca;

  public static final int intelligent_person_share=0x7f0f00cb;

  /**
   * The nine library_roundedimageview_ names take 0x00cc to 0x00d4. After the shared prefix,
   * author comes before authorWebsite because it is shorter, and the other suffixes sort by first
   * letter.
   */
  public static final int library_roundedimageview_author=0x7f0f00cc;

  public static final int library_roundedimageview_authorWebsite=0x7f0f00cd;

  public static final int library_roundedimageview_isOpenSource=0x7f0f00ce;

  public static final int library_roundedimageview_libraryDescription=0x7f0f00cf;

  public static final int library_roundedimageview_libraryName=0x7f0f00d0;

  public static final int library_roundedimageview_libraryVersion=0x7f0f00d1;

  public static final int library_roundedimageview_libraryWebsite=0x7f0f00d2;

  public static final int library_roundedimageview_licenseId=0x7f0f00d3;

  public static final int library_roundedimageview_repositoryLink=0x7f0f00d4;

  public static final int light=0x7f0f00d5;

  public static final int link_description=0x7f0f00d6;

  public static final int locating=0x7f0f00d7;

  public static final int location_tip=0x7f0f00d8;

  public static final int look_over=0x7f0f00d9;

  public static final int may_receive_latest_news_and_notification=0x7f0f00da;

  public static final int menu_description=0x7f0f00db;

  public static final int menubar_description=0x7f0f00dc;

  public static final int menuitem_description=0x7f0f00dd;

  public static final int message=0x7f0f00de;

  public static final int message_center=0x7f0f00df;

  public static final int mini_program=0x7f0f00e0;

  public static final int more_than=0x7f0f00e1;

  public static final int msg_bind_alipay_account_success=0x7f0f00e2;

  public static final int msg_change_alipay_account_success=0x7f0f00e3;

  public static final int msg_save_success=0x7f0f00e4;

  public static final int msg_verification_code_sent=0x7f0f00e5;

  public static final int msg_verification_code_sent_failed=0x7f0f00e6;

  public static final int mtrl_chip_close_icon_content_description=0x7f0f00e7;

  public static final int my_dynamic=0x7f0f00e8;

  public static final int my_get_like=0x7f0f00e9;

  public static final int network_error_and_retry=0x7f0f00ea;

  public static final int no_available_network_prompt_toast=0x7f0f00eb;

  public static final int no_material=0x7f0f00ec;

  public static final int no_message=0x7f0f00ed;

  public static final int no_more_material=0x7f0f00ee;

  public static final int no_more_message=0x7f0f00ef;

  public static final int no_related_cities=0x7f0f00f0;

  public static final int obscure_account=0x7f0f00f1;

  public static final int off=0x7f0f00f2;

  public static final int official_announcement=0x7f0f00f3;

  public static final int on=0x7f0f00f4;

  public static final int password_toggle_content_description=0x7f0f00f5;

  /**
   * The four path_password_ entries occupy 0x00f6 to 0x00f9. The three starting path_password_eye
   * come before path_password_strike_through because 'e' precedes 's'.
   */
  public static final int path_password_eye=0x7f0f00f6;

  public static final int path_password_eye_mask_strike_through=0x7f0f00f7;

  public static final int path_password_eye_mask_visible=0x7f0f00f8;

  public static final int path_password_strike_through=0x7f0f00f9;

  /**
   * The product_ names come before products_material at 0x00ff because, after the shared letters
   * "product", '_' (0x5f) sorts before 's' (0x73). In the same way, the words one, three and two
   * in product_promoter_ sort alphabetically, not by the number they spell.
   */
  public static final int product_promoter_one=0x7f0f00fa;

  public static final int product_promoter_three=0x7f0f00fb;

  public static final int product_promoter_two=0x7f0f00fc;

  public static final int product_remind_one=0x7f0f00fd;

  public static final int product_remind_two=0x7f0f00fe;

  public static final int products_material=0x7f0f00ff;

  public static final int progressbar_description=0x7f0f0100;

  public static final int promotion_material=0x7f0f0101;

  /**
   * The prompt_ run spans 0x0102 to 0x010f, 14 IDs. prompt_alipay_account_2 directly follows
   * prompt_alipay_account at 0x0103, since extending a name only places it after its shorter
   * prefix.
   */
  public static final int prompt_alipay_account=0x7f0f0102;

  public static final int prompt_alipay_account_2=0x7f0f0103;

  public static final int prompt_bank_account=0x7f0f0104;

  public static final int prompt_bank_account_holder_id=0x7f0f0105;

  public static final int prompt_bank_account_holder_name=0x7f0f0106;

  public static final int prompt_bank_card_account=0x7f0f0107;

  public static final int prompt_keyword_search=0x7f0f0108;

  public static final int prompt_phone=0x7f0f0109;

  public static final int prompt_real_name=0x7f0f010a;

  public static final int prompt_search_result=0x7f0f010b;

  public static final int prompt_verification_code=0x7f0f010c;

  public static final int prompt_wechat_account=0x7f0f010d;

  public static final int prompt_withdraw_account=0x7f0f010e;

  public static final int prompt_withdraw_explanation=0x7f0f010f;

  public static final int publish_introct=0x7f0f0110;

  public static final int radiogroup_description=0x7f0f0111;

  public static final int read_all=0x7f0f0112;

  public static final int read_and_agree_agreement=0x7f0f0113;

  public static final int read_phone_state_tip=0x7f0f0114;

  public static final int refresh=0x7f0f0115;

  public static final int register_now=0x7f0f0116;

  public static final int rn_tab_description=0x7f0f0117;

  public static final int save=0x7f0f0118;

  public static final int save_material=0x7f0f0119;

  public static final int scan=0x7f0f011a;

  public static final int scan_tip=0x7f0f011b;

  public static final int scrollbar_description=0x7f0f011c;

  public static final int search_description=0x7f0f011d;

  public static final int search_menu_title=0x7f0f011e;

  public static final int share_app_tip=0x7f0f011f;

  public static final int share_product=0x7f0f0120;

  public static final int sms_read_tip=0x7f0f0121;

  public static final int sms_send_tip=0x7f0f0122;

  public static final int spinbutton_description=0x7f0f0123;

  /**
   * The six state_ entries use 0x0124 to 0x0129, from busy to on. The order is alphabetical by the
   * word after state_, not any logical order of the states.
   */
  public static final int state_busy_description=0x7f0f0124;

  public static final int state_collapsed_description=0x7f0f0125;

  public static final int state_expanded_description=0x7f0f0126;

  public static final int state_mixed_description=0x7f0f0127;

  public static final int state_off_description=0x7f0f0128;

  public static final int state_on_description=0x7f0f0129;

  public static final int status_bar_notification_info_overflow=0x7f0f012a;

  public static final int storage_tip=0x7f0f012b;

  public static final int summary_description=0x7f0f012c;

  public static final int tablist_description=0x7f0f012d;

  /**
   * The three third_app_dl_ entries take 0x012e to 0x0130. timer_description sits between them and
   * the tip_ run at 0x0131 because "tim" sorts before "tip".
   */
  public static final int third_app_dl_cancel_download_prompt_ex=0x7f0f012e;

  public static final int third_app_dl_install_failed=0x7f0f012f;

  public static final int third_app_dl_sure_cancel_download=0x7f0f0130;

  public static final int timer_description=0x7f0f0131;

  /**
   * The tip_ run is 19 IDs long, 0x0132 through 0x0144 (0x12 + 1 = 19). Its last two names show
   * the character order at work: tip_withdraw_way (0x0143) precedes tip_withdrawal_success
   * (0x0144) because '_' sorts before 'a'.
   */
  public static final int tip_alipay_account_not_bound=0x7f0f0132;

  public static final int tip_authentication_status_failed=0x7f0f0133;

  public static final int tip_authentication_status_none=0x7f0f0134;

  public static final int tip_authentication_status_passed=0x7f0f0135;

  public static final int tip_authentication_status_pending=0x7f0f0136;

  public static final int tip_bank_account_not_bound=0x7f0f0137;

  public static final int tip_bind_wx=0x7f0f0138;

  public static final int tip_bind_wx_2=0x7f0f0139;

  public static final int tip_current_location=0x7f0f013a;

  public static final int tip_not_registered=0x7f0f013b;

  public static final int tip_product_command=0x7f0f013c;

  public static final int tip_protocol_part_1=0x7f0f013d;

  public static final int tip_protocol_part_2=0x7f0f013e;

  public static final int tip_real_name_authenticating=0x7f0f013f;

  public static final int tip_real_name_not_authenticated=0x7f0f0140;

  public static final int tip_wechat_not_bound=0x7f0f0141;

  public static final int tip_withdraw_account=0x7f0f0142;

  public static final int tip_withdraw_way=0x7f0f0143;

  public static final int tip_withdrawal_success=0x7f0f0144;

  /**
   * The title_ entries cover 0x0145 to 0x014e, ten IDs. The three title_activity_ names come
   * first, and title_bind_phone_tip follows title_bind_phone as its longer extension.
   */
  public static final int title_activity_login=0x7f0f0145;

  public static final int title_activity_phone_login=0x7f0f0146;

  public static final int title_activity_withdraw=0x7f0f0147;

  public static final int title_bind_alipay=0x7f0f0148;

  public static final int title_bind_bank_account=0x7f0f0149;

  public static final int title_bind_phone=0x7f0f014a;

  public static final int title_bind_phone_tip=0x7f0f014b;

  public static final int title_bind_wx=0x7f0f014c;

  public static final int title_real_name_authenticating=0x7f0f014d;

  public static final int title_real_name_not_authenticated=0x7f0f014e;

  public static final int to_load_more=0x7f0f014f;

  public static final int to_permit=0x7f0f0150;

  public static final int toolbar_description=0x7f0f0151;

  public static final int turn_on_notification_tip=0x7f0f0152;

  public static final int unbind_content=0x7f0f0153;

  public static final int unbind_failed=0x7f0f0154;

  public static final int unbind_success=0x7f0f0155;

  /**
   * The upsdk_ block fills 0x0156 to 0x0165, 16 IDs. Within it, upsdk_app_dl_installing precedes
   * upsdk_app_download_info_new because after "upsdk_app_d" the letter 'l' sorts before 'o'.
   */
  public static final int upsdk_app_dl_installing=0x7f0f0156;

  public static final int upsdk_app_download_info_new=0x7f0f0157;

  public static final int upsdk_app_size=0x7f0f0158;

  public static final int upsdk_app_version=0x7f0f0159;

  public static final int upsdk_cancel=0x7f0f015a;

  public static final int upsdk_checking_update_prompt=0x7f0f015b;

  public static final int upsdk_choice_update=0x7f0f015c;

  public static final int upsdk_detail=0x7f0f015d;

  public static final int upsdk_install=0x7f0f015e;

  public static final int upsdk_ota_app_name=0x7f0f015f;

  public static final int upsdk_ota_cancel=0x7f0f0160;

  public static final int upsdk_ota_force_cancel_new=0x7f0f0161;

  public static final int upsdk_ota_notify_updatebtn=0x7f0f0162;

  public static final int upsdk_ota_title=0x7f0f0163;

  public static final int upsdk_update_check_no_new_version=0x7f0f0164;

  public static final int upsdk_updating=0x7f0f0165;

  public static final int wechat_withdraw_notice_content=0x7f0f0166;

  /**
   * withdraw_agreement and withdraw_record come before withdrawal_explanation_content for the same
   * reason as in the tip_ run: '_' has a lower character code than 'a'.
   */
  public static final int withdraw_agreement=0x7f0f0167;

  public static final int withdraw_agreement_title=0x7f0f0168;

  public static final int withdraw_record=0x7f0f0169;

  public static final int withdrawal_explanation_content=0x7f0f016a;

  public static final int withdrawal_progress=0x7f0f016b;

  public static final int withdrawal_success=0x7f0f016c;

  public static final int wx_login=0x7f0f016d;

  /**
   * This is the last entry and holds the highest value, 0x016e = 366. That is one less than the
   * count of 367 fields because numbering starts at zero, and it checks the rule that value equals
   * position.
   */
  public static final int yuan=0x7f0f016e;
}

/*
 * Holds integer resource identifiers for the app's image assets, one public static final int per
 * name, for passing to Android resource lookups. Every value has the same upper 16 bits, 0x7f0d,
 * and differs only in the low 16 bits. Those low bits rise by exactly one from field to field, in
 * the same alphabetical order as the field names. Nothing here has state or behaviour: callers
 * only read the constants, and each is a compile-time constant that gets folded into referencing
 * code when that code is compiled.
 */
package com.belrotec.android.yosemite;

/**
 * The class is final and its only constructor is private, so it works as a namespace and nothing
 * else. New entries must stay static final int with literal initializers so they remain constant
 * expressions, which Java requires for switch case labels and annotation element values that use
 * them.
 */
public final class R$mipmap {
  /**
   * This is entry index zero, the base of the dense sequence. Under Android's packed resource ID
   * layout, 0x7f0d0000 splits into package byte 0x7f, type byte 0x0d and entry 0x0000. Any field's
   * entry index is therefore its value minus this one; for example, 0x7f0d0064 minus 0x7f0d0000
   * gives index 100.
   */
  public static final int back=0x7f0d0000;

  /**
   * back_black and back_white take indices 1 and 2 because a bare name sorts ahead of the same
   * name with any suffix. Adding a new name that sorts before them would push both, and every
   * later field, up by one.
   */
  public static final int back_black=0x7f0d0001;

  public static final int back_white=0x7f0d0002;

  /**
   * The bg_ run covers indices 3 through 18 (0x0003 to 0x0012). Order inside it is purely by name,
   * so bg_dialog_button_disable sits directly before bg_dialog_button_normal only because "d"
   * sorts before "n", not because the two are paired.
   */
  public static final int bg_btn_goto_classroom=0x7f0d0003;

  public static final int bg_class_start_dialog=0x7f0d0004;

  public static final int bg_dialog_button_disable=0x7f0d0005;

  public static final int bg_dialog_button_normal=0x7f0d0006;

  public static final int bg_dialog_fragment=0x7f0d0007;

  public static final int bg_level_normal=0x7f0d0008;

  public static final int bg_level_selected=0x7f0d0009;

  public static final int bg_popup_btn_normal=0x7f0d000a;

  public static final int bg_popup_btn_selected=0x7f0d000b;

  public static final int bg_popup_bubble=0x7f0d000c;

  public static final int bg_rate_input=0x7f0d000d;

  public static final int bg_rate_item_normal=0x7f0d000e;

  public static final int bg_rate_item_selected=0x7f0d000f;

  public static final int bg_title_user_info_dialog=0x7f0d0010;

  public static final int bg_user_account=0x7f0d0011;

  public static final int bg_wd_header=0x7f0d0012;

  /**
   * bonny at 0x13 comes before bonny_cry through bonny_welcome at 0x14 to 0x18. Inserting another
   * bonny_ variant would shift book_new and every field after it by one, which matters for any
   * stored or cached number taken from this class.
   */
  public static final int bonny=0x7f0d0013;

  public static final int bonny_cry=0x7f0d0014;

  public static final int bonny_function=0x7f0d0015;

  public static final int bonny_normal=0x7f0d0016;

  public static final int bonny_smile=0x7f0d0017;

  public static final int bonny_welcome=0x7f0d0018;

  public static final int book_new=0x7f0d0019;

  public static final int book_old_login=0x7f0d001a;

  public static final int book_old_register=0x7f0d001b;

  public static final int box=0x7f0d001c;

  /**
   * The btn_ and button_ prefixes form separate runs because "btn" sorts before "but". btn_ fills
   * 0x1d to 0x29 and button_ starts at 0x2a, so entries with matching suffixes in the two groups
   * are not next to each other.
   */
  public static final int btn_ai_close=0x7f0d001d;

  public static final int btn_b_bg=0x7f0d001e;

  public static final int btn_book_disable=0x7f0d001f;

  public static final int btn_book_enable=0x7f0d0020;

  public static final int btn_courselist_disable=0x7f0d0021;

  public static final int btn_courselist_enable=0x7f0d0022;

  public static final int btn_edit=0x7f0d0023;

  public static final int btn_r_bg=0x7f0d0024;

  public static final int btn_report=0x7f0d0025;

  public static final int btn_settings_disable=0x7f0d0026;

  public static final int btn_settings_enable=0x7f0d0027;

  public static final int btn_test=0x7f0d0028;

  public static final int btn_y_bg=0x7f0d0029;

  public static final int button_ai_classroom_enter=0x7f0d002a;

  public static final int button_ai_classroom_quit=0x7f0d002b;

  public static final int button_ai_course_to_study=0x7f0d002c;

  /**
   * Highlight and normal variants of one name land one apart with highlight first, since "h" sorts
   * before "n". Here button_baseimages_back_highlight is 0x2d and its normal partner is 0x2e. That
   * spacing holds only while no new name sorts between the two.
   */
  public static final int button_baseimages_back_highlight=0x7f0d002d;

  public static final int button_baseimages_back_normal=0x7f0d002e;

  public static final int button_baseimages_refresh_highlight=0x7f0d002f;

  public static final int button_baseimages_refresh_normal=0x7f0d0030;

  public static final int button_cancel=0x7f0d0031;

  /**
   * The can group has three states in a row, disable 0x32, highlight 0x33 and normal 0x34, ordered
   * d, h, n by name. The cansee and cantsee groups that follow have only the highlight and normal
   * forms.
   */
  public static final int button_check_can_disable=0x7f0d0032;

  public static final int button_check_can_highlight=0x7f0d0033;

  public static final int button_check_can_normal=0x7f0d0034;

  public static final int button_check_cansee_highlight=0x7f0d0035;

  public static final int button_check_cansee_normal=0x7f0d0036;

  public static final int button_check_cantsee_highlight=0x7f0d0037;

  public static final int button_check_cantsee_normal=0x7f0d0038;

  public static final int button_check_close_normal=0x7f0d0039;

  public static final int button_check_recheck_highlight=0x7f0d003a;

  public static final int button_check_recheck_normal=0x7f0d003b;

  public static final int button_check_recoder_highlight=0x7f0d003c;

  public static final int button_check_recoder_normal=0x7f0d003d;

  /**
   * The button_checkdevice_ entries follow every button_check_ entry instead of mixing with them,
   * because the underscore after "check" sorts before the "d" of "checkdevice". Their run spans
   * 0x3e to 0x41.
   */
  public static final int button_checkdevice_continute_highlight=0x7f0d003e;

  public static final int button_checkdevice_continute_nomal=0x7f0d003f;

  public static final int button_checkdevice_exit_highlight=0x7f0d0040;

  public static final int button_checkdevice_exit_nomal=0x7f0d0041;

  public static final int button_confirm=0x7f0d0042;

  public static final int button_device_cant_disable=0x7f0d0043;

  public static final int button_device_cant_highlight=0x7f0d0044;

  public static final int button_device_cant_normal=0x7f0d0045;

  public static final int cancle_button_default=0x7f0d0046;

  /**
   * class_disable (0x47) precedes class_enable (0x48) by name order. The same
   * disable-before-enable spacing of one appears for btn_book_, btn_courselist_, btn_settings_,
   * report_ and review_.
   */
  public static final int class_disable=0x7f0d0047;

  public static final int class_enable=0x7f0d0048;

  public static final int class_loading_back=0x7f0d0049;

  /**
   * A trailing digit sorts directly after the bare name, so close, close2 and close3 take the
   * consecutive values 0x4a, 0x4b and 0x4c.
   */
  public static final int close=0x7f0d004a;

  public static final int close2=0x7f0d004b;

  public static final int close3=0x7f0d004c;

  public static final int course_box=0x7f0d004d;

  public static final int course_new=0x7f0d004e;

  public static final int course_over=0x7f0d004f;

  public static final int course_place_holder=0x7f0d0050;

  public static final int course_success=0x7f0d0051;

  public static final int courseinfo_head=0x7f0d0052;

  public static final int courselist_bg=0x7f0d0053;

  public static final int cup=0x7f0d0054;

  public static final int cup_icon=0x7f0d0055;

  public static final int cup_light=0x7f0d0056;

  public static final int cup_star1=0x7f0d0057;

  public static final int cup_star2=0x7f0d0058;

  public static final int def_course_img=0x7f0d0059;

  public static final int def_teacher_img=0x7f0d005a;

  public static final int devicecheck_close_highlight=0x7f0d005b;

  /**
   * The download entries run 0x5c to 0x60. download_failed sorts ahead of download_state_ing and
   * download_state_no, which sort ahead of download_success, following letter order after the
   * shared prefix.
   */
  public static final int download=0x7f0d005c;

  public static final int download_failed=0x7f0d005d;

  public static final int download_state_ing=0x7f0d005e;

  public static final int download_state_no=0x7f0d005f;

  public static final int download_success=0x7f0d0060;

  public static final int empty_trophy=0x7f0d0061;

  public static final int fr_background=0x7f0d0062;

  /**
   * In the fr_ entries each bare name comes one ahead of its _disable form: fr_next 0x64 and
   * fr_next_disable 0x65, fr_record 0x66 and 0x67, fr_replay 0x68 and 0x69. fr_complete at 0x63
   * has no disable partner.
   */
  public static final int fr_complete=0x7f0d0063;

  public static final int fr_next=0x7f0d0064;

  public static final int fr_next_disable=0x7f0d0065;

  public static final int fr_record=0x7f0d0066;

  public static final int fr_record_disable=0x7f0d0067;

  public static final int fr_replay=0x7f0d0068;

  public static final int fr_replay_disable=0x7f0d0069;

  public static final int gender_man=0x7f0d006a;

  public static final int gender_woman=0x7f0d006b;

  public static final int head_login=0x7f0d006c;

  public static final int head_login_small=0x7f0d006d;

  public static final int head_register=0x7f0d006e;

  public static final int head_register_small=0x7f0d006f;

  public static final int help_list=0x7f0d0070;

  public static final int helplist_background=0x7f0d0071;

  /**
   * The ic_ run, 0x72 through 0x91, comes entirely before icon and the icon_ run because "_"
   * (0x5f) sorts before "o" (0x6f) in character order.
   */
  public static final int ic_arrow_date_left=0x7f0d0072;

  public static final int ic_arrow_date_right=0x7f0d0073;

  public static final int ic_arrow_down=0x7f0d0074;

  public static final int ic_arrow_orange_right=0x7f0d0075;

  public static final int ic_birthday=0x7f0d0076;

  public static final int ic_class_start_dialog_close=0x7f0d0077;

  public static final int ic_dialog_fragment_close=0x7f0d0078;

  public static final int ic_jiaobiao_ai=0x7f0d0079;

  public static final int ic_jiaobiao_en=0x7f0d007a;

  public static final int ic_launcher=0x7f0d007b;

  public static final int ic_level_normal=0x7f0d007c;

  public static final int ic_level_selected=0x7f0d007d;

  public static final int ic_license_full_screen=0x7f0d007e;

  public static final int ic_name_boy_normal=0x7f0d007f;

  public static final int ic_name_boy_selected=0x7f0d0080;

  public static final int ic_name_girl_normal=0x7f0d0081;

  public static final int ic_name_girl_selected=0x7f0d0082;

  public static final int ic_permission_camera=0x7f0d0083;

  public static final int ic_permission_disk=0x7f0d0084;

  public static final int ic_permission_mic=0x7f0d0085;

  public static final int ic_protocol_checked=0x7f0d0086;

  public static final int ic_protocol_normal=0x7f0d0087;

  public static final int ic_rate_star_normal=0x7f0d0088;

  public static final int ic_rate_star_selected=0x7f0d0089;

  public static final int ic_rate_teacher_license=0x7f0d008a;

  public static final int ic_refresh=0x7f0d008b;

  public static final int ic_refresh2=0x7f0d008c;

  public static final int ic_shuffle_name=0x7f0d008d;

  public static final int ic_user_english_name=0x7f0d008e;

  public static final int ic_user_level_simple=0x7f0d008f;

  public static final int ic_zhanwei_en=0x7f0d0090;

  public static final int ic_zhanwei_zn=0x7f0d0091;

  /**
   * The bare icon at 0x92 opens the largest group. icon_ entries run from 0x93 (147) to 0x12a
   * (298), which makes 298 − 147 + 1 = 152 consecutive IDs.
   */
  public static final int icon=0x7f0d0092;

  public static final int icon_about_us=0x7f0d0093;

  public static final int icon_ai_course_bg=0x7f0d0094;

  public static final int icon_ai_course_detention_title=0x7f0d0095;

  public static final int icon_ai_course_remind_bg=0x7f0d0096;

  public static final int icon_ai_downland_bottom=0x7f0d0097;

  public static final int icon_ai_download_bg=0x7f0d0098;

  public static final int icon_ai_open_classroom_title=0x7f0d0099;

  public static final int icon_antlers_left=0x7f0d009a;

  public static final int icon_antlers_right=0x7f0d009b;

  public static final int icon_audition_btn=0x7f0d009c;

  public static final int icon_blue_refreshh=0x7f0d009d;

  public static final int icon_box_edit_logo=0x7f0d009e;

  public static final int icon_box_editbg=0x7f0d009f;

  public static final int icon_btn_buddy=0x7f0d00a0;

  public static final int icon_bubble_classing=0x7f0d00a1;

  public static final int icon_bubble_normal=0x7f0d00a2;

  public static final int icon_choose_bg=0x7f0d00a3;

  public static final int icon_choose_bg_pad=0x7f0d00a4;

  public static final int icon_choose_title_bg=0x7f0d00a5;

  public static final int icon_class_guide_bg=0x7f0d00a6;

  public static final int icon_close_search=0x7f0d00a7;

  public static final int icon_default_tx=0x7f0d00a8;

  public static final int icon_down_white_jt=0x7f0d00a9;

  public static final int icon_down_white_jt2=0x7f0d00aa;

  public static final int icon_ears_left=0x7f0d00ab;

  public static final int icon_ears_right=0x7f0d00ac;

  public static final int icon_evaluation_bg=0x7f0d00ad;

  public static final int icon_fm_red_large_bg=0x7f0d00ae;

  public static final int icon_fm_red_small_bg=0x7f0d00af;

  public static final int icon_fm_yellow_bg=0x7f0d00b0;

  public static final int icon_guide_left_img=0x7f0d00b1;

  public static final int icon_guide_right_img=0x7f0d00b2;

  public static final int icon_island=0x7f0d00b3;

  public static final int icon_item_class_red_bg=0x7f0d00b4;

  public static final int icon_item_class_yellow_bg=0x7f0d00b5;

  /**
   * The icon_land_main_ entries take 15 consecutive indices, 0xb6 (182) through 0xc4 (196). They
   * are followed directly by the icon_land_test_ entries because "m" sorts before "t".
   */
  public static final int icon_land_main_ai_class=0x7f0d00b6;

  public static final int icon_land_main_class_guide=0x7f0d00b7;

  public static final int icon_land_main_equipment_inspection=0x7f0d00b8;

  public static final int icon_land_main_get_class=0x7f0d00b9;

  public static final int icon_land_main_group_close=0x7f0d00ba;

  public static final int icon_land_main_group_open=0x7f0d00bb;

  public static final int icon_land_main_help=0x7f0d00bc;

  public static final int icon_land_main_my_class=0x7f0d00bd;

  public static final int icon_land_main_office_class=0x7f0d00be;

  public static final int icon_land_main_preview_setting=0x7f0d00bf;

  public static final int icon_land_main_protection_eyes=0x7f0d00c0;

  public static final int icon_land_main_refresh=0x7f0d00c1;

  public static final int icon_land_main_stage_center=0x7f0d00c2;

  public static final int icon_land_main_top_bg=0x7f0d00c3;

  public static final int icon_land_main_wd_math=0x7f0d00c4;

  public static final int icon_land_test_list_month_title=0x7f0d00c5;

  public static final int icon_land_test_list_stage_title=0x7f0d00c6;

  public static final int icon_land_test_main_bg=0x7f0d00c7;

  public static final int icon_land_test_main_bubble=0x7f0d00c8;

  public static final int icon_land_test_main_month=0x7f0d00c9;

  public static final int icon_land_test_main_stage=0x7f0d00ca;

  public static final int icon_land_test_main_title=0x7f0d00cb;

  public static final int icon_left_bottom_cloud=0x7f0d00cc;

  public static final int icon_live_course_bg=0x7f0d00cd;

  public static final int icon_login=0x7f0d00ce;

  public static final int icon_magicears_logo=0x7f0d00cf;

  public static final int icon_main_bg=0x7f0d00d0;

  public static final int icon_main_buddy=0x7f0d00d1;

  public static final int icon_man=0x7f0d00d2;

  public static final int icon_month_book=0x7f0d00d3;

  public static final int icon_month_lock=0x7f0d00d4;

  public static final int icon_month_no=0x7f0d00d5;

  public static final int icon_month_yes=0x7f0d00d6;

  public static final int icon_my_class_back=0x7f0d00d7;

  public static final int icon_my_class_bg=0x7f0d00d8;

  public static final int icon_my_class_bottom_left=0x7f0d00d9;

  public static final int icon_my_class_bottom_right=0x7f0d00da;

  public static final int icon_my_class_scroll_top=0x7f0d00db;

  public static final int icon_my_class_search_bg=0x7f0d00dc;

  public static final int icon_my_class_top_bg=0x7f0d00dd;

  public static final int icon_my_class_top_left=0x7f0d00de;

  public static final int icon_my_class_top_right=0x7f0d00df;

  public static final int icon_my_topic=0x7f0d00e0;

  public static final int icon_network_top_bg=0x7f0d00e1;

  public static final int icon_next_class_text=0x7f0d00e2;

  public static final int icon_no_class_empty=0x7f0d00e3;

  public static final int icon_no_class_error=0x7f0d00e4;

  public static final int icon_no_next_class_text=0x7f0d00e5;

  public static final int icon_no_open_month=0x7f0d00e6;

  public static final int icon_orange_search=0x7f0d00e7;

  public static final int icon_outline_back=0x7f0d00e8;

  public static final int icon_outline_bg=0x7f0d00e9;

  public static final int icon_outline_book=0x7f0d00ea;

  public static final int icon_outline_left_bg=0x7f0d00eb;

  public static final int icon_outline_pase=0x7f0d00ec;

  public static final int icon_outline_pipe=0x7f0d00ed;

  public static final int icon_outline_playing=0x7f0d00ee;

  public static final int icon_outline_prepare=0x7f0d00ef;

  public static final int icon_outline_right=0x7f0d00f0;

  public static final int icon_outline_right_bg=0x7f0d00f1;

  public static final int icon_pj_bottom=0x7f0d00f2;

  public static final int icon_pj_top=0x7f0d00f3;

  /**
   * The numbered pair takes 0xf4 and 0xf5; a suffix 1 always precedes 2 under character ordering.
   */
  public static final int icon_radish_statue1=0x7f0d00f4;

  public static final int icon_radish_statue2=0x7f0d00f5;

  public static final int icon_rebitte=0x7f0d00f6;

  public static final int icon_record_publicity=0x7f0d00f7;

  public static final int icon_red_title_bg=0x7f0d00f8;

  public static final int icon_report=0x7f0d00f9;

  public static final int icon_right_bottom_cloud=0x7f0d00fa;

  public static final int icon_scanning_img=0x7f0d00fb;

  public static final int icon_sky_left_cloud=0x7f0d00fc;

  public static final int icon_sky_right_cloud=0x7f0d00fd;

  public static final int icon_stage_list_bg=0x7f0d00fe;

  public static final int icon_stage_test=0x7f0d00ff;

  public static final int icon_statue_classing=0x7f0d0100;

  public static final int icon_statue_complite=0x7f0d0101;

  public static final int icon_statue_no_complite=0x7f0d0102;

  public static final int icon_task_arrow=0x7f0d0103;

  public static final int icon_task_bottom_arrow=0x7f0d0104;

  public static final int icon_task_empty=0x7f0d0105;

  public static final int icon_task_item_into=0x7f0d0106;

  public static final int icon_task_item_mepreview=0x7f0d0107;

  public static final int icon_task_item_month=0x7f0d0108;

  public static final int icon_task_item_preview=0x7f0d0109;

  public static final int icon_task_item_test=0x7f0d010a;

  public static final int icon_task_sm=0x7f0d010b;

  public static final int icon_test_next=0x7f0d010c;

  public static final int icon_topic_blue_tips=0x7f0d010d;

  public static final int icon_topic_book=0x7f0d010e;

  public static final int icon_topic_book_pad=0x7f0d010f;

  public static final int icon_topic_class_default=0x7f0d0110;

  public static final int icon_topic_class_default1=0x7f0d0111;

  public static final int icon_topic_empty=0x7f0d0112;

  public static final int icon_topic_footer=0x7f0d0113;

  public static final int icon_topic_free_talk=0x7f0d0114;

  public static final int icon_topic_free_talk_pad=0x7f0d0115;

  public static final int icon_topic_gear=0x7f0d0116;

  public static final int icon_topic_gear_pad=0x7f0d0117;

  public static final int icon_topic_grass=0x7f0d0118;

  public static final int icon_topic_grass_pad=0x7f0d0119;

  public static final int icon_topic_gray_tips=0x7f0d011a;

  public static final int icon_topic_letter=0x7f0d011b;

  public static final int icon_topic_letter_pad=0x7f0d011c;

  public static final int icon_topic_mene_btn=0x7f0d011d;

  public static final int icon_topic_menu_btn2=0x7f0d011e;

  public static final int icon_topic_orange_tips=0x7f0d011f;

  public static final int icon_topic_red_purple=0x7f0d0120;

  public static final int icon_topic_red_tips=0x7f0d0121;

  public static final int icon_topic_star=0x7f0d0122;

  public static final int icon_topic_tips=0x7f0d0123;

  public static final int icon_topic_title_bg=0x7f0d0124;

  public static final int icon_up_blue_jt2=0x7f0d0125;

  public static final int icon_wd_btn=0x7f0d0126;

  public static final int icon_wj_ai_tab=0x7f0d0127;

  public static final int icon_woman=0x7f0d0128;

  public static final int icon_yellow_title_bg=0x7f0d0129;

  public static final int icon_zj_ai_tab=0x7f0d012a;

  /**
   * The img_ run, 0x12b to 0x132, comes after the whole icon_ run because "im" sorts after "ic".
   */
  public static final int img_ai_course_bg=0x7f0d012b;

  public static final int img_angle_name=0x7f0d012c;

  public static final int img_bg_ai_chinese=0x7f0d012d;

  public static final int img_dialog_decor_left_top=0x7f0d012e;

  public static final int img_dialog_decor_right_bottom=0x7f0d012f;

  public static final int img_popup_bubble_tip=0x7f0d0130;

  public static final int img_teacher_license=0x7f0d0131;

  public static final int img_user_info_bunny=0x7f0d0132;

  public static final int lock=0x7f0d0133;

  public static final int login_code=0x7f0d0134;

  public static final int login_password=0x7f0d0135;

  public static final int login_phone=0x7f0d0136;

  public static final int logo=0x7f0d0137;

  /**
   * The lookup_ entries run 0x138 to 0x13e. lookup_upgrade_month_test_background2 follows the name
   * without the digit, the same bare-then-digit ordering seen for close and close2.
   */
  public static final int lookup_stage_test_background=0x7f0d0138;

  public static final int lookup_stage_test_disable=0x7f0d0139;

  public static final int lookup_stage_test_highlight=0x7f0d013a;

  public static final int lookup_stage_test_normal=0x7f0d013b;

  public static final int lookup_upgrade_month_test_background=0x7f0d013c;

  public static final int lookup_upgrade_month_test_background2=0x7f0d013d;

  public static final int lookup_upgrade_stage_test_background=0x7f0d013e;

  public static final int mcourseinfo_arrow=0x7f0d013f;

  public static final int mcourseinfo_arrowwhite=0x7f0d0140;

  public static final int mcourseinfo_hook=0x7f0d0141;

  public static final int mcourseinfo_inclass=0x7f0d0142;

  public static final int mcourseinfo_onclass=0x7f0d0143;

  public static final int mcourseinfo_outclass=0x7f0d0144;

  public static final int mcourseinfo_over=0x7f0d0145;

  public static final int mcourseinfo_preview=0x7f0d0146;

  public static final int mcourseinfo_review=0x7f0d0147;

  public static final int mcourseinfo_reviewdisable=0x7f0d0148;

  public static final int mcourseinfo_time=0x7f0d0149;

  public static final int mcourseinfo_uncomplete=0x7f0d014a;

  public static final int month_test_placeholder=0x7f0d014b;

  /**
   * Each digit from 0 to 9 takes a highlight ID then a normal ID. For digit d, the highlight is
   * 0x7f0d014c + 2d and the normal one is that plus one. For example, digit 7 gives 0x14c + 14 =
   * 0x15a for highlight and 0x15b for normal, matching the fields below. The arithmetic holds only
   * while no new name sorts inside this run.
   */
  public static final int numberlock_0_highlight=0x7f0d014c;

  public static final int numberlock_0_normal=0x7f0d014d;

  public static final int numberlock_1_highlight=0x7f0d014e;

  public static final int numberlock_1_normal=0x7f0d014f;

  public static final int numberlock_2_highlight=0x7f0d0150;

  public static final int numberlock_2_normal=0x7f0d0151;

  public static final int numberlock_3_highlight=0x7f0d0152;

  public static final int numberlock_3_normal=0x7f0d0153;

  public static final int numberlock_4_highlight=0x7f0d0154;

  public static final int numberlock_4_normal=0x7f0d0155;

  public static final int numberlock_5_highlight=0x7f0d0156;

  public static final int numberlock_5_normal=0x7f0d0157;

  public static final int numberlock_6_highlight=0x7f0d0158;

  public static final int numberlock_6_normal=0x7f0d0159;

  public static final int numberlock_7_highlight=0x7f0d015a;

  public static final int numberlock_7_normal=0x7f0d015b;

  public static final int numberlock_8_highlight=0x7f0d015c;

  public static final int numberlock_8_normal=0x7f0d015d;

  public static final int numberlock_9_highlight=0x7f0d015e;

  public static final int numberlock_9_normal=0x7f0d015f;

  /**
   * The confirm and delete pairs come after all ten digits because letters sort after digits. They
   * take 0x160 to 0x163, again highlight first.
   */
  public static final int numberlock_confirm_highlight=0x7f0d0160;

  public static final int numberlock_confirm_normal=0x7f0d0161;

  public static final int numberlock_delete_highlight=0x7f0d0162;

  public static final int numberlock_delete_normal=0x7f0d0163;

  /**
   * numberlock_headerimageview at 0x164 closes the numberlock_ run because "h" sorts after "d" of
   * delete.
   */
  public static final int numberlock_headerimageview=0x7f0d0164;

  public static final int play=0x7f0d0165;

  public static final int pop_common_middle_image=0x7f0d0166;

  public static final int pop_device_check_bg=0x7f0d0167;

  public static final int pop_device_check_crybunny=0x7f0d0168;

  public static final int pop_device_check_errorhint=0x7f0d0169;

  public static final int pop_devicecheck_bottom=0x7f0d016a;

  public static final int pop_devicecheck_error=0x7f0d016b;

  public static final int pop_devicecheck_mic=0x7f0d016c;

  public static final int pop_devicecheck_micselect=0x7f0d016d;

  public static final int pop_devicecheck_right=0x7f0d016e;

  public static final int pop_devicecheck_speaker=0x7f0d016f;

  public static final int pop_devicecheck_speakerselect=0x7f0d0170;

  public static final int pop_devicecheck_video=0x7f0d0171;

  public static final int pop_devicecheck_videoselect=0x7f0d0172;

  public static final int pop_raish_load_image=0x7f0d0173;

  public static final int pop_raish_logo_image=0x7f0d0174;

  public static final int pop_setting_images_close=0x7f0d0175;

  public static final int pop_setting_images_open=0x7f0d0176;

  public static final int pop_setting_images_open_normal=0x7f0d0177;

  /**
   * The two pop_voice_wave_ entries (0x178, 0x179) come before the three pop_voiceplay_ entries
   * (0x17a to 0x17c) because the underscore after "voice" sorts before "p".
   */
  public static final int pop_voice_wave_1=0x7f0d0178;

  public static final int pop_voice_wave_2=0x7f0d0179;

  public static final int pop_voiceplay_1=0x7f0d017a;

  public static final int pop_voiceplay_2=0x7f0d017b;

  public static final int pop_voiceplay_3=0x7f0d017c;

  public static final int preview_background=0x7f0d017d;

  public static final int preview_cancle_button=0x7f0d017e;

  public static final int preview_complete=0x7f0d017f;

  public static final int preview_complete_button=0x7f0d0180;

  public static final int preview_excellent=0x7f0d0181;

  public static final int preview_goodjob=0x7f0d0182;

  public static final int preview_leave=0x7f0d0183;

  public static final int preview_nicetry=0x7f0d0184;

  public static final int preview_ohno=0x7f0d0185;

  /**
   * preview_play1 to preview_play3 are consecutive (0x186 to 0x188), so the k-th one is 0x7f0d0185
   * + k for k from 1 to 3.
   */
  public static final int preview_play1=0x7f0d0186;

  public static final int preview_play2=0x7f0d0187;

  public static final int preview_play3=0x7f0d0188;

  public static final int preview_repre_button=0x7f0d0189;

  public static final int preview_rere_button=0x7f0d018a;

  public static final int preview_sentence=0x7f0d018b;

  public static final int preview_sentence_leftbg=0x7f0d018c;

  public static final int preview_sentence_placehold=0x7f0d018d;

  public static final int preview_sentence_rightbg=0x7f0d018e;

  public static final int preview_starbg=0x7f0d018f;

  public static final int preview_sure_button=0x7f0d0190;

  public static final int progress=0x7f0d0191;

  public static final int quick_login=0x7f0d0192;

  public static final int read_guide=0x7f0d0193;

  public static final int report_disable=0x7f0d0194;

  public static final int report_enable=0x7f0d0195;

  /**
   * The review_ run is the second largest: 48 entries from 0x196 (406) through 0x1c5 (453). Any
   * new review_ name would renumber every later field up to the end of the class.
   */
  public static final int review_a=0x7f0d0196;

  public static final int review_back=0x7f0d0197;

  public static final int review_choose_background=0x7f0d0198;

  public static final int review_choose_complete=0x7f0d0199;

  public static final int review_choose_confirm=0x7f0d019a;

  public static final int review_choose_confirm_disable=0x7f0d019b;

  public static final int review_choose_next=0x7f0d019c;

  public static final int review_choose_nonselect=0x7f0d019d;

  public static final int review_choose_restart=0x7f0d019e;

  public static final int review_choose_selected=0x7f0d019f;

  public static final int review_complete_trophy=0x7f0d01a0;

  public static final int review_dialog_close=0x7f0d01a1;

  public static final int review_disable=0x7f0d01a2;

  public static final int review_enable=0x7f0d01a3;

  public static final int review_exit_icon=0x7f0d01a4;

  public static final int review_goto_complete_icon=0x7f0d01a5;

  /**
   * Each review_icon_ base name is directly followed by its select form: ch 0x1a6 and chselect
   * 0x1a7, fr 0x1a8 and 0x1a9, ms 0x1aa and 0x1ab, rp 0x1ac and 0x1ad.
   */
  public static final int review_icon_ch=0x7f0d01a6;

  public static final int review_icon_chselect=0x7f0d01a7;

  public static final int review_icon_fr=0x7f0d01a8;

  public static final int review_icon_frselect=0x7f0d01a9;

  public static final int review_icon_ms=0x7f0d01aa;

  public static final int review_icon_msselect=0x7f0d01ab;

  public static final int review_icon_rp=0x7f0d01ac;

  public static final int review_icon_rpselect=0x7f0d01ad;

  public static final int review_next=0x7f0d01ae;

  public static final int review_not_finish_tip=0x7f0d01af;

  public static final int review_prev=0x7f0d01b0;

  public static final int review_q=0x7f0d01b1;

  public static final int review_replay=0x7f0d01b2;

  public static final int review_roleplay_al=0x7f0d01b3;

  public static final int review_roleplay_ar=0x7f0d01b4;

  public static final int review_roleplay_bg=0x7f0d01b5;

  public static final int review_roleplay_content=0x7f0d01b6;

  public static final int review_roleplay_go=0x7f0d01b7;

  public static final int review_roleplay_pl=0x7f0d01b8;

  /**
   * The three roleplay play entries occupy 0x1b9 to 0x1bb, so play k maps to 0x7f0d01b8 + k.
   */
  public static final int review_roleplay_play1=0x7f0d01b9;

  public static final int review_roleplay_play2=0x7f0d01ba;

  public static final int review_roleplay_play3=0x7f0d01bb;

  public static final int review_roleplay_pr=0x7f0d01bc;

  public static final int review_roleplay_ready=0x7f0d01bd;

  public static final int review_roleplay_recoddisable=0x7f0d01be;

  public static final int review_roleplay_record=0x7f0d01bf;

  public static final int review_roleplay_rl=0x7f0d01c0;

  public static final int review_roleplay_rr=0x7f0d01c1;

  public static final int review_roleplay_wave=0x7f0d01c2;

  public static final int review_select_down=0x7f0d01c3;

  public static final int review_select_up=0x7f0d01c4;

  public static final int review_trophy=0x7f0d01c5;

  /**
   * scorestar and scorestar_light take 0x1c6 and 0x1c7, the bare name first as with every
   * base-and-suffix pair here.
   */
  public static final int scorestar=0x7f0d01c6;

  public static final int scorestar_light=0x7f0d01c7;

  public static final int service_desc=0x7f0d01c8;

  public static final int service_teacher=0x7f0d01c9;

  public static final int service_trophy_mall=0x7f0d01ca;

  public static final int share_wechat_session=0x7f0d01cb;

  public static final int share_wechat_timeline=0x7f0d01cc;

  public static final int stage_test_octopus=0x7f0d01cd;

  public static final int stage_test_placeholder=0x7f0d01ce;

  public static final int start_month_test_background=0x7f0d01cf;

  public static final int start_month_test_background2=0x7f0d01d0;

  public static final int start_stage_test_background=0x7f0d01d1;

  public static final int start_stage_test_disable=0x7f0d01d2;

  public static final int start_stage_test_highlight=0x7f0d01d3;

  public static final int start_upgrade_stage_test_background=0x7f0d01d4;

  /**
   * The three state_ entries, disable 0x1d5, enable 0x1d6 and over 0x1d7, sit in plain letter
   * order d, e, o.
   */
  public static final int state_disable=0x7f0d01d5;

  public static final int state_enable=0x7f0d01d6;

  public static final int state_over=0x7f0d01d7;

  public static final int sure_button_default=0x7f0d01d8;

  public static final int syllabus_default=0x7f0d01d9;

  public static final int teacher_icon=0x7f0d01da;

  public static final int tips_frame=0x7f0d01db;

  public static final int total_trophy=0x7f0d01dc;

  public static final int trophy=0x7f0d01dd;

  /**
   * Here normal comes before selected (0x1de, 0x1df and 0x1e0, 0x1e1) because "n" sorts before
   * "s". This is the opposite of the highlight-first order elsewhere, so no single "plus one" rule
   * links base and variant across groups.
   */
  public static final int updateversion_cancel_normal=0x7f0d01de;

  public static final int updateversion_cancel_selected=0x7f0d01df;

  public static final int updateversion_done_normal=0x7f0d01e0;

  public static final int updateversion_done_selected=0x7f0d01e1;

  public static final int upgrade_lookup_stage_test_highlight=0x7f0d01e2;

  public static final int upgrade_start_stage_test_disable=0x7f0d01e3;

  public static final int upgrade_start_stage_test_highlight=0x7f0d01e4;

  /**
   * The last field at index 0x1e5 (485) makes 486 constants in all. A new name that sorts after
   * this one gets 0x1e6 and leaves every existing value unchanged, unlike an insertion anywhere
   * earlier.
   */
  public static final int wechat=0x7f0d01e5;

  /**
   * A private constructor with no body stops any instance from being created outside the class.
   * Nothing inside creates one either, so the fields are reached only statically.
   */
  private R$mipmap(){}

}

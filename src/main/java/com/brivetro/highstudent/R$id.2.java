package com.brivetro.highstudent;

/**
 * Holds the view id constants for this package. Every field is a compile-time constant, so Java
 * copies its value into each class that uses it when that class is compiled. A class compiled
 * against an older copy keeps the old numbers until it is rebuilt. The values are unique within
 * this range, so one id never matches two names.
 */
public final class R$id {
    /**
     * Fields run in name order, and each value is one more than the one before. This one is the
     * lowest here at 0x7f090195, and iv_back is the highest at 0x7f09032f.
     */
    public static final int deep_study_progress = 0x7f090195;
    public static final int default_activity_button = 0x7f090196;
    public static final int delete_prompt = 0x7f090197;
    public static final int design_bottom_sheet = 0x7f090198;
    public static final int design_menu_item_action_area = 0x7f090199;
    public static final int design_menu_item_action_area_stub = 0x7f09019a;
    public static final int design_menu_item_text = 0x7f09019b;
    public static final int design_navigation_view = 0x7f09019c;
    public static final int detail = 0x7f09019d;
    public static final int detail_1_rl = 0x7f09019e;
    public static final int detail_2_rl = 0x7f09019f;
    public static final int detail_cakeView_rl = 0x7f0901a0;
    public static final int detail_card_back = 0x7f0901a1;
    public static final int detail_card_dtk = 0x7f0901a2;
    public static final int detail_card_more = 0x7f0901a3;
    public static final int detail_card_rl = 0x7f0901a4;
    public static final int detail_time = 0x7f0901a5;
    /**
     * The names are used exactly as written, including spellings such as "rigth" and "tilte".
     * Layouts and lookups must use the same spelling to get these values.
     */
    public static final int dialog_basis_recite_word_bt_left = 0x7f0901a6;
    public static final int dialog_basis_recite_word_bt_rigth = 0x7f0901a7;
    public static final int dialog_basis_recite_word_tv_text = 0x7f0901a8;
    public static final int dialog_basis_recite_word_tv_title = 0x7f0901a9;
    public static final int dialog_button = 0x7f0901aa;
    public static final int dialog_spider_big_img_spider = 0x7f0901ab;
    public static final int dialog_sure_btn = 0x7f0901ac;
    public static final int dialog_tilte = 0x7f0901ad;
    public static final int dimensions = 0x7f0901ae;
    public static final int direct = 0x7f0901af;
    public static final int disableHome = 0x7f0901b0;
    public static final int disabled = 0x7f0901b1;
    public static final int divide_exam = 0x7f0901b2;
    public static final int divide_item = 0x7f0901b3;
    public static final int divide_items = 0x7f0901b4;
    public static final int divider = 0x7f0901b5;
    public static final int dotted_line = 0x7f0901b6;
    public static final int download_current = 0x7f0901b7;
    public static final int download_info_progress = 0x7f0901b8;
    public static final int download_other_app_btn1 = 0x7f0901b9;
    public static final int download_other_app_btn2 = 0x7f0901ba;
    public static final int download_other_app_image = 0x7f0901bb;
    public static final int download_other_app_title = 0x7f0901bc;
    public static final int download_progress = 0x7f0901bd;
    public static final int download_title = 0x7f0901be;
    public static final int download_total = 0x7f0901bf;
    public static final int dropdown_btn = 0x7f0901c0;
    public static final int dropdown_menu = 0x7f0901c1;
    public static final int duration_image_tip = 0x7f0901c2;
    public static final int duration_progressbar = 0x7f0901c3;
    public static final int ed_find = 0x7f0901c4;
    public static final int edit_query = 0x7f0901c5;
    public static final int enable_service_text = 0x7f0901c6;
    public static final int end = 0x7f0901c7;
    public static final int end_padder = 0x7f0901c8;
    public static final int enterAlways = 0x7f0901c9;
    public static final int enterAlwaysCollapsed = 0x7f0901ca;
    /**
     * The numbered error_button fields happen to be consecutive, 0x7f0901cb through 0x7f0901cf.
     * Only suffixes 1 to 5 exist, so there is no zero and no sixth entry.
     */
    public static final int error_button1 = 0x7f0901cb;
    public static final int error_button2 = 0x7f0901cc;
    public static final int error_button3 = 0x7f0901cd;
    public static final int error_button4 = 0x7f0901ce;
    public static final int error_button5 = 0x7f0901cf;
    public static final int error_button_style1 = 0x7f0901d0;
    public static final int error_button_style2 = 0x7f0901d1;
    public static final int error_button_style3 = 0x7f0901d2;
    public static final int error_ques_war_close = 0x7f0901d3;
    public static final int error_ques_war_rule = 0x7f0901d4;
    public static final int error_ques_war_title = 0x7f0901d5;
    public static final int error_ques_war_web = 0x7f0901d6;
    public static final int error_question_close = 0x7f0901d7;
    public static final int error_question_img = 0x7f0901d8;
    public static final int error_question_line = 0x7f0901d9;
    public static final int error_question_ltitle = 0x7f0901da;
    public static final int error_question_text = 0x7f0901db;
    public static final int error_question_title = 0x7f0901dc;
    public static final int error_question_view = 0x7f0901dd;
    public static final int error_question_zw1 = 0x7f0901de;
    public static final int error_question_zw2 = 0x7f0901df;
    public static final int error_war_down = 0x7f0901e0;
    public static final int error_war_iv_down = 0x7f0901e1;
    public static final int error_war_iv_up = 0x7f0901e2;
    public static final int error_war_line = 0x7f0901e3;
    public static final int error_war_ll_down = 0x7f0901e4;
    public static final int error_war_ll_up = 0x7f0901e5;
    public static final int error_war_up = 0x7f0901e6;
    /**
     * Names are sorted by character code, and uppercase letters come before the underscore. That
     * is why etConfirm (0x7f0901e8) sits between et and et_apply_batch_content.
     */
    public static final int et = 0x7f0901e7;
    public static final int etConfirm = 0x7f0901e8;
    public static final int et_apply_batch_content = 0x7f0901e9;
    public static final int et_apply_batch_stem = 0x7f0901ea;
    public static final int et_bound_remove_phone_code = 0x7f0901eb;
    public static final int et_bound_remove_phone_number = 0x7f0901ec;
    public static final int et_change_password_code = 0x7f0901ed;
    public static final int et_change_password_more_pwd = 0x7f0901ee;
    public static final int et_change_password_number = 0x7f0901ef;
    public static final int et_change_password_once_pwd = 0x7f0901f0;
    public static final int et_change_username = 0x7f0901f1;
    public static final int et_complete_info_new_pwd = 0x7f0901f2;
    /**
     * A trailing digit sorts after the bare name, so new_pwd2 is directly after new_pwd, one
     * higher.
     */
    public static final int et_complete_info_new_pwd2 = 0x7f0901f3;
    public static final int et_complete_info_old_pwd = 0x7f0901f4;
    public static final int et_composition = 0x7f0901f5;
    public static final int et_dynamic_mobile = 0x7f0901f6;
    public static final int et_dynamic_mobile_code = 0x7f0901f7;
    public static final int et_input_class_code = 0x7f0901f8;
    public static final int et_input_phone_code = 0x7f0901f9;
    public static final int et_join_class_code = 0x7f0901fa;
    public static final int et_keyboard = 0x7f0901fb;
    public static final int et_lw_input = 0x7f0901fc;
    public static final int et_perfect_info_code = 0x7f0901fd;
    public static final int et_perfect_info_mobile = 0x7f0901fe;
    public static final int et_person_info_change_blog = 0x7f0901ff;
    public static final int et_person_info_change_email = 0x7f090200;
    public static final int et_person_info_change_name = 0x7f090201;
    public static final int et_person_info_change_phone = 0x7f090202;
    public static final int et_phone = 0x7f090203;
    public static final int et_real_name = 0x7f090204;
    public static final int et_reset_password_code = 0x7f090205;
    public static final int et_reset_password_mobile = 0x7f090206;
    public static final int et_ret_account_classmate_one = 0x7f090207;
    public static final int et_ret_account_classmate_two = 0x7f090208;
    public static final int et_ret_account_info_name = 0x7f090209;
    public static final int et_ret_account_reset_new_pwd = 0x7f09020a;
    public static final int et_ret_account_reset_new_pwd2 = 0x7f09020b;
    public static final int et_retrieve_account_code = 0x7f09020c;
    public static final int et_retrieve_account_mobile = 0x7f09020d;
    public static final int et_retrieve_account_phone = 0x7f09020e;
    public static final int et_search = 0x7f09020f;
    public static final int et_setting_password_new = 0x7f090210;
    public static final int et_setting_password_sure = 0x7f090211;
    public static final int et_stem = 0x7f090212;
    public static final int et_test_search_input = 0x7f090213;
    public static final int et_vlar_answer = 0x7f090214;
    public static final int examClassify = 0x7f090215;
    public static final int examMode = 0x7f090216;
    public static final int examText = 0x7f090217;
    public static final int examine_rv = 0x7f090218;
    public static final int examint_back = 0x7f090219;
    public static final int examint_img = 0x7f09021a;
    public static final int examint_rel = 0x7f09021b;
    public static final int examint_title = 0x7f09021c;
    public static final int exitUntilCollapsed = 0x7f09021d;
    public static final int exlv = 0x7f09021e;
    public static final int expand_activities_button = 0x7f09021f;
    public static final int expanded_menu = 0x7f090220;
    public static final int experience_free_vip_time_out = 0x7f090221;
    public static final int experience_vip_time_out = 0x7f090222;
    public static final int fade = 0x7f090223;
    public static final int fade_in = 0x7f090224;
    public static final int fade_in_out = 0x7f090225;
    public static final int fade_out = 0x7f090226;
    public static final int famous_histogram_view = 0x7f090227;
    public static final int famous_spider_chart = 0x7f090228;
    public static final int fill = 0x7f090229;
    public static final int fill_horizontal = 0x7f09022a;
    public static final int fill_vertical = 0x7f09022b;
    public static final int filled = 0x7f09022c;
    public static final int finishAndContinue = 0x7f09022d;
    public static final int fitToContents = 0x7f09022e;
    public static final int fit_center = 0x7f09022f;
    public static final int fit_end = 0x7f090230;
    public static final int fit_start = 0x7f090231;
    public static final int fit_xy = 0x7f090232;
    public static final int fixed = 0x7f090233;
    public static final int flExam = 0x7f090234;
    public static final int flMicroCenter = 0x7f090235;
    public static final int fl_basic_fragment = 0x7f090236;
    public static final int fl_data_grasp = 0x7f090237;
    public static final int fl_inner = 0x7f090238;
    public static final int flash_light_ll = 0x7f090239;
    public static final int flash_light_text = 0x7f09023a;
    public static final int flip = 0x7f09023b;
    public static final int float_iv = 0x7f09023c;
    public static final int floating = 0x7f09023d;
    public static final int follow = 0x7f09023e;
    public static final int follow_mouth = 0x7f09023f;
    public static final int forever = 0x7f090240;
    public static final int frag_me_lin = 0x7f090241;
    public static final int frag_me_progress = 0x7f090242;
    public static final int frag_me_tv1 = 0x7f090243;
    public static final int frag_me_tv2 = 0x7f090244;
    public static final int frag_test_img = 0x7f090245;
    public static final int frag_test_lv = 0x7f090246;
    public static final int frag_test_rel = 0x7f090247;
    public static final int fragment_bag = 0x7f090248;
    public static final int fragment_learn_img = 0x7f090249;
    public static final int fragment_no_combo_tv = 0x7f09024a;
    public static final int fragment_word_homework_finish = 0x7f09024b;
    public static final int fragment_word_homework_result_img1 = 0x7f09024c;
    public static final int fragment_word_homework_result_img_back = 0x7f09024d;
    public static final int fragment_word_homework_result_lv = 0x7f09024e;
    public static final int fragment_word_homework_result_re_nodata = 0x7f09024f;
    public static final int fragment_word_homework_result_tv_grasp = 0x7f090250;
    public static final int fragment_word_homework_result_tv_score = 0x7f090251;
    public static final int fragment_word_homework_result_tv_sub = 0x7f090252;
    public static final int fragment_word_homework_tv_title = 0x7f090253;
    public static final int fragment_word_homework_word = 0x7f090254;
    public static final int fragment_word_repeat_img_back = 0x7f090255;
    public static final int fragment_word_repeat_img_reading = 0x7f090256;
    public static final int fragment_word_repeat_lin_audio = 0x7f090257;
    public static final int fragment_word_repeat_lin_info = 0x7f090258;
    public static final int fragment_word_repeat_re_answer = 0x7f090259;
    public static final int fragment_word_repeat_re_audio = 0x7f09025a;
    public static final int fragment_word_repeat_re_title = 0x7f09025b;
    public static final int fragment_word_repeat_record_wave = 0x7f09025c;
    public static final int fragment_word_repeat_tv_accuracy = 0x7f09025d;
    public static final int fragment_word_repeat_tv_alltime = 0x7f09025e;
    public static final int fragment_word_repeat_tv_audio = 0x7f09025f;
    public static final int fragment_word_repeat_tv_chinese = 0x7f090260;
    public static final int fragment_word_repeat_tv_false = 0x7f090261;
    public static final int fragment_word_repeat_tv_level = 0x7f090262;
    public static final int fragment_word_repeat_tv_recordtext = 0x7f090263;
    public static final int fragment_word_repeat_tv_true = 0x7f090264;
    public static final int fragmentlayout = 0x7f090265;
    public static final int frament_contant = 0x7f090266;
    public static final int free = 0x7f090267;
    public static final int free_title = 0x7f090268;
    public static final int free_titles = 0x7f090269;
    public static final int frglistView = 0x7f09026a;
    public static final int frglonglistView = 0x7f09026b;
    public static final int frgshortlistView = 0x7f09026c;
    public static final int full_id = 0x7f09026d;
    public static final int fullscreen = 0x7f09026e;
    public static final int fw_select = 0x7f09026f;
    public static final int gaokao_knowledge_order = 0x7f090270;
    public static final int gaokao_proficiency = 0x7f090271;
    public static final int gaokao_progress = 0x7f090272;
    public static final int gesture_image = 0x7f090273;
    public static final int gesture_progressbar = 0x7f090274;
    public static final int gesture_text = 0x7f090275;
    public static final int get_code_tv = 0x7f090276;
    public static final int ghost_view = 0x7f090277;
    public static final int ghost_view_holder = 0x7f090278;
    public static final int glide_custom_view_target_tag = 0x7f090279;
    public static final int gone = 0x7f09027a;
    public static final int grammar_detail_img = 0x7f09027b;
    public static final int grid = 0x7f09027c;
    public static final int grid_exam = 0x7f09027d;
    public static final int grid_eye = 0x7f09027e;
    public static final int grid_item1 = 0x7f09027f;
    public static final int grid_item2 = 0x7f090280;
    public static final int grid_select_sub = 0x7f090281;
    public static final int gridview = 0x7f090282;
    public static final int group_divider = 0x7f090283;
    public static final int group_layouttransition_backup = 0x7f090284;
    public static final int groups = 0x7f090285;
    public static final int gv_classroom_record_detail_precision = 0x7f090286;
    public static final int gv_frag_free = 0x7f090287;
    public static final int gv_grasp_knowledge_grade = 0x7f090288;
    public static final int gv_guide_list = 0x7f090289;
    public static final int gv_master_common = 0x7f09028a;
    public static final int gv_master_core = 0x7f09028b;
    public static final int gv_master_important = 0x7f09028c;
    public static final int gv_perfect_info_progress = 0x7f09028d;
    public static final int gv_question = 0x7f09028e;
    public static final int gv_rj = 0x7f09028f;
    public static final int gv_share_list = 0x7f090290;
    public static final int gv_study_content = 0x7f090291;
    public static final int gv_study_contentss = 0x7f090292;
    public static final int gv_study_intellect = 0x7f090293;
    public static final int gv_study_intellects = 0x7f090294;
    public static final int gv_tk_dy = 0x7f090295;
    public static final int gv_tk_nj = 0x7f090296;
    public static final int gv_tquestion = 0x7f090297;
    public static final int gv_unit = 0x7f090298;
    public static final int gv_unmaster_common = 0x7f090299;
    public static final int gv_unmaster_core = 0x7f09029a;
    public static final int gv_unmaster_important = 0x7f09029b;
    public static final int height = 0x7f09029c;
    public static final int hideable = 0x7f09029d;
    public static final int histogram_item_gaokao_kl = 0x7f09029e;
    public static final int histogram_knowledge = 0x7f09029f;
    public static final int histogram_teach = 0x7f0902a0;
    public static final int histogram_teachs = 0x7f0902a1;
    public static final int history_ch = 0x7f0902a2;
    public static final int history_continue = 0x7f0902a3;
    public static final int history_finish = 0x7f0902a4;
    public static final int history_jz = 0x7f0902a5;
    public static final int history_record_back = 0x7f0902a6;
    public static final int history_record_tab_view_viewpager = 0x7f0902a7;
    public static final int history_xgn = 0x7f0902a8;
    public static final int hl_perfect_info_progress = 0x7f0902a9;
    public static final int hms_message_text = 0x7f0902aa;
    public static final int hms_progress_bar = 0x7f0902ab;
    public static final int hms_progress_text = 0x7f0902ac;
    public static final int home = 0x7f0902ad;
    public static final int homeAsUp = 0x7f0902ae;
    public static final int homework_forfree_back = 0x7f0902af;
    public static final int homework_forfree_buy = 0x7f0902b0;
    public static final int homework_forfree_know = 0x7f0902b1;
    public static final int homework_forfree_ll = 0x7f0902b2;
    public static final int homework_forfree_message = 0x7f0902b3;
    public static final int homework_forfree_score = 0x7f0902b4;
    public static final int homework_forfree_time = 0x7f0902b5;
    public static final int homework_forfree_title = 0x7f0902b6;
    public static final int hqtpb_new = 0x7f0902b7;
    public static final int hqtpb_special = 0x7f0902b8;
    public static final int hqtpb_test_num = 0x7f0902b9;
    public static final int icon = 0x7f0902ba;
    public static final int icon_group = 0x7f0902bb;
    public static final int icon_only = 0x7f0902bc;
    public static final int id_tag_autolayout_margin = 0x7f0902bd;
    public static final int id_tag_autolayout_padding = 0x7f0902be;
    public static final int id_tag_autolayout_size = 0x7f0902bf;
    public static final int ifRoom = 0x7f0902c0;
    public static final int image = 0x7f0902c1;
    public static final int imageView = 0x7f0902c2;
    public static final int image_scan = 0x7f0902c3;
    public static final int image_view = 0x7f0902c4;
    public static final int img = 0x7f0902c5;
    public static final int img_btn = 0x7f0902c6;
    public static final int img_gao_tu = 0x7f0902c7;
    public static final int img_question = 0x7f0902c8;
    public static final int img_speak_imitate = 0x7f0902c9;
    public static final int img_teach = 0x7f0902ca;
    public static final int img_test_words = 0x7f0902cb;
    public static final int img_tquestion = 0x7f0902cc;
    /**
     * The double underscore sorts before a letter, because '_' comes before 'i'. So this id is one
     * below img_written_imitate, 0x7f0902cd against 0x7f0902ce.
     */
    public static final int img_written__paper_bag = 0x7f0902cd;
    public static final int img_written_imitate = 0x7f0902ce;
    public static final int imitate = 0x7f0902cf;
    public static final int imitate_select_type = 0x7f0902d0;
    public static final int imitate_type = 0x7f0902d1;
    public static final int include_guide_upgrade_vip = 0x7f0902d2;
    public static final int include_vip = 0x7f0902d3;
    public static final int indicatorInside = 0x7f0902d4;
    public static final int info = 0x7f0902d5;
    public static final int invisible = 0x7f0902d6;
    public static final int italic = 0x7f0902d7;
    public static final int item_example = 0x7f0902d8;
    public static final int item_example_answer = 0x7f0902d9;
    public static final int item_example_answer_analysis = 0x7f0902da;
    public static final int item_example_num = 0x7f0902db;
    public static final int item_example_select1 = 0x7f0902dc;
    public static final int item_example_select2 = 0x7f0902dd;
    public static final int item_example_select3 = 0x7f0902de;
    public static final int item_example_select4 = 0x7f0902df;
    public static final int item_sentence = 0x7f0902e0;
    public static final int item_sentence_meaning = 0x7f0902e1;
    public static final int item_sentence_num = 0x7f0902e2;
    public static final int item_sn_info_cardview = 0x7f0902e3;
    public static final int item_sn_info_list_name_tv = 0x7f0902e4;
    public static final int item_sn_info_list_parting_line = 0x7f0902e5;
    public static final int item_sn_info_list_pay_status_iv = 0x7f0902e6;
    public static final int item_sn_info_list_sn_code_tv = 0x7f0902e7;
    public static final int item_sn_info_list_status_iv = 0x7f0902e8;
    public static final int item_sn_info_list_time_tv = 0x7f0902e9;
    public static final int item_spoken_select = 0x7f0902ea;
    public static final int item_title_ll = 0x7f0902eb;
    public static final int item_title_tv = 0x7f0902ec;
    public static final int item_touch_helper_previous_elevation = 0x7f0902ed;
    public static final int item_tv_unit = 0x7f0902ee;
    public static final int item_word_categroy = 0x7f0902ef;
    /**
     * The suffixes sort as text, not as numbers: 1, 10, 11, 12, then 2 to 9. So grasp2
     * (0x7f0902f4) is grasp1 plus 4, not plus 1. Mapping suffix n to an id needs an explicit
     * table, not grasp1 + n - 1.
     */
    public static final int item_word_homework_result_img_grasp1 = 0x7f0902f0;
    public static final int item_word_homework_result_img_grasp10 = 0x7f0902f1;
    public static final int item_word_homework_result_img_grasp11 = 0x7f0902f2;
    public static final int item_word_homework_result_img_grasp12 = 0x7f0902f3;
    public static final int item_word_homework_result_img_grasp2 = 0x7f0902f4;
    public static final int item_word_homework_result_img_grasp3 = 0x7f0902f5;
    public static final int item_word_homework_result_img_grasp4 = 0x7f0902f6;
    public static final int item_word_homework_result_img_grasp5 = 0x7f0902f7;
    public static final int item_word_homework_result_img_grasp6 = 0x7f0902f8;
    public static final int item_word_homework_result_img_grasp7 = 0x7f0902f9;
    public static final int item_word_homework_result_img_grasp8 = 0x7f0902fa;
    public static final int item_word_homework_result_img_grasp9 = 0x7f0902fb;
    public static final int item_word_homework_result_img_isshow = 0x7f0902fc;
    /**
     * lin1 to lin4 sort numerically because each suffix is one digit. The range stops at 4, and
     * linall follows lin4.
     */
    public static final int item_word_homework_result_lin1 = 0x7f0902fd;
    public static final int item_word_homework_result_lin2 = 0x7f0902fe;
    public static final int item_word_homework_result_lin3 = 0x7f0902ff;
    public static final int item_word_homework_result_lin4 = 0x7f090300;
    public static final int item_word_homework_result_linall = 0x7f090301;
    public static final int item_word_homework_result_re = 0x7f090302;
    /**
     * The tv_type ids sort the same way as the grasp ids, so type2 (0x7f090307) is type1 plus 4.
     * Both sets cover 1 to 12, but the two values for one index differ by 0x13. For example, type1
     * minus grasp1 is 0x7f090303 - 0x7f0902f0 = 0x13.
     */
    public static final int item_word_homework_result_tv_type1 = 0x7f090303;
    public static final int item_word_homework_result_tv_type10 = 0x7f090304;
    public static final int item_word_homework_result_tv_type11 = 0x7f090305;
    public static final int item_word_homework_result_tv_type12 = 0x7f090306;
    public static final int item_word_homework_result_tv_type2 = 0x7f090307;
    public static final int item_word_homework_result_tv_type3 = 0x7f090308;
    public static final int item_word_homework_result_tv_type4 = 0x7f090309;
    public static final int item_word_homework_result_tv_type5 = 0x7f09030a;
    public static final int item_word_homework_result_tv_type6 = 0x7f09030b;
    public static final int item_word_homework_result_tv_type7 = 0x7f09030c;
    public static final int item_word_homework_result_tv_type8 = 0x7f09030d;
    public static final int item_word_homework_result_tv_type9 = 0x7f09030e;
    public static final int item_word_homework_result_tv_word = 0x7f09030f;
    public static final int item_word_meaning = 0x7f090310;
    public static final int iv = 0x7f090311;
    /**
     * Camel-case iv names come before iv_1 because uppercase letters sort before '_'. ivTorch
     * (0x7f090318) is therefore directly below iv_1 (0x7f090319).
     */
    public static final int ivExam = 0x7f090312;
    public static final int ivFlash = 0x7f090313;
    public static final int ivLeft = 0x7f090314;
    public static final int ivQr = 0x7f090315;
    public static final int ivRight = 0x7f090316;
    public static final int ivSearch = 0x7f090317;
    public static final int ivTorch = 0x7f090318;
    /**
     * iv_1 to iv_4 are consecutive, 0x7f090319 to 0x7f09031c, because each suffix is one digit.
     */
    public static final int iv_1 = 0x7f090319;
    public static final int iv_2 = 0x7f09031a;
    public static final int iv_3 = 0x7f09031b;
    public static final int iv_4 = 0x7f09031c;
    /**
     * The uppercase 'G' sorts before lowercase letters. So iv_Group_img comes after iv_4 but
     * before iv_about_us_back.
     */
    public static final int iv_Group_img = 0x7f09031d;
    public static final int iv_about_us_back = 0x7f09031e;
    public static final int iv_about_us_ts = 0x7f09031f;
    public static final int iv_about_us_wyt = 0x7f090320;
    public static final int iv_ad = 0x7f090321;
    public static final int iv_all_score = 0x7f090322;
    public static final int iv_all_underline = 0x7f090323;
    public static final int iv_answer = 0x7f090324;
    public static final int iv_answer_img = 0x7f090325;
    public static final int iv_apply_batch_back = 0x7f090326;
    public static final int iv_apply_batch_stem_add = 0x7f090327;
    public static final int iv_apply_batch_stem_delete = 0x7f090328;
    public static final int iv_apply_batch_stem_icon = 0x7f090329;
    public static final int iv_arrow = 0x7f09032a;
    public static final int iv_artificial = 0x7f09032b;
    public static final int iv_avatar = 0x7f09032c;
    public static final int iv_avatar_group_back = 0x7f09032d;
    public static final int iv_avg_score = 0x7f09032e;
    public static final int iv_back = 0x7f09032f;
}

package com.brivetro.highstudent;

/**
 * Holds the view ID constants for this app package. Each field is a compile-time constant, so
 * classes that reference it get the number copied into their own bytecode when they are compiled.
 * Changing a value here without recompiling those classes leaves them using the old number. The
 * fields carry no behaviour; they exist so that layouts and code can name the same view by one
 * shared integer.
 */
public final class R$id {
  /**
   * The value splits as 0xPPTTEEEE: package byte 0x7f marks the app's own resources, type byte
   * 0x09 is the id type, and the low 16 bits are the entry index. Here 0x04c0 is entry 1216. Every
   * field in this class shares the 0x7f09 prefix, so only the entry index tells two IDs apart.
   * Never compare a view ID against a literal number copied from this file. Inserting one new name
   * earlier in the list moves every later entry up by one.
   */
  public static final int ll_batch_meal = 0x7f0904c0;

  public static final int ll_bg = 0x7f0904c1;

  public static final int ll_bind_mark = 0x7f0904c2;

  public static final int ll_bind_wechat = 0x7f0904c3;

  public static final int ll_bottom = 0x7f0904c4;

  public static final int ll_bound_phone_code = 0x7f0904c5;

  public static final int ll_bound_remove_phone_number = 0x7f0904c6;

  public static final int ll_btn_Intelligent_reinforcement = 0x7f0904c7;

  public static final int ll_btn_privacy = 0x7f0904c8;

  /**
   * Entries are numbered strictly by name order with no gaps. ll_bound_remove_phone_number,
   * ll_btn_Intelligent_reinforcement, ll_btn_privacy and then ll_camp take four consecutive
   * indices. So a rename that changes the sort position renumbers the entries between the old and
   * new position.
   */
  public static final int ll_camp = 0x7f0904c9;

  public static final int ll_charge_notice_basic = 0x7f0904ca;

  public static final int ll_charge_notice_exam = 0x7f0904cb;

  public static final int ll_charge_notice_famous = 0x7f0904cc;

  public static final int ll_charge_notice_homework = 0x7f0904cd;

  public static final int ll_charge_notice_my_test = 0x7f0904ce;

  public static final int ll_charge_notice_study = 0x7f0904cf;

  public static final int ll_chart = 0x7f0904d0;

  public static final int ll_chart_analysis = 0x7f0904d1;

  public static final int ll_check_version = 0x7f0904d2;

  public static final int ll_choose = 0x7f0904d3;

  public static final int ll_choose_grade = 0x7f0904d4;

  public static final int ll_choose_symbol = 0x7f0904d5;

  public static final int ll_choose_unit = 0x7f0904d6;

  public static final int ll_class = 0x7f0904d7;

  public static final int ll_clean_cache = 0x7f0904d8;

  public static final int ll_comment = 0x7f0904d9;

  public static final int ll_complex_sentence = 0x7f0904da;

  public static final int ll_complex_sentence_title = 0x7f0904db;

  public static final int ll_composition_ai = 0x7f0904dc;

  public static final int ll_composition_experts = 0x7f0904dd;

  public static final int ll_composition_machine_review = 0x7f0904de;

  public static final int ll_composition_review = 0x7f0904df;

  public static final int ll_composition_skill = 0x7f0904e0;

  public static final int ll_composition_skill_area = 0x7f0904e1;

  public static final int ll_composition_skill_title = 0x7f0904e2;

  public static final int ll_composition_tips = 0x7f0904e3;

  public static final int ll_compound_complex_sentence = 0x7f0904e4;

  public static final int ll_compound_complex_sentence_title = 0x7f0904e5;

  public static final int ll_compound_sentence = 0x7f0904e6;

  public static final int ll_compound_sentence_title = 0x7f0904e7;

  public static final int ll_conjunction_word = 0x7f0904e8;

  public static final int ll_conjunction_word_title = 0x7f0904e9;

  public static final int ll_content = 0x7f0904ea;

  public static final int ll_contents = 0x7f0904eb;

  public static final int ll_course = 0x7f0904ec;

  public static final int ll_course_experts = 0x7f0904ed;

  public static final int ll_ctk = 0x7f0904ee;

  public static final int ll_customer_service = 0x7f0904ef;

  public static final int ll_data_time_select = 0x7f0904f0;

  public static final int ll_deep_study = 0x7f0904f1;

  public static final int ll_delete_edit = 0x7f0904f2;

  public static final int ll_detail = 0x7f0904f3;

  public static final int ll_dynamic_code = 0x7f0904f4;

  public static final int ll_dynamic_mobile = 0x7f0904f5;

  public static final int ll_dynamic_remark = 0x7f0904f6;

  public static final int ll_dynamic_title = 0x7f0904f7;

  public static final int ll_empty = 0x7f0904f8;

  public static final int ll_equity_center = 0x7f0904f9;

  public static final int ll_error = 0x7f0904fa;

  public static final int ll_error_area = 0x7f0904fb;

  public static final int ll_ex = 0x7f0904fc;

  public static final int ll_examination = 0x7f0904fd;

  public static final int ll_examine = 0x7f0904fe;

  public static final int ll_exit_login = 0x7f0904ff;

  public static final int ll_extra_study = 0x7f090500;

  public static final int ll_extra_study_title = 0x7f090501;

  public static final int ll_famous_vp_dot = 0x7f090502;

  public static final int ll_fifth = 0x7f090503;

  /**
   * ll_fifth (0x0503) sorts before ll_fineGrading (0x0504) because 'f' in "fif" precedes 'n' in
   * "fin". Mixed case inside a name does not change this; ordering is decided at the first
   * differing character.
   */
  public static final int ll_fineGrading = 0x7f090504;

  public static final int ll_for_tk_both = 0x7f090505;

  public static final int ll_for_tk_detail = 0x7f090506;

  public static final int ll_for_tk_nj_dy = 0x7f090507;

  public static final int ll_foreign_word = 0x7f090508;

  public static final int ll_foreign_word_title = 0x7f090509;

  public static final int ll_fourth = 0x7f09050a;

  public static final int ll_free_content = 0x7f09050b;

  public static final int ll_free_head = 0x7f09050c;

  public static final int ll_free_heads = 0x7f09050d;

  public static final int ll_function_word = 0x7f09050e;

  public static final int ll_function_word_title = 0x7f09050f;

  public static final int ll_gaokao_knowledge_order = 0x7f090510;

  public static final int ll_gaokao_reinforcement = 0x7f090511;

  public static final int ll_grade_analysis = 0x7f090512;

  public static final int ll_grade_analysis_sub = 0x7f090513;

  public static final int ll_grade_word = 0x7f090514;

  public static final int ll_grade_word_title = 0x7f090515;

  public static final int ll_guide_title = 0x7f090516;

  public static final int ll_history_ch = 0x7f090517;

  public static final int ll_history_result_test = 0x7f090518;

  public static final int ll_hxbdc = 0x7f090519;

  public static final int ll_hxdc = 0x7f09051a;

  public static final int ll_input = 0x7f09051b;

  public static final int ll_item_class_inside_code = 0x7f09051c;

  public static final int ll_item_classroom_record = 0x7f09051d;

  public static final int ll_item_famous_course = 0x7f09051e;

  public static final int ll_item_free_view = 0x7f09051f;

  public static final int ll_item_gaokao_kl_content = 0x7f090520;

  public static final int ll_item_gaokao_paper_content = 0x7f090521;

  public static final int ll_item_history_ch = 0x7f090522;

  public static final int ll_item_intellect_study = 0x7f090523;

  public static final int ll_item_live_body = 0x7f090524;

  public static final int ll_item_order_detail_total_create_time = 0x7f090525;

  public static final int ll_item_order_detail_total_number = 0x7f090526;

  public static final int ll_item_order_detail_total_pay_time = 0x7f090527;

  public static final int ll_item_order_detail_vip_code = 0x7f090528;

  public static final int ll_item_order_detail_vip_create_time = 0x7f090529;

  public static final int ll_item_order_detail_vip_end_time = 0x7f09052a;

  public static final int ll_item_order_detail_vip_number = 0x7f09052b;

  public static final int ll_item_order_detail_vip_pay_time = 0x7f09052c;

  public static final int ll_item_order_detail_vip_sn = 0x7f09052d;

  public static final int ll_item_order_detail_vip_start_time = 0x7f09052e;

  public static final int ll_item_order_info_number = 0x7f09052f;

  public static final int ll_item_result_ch = 0x7f090530;

  public static final int ll_item_subtype_select_detail = 0x7f090531;

  public static final int ll_item_test_title = 0x7f090532;

  public static final int ll_item_word = 0x7f090533;

  public static final int ll_item_word_read = 0x7f090534;

  public static final int ll_join_class_code = 0x7f090535;

  public static final int ll_jtk = 0x7f090536;

  public static final int ll_jump = 0x7f090537;

  public static final int ll_kdcc = 0x7f090538;

  public static final int ll_knowledge = 0x7f090539;

  public static final int ll_knowledge_content = 0x7f09053a;

  public static final int ll_knowledge_grasp_order = 0x7f09053b;

  public static final int ll_ll = 0x7f09053c;

  public static final int ll_load_webView = 0x7f09053d;

  public static final int ll_login_account = 0x7f09053e;

  public static final int ll_login_phone = 0x7f09053f;

  public static final int ll_login_phone_code = 0x7f090540;

  public static final int ll_login_register = 0x7f090541;

  public static final int ll_look_more = 0x7f090542;

  public static final int ll_lw_buttons = 0x7f090543;

  public static final int ll_lw_content = 0x7f090544;

  public static final int ll_lw_info = 0x7f090545;

  public static final int ll_lw_last_time = 0x7f090546;

  public static final int ll_mark = 0x7f090547;

  public static final int ll_meal_detail = 0x7f090548;

  public static final int ll_message_webView_dialog_loading = 0x7f090549;

  public static final int ll_micro = 0x7f09054a;

  public static final int ll_micro_center_window = 0x7f09054b;

  public static final int ll_more = 0x7f09054c;

  public static final int ll_move_bottom = 0x7f09054d;

  public static final int ll_move_top = 0x7f09054e;

  public static final int ll_my_charge_notice = 0x7f09054f;

  public static final int ll_my_class = 0x7f090550;

  public static final int ll_my_class_empty = 0x7f090551;

  public static final int ll_my_classroom = 0x7f090552;

  public static final int ll_my_customer_service = 0x7f090553;

  public static final int ll_my_find_paper = 0x7f090554;

  public static final int ll_my_find_paper_all = 0x7f090555;

  public static final int ll_my_group_qrcode = 0x7f090556;

  public static final int ll_my_interact = 0x7f090557;

  public static final int ll_my_learn_report = 0x7f090558;

  public static final int ll_my_message = 0x7f090559;

  public static final int ll_my_order = 0x7f09055a;

  public static final int ll_my_protect_eye = 0x7f09055b;

  public static final int ll_my_serial_number = 0x7f09055c;

  public static final int ll_my_upgrade = 0x7f09055d;

  public static final int ll_my_user_id = 0x7f09055e;

  public static final int ll_my_version_district = 0x7f09055f;

  public static final int ll_mytk = 0x7f090560;

  public static final int ll_notify_detail_Image = 0x7f090561;

  public static final int ll_notify_popup_detail_Image = 0x7f090562;

  public static final int ll_notional_word = 0x7f090563;

  public static final int ll_notional_word_title = 0x7f090564;

  public static final int ll_num = 0x7f090565;

  /**
   * ll_num and ll_num1 are separate IDs one apart (0x0565, 0x0566). The shorter name sorts first,
   * so ll_num is not a prefix group or range start for ll_num1.
   */
  public static final int ll_num1 = 0x7f090566;

  public static final int ll_order_detail_info = 0x7f090567;

  public static final int ll_order_detail_pay = 0x7f090568;

  public static final int ll_order_payment_bottom = 0x7f090569;

  public static final int ll_order_payment_course_name = 0x7f09056a;

  public static final int ll_order_payment_end_time = 0x7f09056b;

  public static final int ll_order_payment_meal = 0x7f09056c;

  public static final int ll_original = 0x7f09056d;

  public static final int ll_paper_info = 0x7f09056e;

  public static final int ll_pay_all_amount_info = 0x7f09056f;

  public static final int ll_perfect_info_bound = 0x7f090570;

  public static final int ll_perfect_info_change = 0x7f090571;

  public static final int ll_popupwindow_button = 0x7f090572;

  public static final int ll_popupwindow_message = 0x7f090573;

  public static final int ll_popupwindow_parent = 0x7f090574;

  public static final int ll_privacy_agreement = 0x7f090575;

  public static final int ll_proficiency = 0x7f090576;

  public static final int ll_protect_eye_bright = 0x7f090577;

  public static final int ll_protect_eye_close = 0x7f090578;

  public static final int ll_protect_eye_img = 0x7f090579;

  public static final int ll_protect_eye_time = 0x7f09057a;

  public static final int ll_qrcode = 0x7f09057b;

  public static final int ll_query_detail = 0x7f09057c;

  public static final int ll_recite = 0x7f09057d;

  public static final int ll_record = 0x7f09057e;

  public static final int ll_record_order_alipay = 0x7f09057f;

  public static final int ll_record_order_wxpay = 0x7f090580;

  public static final int ll_recording_lecture_detail_gain_test = 0x7f090581;

  public static final int ll_recording_lecture_detail_subscribe = 0x7f090582;

  public static final int ll_recording_lecture_video_detail = 0x7f090583;

  public static final int ll_remark = 0x7f090584;

  public static final int ll_reset_password_code = 0x7f090585;

  public static final int ll_reset_password_mobile = 0x7f090586;

  public static final int ll_reset_success = 0x7f090587;

  public static final int ll_resource_download = 0x7f090588;

  public static final int ll_result_ch = 0x7f090589;

  public static final int ll_result_word_read = 0x7f09058a;

  public static final int ll_ret_account_reset_pwd = 0x7f09058b;

  public static final int ll_retrieve_account_alias = 0x7f09058c;

  public static final int ll_retrieve_account_classmate = 0x7f09058d;

  public static final int ll_retrieve_account_info = 0x7f09058e;

  public static final int ll_retrieve_account_login = 0x7f09058f;

  public static final int ll_retrieve_account_mobile_code = 0x7f090590;

  public static final int ll_retrieve_account_outclass = 0x7f090591;

  public static final int ll_retrieve_account_phone = 0x7f090592;

  public static final int ll_rv_teach = 0x7f090593;

  public static final int ll_rv_test_words = 0x7f090594;

  public static final int ll_school = 0x7f090595;

  public static final int ll_second = 0x7f090596;

  public static final int ll_security_change_password = 0x7f090597;

  public static final int ll_security_logout_account = 0x7f090598;

  public static final int ll_security_phone_number = 0x7f090599;

  public static final int ll_security_username = 0x7f09059a;

  public static final int ll_see = 0x7f09059b;

  public static final int ll_select = 0x7f09059c;

  public static final int ll_self_composition = 0x7f09059d;

  public static final int ll_sentence_analysis = 0x7f09059e;

  public static final int ll_sentence_correcting = 0x7f09059f;

  public static final int ll_sentence_length = 0x7f0905a0;

  public static final int ll_sentence_length_title = 0x7f0905a1;

  public static final int ll_sentence_pattern = 0x7f0905a2;

  public static final int ll_sentence_pattern_title = 0x7f0905a3;

  public static final int ll_show_code = 0x7f0905a4;

  public static final int ll_simple_sentence = 0x7f0905a5;

  public static final int ll_simple_sentence_title = 0x7f0905a6;

  public static final int ll_six_mode = 0x7f0905a7;

  public static final int ll_sixth = 0x7f0905a8;

  public static final int ll_spider_or_table = 0x7f0905a9;

  public static final int ll_spider_tip = 0x7f0905aa;

  public static final int ll_spoken_zero_hint_pop_button = 0x7f0905ab;

  public static final int ll_spoken_zero_hint_pop_parent = 0x7f0905ac;

  public static final int ll_stop_word = 0x7f0905ad;

  public static final int ll_stop_word_title = 0x7f0905ae;

  public static final int ll_study_info = 0x7f0905af;

  public static final int ll_subject = 0x7f0905b0;

  public static final int ll_subtype = 0x7f0905b1;

  public static final int ll_summary = 0x7f0905b2;

  public static final int ll_switch_spider_table = 0x7f0905b3;

  public static final int ll_symbol_center_window = 0x7f0905b4;

  public static final int ll_systemsAnalysis = 0x7f0905b5;

  public static final int ll_tabLayout = 0x7f0905b6;

  public static final int ll_table = 0x7f0905b7;

  public static final int ll_teach = 0x7f0905b8;

  public static final int ll_teach_content = 0x7f0905b9;

  public static final int ll_teach_contents = 0x7f0905ba;

  public static final int ll_teach_target = 0x7f0905bb;

  public static final int ll_teacher_comments = 0x7f0905bc;

  public static final int ll_test_words = 0x7f0905bd;

  public static final int ll_third = 0x7f0905be;

  public static final int ll_time = 0x7f0905bf;

  public static final int ll_time_practice = 0x7f0905c0;

  public static final int ll_time_practice1 = 0x7f0905c1;

  public static final int ll_time_practice_num = 0x7f0905c2;

  public static final int ll_time_practice_num1 = 0x7f0905c3;

  public static final int ll_time_range = 0x7f0905c4;

  public static final int ll_title = 0x7f0905c5;

  public static final int ll_tk_history = 0x7f0905c6;

  public static final int ll_tk_njdy = 0x7f0905c7;

  public static final int ll_tk_time_warpbt = 0x7f0905c8;

  public static final int ll_tk_unit_range = 0x7f0905c9;

  public static final int ll_tlcc = 0x7f0905ca;

  public static final int ll_top = 0x7f0905cb;

  public static final int ll_topic_grasp_order = 0x7f0905cc;

  public static final int ll_type = 0x7f0905cd;

  public static final int ll_type_title = 0x7f0905ce;

  public static final int ll_unit_range = 0x7f0905cf;

  public static final int ll_update = 0x7f0905d0;

  public static final int ll_update_cancel = 0x7f0905d1;

  public static final int ll_upgrade_resource = 0x7f0905d2;

  public static final int ll_upgrade_vip = 0x7f0905d3;

  public static final int ll_version = 0x7f0905d4;

  public static final int ll_viewpager = 0x7f0905d5;

  public static final int ll_vlar_correct_error = 0x7f0905d6;

  public static final int ll_vlar_record_audio = 0x7f0905d7;

  public static final int ll_vlar_select = 0x7f0905d8;

  public static final int ll_vlar_word_read = 0x7f0905d9;

  public static final int ll_vocab_bdc = 0x7f0905da;

  public static final int ll_vocab_chtx = 0x7f0905db;

  public static final int ll_vocab_jztx = 0x7f0905dc;

  public static final int ll_wd = 0x7f0905dd;

  public static final int ll_wk = 0x7f0905de;

  public static final int ll_word_analysis = 0x7f0905df;

  public static final int ll_word_knowledge_bottom = 0x7f0905e0;

  public static final int ll_word_length = 0x7f0905e1;

  public static final int ll_word_length_title = 0x7f0905e2;

  public static final int ll_words_proficiency = 0x7f0905e3;

  public static final int ll_work_2 = 0x7f0905e4;

  public static final int ll_work_item = 0x7f0905e5;

  public static final int ll_write_composition = 0x7f0905e6;

  public static final int ll_wxpay = 0x7f0905e7;

  public static final int ll_ydcc = 0x7f0905e8;

  public static final int ll_zwcc = 0x7f0905e9;

  /**
   * The id range does not restart per prefix. load_progress continues directly after ll_zwcc
   * (0x05e9 then 0x05ea), so the ll_ block is just a stretch of the single id type, not a type of
   * its own.
   */
  public static final int load_progress = 0x7f0905ea;

  public static final int load_progress_tlcc = 0x7f0905eb;

  public static final int load_progress_ydcc = 0x7f0905ec;

  public static final int load_progress_zwcc = 0x7f0905ed;

  public static final int loading = 0x7f0905ee;

  public static final int lock_screen = 0x7f0905ef;

  public static final int login_code = 0x7f0905f0;

  public static final int login_dynamic_tv = 0x7f0905f1;

  public static final int login_find_password_tv = 0x7f0905f2;

  public static final int login_find_username_tv = 0x7f0905f3;

  public static final int login_head = 0x7f0905f4;

  public static final int login_ll_username = 0x7f0905f5;

  public static final int login_login = 0x7f0905f6;

  public static final int login_password = 0x7f0905f7;

  public static final int login_phone = 0x7f0905f8;

  public static final int login_privacy_agreement = 0x7f0905f9;

  public static final int login_register = 0x7f0905fa;

  public static final int login_rl_code = 0x7f0905fb;

  public static final int login_rl_password = 0x7f0905fc;

  public static final int login_server_qq_tv = 0x7f0905fd;

  public static final int login_touxiang = 0x7f0905fe;

  public static final int login_tv_app_version = 0x7f0905ff;

  public static final int login_username = 0x7f090600;

  public static final int lr_view_listen_repeat = 0x7f090601;

  public static final int lv = 0x7f090602;

  /**
   * lvHeXinGrammar sits between lv and lv_against because ordering uses character codes. Uppercase
   * 'H' (0x48) comes before '_' (0x5F), which comes before any lowercase letter. Names that differ
   * only by case or an underscore can therefore land far apart in this list.
   */
  public static final int lvHeXinGrammar = 0x7f090603;

  public static final int lvLearn = 0x7f090604;

  public static final int lvPractice = 0x7f090605;

  public static final int lv_against = 0x7f090606;

  public static final int lv_area = 0x7f090607;

  public static final int lv_class = 0x7f090608;

  public static final int lv_classroom_record_detail_list = 0x7f090609;

  public static final int lv_complex_sentence = 0x7f09060a;

  public static final int lv_composition = 0x7f09060b;

  public static final int lv_compound_complex_sentence = 0x7f09060c;

  public static final int lv_compound_sentence = 0x7f09060d;

  public static final int lv_detail = 0x7f09060e;

  public static final int lv_expand_composition = 0x7f09060f;

  public static final int lv_extra_study = 0x7f090610;

  public static final int lv_for_tk = 0x7f090611;

  public static final int lv_for_tk_history = 0x7f090612;

  public static final int lv_function_word = 0x7f090613;

  public static final int lv_gaokao_paper_list = 0x7f090614;

  public static final int lv_history = 0x7f090615;

  public static final int lv_history_list = 0x7f090616;

  public static final int lv_item_subtype_select_detail = 0x7f090617;

  public static final int lv_knowledge_example = 0x7f090618;

  public static final int lv_knowledge_expand = 0x7f090619;

  public static final int lv_knowledge_meaning = 0x7f09061a;

  public static final int lv_meal_info = 0x7f09061b;

  public static final int lv_notional_word = 0x7f09061c;

  public static final int lv_practice_record = 0x7f09061d;

  public static final int lv_recite_classic = 0x7f09061e;

  public static final int lv_record = 0x7f09061f;

  public static final int lv_record_payment_one_meal_list = 0x7f090620;

  public static final int lv_record_payment_select_meal_list = 0x7f090621;

  public static final int lv_recording_course_synopsis_contents = 0x7f090622;

  public static final int lv_recording_lecture_detail_contents = 0x7f090623;

  public static final int lv_resource_download = 0x7f090624;

  public static final int lv_ret_account_outclass_list = 0x7f090625;

  public static final int lv_same = 0x7f090626;

  public static final int lv_school = 0x7f090627;

  public static final int lv_simple_sentence = 0x7f090628;

  public static final int lv_speak_imitate = 0x7f090629;

  public static final int lv_teacher = 0x7f09062a;

  public static final int lv_test_search_list = 0x7f09062b;

  public static final int lv_topic_grasp = 0x7f09062c;

  /**
   * lv_unit_test_tv1 through lv_unit_test_tv7 happen to be contiguous, 0x062d to 0x0633. Only the
   * sort order keeps them adjacent. A new name sorting between "lv_unit_test_tv" and the digits
   * would split the run, so no code should compute one of these IDs by adding an offset to
   * another.
   */
  public static final int lv_unit_test_tv1 = 0x7f09062d;

  public static final int lv_unit_test_tv2 = 0x7f09062e;

  public static final int lv_unit_test_tv3 = 0x7f09062f;

  public static final int lv_unit_test_tv4 = 0x7f090630;

  public static final int lv_unit_test_tv5 = 0x7f090631;

  public static final int lv_unit_test_tv6 = 0x7f090632;

  public static final int lv_unit_test_tv7 = 0x7f090633;

  public static final int lv_version = 0x7f090634;

  public static final int lv_word_knowledge_example = 0x7f090635;

  public static final int lv_word_knowledge_meaning = 0x7f090636;

  public static final int lv_word_knowledge_sentence = 0x7f090637;

  public static final int lv_work = 0x7f090638;

  public static final int lv_work2 = 0x7f090639;

  public static final int lv_works = 0x7f09063a;

  public static final int lv_written_imitate = 0x7f09063b;

  /**
   * lvbottom follows every lv_ name because lowercase 'b' (0x62) sorts after '_' (0x5F).
   */
  public static final int lvbottom = 0x7f09063c;

  /**
   * lvcommonlyGrammar and lvimportanceGrammar sort after lvbottom for the same reason: the
   * character right after "lv" is lowercase.
   */
  public static final int lvcommonlyGrammar = 0x7f09063d;

  public static final int lvimportanceGrammar = 0x7f09063e;

  /**
   * mPieChart comes before manualOnly because uppercase 'P' (0x50) sorts before lowercase 'a'
   * (0x61). An m-prefixed name with a capital second letter therefore precedes all names starting
   * "ma".
   */
  public static final int mPieChart = 0x7f09063f;

  /**
   * manualOnly, margin, marginBottom, marginLeft, marginRight, marginTop, masked, master, matrix,
   * maxHeight and maxWidth are plain id entries like the view IDs around them. They share the same
   * 0x7f09 type and get no range of their own.
   */
  public static final int manualOnly = 0x7f090640;

  public static final int margin = 0x7f090641;

  public static final int marginBottom = 0x7f090642;

  public static final int marginLeft = 0x7f090643;

  public static final int marginRight = 0x7f090644;

  public static final int marginTop = 0x7f090645;

  public static final int mark_dialog_pb = 0x7f090646;

  public static final int mark_dialog_tick = 0x7f090647;

  public static final int masked = 0x7f090648;

  public static final int master = 0x7f090649;

  public static final int matrix = 0x7f09064a;

  public static final int maxHeight = 0x7f09064b;

  public static final int maxWidth = 0x7f09064c;

  /**
   * An ID is only a lookup key. Looking it up in a view hierarchy whose layout never declared it
   * finds nothing. With the platform's findViewById that means a null result, not an error, so
   * callers of such lookups must handle the absent case.
   */
  public static final int media_actions = 0x7f09064d;

  public static final int menu_save = 0x7f09064e;

  public static final int menu_share = 0x7f09064f;

  public static final int message = 0x7f090650;

  public static final int message_center = 0x7f090651;

  public static final int message_center_type_item = 0x7f090652;

  /**
   * Last entry in this listing, entry 0x0653 = 1619. From 0x04c0 (1216) to here that is 1619 -
   * 1216 + 1 = 404 consecutive IDs, one per field. Each value is unique within the 0x7f09 type, so
   * no two names here resolve to the same view.
   */
  public static final int message_detail_progressbar = 0x7f090653;
}

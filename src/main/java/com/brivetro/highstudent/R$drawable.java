/*
 * Maps drawable names to fixed int ids, so other code can refer to an image or shape by a Java
 * identifier instead of a bare number. The class has no methods and no mutable state; callers only
 * read its static final fields. Each field is a compile-time constant int, so Java inlines its
 * value into every class that uses it rather than reading it from here at run time. All 419 values
 * share the upper half 0x7f08 and together fill 0x7f08019a through 0x7f08033c with no gap and no
 * repeat.
 */
package com.brivetro.highstudent;

/**
 * Final and made only of constants, so nothing can extend it or change a value at run time. Values
 * follow Android's 0xPPTTEEEE id layout: 0x7f in the top byte, the shared type byte 0x08, and a
 * per-entry index in the low 16 bits. The top bit is clear, so every id is a positive int: the
 * smallest is 0x7f08019a = 2131231130 and the largest 0x7f08033c = 2131231548, both below
 * Integer.MAX_VALUE (2147483647). Ascending value follows ascending character-code order of the
 * names, not the order the fields are declared in.
 */
public final class R$drawable {
  /**
   * The six design_ constants are declared first but hold 0x7f0801b4 to 0x7f0801b9, the middle of
   * the range. By name they sort between delete_key (0x7f0801b3) and
   * dialog_course_selected_bg_icon (0x7f0801ba), because "des" comes after "del" and before "dia".
   * Declaration position therefore says nothing about a value, and no code should assume the first
   * field holds the smallest id.
   */
  public static final int design_bottom_navigation_item_background = 0x7f0801b4;

  public static final int design_fab_background = 0x7f0801b5;

  public static final int design_ic_visibility = 0x7f0801b6;

  public static final int design_ic_visibility_off = 0x7f0801b7;

  public static final int design_password_eye = 0x7f0801b8;

  public static final int design_snackbar_background = 0x7f0801b9;

  /**
   * Holds the smallest value in the class, 0x7f08019a, even though six fields are declared above
   * it. It sorts first because '_' (0x5F) is lower than every letter that follows "d" in the other
   * names.
   */
  public static final int d_grammar = 0x7f08019a;

  public static final int d_question = 0x7f08019b;

  public static final int d_text = 0x7f08019c;

  /**
   * Follows the three d_ ids 0x7f08019a to 0x7f08019c directly. "d_" sorts before "da" because '_'
   * is 0x5F and 'a' is 0x61, so dashed_line lands on 0x7f08019d.
   */
  public static final int dashed_line = 0x7f08019d;

  public static final int data_center = 0x7f08019e;

  public static final int data_center_grasp_more_icon = 0x7f08019f;

  public static final int deep_guide_line = 0x7f0801a0;

  public static final int deep_listview = 0x7f0801a1;

  public static final int deep_study = 0x7f0801a2;

  public static final int deep_study_back = 0x7f0801a3;

  public static final int deep_study_click = 0x7f0801a4;

  public static final int deep_study_icon = 0x7f0801a5;

  public static final int deep_study_mark_icon = 0x7f0801a6;

  public static final int deep_study_skip_icon = 0x7f0801a7;

  /**
   * deep_tip (0x7f0801a8) sorts before deepstudy (0x7f0801a9) because after the shared "deep" the
   * underscore 0x5F is lower than 's' 0x73.
   */
  public static final int deep_tip = 0x7f0801a8;

  public static final int deepstudy = 0x7f0801a9;

  public static final int deepstudy_down = 0x7f0801aa;

  public static final int default_indicator_arrow = 0x7f0801ab;

  public static final int default_indicator_rotate = 0x7f0801ac;

  public static final int default_scroll_handle_bottom = 0x7f0801ad;

  public static final int default_scroll_handle_left = 0x7f0801ae;

  public static final int default_scroll_handle_right = 0x7f0801af;

  public static final int default_scroll_handle_top = 0x7f0801b0;

  public static final int degree_of_proficiency = 0x7f0801b1;

  public static final int del_dialog = 0x7f0801b2;

  /**
   * Highest id of the first declared run, 0x7f0801b3; the next value, 0x7f0801b4, belongs to
   * design_bottom_navigation_item_background at the top of the class.
   */
  public static final int delete_key = 0x7f0801b3;

  /**
   * Resumes at 0x7f0801ba, one above design_snackbar_background's 0x7f0801b9. From here the
   * declaration order and the value order agree all the way to the last field.
   */
  public static final int dialog_course_selected_bg_icon = 0x7f0801ba;

  public static final int dialog_course_unselected_bg_icon = 0x7f0801bb;

  public static final int dialog_date_picker_bottom_bg = 0x7f0801bc;

  public static final int dialog_date_picker_center_bg = 0x7f0801bd;

  public static final int dialog_payment_checked_icon = 0x7f0801be;

  public static final int dialog_payment_close_icon = 0x7f0801bf;

  public static final int dialog_payment_deduct_rule_tip_icon = 0x7f0801c0;

  public static final int dialog_payment_select_meal_down_icon = 0x7f0801c1;

  public static final int dialog_payment_select_meal_up_icon = 0x7f0801c2;

  public static final int dialog_payment_unchecked_icon = 0x7f0801c3;

  public static final int dialog_record_payment_course_tip_icon = 0x7f0801c4;

  public static final int dialog_share_close_icon = 0x7f0801c5;

  public static final int dialog_word_test_mode_icon = 0x7f0801c6;

  /**
   * dotted_line (0x7f0801c7) comes just before dotted_line1 (0x7f0801c8) because a name that is a
   * prefix of another always sorts first.
   */
  public static final int dotted_line = 0x7f0801c7;

  public static final int dotted_line1 = 0x7f0801c8;

  public static final int double_teacher_icon = 0x7f0801c9;

  public static final int down_blue_icon = 0x7f0801ca;

  public static final int down_detail_build_head1 = 0x7f0801cb;

  public static final int download_03 = 0x7f0801cc;

  public static final int download_other_app_bg = 0x7f0801cd;

  public static final int download_other_app_btn_bg = 0x7f0801ce;

  public static final int download_other_app_middle_btn_bg = 0x7f0801cf;

  public static final int draw_seekbar = 0x7f0801d0;

  public static final int draw_seekbar_seek = 0x7f0801d1;

  public static final int dropdown_down = 0x7f0801d2;

  public static final int each_time = 0x7f0801d3;

  public static final int edit_psw_bg = 0x7f0801d4;

  public static final int ellipse_cell_intelligence1 = 0x7f0801d5;

  public static final int ellipse_cell_intelligence2 = 0x7f0801d6;

  public static final int ellipse_cell_intelligence3 = 0x7f0801d7;

  public static final int ellipse_smart_sprint1 = 0x7f0801d8;

  public static final int ellipse_smart_sprint2 = 0x7f0801d9;

  public static final int ellipse_smart_sprint3 = 0x7f0801da;

  public static final int empty_box = 0x7f0801db;

  public static final int empty_drawable = 0x7f0801dc;

  public static final int enter = 0x7f0801dd;

  public static final int enter_key = 0x7f0801de;

  public static final int enter_key_ok_2 = 0x7f0801df;

  public static final int enter_practice01 = 0x7f0801e0;

  public static final int enter_practice02 = 0x7f0801e1;

  public static final int equity_center = 0x7f0801e2;

  public static final int equity_center_message = 0x7f0801e3;

  public static final int error_close = 0x7f0801e4;

  public static final int error_question_bt1 = 0x7f0801e5;

  public static final int error_question_bt2 = 0x7f0801e6;

  public static final int error_question_style = 0x7f0801e7;

  public static final int error_question_styleg = 0x7f0801e8;

  public static final int error_question_styler = 0x7f0801e9;

  public static final int essay_check_img = 0x7f0801ea;

  public static final int essay_contrast_img = 0x7f0801eb;

  public static final int essay_more_img = 0x7f0801ec;

  public static final int et_practice_style_1 = 0x7f0801ed;

  public static final int evaluation_icon = 0x7f0801ee;

  public static final int exam_button = 0x7f0801ef;

  public static final int exam_button_down = 0x7f0801f0;

  public static final int exam_choose_bg = 0x7f0801f1;

  public static final int exam_noselect = 0x7f0801f2;

  public static final int exam_practice = 0x7f0801f3;

  public static final int exam_practice_detail = 0x7f0801f4;

  public static final int exam_select = 0x7f0801f5;

  public static final int exam_text_bg = 0x7f0801f6;

  public static final int exam_unit_window_bg = 0x7f0801f7;

  public static final int examination_hall_new_select = 0x7f0801f8;

  public static final int examination_hall_new_unselect = 0x7f0801f9;

  public static final int examination_hall_selector = 0x7f0801fa;

  public static final int example_forfree = 0x7f0801fb;

  public static final int exit_03 = 0x7f0801fc;

  public static final int exit_normal = 0x7f0801fd;

  public static final int exit_press = 0x7f0801fe;

  /**
   * expert_batch_icon at 0x7f0801ff and exspeak at 0x7f080200 are consecutive ids. The low byte
   * simply carries, with no skipped entry: 0x1ff + 1 = 0x200.
   */
  public static final int expert_batch_icon = 0x7f0801ff;

  public static final int exspeak = 0x7f080200;

  public static final int exspeak1 = 0x7f080201;

  public static final int exspeak2 = 0x7f080202;

  public static final int exspeak3 = 0x7f080203;

  /**
   * The exspeak ids run exspeak3 0x7f080203, exspeak_click 0x7f080204, exspeakdown 0x7f080205.
   * This order holds because '3' (0x33) < '_' (0x5F) < 'd' (0x64) in the character right after
   * "exspeak".
   */
  public static final int exspeak_click = 0x7f080204;

  public static final int exspeakdown = 0x7f080205;

  public static final int exspeakdown1 = 0x7f080206;

  public static final int extend_icon = 0x7f080207;

  public static final int exwritten = 0x7f080208;

  public static final int exwritten1 = 0x7f080209;

  public static final int exwritten2 = 0x7f08020a;

  public static final int exwritten3 = 0x7f08020b;

  public static final int exwritten_click = 0x7f08020c;

  public static final int exwrittendown = 0x7f08020d;

  public static final int exwrittendown1 = 0x7f08020e;

  public static final int famous_icon = 0x7f08020f;

  public static final int famous_micro_center = 0x7f080210;

  /**
   * famous_tea_cp (0x7f080211) precedes all famous_teacher_ names (from 0x7f080212) because after
   * "famous_tea" the underscore 0x5F is lower than 'c' 0x63.
   */
  public static final int famous_tea_cp = 0x7f080211;

  public static final int famous_teacher_new_select = 0x7f080212;

  public static final int famous_teacher_new_unselect = 0x7f080213;

  public static final int famous_teacher_select = 0x7f080214;

  public static final int famous_teacher_unselect = 0x7f080215;

  /**
   * The name is used exactly as it stands. After "famous_tea" it has 'h' where famous_teacher_ has
   * 'c', so it sorts after famous_teacher_unselect (0x7f080215) and takes 0x7f080216.
   */
  public static final int famous_teahcer_selector = 0x7f080216;

  public static final int famous_tiku_icon = 0x7f080217;

  public static final int famous_viewpager_selected = 0x7f080218;

  public static final int famous_viewpager_unselected = 0x7f080219;

  public static final int fast_forward = 0x7f08021a;

  public static final int fast_reward = 0x7f08021b;

  public static final int find_account_outside_select_icon = 0x7f08021c;

  public static final int find_account_success_icon = 0x7f08021d;

  /**
   * first_fast, first_fast_2023 and first_fast_2023_new take 0x7f08021e, 0x7f08021f and 0x7f080220
   * in that order, each name being a prefix of the next.
   */
  public static final int first_fast = 0x7f08021e;

  public static final int first_fast_2023 = 0x7f08021f;

  public static final int first_fast_2023_new = 0x7f080220;

  public static final int first_fast_bg = 0x7f080221;

  public static final int first_share_tip_icon = 0x7f080222;

  public static final int flat_detail_build_head = 0x7f080223;

  public static final int float_background = 0x7f080224;

  public static final int follow_month = 0x7f080225;

  public static final int follow_month_select = 0x7f080226;

  public static final int follow_year_select = 0x7f080227;

  public static final int frag_imitate_left_f = 0x7f080228;

  public static final int frag_imitate_left_t = 0x7f080229;

  public static final int frag_imitate_right_f = 0x7f08022a;

  public static final int frag_imitate_right_t = 0x7f08022b;

  public static final int frag_question_bank_selector = 0x7f08022c;

  public static final int frag_question_content_style = 0x7f08022d;

  public static final int frag_question_content_style_bottom = 0x7f08022e;

  public static final int frag_question_content_style_bottom_gray = 0x7f08022f;

  public static final int fragment_mine_group_qrcode_image = 0x7f080230;

  public static final int fragment_my_buy_btn_down_bg = 0x7f080231;

  public static final int fragment_my_buy_btn_up_bg = 0x7f080232;

  public static final int fragment_my_unit_btn_down_bg = 0x7f080233;

  public static final int fragment_my_unit_btn_up_bg = 0x7f080234;

  public static final int frame_animation = 0x7f080235;

  public static final int free_basic = 0x7f080236;

  public static final int free_bg = 0x7f080237;

  public static final int free_bg_pb = 0x7f080238;

  public static final int free_charge_notice = 0x7f080239;

  public static final int free_text_selector = 0x7f08023a;

  public static final int free_user_shape_buy = 0x7f08023b;

  public static final int free_user_shape_enbuy = 0x7f08023c;

  public static final int free_wait = 0x7f08023d;

  public static final int gaokao_knowledge_arrow_down = 0x7f08023e;

  public static final int gaokao_knowledge_arrow_up = 0x7f08023f;

  public static final int gaokao_knowledge_no_light_stars = 0x7f080240;

  public static final int gaokao_knowledge_yes_light_stars = 0x7f080241;

  public static final int gaotu_finish = 0x7f080242;

  public static final int gaotu_start = 0x7f080243;

  public static final int global_back = 0x7f080244;

  public static final int global_back_black = 0x7f080245;

  public static final int global_black_back = 0x7f080246;

  public static final int googleg_disabled_color_18 = 0x7f080247;

  public static final int googleg_standard_color_18 = 0x7f080248;

  /**
   * gou2_essay_img (0x7f080249) precedes gou_essay_img (0x7f08024a) because '2' (0x32) is lower
   * than '_' (0x5F).
   */
  public static final int gou2_essay_img = 0x7f080249;

  public static final int gou_essay_img = 0x7f08024a;

  public static final int grade_mean_legend = 0x7f08024b;

  public static final int grade_unit_select_bg = 0x7f08024c;

  /**
   * grading_ ids follow every grade_ id because "grade" and "gradi" differ in the fifth character,
   * where 'e' < 'i'. grade_unit_select_bg ends at 0x7f08024c and grading_examples_bottom starts at
   * 0x7f08024d.
   */
  public static final int grading_examples_bottom = 0x7f08024d;

  public static final int grading_examples_icon = 0x7f08024e;

  public static final int grammar_back = 0x7f08024f;

  public static final int grammar_bottom_bg = 0x7f080250;

  public static final int grammar_bottom_bg_unchecked = 0x7f080251;

  public static final int grammar_shape5 = 0x7f080252;

  public static final int grammar_shape6 = 0x7f080253;

  public static final int grasp_grade_selected_all = 0x7f080254;

  public static final int grasp_grade_unselected_all = 0x7f080255;

  public static final int grasp_knowledge_grade_icon = 0x7f080256;

  public static final int grasp_no = 0x7f080257;

  public static final int grasp_order_down_icon = 0x7f080258;

  public static final int grasp_order_icon = 0x7f080259;

  public static final int grasp_order_up_icon = 0x7f08025a;

  /**
   * grasp_yes (0x7f08025b) is followed by graspno1 (0x7f08025c). Every grasp_ name comes before
   * every graspno/graspyes name because '_' is lower than 'n' and 'y'.
   */
  public static final int grasp_yes = 0x7f08025b;

  public static final int graspno1 = 0x7f08025c;

  public static final int graspno2 = 0x7f08025d;

  public static final int graspyes1 = 0x7f08025e;

  public static final int graspyes2 = 0x7f08025f;

  /**
   * Check of the contiguous numbering: exspeak is 0x7f080200, and gray_radius is 96 fields later,
   * so it holds 0x200 + 96 = 0x200 + 0x60 = 0x7f080260.
   */
  public static final int gray_radius = 0x7f080260;

  public static final int grid_item_question_style_1 = 0x7f080261;

  public static final int grid_item_question_style_rl_1 = 0x7f080262;

  public static final int grid_item_question_style_tv_1 = 0x7f080263;

  public static final int grid_item_shape = 0x7f080264;

  public static final int grid_item_shape2 = 0x7f080265;

  public static final int group_qr_custom_service_row_icon = 0x7f080266;

  public static final int gv_written_question_style = 0x7f080267;

  public static final int head_background = 0x7f080268;

  public static final int hen_essay_img = 0x7f080269;

  public static final int high_frequency = 0x7f08026a;

  public static final int high_frequency_vocabulary_bg = 0x7f08026b;

  public static final int high_frequency_vocabulary_bg1 = 0x7f08026c;

  public static final int high_frequency_vocabulary_bg2 = 0x7f08026d;

  public static final int high_frequency_vocabulary_bg3 = 0x7f08026e;

  public static final int high_word_background = 0x7f08026f;

  public static final int history_icon = 0x7f080270;

  public static final int home_school_parent_bg_icon = 0x7f080271;

  public static final int home_school_seat_icon = 0x7f080272;

  public static final int home_school_student_bg_icon = 0x7f080273;

  public static final int homework = 0x7f080274;

  public static final int homework_icon = 0x7f080275;

  public static final int how_bound_phone = 0x7f080276;

  public static final int hw_tip1 = 0x7f080277;

  public static final int hw_tip2 = 0x7f080278;

  public static final int ib_search = 0x7f080279;

  public static final int ic_arrow_select = 0x7f08027a;

  public static final int ic_arrow_unselect = 0x7f08027b;

  public static final int ic_avatar = 0x7f08027c;

  public static final int ic_back = 0x7f08027d;

  public static final int ic_back_to = 0x7f08027e;

  public static final int ic_bg = 0x7f08027f;

  public static final int ic_cry = 0x7f080280;

  public static final int ic_divide_blue = 0x7f080281;

  public static final int ic_divide_grey = 0x7f080282;

  public static final int ic_down_bule = 0x7f080283;

  public static final int ic_down_for_select = 0x7f080284;

  public static final int ic_down_grey = 0x7f080285;

  public static final int ic_down_icon = 0x7f080286;

  public static final int ic_enter = 0x7f080287;

  public static final int ic_error_checked = 0x7f080288;

  public static final int ic_error_uncheck = 0x7f080289;

  public static final int ic_group_down = 0x7f08028a;

  public static final int ic_group_up = 0x7f08028b;

  public static final int ic_jtk_checked = 0x7f08028c;

  public static final int ic_jtk_uncheck = 0x7f08028d;

  /**
   * The three launcher ids are 0x7f08028e, 0x7f08028f and 0x7f080290. The step from the second to
   * the third is a plain carry into the next hex digit, not a skipped entry.
   */
  public static final int ic_launcher = 0x7f08028e;

  public static final int ic_launcher_background = 0x7f08028f;

  public static final int ic_launcher_foreground = 0x7f080290;

  public static final int ic_lx_kong = 0x7f080291;

  public static final int ic_lx_shixing = 0x7f080292;

  public static final int ic_mtrl_checked_circle = 0x7f080293;

  public static final int ic_mtrl_chip_checked_black = 0x7f080294;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080295;

  public static final int ic_mtrl_chip_close_circle = 0x7f080296;

  public static final int ic_my_bg = 0x7f080297;

  public static final int ic_mytk_down = 0x7f080298;

  public static final int ic_mytk_left = 0x7f080299;

  public static final int ic_mytk_up = 0x7f08029a;

  /**
   * The twelve ic_num_ ids run from 0x7f08029b to 0x7f0802a6, alternating grey then yellow because
   * 'g' < 'y'. The grey id for digit n is 0x7f08029b + 2*(n - 1), and the yellow id is one more.
   * For example, n = 4 gives 0x7f08029b + 6 = 0x7f0802a1 for ic_num_4_grey and 0x7f0802a2 for
   * ic_num_4_yellow.
   */
  public static final int ic_num_1_grey = 0x7f08029b;

  public static final int ic_num_1_yellow = 0x7f08029c;

  public static final int ic_num_2_grey = 0x7f08029d;

  public static final int ic_num_2_yellow = 0x7f08029e;

  public static final int ic_num_3_grey = 0x7f08029f;

  public static final int ic_num_3_yellow = 0x7f0802a0;

  public static final int ic_num_4_grey = 0x7f0802a1;

  public static final int ic_num_4_yellow = 0x7f0802a2;

  public static final int ic_num_5_grey = 0x7f0802a3;

  public static final int ic_num_5_yellow = 0x7f0802a4;

  public static final int ic_num_6_grey = 0x7f0802a5;

  public static final int ic_num_6_yellow = 0x7f0802a6;

  public static final int ic_pic = 0x7f0802a7;

  public static final int ic_player_enlarge = 0x7f0802a8;

  public static final int ic_player_shrink = 0x7f0802a9;

  public static final int ic_plusone_medium_off_client = 0x7f0802aa;

  public static final int ic_plusone_small_off_client = 0x7f0802ab;

  public static final int ic_plusone_standard_off_client = 0x7f0802ac;

  public static final int ic_plusone_tall_off_client = 0x7f0802ad;

  public static final int ic_point = 0x7f0802ae;

  public static final int ic_right_icon = 0x7f0802af;

  public static final int ic_sjx_xia = 0x7f0802b0;

  public static final int ic_sjx_you = 0x7f0802b1;

  public static final int ic_tab_examination_hall_selected = 0x7f0802b2;

  public static final int ic_tab_examination_hall_unselected = 0x7f0802b3;

  public static final int ic_tab_my_selected = 0x7f0802b4;

  public static final int ic_tab_my_unselected = 0x7f0802b5;

  public static final int ic_tab_study_selected = 0x7f0802b6;

  public static final int ic_tab_study_tools = 0x7f0802b7;

  public static final int ic_tab_study_unselected = 0x7f0802b8;

  public static final int ic_tab_toolbox = 0x7f0802b9;

  public static final int ic_tab_work_selected = 0x7f0802ba;

  public static final int ic_tab_work_unselected = 0x7f0802bb;

  public static final int ic_tback = 0x7f0802bc;

  public static final int ic_tk_checked = 0x7f0802bd;

  public static final int ic_tk_uncheck = 0x7f0802be;

  public static final int ic_unit_select = 0x7f0802bf;

  public static final int ic_unit_select_03 = 0x7f0802c0;

  public static final int ic_unit_select_04 = 0x7f0802c1;

  /**
   * All ic_ names come before all icon_ names: after "ic" the underscore 0x5F is lower than 'o'
   * 0x6F. ic_up_grey at 0x7f0802c4 is therefore directly followed by icon_ai_apply_bg at
   * 0x7f0802c5.
   */
  public static final int ic_up_bule = 0x7f0802c2;

  public static final int ic_up_for_select = 0x7f0802c3;

  public static final int ic_up_grey = 0x7f0802c4;

  public static final int icon_ai_apply_bg = 0x7f0802c5;

  public static final int icon_ai_apply_bt = 0x7f0802c6;

  public static final int icon_ai_not_apply = 0x7f0802c7;

  public static final int icon_ai_wait_apply = 0x7f0802c8;

  public static final int icon_apply_coarse = 0x7f0802c9;

  public static final int icon_apply_fine = 0x7f0802ca;

  public static final int icon_bind_grey = 0x7f0802cb;

  public static final int icon_bind_linked = 0x7f0802cc;

  public static final int icon_charge_notice = 0x7f0802cd;

  public static final int icon_check = 0x7f0802ce;

  public static final int icon_coarse_comments = 0x7f0802cf;

  public static final int icon_coarse_free_rect = 0x7f0802d0;

  public static final int icon_coarse_free_title = 0x7f0802d1;

  public static final int icon_coarse_result = 0x7f0802d2;

  public static final int icon_code_refresh = 0x7f0802d3;

  public static final int icon_composition_back = 0x7f0802d4;

  public static final int icon_composition_coarse = 0x7f0802d5;

  public static final int icon_composition_comments_pause = 0x7f0802d6;

  public static final int icon_composition_comments_play = 0x7f0802d7;

  public static final int icon_composition_comments_pull = 0x7f0802d8;

  public static final int icon_composition_comments_push = 0x7f0802d9;

  public static final int icon_composition_course_giving_arrow = 0x7f0802da;

  public static final int icon_composition_course_hot = 0x7f0802db;

  public static final int icon_composition_course_name_sign = 0x7f0802dc;

  public static final int icon_composition_course_selected = 0x7f0802dd;

  public static final int icon_composition_course_upgrade_vip_back = 0x7f0802de;

  public static final int icon_composition_data_checkbox_checked = 0x7f0802df;

  public static final int icon_composition_data_checkbox_unchecked = 0x7f0802e0;

  public static final int icon_composition_extra_study_micro = 0x7f0802e1;

  public static final int icon_composition_extra_study_no_star = 0x7f0802e2;

  public static final int icon_composition_extra_study_pratice = 0x7f0802e3;

  public static final int icon_composition_extra_study_star = 0x7f0802e4;

  public static final int icon_composition_fine = 0x7f0802e5;

  public static final int icon_composition_high_score = 0x7f0802e6;

  public static final int icon_composition_low_score = 0x7f0802e7;

  public static final int icon_composition_machine = 0x7f0802e8;

  public static final int icon_composition_ocr = 0x7f0802e9;

  public static final int icon_composition_ocr_checked = 0x7f0802ea;

  public static final int icon_composition_ocr_unchecked = 0x7f0802eb;

  public static final int icon_composition_record = 0x7f0802ec;

  public static final int icon_composition_record_score_green = 0x7f0802ed;

  public static final int icon_composition_record_score_red = 0x7f0802ee;

  public static final int icon_composition_record_time = 0x7f0802ef;

  public static final int icon_composition_reupload = 0x7f0802f0;

  public static final int icon_composition_review = 0x7f0802f1;

  public static final int icon_composition_review_img = 0x7f0802f2;

  public static final int icon_composition_self_empty = 0x7f0802f3;

  public static final int icon_composition_speech_pause = 0x7f0802f4;

  public static final int icon_composition_speech_play = 0x7f0802f5;

  public static final int icon_composition_upload = 0x7f0802f6;

  public static final int icon_composition_upload_tips_selfcorrect_top = 0x7f0802f7;

  public static final int icon_composition_words_micro = 0x7f0802f8;

  public static final int icon_composition_words_practice = 0x7f0802f9;

  public static final int icon_composition_words_star = 0x7f0802fa;

  public static final int icon_connection_gray = 0x7f0802fb;

  public static final int icon_course_experts_hot = 0x7f0802fc;

  public static final int icon_customer_service = 0x7f0802fd;

  public static final int icon_data_over_point = 0x7f0802fe;

  /**
   * icon_data_overview takes 0x7f0802ff and icon_data_overview_close takes 0x7f080300. The prefix
   * name sorts first, and the low digits carry across the 0x2ff/0x300 boundary.
   */
  public static final int icon_data_overview = 0x7f0802ff;

  public static final int icon_data_overview_close = 0x7f080300;

  public static final int icon_detail_dialog_title = 0x7f080301;

  public static final int icon_detail_enter = 0x7f080302;

  public static final int icon_detail_pull = 0x7f080303;

  public static final int icon_dialog_cancel = 0x7f080304;

  public static final int icon_dialog_pack_up = 0x7f080305;

  public static final int icon_dialog_selected = 0x7f080306;

  public static final int icon_dialog_underline = 0x7f080307;

  public static final int icon_diamond_gray = 0x7f080308;

  public static final int icon_drop_down = 0x7f080309;

  public static final int icon_eva_star_all = 0x7f08030a;

  public static final int icon_eva_star_none = 0x7f08030b;

  /**
   * The icon_eva_star_ ids are ordered by name, not by any count the names suggest: all
   * (0x7f08030a), none (0x7f08030b), one (0x7f08030c), three (0x7f08030d). Code must not derive
   * one of these ids from another by arithmetic on a star count.
   */
  public static final int icon_eva_star_one = 0x7f08030c;

  public static final int icon_eva_star_three = 0x7f08030d;

  public static final int icon_eva_thanks = 0x7f08030e;

  public static final int icon_evaluation = 0x7f08030f;

  public static final int icon_evaluation_pressed = 0x7f080310;

  public static final int icon_evaluation_small = 0x7f080311;

  public static final int icon_evaluation_small_pressed = 0x7f080312;

  public static final int icon_exam_homework_score = 0x7f080313;

  public static final int icon_exam_homework_time = 0x7f080314;

  public static final int icon_exam_query_img = 0x7f080315;

  public static final int icon_exam_unit_vip = 0x7f080316;

  public static final int icon_examhall_all_score = 0x7f080317;

  public static final int icon_examhall_avg_score = 0x7f080318;

  public static final int icon_examhall_expect_time = 0x7f080319;

  public static final int icon_examhall_knowledge = 0x7f08031a;

  public static final int icon_examhall_minus = 0x7f08031b;

  public static final int icon_examhall_pack_up = 0x7f08031c;

  public static final int icon_examhall_plus = 0x7f08031d;

  public static final int icon_examhall_practice_times = 0x7f08031e;

  public static final int icon_examhall_spread = 0x7f08031f;

  public static final int icon_famous_teacher_history = 0x7f080320;

  public static final int icon_famous_teacher_subscribe = 0x7f080321;

  public static final int icon_fine_result = 0x7f080322;

  public static final int icon_fine_suggestion = 0x7f080323;

  public static final int icon_fine_word_arrow = 0x7f080324;

  public static final int icon_first_small_title = 0x7f080325;

  public static final int icon_homework_title_underline = 0x7f080326;

  public static final int icon_homework_undertime = 0x7f080327;

  public static final int icon_hot = 0x7f080328;

  /**
   * The three icon_key_shift ids are consecutive, 0x7f080329 to 0x7f08032b. Only the trailing
   * digit differs between the names, so their values rise with that digit.
   */
  public static final int icon_key_shift1 = 0x7f080329;

  public static final int icon_key_shift2 = 0x7f08032a;

  public static final int icon_key_shift3 = 0x7f08032b;

  public static final int icon_login_password = 0x7f08032c;

  public static final int icon_login_password_hide = 0x7f08032d;

  public static final int icon_login_password_show = 0x7f08032e;

  public static final int icon_login_phone = 0x7f08032f;

  public static final int icon_login_search_word = 0x7f080330;

  public static final int icon_login_username = 0x7f080331;

  public static final int icon_login_verify_code = 0x7f080332;

  public static final int icon_look_evaluation = 0x7f080333;

  public static final int icon_look_evaluation_pressed = 0x7f080334;

  public static final int icon_machine_review_detail_close = 0x7f080335;

  public static final int icon_mark_arrow_down = 0x7f080336;

  public static final int icon_mark_arrow_up = 0x7f080337;

  public static final int icon_meal_giving_bg = 0x7f080338;

  public static final int icon_meal_giving_question = 0x7f080339;

  public static final int icon_mp3 = 0x7f08033a;

  public static final int icon_mp4 = 0x7f08033b;

  /**
   * Largest value in the class, 0x7f08033c. From the smallest, 0x7f08019a, the span holds 0x33c -
   * 0x19a + 1 = 828 - 410 + 1 = 419 ids, which equals the number of fields, so every value in
   * between is used exactly once.
   */
  public static final int icon_mp4_pause = 0x7f08033c;
}

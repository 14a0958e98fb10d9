/*
 * Gives each view name in this package one fixed int, so Java code can name a view through a
 * checked field instead of a bare number. The class holds 1220 static final int fields and has no
 * methods, no state and no call order to respect. Field values rise strictly in the ASCII order of
 * the names, so uppercase letters, digits and '_' all sort before lowercase letters, and a bare
 * prefix sorts before every name that extends it. Every value lies between 0x7F090000 and
 * 0x7F090653, which is 2131296256 to 2131297875 as a signed int, so all of them are positive and
 * none is zero. No two fields share a value, so any mix of them can serve as case labels in one
 * switch.
 */
package com.brivetro.highstudent;

/**
 * View IDs as int constants. Each value follows the Android resource ID layout 0xPPTTEEEE: package
 * byte 0x7F, type byte 0x09 (shared by every entry here) and a 16-bit entry index. The entries
 * form one dense run, with no gaps and no repeats, ordered by name. Adding or removing a name
 * therefore shifts the value of every name that sorts after it. Store and compare these values
 * only within one build, never in files, preferences or messages that must outlive it. They are
 * static final int compile-time constants, so Java copies each value into every class that reads
 * it. A changed value reaches only the callers that are compiled again against it.
 * <p>
 * Holds the view id constants for this package. Every field is a compile-time constant, so Java
 * copies its value into each class that uses it when that class is compiled. A class compiled
 * against an older copy keeps the old numbers until it is rebuilt. The values are unique within
 * this range, so one id never matches two names.
 * <p>
 * Holds the view ID constants for this app package. Each field is a compile-time constant, so
 * classes that reference it get the number copied into their own bytecode when they are compiled.
 * Changing a value here without recompiling those classes leaves them using the old number. The
 * fields carry no behaviour; they exist so that layouts and code can name the same view by one
 * shared integer.
 */
public final class R$id {
    /**
     * Lowest value in the class: 0x7F090000, or 2131296256 in decimal, with entry index 0. Every
     * other field equals this number plus its own entry index, so id minus ALT gives the index.
     * For CGXLBtn, 0x7F090003 - 0x7F090000 = 3. Masking that id with 0xFFFF also gives 3. Shifting
     * it right by 16 and masking with 0xFF gives 0x09, the type byte that every field here shares.
     */
    public static final int ALT=0x7F090000;
    /**
     * BOTTOM_END (0x01) comes before BOTTOM_START (0x02) because the first chars that differ are
     * 'E' (0x45) and 'S' (0x53). The order follows char codes, not meaning. TOP_END and TOP_START
     * (0x16 and 0x17) sit next to each other only because they share a long prefix. The values do
     * not mark which names form a pair, so code that treats two ids as related must name both
     * fields.
     */
    public static final int BOTTOM_END=0x7F090001;
    public static final int BOTTOM_START=0x7F090002;
    /**
     * Mixed-case names are compared char by char and never folded to one case. CGXLBtn (0x03)
     * sorts before CTRL (0x04) because its second char, 'G' (0x47), is below 'T' (0x54). Its value
     * in decimal is 2131296259.
     */
    public static final int CGXLBtn=0x7F090003;
    public static final int CTRL=0x7F090004;
    public static final int FILL=0x7F090005;
    public static final int FUNCTION=0x7F090006;
    /**
     * FUNCTION (0x06) sorts ahead of FixedBehind (0x07) because the second chars are 'U' (0x55)
     * and 'i' (0x69). A case-insensitive order would put FixedBehind first. To predict where a new
     * name lands, compare by char code, as the shown order does.
     */
    public static final int FixedBehind=0x7F090007;
    public static final int FixedFront=0x7F090008;
    public static final int GaokaoKlInfoBean=0x7F090009;
    public static final int Image_close=0x7F09000A;
    public static final int JDXLBtn=0x7F09000B;
    public static final int Knowledge_list_listview=0x7F09000C;
    public static final int Line=0x7F09000D;
    public static final int META=0x7F09000E;
    /**
     * META (0x0E) comes before MatchLayout (0x0F) because 'E' (0x45) is below 'a' (0x61). How a
     * name is capitalised after its first letter still decides its slot.
     */
    public static final int MatchLayout=0x7F09000F;
    public static final int Read_back=0x7F090010;
    public static final int Rela=0x7F090011;
    public static final int SHIFT=0x7F090012;
    public static final int STROKE=0x7F090013;
    public static final int SYM=0x7F090014;
    public static final int Scale=0x7F090015;
    public static final int TOP_END=0x7F090016;
    public static final int TOP_START=0x7F090017;
    public static final int TopLine=0x7F090018;
    public static final int Translate=0x7F090019;
    /**
     * WebView holds index 0x1A = 26. It is the last name led by an uppercase letter: indexes 0x00
     * to 0x1A, 27 fields, cover exactly those names, since 'Z' (0x5A) is below every lowercase
     * letter. Under the rule that adding a name shifts the names after it, a new uppercase-led
     * name lands inside this block and moves every lowercase-led field up by one.
     */
    public static final int WebView=0x7F09001A;
    /**
     * First lowercase-led name: index 0x1B = 27, value 0x7F09001B = 2131296283. It precedes the
     * accessibility_ names because its second char '_' (0x5F) is below 'c' (0x63).
     */
    public static final int a_back_img_out=0x7F09001B;
    /**
     * At the char where the two diverge, 'action' sorts before 'custom'. That puts this single
     * field, at 0x1C, ahead of all 32 accessibility_custom_action_ fields.
     */
    public static final int accessibility_action_clickable_span=0x7F09001C;
    /**
     * Start of 32 consecutive values, 0x7F09001D to 0x7F09003C, one for each suffix from 0 to 31.
     * The suffixes sort as text, so the run goes 0, 1, 10 to 19, 2, 20 to 29, 3, 30, 31, then 4 to
     * 9. Adding n to this value gives the _n field only for n = 0 and 1. For n = 2, 0x7F09001D + 2
     * = 0x7F09001F, which is accessibility_custom_action_10. Code that needs the id for a number n
     * must go through the named fields, for example with an array of them, and not through
     * arithmetic.
     */
    public static final int accessibility_custom_action_0=0x7F09001D;
    public static final int accessibility_custom_action_1=0x7F09001E;
    /**
     * _10 takes index 0x1F, right after _1, because the text '1' is a prefix of '10' and a prefix
     * sorts first. _2 only appears at 0x29, after the ten values _10 to _19 at 0x1F to 0x28.
     */
    public static final int accessibility_custom_action_10=0x7F09001F;
    public static final int accessibility_custom_action_11=0x7F090020;
    public static final int accessibility_custom_action_12=0x7F090021;
    public static final int accessibility_custom_action_13=0x7F090022;
    public static final int accessibility_custom_action_14=0x7F090023;
    public static final int accessibility_custom_action_15=0x7F090024;
    public static final int accessibility_custom_action_16=0x7F090025;
    public static final int accessibility_custom_action_17=0x7F090026;
    public static final int accessibility_custom_action_18=0x7F090027;
    public static final int accessibility_custom_action_19=0x7F090028;
    public static final int accessibility_custom_action_2=0x7F090029;
    public static final int accessibility_custom_action_20=0x7F09002A;
    public static final int accessibility_custom_action_21=0x7F09002B;
    public static final int accessibility_custom_action_22=0x7F09002C;
    public static final int accessibility_custom_action_23=0x7F09002D;
    public static final int accessibility_custom_action_24=0x7F09002E;
    public static final int accessibility_custom_action_25=0x7F09002F;
    public static final int accessibility_custom_action_26=0x7F090030;
    public static final int accessibility_custom_action_27=0x7F090031;
    public static final int accessibility_custom_action_28=0x7F090032;
    public static final int accessibility_custom_action_29=0x7F090033;
    /**
     * _3 at 0x34 follows _29 at 0x33 and comes before _30 at 0x35. The ten fields _20 to _29 (0x2A
     * to 0x33) sit between _2 at 0x29 and _3.
     */
    public static final int accessibility_custom_action_3=0x7F090034;
    public static final int accessibility_custom_action_30=0x7F090035;
    public static final int accessibility_custom_action_31=0x7F090036;
    /**
     * From _4 (0x37) to _9 (0x3C), the single-digit suffixes run in numeric order again, because
     * none of the shown two-digit suffixes starts with 4 to 9. In this stretch only, the value of
     * _4 plus k equals the value of _(4+k), for k from 0 to 5.
     */
    public static final int accessibility_custom_action_4=0x7F090037;
    public static final int accessibility_custom_action_5=0x7F090038;
    public static final int accessibility_custom_action_6=0x7F090039;
    public static final int accessibility_custom_action_7=0x7F09003A;
    public static final int accessibility_custom_action_8=0x7F09003B;
    public static final int accessibility_custom_action_9=0x7F09003C;
    /**
     * action (0x3D), action0 (0x3E) and action_bar (0x3F) show three sort rules at once. The bare
     * prefix comes first. The digit '0' (0x30) comes next. The '_' (0x5F) comes last, since it is
     * above every digit and uppercase letter.
     */
    public static final int action=0x7F09003D;
    public static final int action0=0x7F09003E;
    public static final int action_bar=0x7F09003F;
    public static final int action_bar_activity_content=0x7F090040;
    public static final int action_bar_container=0x7F090041;
    public static final int action_bar_root=0x7F090042;
    public static final int action_bar_spinner=0x7F090043;
    public static final int action_bar_subtitle=0x7F090044;
    public static final int action_bar_title=0x7F090045;
    public static final int action_container=0x7F090046;
    public static final int action_context_bar=0x7F090047;
    public static final int action_divider=0x7F090048;
    public static final int action_image=0x7F090049;
    public static final int action_menu_divider=0x7F09004A;
    public static final int action_menu_presenter=0x7F09004B;
    public static final int action_mode_bar=0x7F09004C;
    public static final int action_mode_bar_stub=0x7F09004D;
    public static final int action_mode_close_button=0x7F09004E;
    public static final int action_text=0x7F09004F;
    /**
     * actions (0x50) comes after all seventeen action_ names, 0x3F to 0x4F, because 's' (0x73) is
     * above '_' (0x5F). When underscored names share the prefix, a plural name does not sit next
     * to its singular.
     */
    public static final int actions=0x7F090050;
    /**
     * The five activity_basis_listen_and_repeat_ ids (0x51 to 0x55) and the six
     * activity_basis_recite_words_ ids (0x56 to 0x5B) are contiguous only because their long
     * common prefixes sort together. Lookups by field name do not depend on this. A range test
     * such as id >= 0x7F090051 && id <= 0x7F090055 would take in a different set of names as soon
     * as a name that sorts inside that span is added.
     */
    public static final int activity_basis_listen_and_repeat_img_back=0x7F090051;
    public static final int activity_basis_listen_and_repeat_sp_pattern=0x7F090052;
    public static final int activity_basis_listen_and_repeat_sp_status=0x7F090053;
    public static final int activity_basis_listen_and_repeat_tv_time=0x7F090054;
    public static final int activity_basis_listen_and_repeat_view_question=0x7F090055;
    public static final int activity_basis_recite_words_img_back=0x7F090056;
    public static final int activity_basis_recite_words_img_finish=0x7F090057;
    public static final int activity_basis_recite_words_sp_pattern=0x7F090058;
    public static final int activity_basis_recite_words_sp_status=0x7F090059;
    public static final int activity_basis_recite_words_tv_time=0x7F09005A;
    public static final int activity_basis_recite_words_view_question=0x7F09005B;
    public static final int activity_chooser_view_content=0x7F09005C;
    public static final int activity_recite_practice2_frame=0x7F09005D;
    public static final int activity_textinterpert=0x7F09005E;
    /**
     * ad_full_id (0x5F), ad_small_id (0x60) and ad_time (0x61) all come before add (0x62). After
     * the shared 'ad', '_' (0x5F) is below 'd' (0x64).
     */
    public static final int ad_full_id=0x7F09005F;
    public static final int ad_small_id=0x7F090060;
    public static final int ad_time=0x7F090061;
    public static final int add=0x7F090062;
    public static final int add_image=0x7F090063;
    public static final int adjust_height=0x7F090064;
    public static final int adjust_width=0x7F090065;
    public static final int advertisement_back=0x7F090066;
    public static final int advertisement_banner=0x7F090067;
    public static final int advertisement_bar=0x7F090068;
    public static final int advertisement_error_ll=0x7F090069;
    public static final int advertisement_pb=0x7F09006A;
    public static final int advertisement_title=0x7F09006B;
    public static final int advertisement_webview=0x7F09006C;
    public static final int agreed=0x7F09006D;
    public static final int al_recording_detail=0x7F09006E;
    public static final int alertTitle=0x7F09006F;
    /**
     * all (0x70) heads this block. Then 68 all_object_ fields fill 0x71 to 0xB4, and
     * allsize_textview follows at 0xB5. The bare word sorts first as a prefix. allsize_ comes
     * after every all_object_ name because 's' (0x73) is above '_' (0x5F).
     */
    public static final int all=0x7F090070;
    public static final int all_object_card_back=0x7F090071;
    public static final int all_object_card_rv=0x7F090072;
    public static final int all_object_card_submit=0x7F090073;
    public static final int all_object_guide_close=0x7F090074;
    public static final int all_object_guide_iv1=0x7F090075;
    public static final int all_object_re=0x7F090076;
    public static final int all_object_result_back=0x7F090077;
    /**
     * all_object_result_card (0x78) is directly followed by the sixteen all_object_result_card_
     * fields, 0x79 to 0x88. The prefix rule places the bare card name first, ahead of its own
     * extensions.
     */
    public static final int all_object_result_card=0x7F090078;
    public static final int all_object_result_card_again=0x7F090079;
    public static final int all_object_result_card_back=0x7F09007A;
    public static final int all_object_result_card_detail=0x7F09007B;
    public static final int all_object_result_card_dtk=0x7F09007C;
    public static final int all_object_result_card_hint=0x7F09007D;
    public static final int all_object_result_card_ll=0x7F09007E;
    public static final int all_object_result_card_rl=0x7F09007F;
    public static final int all_object_result_card_rv=0x7F090080;
    public static final int all_object_result_card_score=0x7F090081;
    public static final int all_object_result_card_score_ll=0x7F090082;
    public static final int all_object_result_card_scroll=0x7F090083;
    public static final int all_object_result_card_time=0x7F090084;
    public static final int all_object_result_card_title=0x7F090085;
    public static final int all_object_result_card_wx=0x7F090086;
    public static final int all_object_result_card_wx_iv=0x7F090087;
    public static final int all_object_result_card_wx_tv1=0x7F090088;
    public static final int all_object_result_down=0x7F090089;
    public static final int all_object_result_down_ll=0x7F09008A;
    public static final int all_object_result_html_title=0x7F09008B;
    public static final int all_object_result_mv=0x7F09008C;
    public static final int all_object_result_page=0x7F09008D;
    public static final int all_object_result_pdfView=0x7F09008E;
    public static final int all_object_result_rl_bar=0x7F09008F;
    public static final int all_object_result_rl_card=0x7F090090;
    public static final int all_object_result_rl_test=0x7F090091;
    public static final int all_object_result_rl_title=0x7F090092;
    public static final int all_object_result_score=0x7F090093;
    public static final int all_object_result_scroll=0x7F090094;
    public static final int all_object_result_share_ll=0x7F090095;
    public static final int all_object_result_up=0x7F090096;
    public static final int all_object_result_up_down=0x7F090097;
    public static final int all_object_result_up_ll=0x7F090098;
    public static final int all_object_result_webview=0x7F090099;
    public static final int all_object_result_zoom=0x7F09009A;
    public static final int all_object_rl=0x7F09009B;
    public static final int all_object_rl_card=0x7F09009C;
    public static final int all_object_rl_test=0x7F09009D;
    public static final int all_object_show_picture=0x7F09009E;
    public static final int all_object_test_back=0x7F09009F;
    public static final int all_object_test_card=0x7F0900A0;
    public static final int all_object_test_card_another=0x7F0900A1;
    public static final int all_object_test_card_questiontitle=0x7F0900A2;
    public static final int all_object_test_card_rv=0x7F0900A3;
    public static final int all_object_test_card_rv_num=0x7F0900A4;
    public static final int all_object_test_card_score=0x7F0900A5;
    public static final int all_object_test_down=0x7F0900A6;
    public static final int all_object_test_down_ll=0x7F0900A7;
    public static final int all_object_test_html_title=0x7F0900A8;
    public static final int all_object_test_mv=0x7F0900A9;
    /**
     * The all_object_result_ names span 0x77 to 0x9A, and the all_object_test_ names span 0x9F to
     * 0xB4. The two groups share suffixes, but the distance between matching members is not
     * constant: _page differs by 0x1D (0x8D against 0xAA), while _webview differs by 0x1A (0x99
     * against 0xB3). The gap changes because the groups hold different sets of suffixes. An id
     * from one group cannot be turned into its twin in the other by adding a fixed offset.
     */
    public static final int all_object_test_page=0x7F0900AA;
    public static final int all_object_test_pdfView=0x7F0900AB;
    public static final int all_object_test_rl_bar=0x7F0900AC;
    public static final int all_object_test_rl_title=0x7F0900AD;
    public static final int all_object_test_share_ll=0x7F0900AE;
    public static final int all_object_test_time=0x7F0900AF;
    public static final int all_object_test_up=0x7F0900B0;
    public static final int all_object_test_up_down=0x7F0900B1;
    public static final int all_object_test_up_ll=0x7F0900B2;
    public static final int all_object_test_webview=0x7F0900B3;
    public static final int all_object_test_zoom=0x7F0900B4;
    public static final int allsize_textview=0x7F0900B5;
    public static final int always=0x7F0900B6;
    public static final int app_video_brightness=0x7F0900B7;
    public static final int app_video_brightness_box=0x7F0900B8;
    public static final int app_video_brightness_icon=0x7F0900B9;
    /**
     * appbar (0xBA) comes after the three app_video_brightness fields (0xB7 to 0xB9), since '_'
     * (0x5F) is below 'b' (0x62). It comes before appsize_textview (0xBB), since 'b' is below 's'.
     */
    public static final int appbar=0x7F0900BA;
    public static final int appsize_textview=0x7F0900BB;
    public static final int arrowhead=0x7F0900BC;
    public static final int async=0x7F0900BD;
    public static final int auto=0x7F0900BE;
    public static final int auto_focus=0x7F0900BF;
    public static final int auto_result_iv_down=0x7F0900C0;
    public static final int auto_result_iv_up=0x7F0900C1;
    public static final int auto_test_iv_down=0x7F0900C2;
    public static final int auto_test_iv_up=0x7F0900C3;
    public static final int back=0x7F0900C4;
    public static final int back_img_in=0x7F0900C5;
    public static final int back_learn_report=0x7F0900C6;
    public static final int back_tiny=0x7F0900C7;
    /**
     * The four banner fields, 0xC8 to 0xCB, are camel case, so they sort by the uppercase letter
     * after 'banner': 'C', 'D', 'T', 'V'. That gives bannerContainer, bannerDefaultImage,
     * bannerTitle, bannerViewPager, in that order.
     */
    public static final int bannerContainer=0x7F0900C8;
    public static final int bannerDefaultImage=0x7F0900C9;
    public static final int bannerTitle=0x7F0900CA;
    public static final int bannerViewPager=0x7F0900CB;
    /**
     * barChart (0xCC) sorts ahead of bar_graph (0xCD) because 'C' (0x43) is below '_' (0x5F).
     * Camel-case and underscore spellings of similar names do not group together. barrier (0xCE)
     * follows both, since 'r' (0x72) is above either char.
     */
    public static final int barChart=0x7F0900CC;
    public static final int bar_graph=0x7F0900CD;
    public static final int barrier=0x7F0900CE;
    public static final int basic_item_rb1=0x7F0900CF;
    public static final int basic_spoken_line=0x7F0900D0;
    public static final int basic_spoken_pop_lv=0x7F0900D1;
    /**
     * Twenty-three basis_recite_words_layout_ fields fill 0xD2 to 0xE8. Inside that run,
     * lin_select1 to lin_select4 take 0xD5 to 0xD8 in numeric order, because every suffix is a
     * single digit.
     */
    public static final int basis_recite_words_layout_bt_next=0x7F0900D2;
    public static final int basis_recite_words_layout_et_answer=0x7F0900D3;
    public static final int basis_recite_words_layout_lin_allselect=0x7F0900D4;
    public static final int basis_recite_words_layout_lin_select1=0x7F0900D5;
    public static final int basis_recite_words_layout_lin_select2=0x7F0900D6;
    public static final int basis_recite_words_layout_lin_select3=0x7F0900D7;
    public static final int basis_recite_words_layout_lin_select4=0x7F0900D8;
    public static final int basis_recite_words_layout_lin_time_remaining=0x7F0900D9;
    /**
     * tv1_select1 to tv1_select4 are 0xDA to 0xDD, and tv2_select1 to tv2_select4 are 0xDE to
     * 0xE1. So for k from 1 to 4, the tv2 id equals the tv1 id plus 4: for example, 0x7F0900DA + 4
     * = 0x7F0900DE. This holds for this exact set of names. A new name sorting between them would
     * change it.
     */
    public static final int basis_recite_words_layout_tv1_select1=0x7F0900DA;
    public static final int basis_recite_words_layout_tv1_select2=0x7F0900DB;
    public static final int basis_recite_words_layout_tv1_select3=0x7F0900DC;
    public static final int basis_recite_words_layout_tv1_select4=0x7F0900DD;
    public static final int basis_recite_words_layout_tv2_select1=0x7F0900DE;
    public static final int basis_recite_words_layout_tv2_select2=0x7F0900DF;
    public static final int basis_recite_words_layout_tv2_select3=0x7F0900E0;
    public static final int basis_recite_words_layout_tv2_select4=0x7F0900E1;
    public static final int basis_recite_words_layout_tv_accuracy=0x7F0900E2;
    public static final int basis_recite_words_layout_tv_false=0x7F0900E3;
    public static final int basis_recite_words_layout_tv_level=0x7F0900E4;
    public static final int basis_recite_words_layout_tv_question=0x7F0900E5;
    public static final int basis_recite_words_layout_tv_time_remaining=0x7F0900E6;
    public static final int basis_recite_words_layout_tv_true=0x7F0900E7;
    /**
     * tv_true (0xE7) comes before tvw_time_remaining (0xE8) because '_' (0x5F) is below 'w'
     * (0x77). The 'w' pushes this name past every tv_ name.
     */
    public static final int basis_recite_words_layout_tvw_time_remaining=0x7F0900E8;
    public static final int battery_level=0x7F0900E9;
    public static final int battery_time_layout=0x7F0900EA;
    public static final int bc_spoken_choice=0x7F0900EB;
    public static final int bc_vocab_choice=0x7F0900EC;
    public static final int bc_vocab_mp3_style=0x7F0900ED;
    public static final int bc_vocab_test_mode=0x7F0900EE;
    public static final int bc_vocab_wait_time=0x7F0900EF;
    public static final int beginning=0x7F0900F0;
    public static final int bg_view=0x7F0900F1;
    /**
     * bindExperienceVipBtn (0xF2) comes before bind_parents_card (0xF3), since 'E' (0x45) is below
     * '_' (0x5F).
     */
    public static final int bindExperienceVipBtn=0x7F0900F2;
    public static final int bind_parents_card=0x7F0900F3;
    public static final int blocking=0x7F0900F4;
    public static final int book=0x7F0900F5;
    public static final int both=0x7F0900F6;
    /**
     * bottom (0xF7) comes first, then bottomView (0xF8) and bottomViews (0xF9), then
     * bottom_progress (0xFA). The bare word leads, the camel-case forms follow because 'V' (0x56)
     * is below '_', and the underscored names come last. This field is distinct from BOTTOM_END
     * and BOTTOM_START at 0x01 and 0x02, because Java names are case-sensitive.
     */
    public static final int bottom=0x7F0900F7;
    public static final int bottomView=0x7F0900F8;
    public static final int bottomViews=0x7F0900F9;
    public static final int bottom_progress=0x7F0900FA;
    public static final int bottom_progressbar=0x7F0900FB;
    public static final int bottom_seek_progress=0x7F0900FC;
    /**
     * The bound_sn_ fields run from 0xFD to 0x102, and boundsn_version_image_rlayout follows at
     * 0x103. '_' (0x5F) is below 's' (0x73), so the spelling without the underscore sorts after
     * all the underscored ones.
     */
    public static final int bound_sn_back_btn=0x7F0900FD;
    public static final int bound_sn_bound_hint_tv=0x7F0900FE;
    public static final int bound_sn_send_sn_et=0x7F0900FF;
    /**
     * Index 0x100 = 256. The entry index passes one byte here, but it stays inside its 16-bit
     * part, so the value is simply 0x7F090100. Indexes up to 0xFFFF fit that way. An index of
     * 0x10000 would carry into the type byte and turn 0x09 into 0x0A.
     */
    public static final int bound_sn_verify_btn=0x7F090100;
    public static final int bound_sn_version_image_iv=0x7F090101;
    public static final int bound_sn_version_image_title_tv=0x7F090102;
    public static final int boundsn_version_image_rlayout=0x7F090103;
    public static final int brightness_progressbar=0x7F090104;
    public static final int bt_buy=0x7F090105;
    public static final int bt_ctk=0x7F090106;
    public static final int bt_evaluation=0x7F090107;
    public static final int bt_evaluation_small=0x7F090108;
    public static final int bt_jtk=0x7F090109;
    public static final int bt_submit_again=0x7F09010A;
    /**
     * btnCourseBuy (0x10B) and btnJumpCenter (0x10C) sort before every btn_ name, because
     * uppercase letters are below '_'. Among the btn_ names, the three that start with an
     * uppercase 'I' (0x49), at 0x10D to 0x10F, come before btn_bb (0x110).
     */
    public static final int btnCourseBuy=0x7F09010B;
    public static final int btnJumpCenter=0x7F09010C;
    public static final int btn_Intelligent_micro_lesson=0x7F09010D;
    public static final int btn_Intelligent_reinforcement=0x7F09010E;
    public static final int btn_Intelligent_reinforcement_small=0x7F09010F;
    public static final int btn_bb=0x7F090110;
    public static final int btn_bk=0x7F090111;
    public static final int btn_bound_remove_phone_code=0x7F090112;
    public static final int btn_bound_remove_phone_submit=0x7F090113;
    public static final int btn_cancel=0x7F090114;
    public static final int btn_change_password_submit=0x7F090115;
    public static final int btn_commit=0x7F090116;
    public static final int btn_deep_study_reinforcement=0x7F090117;
    public static final int btn_find=0x7F090118;
    public static final int btn_free_user_binding=0x7F090119;
    public static final int btn_free_user_buy=0x7F09011A;
    public static final int btn_free_user_enbuy=0x7F09011B;
    public static final int btn_history_all=0x7F09011C;
    public static final int btn_history_expert=0x7F09011D;
    public static final int btn_history_grading=0x7F09011E;
    public static final int btn_history_intellect=0x7F09011F;
    public static final int btn_history_systems_analysis=0x7F090120;
    public static final int btn_item_gaokao_kl_test=0x7F090121;
    public static final int btn_jilu=0x7F090122;
    public static final int btn_kaoc=0x7F090123;
    public static final int btn_kaos=0x7F090124;
    public static final int btn_knowledge_test=0x7F090125;
    public static final int btn_lr_play_mode=0x7F090126;
    public static final int btn_lr_test_mode=0x7F090127;
    public static final int btn_lw_next=0x7F090128;
    public static final int btn_lw_play=0x7F090129;
    public static final int btn_lw_play_language=0x7F09012A;
    public static final int btn_lw_play_mode=0x7F09012B;
    public static final int btn_lw_play_times=0x7F09012C;
    public static final int btn_lw_play_waite=0x7F09012D;
    public static final int btn_my_serial_number=0x7F09012E;
    public static final int btn_plan_up_send=0x7F09012F;
    public static final int btn_practice_video=0x7F090130;
    public static final int btn_privacy_agree=0x7F090131;
    public static final int btn_privacy_disagree=0x7F090132;
    public static final int btn_rb=0x7F090133;
    public static final int btn_renew_video=0x7F090134;
    public static final int btn_resource_lesson=0x7F090135;
    public static final int btn_rk=0x7F090136;
    public static final int btn_save_code_cancel=0x7F090137;
    public static final int btn_save_code_save=0x7F090138;
    public static final int btn_save_code_share=0x7F090139;
    public static final int btn_send_weixin=0x7F09013A;
    public static final int btn_sn_info_bound_sn=0x7F09013B;
    public static final int btn_sn_info_instruction=0x7F09013C;
    public static final int btn_teach=0x7F09013D;
    public static final int btn_teachs=0x7F09013E;
    public static final int btn_version=0x7F09013F;
    public static final int btn_vlar_next=0x7F090140;
    /**
     * buttonPanel (0x141) sorts after every btn_ name, the last of which is btn_vlar_next at
     * 0x140. At the second char, 'u' (0x75) is above 't' (0x74).
     */
    public static final int buttonPanel=0x7F090141;
    public static final int cakeView=0x7F090142;
    public static final int cancel_action=0x7F090143;
    public static final int cancel_bg=0x7F090144;
    public static final int cancel_btn=0x7F090145;
    public static final int cancel_button=0x7F090146;
    public static final int cancel_imageview=0x7F090147;
    public static final int card_iv=0x7F090148;
    public static final int card_view=0x7F090149;
    /**
     * cb (0x14A) comes before the fifteen cb_ fields, 0x14B to 0x159. A bare prefix always takes
     * the slot just before its own extensions.
     */
    public static final int cb=0x7F09014A;
    public static final int cb_alipay=0x7F09014B;
    public static final int cb_grade_select_all=0x7F09014C;
    public static final int cb_order_payment_ali=0x7F09014D;
    public static final int cb_order_payment_wx=0x7F09014E;
    public static final int cb_platform=0x7F09014F;
    public static final int cb_record_payment_check=0x7F090150;
    public static final int cb_record_payment_one_check=0x7F090151;
    public static final int cb_record_payment_one_rule=0x7F090152;
    public static final int cb_record_payment_one_select=0x7F090153;
    public static final int cb_record_payment_rule=0x7F090154;
    public static final int cb_record_payment_select=0x7F090155;
    public static final int cb_recording_lecture_detail_teacher_look=0x7F090156;
    public static final int cb_select_all=0x7F090157;
    public static final int cb_teacher=0x7F090158;
    public static final int cb_wxpay=0x7F090159;
    /**
     * center (0x15A) is followed by center_crop, center_horizontal, center_inside and
     * center_vertical, at 0x15B to 0x15E. After the shared underscore they sort in plain letter
     * order: c, h, i, v.
     */
    public static final int center=0x7F09015A;
    public static final int center_crop=0x7F09015B;
    public static final int center_horizontal=0x7F09015C;
    public static final int center_inside=0x7F09015D;
    public static final int center_vertical=0x7F09015E;
    public static final int chains=0x7F09015F;
    public static final int check_privacy_agreement=0x7F090160;
    public static final int checkbox=0x7F090161;
    public static final int checked=0x7F090162;
    /**
     * chip is 0x163, chip1 to chip3 are 0x164 to 0x166, and chip_group is 0x167. Digits (0x31 to
     * 0x33) fall between the bare name and '_', so with the current names, chipN equals chip + N
     * for N from 1 to 3. A name chip10 would sort between chip1 and chip2 and break that relation.
     */
    public static final int chip=0x7F090163;
    public static final int chip1=0x7F090164;
    public static final int chip2=0x7F090165;
    public static final int chip3=0x7F090166;
    public static final int chip_group=0x7F090167;
    public static final int choose_exam=0x7F090168;
    public static final int chronometer=0x7F090169;
    public static final int chunk=0x7F09016A;
    public static final int circleIndicator=0x7F09016B;
    public static final int civ_head=0x7F09016C;
    public static final int cl_detail=0x7F09016D;
    public static final int clarity=0x7F09016E;
    public static final int clear_text=0x7F09016F;
    public static final int clip_horizontal=0x7F090170;
    public static final int clip_vertical=0x7F090171;
    public static final int code_icon=0x7F090172;
    public static final int code_iv=0x7F090173;
    public static final int code_line=0x7F090174;
    /**
     * collapseActionView (0x175) sorts after code_line (0x174) because its third char, 'l' (0x6C),
     * is above 'd' (0x64). It sorts before competition_center (0x176) because 'l' is below 'm'
     * (0x6D).
     */
    public static final int collapseActionView=0x7F090175;
    public static final int competition_center=0x7F090176;
    public static final int comprehensive_proficiency=0x7F090177;
    public static final int confirm_button=0x7F090178;
    public static final int container=0x7F090179;
    /**
     * The content names take 0x17A to 0x17D: content, then contentPanel ('P' is 0x50), then
     * content_layout and content_textview ('_' is 0x5F). container (0x179) comes before all four,
     * because 'a' (0x61) is below 'e' (0x65) at the sixth char.
     */
    public static final int content=0x7F09017A;
    public static final int contentPanel=0x7F09017B;
    public static final int content_layout=0x7F09017C;
    public static final int content_textview=0x7F09017D;
    public static final int coordinator=0x7F09017E;
    public static final int current=0x7F09017F;
    public static final int current_scene=0x7F090180;
    public static final int current_version=0x7F090181;
    public static final int current_version_name=0x7F090182;
    public static final int custom=0x7F090183;
    public static final int customPanel=0x7F090184;
    public static final int cut=0x7F090185;
    public static final int cv_item_live_class=0x7F090186;
    public static final int cv_item_live_status=0x7F090187;
    public static final int cv_plan_up=0x7F090188;
    public static final int dark=0x7F090189;
    public static final int data_empty=0x7F09018A;
    public static final int data_histogram_view=0x7F09018B;
    public static final int data_line_chart=0x7F09018C;
    public static final int data_line_chart_2=0x7F09018D;
    public static final int date_picker_actions=0x7F09018E;
    public static final int day=0x7F09018F;
    public static final int decode=0x7F090190;
    public static final int decode_failed=0x7F090191;
    public static final int decode_succeeded=0x7F090192;
    public static final int decor_content_parent=0x7F090193;
    public static final int deep_study_proficiency=0x7F090194;
    /**
     * From this field on, the hex digits are written in lowercase and '=' has spaces around it.
     * Java reads 0x7f090195 and 0x7F090195 as the same int. So the values carry on from
     * deep_study_proficiency at 0x194 with no change in meaning.
     */
    public static final int deep_study_progress = 0x7f090195;
    public static final int default_activity_button = 0x7f090196;
    public static final int delete_prompt = 0x7f090197;
    public static final int design_bottom_sheet = 0x7f090198;
    public static final int design_menu_item_action_area = 0x7f090199;
    public static final int design_menu_item_action_area_stub = 0x7f09019a;
    public static final int design_menu_item_text = 0x7f09019b;
    public static final int design_navigation_view = 0x7f09019c;
    /**
     * detail (0x19D) is followed by detail_1_rl (0x19E), detail_2_rl (0x19F) and
     * detail_cakeView_rl (0x1A0). After the shared underscore, digits sort before letters.
     */
    public static final int detail = 0x7f09019d;
    public static final int detail_1_rl = 0x7f09019e;
    public static final int detail_2_rl = 0x7f09019f;
    public static final int detail_cakeView_rl = 0x7f0901a0;
    public static final int detail_card_back = 0x7f0901a1;
    public static final int detail_card_dtk = 0x7f0901a2;
    public static final int detail_card_more = 0x7f0901a3;
    public static final int detail_card_rl = 0x7f0901a4;
    public static final int detail_time = 0x7f0901a5;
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
     * error_button1 to error_button5 hold 0x1CB to 0x1CF in numeric order, because every suffix is
     * a single digit. So error_button1 + k equals error_buttonK+1 for k from 0 to 4.
     * error_button_style1 to error_button_style3 follow at 0x1D0 to 0x1D2, since each digit (0x31
     * to 0x35) is below '_' (0x5F).
     */
    public static final int error_button1 = 0x7f0901cb;
    public static final int error_button2 = 0x7f0901cc;
    public static final int error_button3 = 0x7f0901cd;
    public static final int error_button4 = 0x7f0901ce;
    public static final int error_button5 = 0x7f0901cf;
    public static final int error_button_style1 = 0x7f0901d0;
    public static final int error_button_style2 = 0x7f0901d1;
    public static final int error_button_style3 = 0x7f0901d2;
    /**
     * The error_ques_war_ fields (0x1D3 to 0x1D6) come before the error_question_ fields (0x1D7 to
     * 0x1DF). Right after the shared 'error_ques', '_' (0x5F) is below 't' (0x74).
     */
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
     * et (0x1E7) comes first, then etConfirm (0x1E8), then the forty-four et_ names from 0x1E9 to
     * 0x214. Each step adds one: for example, et_vlar_answer is 0x7F090214.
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
    /**
     * new_pwd (0x1F2) comes before new_pwd2 (0x1F3), and both come before old_pwd (0x1F4). A
     * trailing digit only extends the shorter name, so it lands directly after it.
     */
    public static final int et_complete_info_new_pwd = 0x7f0901f2;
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
    /**
     * examClassify, examMode and examText (0x215 to 0x217) sort before examine_rv (0x218), because
     * uppercase letters are below 'i'. The examint_ names (0x219 on) follow examine_rv because,
     * after 'examin', 'e' (0x65) is below 't' (0x74).
     */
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
    /**
     * fade, fade_in, fade_in_out and fade_out take 0x223 to 0x226. fade_in_out lands between
     * fade_in and fade_out because it extends fade_in, and it sorts before fade_out because 'i'
     * (0x69) is below 'o' (0x6F).
     */
    public static final int fade = 0x7f090223;
    public static final int fade_in = 0x7f090224;
    public static final int fade_in_out = 0x7f090225;
    public static final int fade_out = 0x7f090226;
    public static final int famous_histogram_view = 0x7f090227;
    public static final int famous_spider_chart = 0x7f090228;
    /**
     * fill (0x229) and FILL (0x05) are two separate fields, since Java names are case-sensitive.
     * Using one in place of the other still compiles but refers to a different id. fill_horizontal
     * (0x22A) and fill_vertical (0x22B) come before filled (0x22C), because '_' is below 'e'.
     */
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
    /**
     * flExam (0x234) and flMicroCenter (0x235) come before the fl_ names, 0x236 to 0x238.
     * flash_light_ll (0x239) comes after all of them, because 'a' (0x61) is above '_' (0x5F).
     */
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
    /**
     * The frag_ names (0x241 to 0x247) sort before the fragment_ names (0x248 to 0x264), since '_'
     * is below 'm'. fragmentlayout (0x265) comes after every fragment_ name, because 'l' (0x6C) is
     * above '_'.
     */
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
    /**
     * frament_contant (0x266) differs from the frag names at the fourth char: 'm' (0x6D) against
     * 'g' (0x67). So it sorts after all of them, including fragmentlayout at 0x265.
     */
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
    /**
     * Twenty-two gv_ fields fill 0x286 to 0x29B. gv_master_ (0x28A to 0x28C) and gv_unmaster_
     * (0x299 to 0x29B) use the same three suffixes in the same order: common, core, important.
     * Within each trio the step is 1. Between matching members the step is 0x0F, for example
     * 0x7F09028A + 0x0F = 0x7F090299.
     */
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
    /**
     * image (0x2C1), imageView (0x2C2), image_scan (0x2C3) and image_view (0x2C4) are four
     * distinct ids. imageView and image_view differ only in spelling but carry different values,
     * 0x7F0902C2 and 0x7F0902C4, so one cannot stand in for the other.
     */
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
     * img_written__paper_bag (0x2CD) comes before img_written_imitate (0x2CE). The doubled
     * underscore makes its next char '_' (0x5F), which is below 'i' (0x69). Names are matched
     * exactly as spelled, underscores included.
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
    /**
     * item_example is 0x2D8. Then come item_example_answer (0x2D9), item_example_answer_analysis
     * (0x2DA) and item_example_num (0x2DB). item_example_select1 to item_example_select4 take
     * 0x2DC to 0x2DF, so select k equals 0x7F0902DB + k for k from 1 to 4.
     */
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
     * The twelve grasp ids run 1, 10, 11, 12, 2, 3, ..., 9 across 0x2F0 to 0x2FB. Adding n - 1 to
     * grasp1 does not give graspN: grasp1 0x2F0 + 1 = 0x2F1, which is grasp10. For n from 2 to 9,
     * graspN = 0x2F0 + n + 2; for example, grasp5 is 0x2F7. img_isshow follows at 0x2FC.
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
    public static final int item_word_homework_result_lin1 = 0x7f0902fd;
    public static final int item_word_homework_result_lin2 = 0x7f0902fe;
    public static final int item_word_homework_result_lin3 = 0x7f0902ff;
    public static final int item_word_homework_result_lin4 = 0x7f090300;
    public static final int item_word_homework_result_linall = 0x7f090301;
    public static final int item_word_homework_result_re = 0x7f090302;
    public static final int item_word_homework_result_tv_type1 = 0x7f090303;
    /**
     * The twelve tv_type ids follow the same text order as the grasp ids: type1 is 0x303, type10
     * to type12 are 0x304 to 0x306, and type2 to type9 are 0x307 to 0x30E. tv_word follows at
     * 0x30F. A numbered type must be matched to its id through the fields, not by adding to type1.
     */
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
    /**
     * iv (0x311) comes first. The camel-case names ivExam to ivTorch (0x312 to 0x318) follow,
     * because each uppercase letter after 'iv' is below '_'. Then come iv_1 to iv_4 (0x319 to
     * 0x31C), where iv_N = 0x7F090318 + N.
     */
    public static final int iv = 0x7f090311;
    public static final int ivExam = 0x7f090312;
    public static final int ivFlash = 0x7f090313;
    public static final int ivLeft = 0x7f090314;
    public static final int ivQr = 0x7f090315;
    public static final int ivRight = 0x7f090316;
    public static final int ivSearch = 0x7f090317;
    public static final int ivTorch = 0x7f090318;
    public static final int iv_1 = 0x7f090319;
    public static final int iv_2 = 0x7f09031a;
    public static final int iv_3 = 0x7f09031b;
    public static final int iv_4 = 0x7f09031c;
    /**
     * 'G' (0x47) is below 'a' (0x61), so iv_Group_img (0x31D) comes before iv_about_us_back
     * (0x31E), even though G is later in the alphabet.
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
    /**
     * iv_back holds index 0x32F = 815, value 2131297071. The 816 fields from ALT through iv_back
     * use every index from 0 to 0x32F exactly once.
     */
    public static final int iv_back = 0x7f09032f;
    /**
     * The entry index here is 0x4C0 = 1216, which is 0x191 = 401 above iv_back. From this field
     * on, entry index and field position no longer match: ll_batch_meal is the 817th field. The
     * 400 values 0x7F090330 to 0x7F0904BF equal none of these fields. A range test or offset that
     * spans iv_back and ll_batch_meal steps over them. Each later field again adds one.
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

    /**
     * ll_complex_sentence (0x4DA) and ll_complex_sentence_title (0x4DB) are one apart. The _title
     * name is the base name followed by '_title', and no other shown name sorts between the two.
     * Other base and _title pairs such as ll_stop_word (0x5AD and 0x5AE) follow the same layout,
     * each one apart.
     */
    public static final int ll_complex_sentence = 0x7f0904da;

    public static final int ll_complex_sentence_title = 0x7f0904db;

    public static final int ll_composition_ai = 0x7f0904dc;

    public static final int ll_composition_experts = 0x7f0904dd;

    public static final int ll_composition_machine_review = 0x7f0904de;

    public static final int ll_composition_review = 0x7f0904df;

    /**
     * ll_composition_skill (0x4E0) is not one apart from its title. ll_composition_skill_area
     * takes 0x4E1, since 'a' is below 't', which pushes ll_composition_skill_title to 0x4E2. Here
     * the title id is the base id plus 2, so a base-plus-one rule does not hold across the ll_
     * pairs.
     */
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

    /**
     * ll_content (0x4EA) and ll_contents (0x4EB) are two separate ids, one apart. The single extra
     * 's' sorts directly after the bare prefix because nothing else extends ll_content.
     */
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

    /**
     * The ll_item_order_detail_total_ fields (0x525 to 0x527) sort before the
     * ll_item_order_detail_vip_ fields (0x528 to 0x52E), because 't' is below 'v'. Inside the vip
     * group the suffixes follow plain letter order: code, create_time, end_time, number, pay_time,
     * sn, start_time. So the time fields do not sit together.
     */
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

    /**
     * ll_num (0x565) and ll_num1 (0x566) are distinct ids. The digit suffix places ll_num1
     * directly after its prefix.
     */
    public static final int ll_num = 0x7f090565;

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

    /**
     * ll_ret_account_reset_pwd (0x58B) sorts before every ll_retrieve_account_ name (0x58C to
     * 0x592). Right after the shared 'll_ret', '_' (0x5F) is below 'r' (0x72).
     */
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

    /**
     * ll_six_mode (0x5A7) comes before ll_sixth (0x5A8), because after 'll_six', '_' (0x5F) is
     * below 't' (0x74).
     */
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

    /**
     * ll_time_practice is 0x5C0, ll_time_practice1 is 0x5C1, ll_time_practice_num is 0x5C2 and
     * ll_time_practice_num1 is 0x5C3. The digit '1' (0x31) is below '_', so each '1' form sits
     * right after its own base, and the two pairs line up two apart.
     */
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

    /**
     * ll_zwcc is the last ll_ field. The ll_ fields here run from ll_batch_meal at 0x4C0 to
     * ll_zwcc at 0x5E9, 298 consecutive values.
     */
    public static final int ll_zwcc = 0x7f0905e9;

    /**
     * load_progress (0x5EA) comes before load_progress_tlcc, load_progress_ydcc and
     * load_progress_zwcc (0x5EB to 0x5ED). Those suffixes appear in the same order as ll_tlcc,
     * ll_ydcc and ll_zwcc (0x5CA, 0x5E8, 0x5E9), but the spacing differs, so neither set can be
     * derived from the other.
     */
    public static final int load_progress = 0x7f0905ea;

    public static final int load_progress_tlcc = 0x7f0905eb;

    public static final int load_progress_ydcc = 0x7f0905ec;

    public static final int load_progress_zwcc = 0x7f0905ed;

    public static final int loading = 0x7f0905ee;

    public static final int lock_screen = 0x7f0905ef;

    /**
     * login_code (0x5F0) to login_username (0x600) are 17 consecutive fields. login_ll_username
     * (0x5F5) sits among them by its 'll' letters, not next to login_username.
     */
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
     * lv (0x602) is followed by lvHeXinGrammar (0x603), lvLearn (0x604) and lvPractice (0x605).
     * Their uppercase second letters are below '_', so they come before lv_against at 0x606.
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
     * lv_unit_test_tv1 to lv_unit_test_tv7 take 0x62D to 0x633 in numeric order, because every
     * suffix is a single digit. So tvN = 0x7F09062C + N; for example, tv5 is 0x7F090631.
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
     * lvbottom (0x63C), lvcommonlyGrammar (0x63D) and lvimportanceGrammar (0x63E) come after
     * lv_written_imitate (0x63B), the last lv_ name. Lowercase second letters are above '_',
     * unlike lvHeXinGrammar and the other camel-case lv names at 0x603 to 0x605.
     */
    public static final int lvbottom = 0x7f09063c;

    public static final int lvcommonlyGrammar = 0x7f09063d;

    public static final int lvimportanceGrammar = 0x7f09063e;

    /**
     * mPieChart (0x63F) heads the m names because 'P' (0x50) is below the 'a' (0x61) of manualOnly
     * (0x640).
     */
    public static final int mPieChart = 0x7f09063f;

    public static final int manualOnly = 0x7f090640;

    /**
     * margin (0x641) comes before marginBottom, marginLeft, marginRight and marginTop (0x642 to
     * 0x645). They sort by letter, B, L, R, T, not by any order on screen.
     */
    public static final int margin = 0x7f090641;

    public static final int marginBottom = 0x7f090642;

    public static final int marginLeft = 0x7f090643;

    public static final int marginRight = 0x7f090644;

    public static final int marginTop = 0x7f090645;

    public static final int mark_dialog_pb = 0x7f090646;

    public static final int mark_dialog_tick = 0x7f090647;

    public static final int masked = 0x7f090648;

    public static final int master = 0x7f090649;

    /**
     * matrix (0x64A) follows masked (0x648) and master (0x649), since 't' is above 's'. It comes
     * before maxHeight (0x64B) and maxWidth (0x64C), since 't' (0x74) is below 'x' (0x78).
     */
    public static final int matrix = 0x7f09064a;

    public static final int maxHeight = 0x7f09064b;

    public static final int maxWidth = 0x7f09064c;

    public static final int media_actions = 0x7f09064d;

    public static final int menu_save = 0x7f09064e;

    public static final int menu_share = 0x7f09064f;

    /**
     * message (0x650) comes before message_center (0x651) and message_center_type_item (0x652).
     * Each longer name extends the one before it, so the three sit in prefix order.
     */
    public static final int message = 0x7f090650;

    public static final int message_center = 0x7f090651;

    public static final int message_center_type_item = 0x7f090652;

    /**
     * Highest value in the class: 0x7F090653 = 2131297875, entry index 0x653 = 1619. Indexes 0 to
     * 1619 make 1620 values for 1220 fields. The 400-value difference is exactly the span between
     * iv_back and ll_batch_meal.
     */
    public static final int message_detail_progressbar = 0x7f090653;
}

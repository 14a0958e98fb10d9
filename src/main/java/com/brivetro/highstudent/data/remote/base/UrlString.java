/*
 * Holds the app's remote endpoint names as string constants, plus a set of mutable boolean flags
 * kept in static fields. Most endpoint constants are bare method names or relative paths that a
 * caller must join onto a base URL, but a few are already complete addresses. Four accessor
 * methods build full URLs by adding a UrlTool base at call time. The flags start at their declared
 * values, and any code may read or assign them. cleanFlag puts twelve of them back to those
 * starting values. Nothing here sends a request; the class only supplies strings and shared state.
 */
package com.brivetro.highstudent.data.remote.base;

/**
 * Every member is static, so there is one copy of each flag for all code in the process, and no
 * instance is needed to read a constant.
 */
public class UrlString {

    /**
     * Not final, so it can be reassigned at run time; such a change does not reach
     * TEST_RESOURCE_BOOK_URL, which is computed from it only once.
     */
    public static String TEST_RESOURCE_URL = "https://static.school-app.example/";
    /**
     * Concatenated when the class is initialised, giving the resource base followed by book/; the
     * result is fixed at that moment even if TEST_RESOURCE_URL is later reassigned.
     */
    public static String TEST_RESOURCE_BOOK_URL = TEST_RESOURCE_URL + "book/";
    /**
     * The same book/ segment with no host, for code that supplies its own base; joining it to
     * TEST_RESOURCE_URL at start-up gives the same text as TEST_RESOURCE_BOOK_URL.
     */
    public static String TEST_RESOURCE_BOOK_URL_WITHOUT_BASEURL = "book/";

    /**
     * The five FRAGMENT flags start true and cleanFlag sets them back to true, while the update
     * flags that follow start false and are reset to false.
     */
    public static boolean FRAGMENTSTUDY = true;
    public static boolean FRAGMENTEXAM = true;
    public static boolean FRAGMENTTEACHTARGET = true;
    public static boolean FRAGMENTQUESTIONTHROUGH = true;
    public static boolean FRAGMENTUNITTEST = true;
    /**
     * Starts false and is reset to false by cleanFlag, as are TIKU_IS_UPDATA and
     * KAOYUFA_IS_UPDATA; nothing in this class sets any of them true, so that happens in the code
     * that assigns them.
     */
    public static boolean ZUOYE_IS_UPDATA = false;
    public static boolean TIKU_IS_UPDATA = false;
    public static boolean KAOYUFA_IS_UPDATA = false;
    /**
     * Not among the flags cleanFlag resets, so once assigned it keeps its value until some code
     * assigns it again.
     */
    public static boolean SAVE_PERSIONINFO = false;
    public static boolean BASIC_KYXL_UPDATA = false;  //基础能力训练更新
    public static boolean BASIC_CHXL_UPDATA = false;  //基础词汇训练更新
    /**
     * Starts true and is set back to true by cleanFlag, unlike the false-by-default update flags
     * around it.
     */
    public static boolean isComboVersionHint = true;

    // 是否需要更新我的界面
    public static boolean IS_MY_UPDATE = false;

    /**
     * Starts true and, like SAVE_PERSIONINFO, is left alone by cleanFlag, so whatever value it
     * holds survives a reset.
     */
    public static boolean isComboPastDue = true;

    /**
     * A full base address kept as a final constant; the URL-building methods in this class add
     * UrlTool.BASE_URL or UrlTool.INFO_BASE_URL instead, so they do not read this field.
     */
    public static final String BASE_URL = "http://api.school-app.example/Studenttool/";

    /**
     * Relative path that already carries its own query string, so any further parameter has to
     * follow with an ampersand rather than a second question mark.
     */
    public static final String GET_SN = "User/snValidate.html?mode=app";

    /**
     * Java lets this method share its name with the field above; on each call it builds the full
     * address by putting UrlTool.INFO_BASE_URL before the same path, which is written out again as
     * a literal, so editing the field alone leaves this result unchanged.
     */
    public static final String GET_SN() {
        return UrlTool.INFO_BASE_URL + "User/snValidate.html?mode=app";
    }

    /**
     * The constant is the bare endpoint name; the method of the same name returns that name
     * already joined to UrlTool.BASE_URL.
     */
    public static final String GET_CLASS_COMPOSITION_SCORE = "getClassCompositionScore";

    /**
     * Reads UrlTool.BASE_URL on every call, not at class load, so the result follows whatever that
     * base holds at the time; the name is repeated as a literal rather than taken from the
     * constant, so both must be edited together.
     */
    public static String GET_CLASS_COMPOSITION_SCORE() {
        return UrlTool.BASE_URL + "getClassCompositionScore";
    }

    /**
     * Bare name for code that joins its own base; the method below returns UrlTool.BASE_URL plus
     * the same name.
     */
    public static final String GET_GAO_TU_GIFT_LOG = "getGaotuGiftLog";

    /**
     * Same pattern as GET_CLASS_COMPOSITION_SCORE(): the base is read on each call and the name is
     * repeated as a literal, so the constant and this method must change together.
     */
    public static String GET_GAO_TU_GIFT_LOG() {
        return UrlTool.BASE_URL + "getGaotuGiftLog";
    }

    public static final String RECEIVE_GAO_TU_GIFT = "receiveGaotuGift";

    /**
     * Follows the same pattern: the base is read on each call and the endpoint name is written out
     * again instead of reusing RECEIVE_GAO_TU_GIFT.
     */
    public static String RECEIVE_GAO_TU_GIFT() {
        return UrlTool.BASE_URL + "receiveGaotuGift";
    }


    /**
     * These four District paths, like GET_SN, include an .html suffix and a mode=app query, unlike
     * most names below, which are bare method names.
     */
    public static final String GET_ZONE = "District/zone.html?mode=app";//获取县级地区
    public static final String GET_SCHOOL = "District/schools.html?mode=app";//获取学校信息
    public static final String GET_PROVINCE = "District/province.html?mode=app";//获取省级信息
    public static final String GET_CITY = "District/city.html?mode=app";//获取市级信息
    /**
     * Bare method name with neither the .html suffix nor the mode=app query of the District paths
     * just above it.
     */
    public static final String GET_DISTRICT_VERSIONS = "getDistrictVersions";

    /**
     * Holds the same string as GET_TESTS_RECORD_BY_PRACTICE_IDS further down, so both names reach
     * one endpoint.
     */
    public static final String GET_TESTS_RESORD_BY_PRACTICEIDS = "getTestsRecordByPracticeids";//批量获取题目答案及解析
    public static final String GET_PRACTICE_KNOWLEDGES = "getPracticeKnowledges";//获取分数段下所有知识点，包括试题数和练习级别
    public static final String GET_PRACTICE_TESTS = "getPracticeTests";//获取知识点下所有试题
    public static final String GET_PRACTICE_WEIKES = "getPracticeWeikes";//获取微课题目
    public static final String INSERT_PRACTICE_ALL_TESTS = "insertPracticeAlltests";//录入用户练习记录
    public static final String UPLOAD_PRACTICE_RECORD = "uploadPracticeRecord";//录入学习记录
    public static final String GET_NOT_PAY_DIKOU_ORDER = "getNotpayDikouOrder";//获取用户未支付抵扣订单
    public static final String GET_RECORD_DEDUCTION_ORDER = "getDeductionOrder";//获取课程抵扣订单

    /**
     * From here most constants are bare method names without a suffix or query; this class
     * supplies no base for them, so callers combine them with one.
     */
    public static final String GET_USER_DETAL_INFO = "getUserDetailInfo";//获取用户详细信息
    public static final String GET_PROFILE_COURSE_LIST = "getProfileCourseList";//获取用户课程
    /**
     * Identical in value to GET_TESTS_RESORD_BY_PRACTICEIDS; changing one without the other would
     * split callers between two endpoints.
     */
    public static final String GET_TESTS_RECORD_BY_PRACTICE_IDS = "getTestsRecordByPracticeids";//批量获取题目答案及解析
    public static final String GET_KNOWLEDGES_BY_UNIT = "getKnowledgesByUnit";//按单元获取知识点题数及级别
    public static final String GET_RECOMMEND_DATA = "getRecommendData";//获取推荐数据
    public static final String GET_MINGSHI_DATA = "getMingshiData";//获取名师视频资源
    public static final String GET_USER_STATUS = "getUserStatus";//获取用户状态
    public static final String IS_PRACTICE_AND_BUY_COURSE = "isPracticeAndBuyCourse";//检测是否可以开启新练习或购课
    public static final String IS_READ_RULE = "isReadRule";//检测用户是否阅读过规则
    public static final String GET_WORD_WEIKE_AND_LEVEL = "getWordWeikeAndLevel";//获取单词微课及级别
    public static final String GET_GRADE_SINGLE_ITEM_TESTS = "getGradeSingleItemTests";//获取分数段知识点试题
    /**
     * Differs from GET_MAINTYPE_LEVELS near the end of the class, which holds mainTypeLevels
     * without the get prefix, so the two names are not interchangeable.
     */
    public static final String GET_MAIN_TYPE_LEVELS = "getMainTypeLevels"; //获取大题级别
    public static final String GET_USER_UNIT_LEVELS = "getUserUnitLevels";//获取用户按单元的练习级别
    public static final String GET_USER_WRONG_COUNT_CHANGED = "getUserWrongCountChanged"; //检测用户错题数量是否变化
    public static final String GET_STATIC_CLASSES = "getStaticClasses";//获取静态班课
    public static final String GET_USER_WORD_PART_LEVELS = "getUserWordpartLevels";//获取用户单词部分级别
    public static final String GET_KNOWLEDGE_LIST_AND_LEVELS = "getKnowledgesForData";//获取知识点列表及级别
    public static final String GET_REPORT_WEAK_TESTS = "getReportWeakTests";//获取用户薄弱知识点列表数据
    public static final String CHECK_VERSION = "checkVersion";//检测服务端APP版本
    public static final String UPDATE_PERSONAL_DATA = "updatePersonalData"; //更新用户个人信息
    public static final String UPDATE_MICRO_COUNT = "updateViewCountsByWidAndUid";//更新微课察看次数
    public static final String GET_COM_HOMEWORK_PRACTICE_LIST = "getComHomeworkPracticeList";//获取作文课程练习列表
    /**
     * Unlike GET_COM_HOMEWORK_PRACTICE_LIST, this value ends in .html, so it is a path-style name
     * rather than a bare method name.
     */
    public static final String GET_COM_HOMEWORK_PRACTICE_LIST2 = "getCompositionCourse2.html";
    public static final String ADD_RECORD_COURSE_ORDER = "addRecordCourseOrder";//购买录播订单
    public static final String GET_RECORD_COURSE_PALY = "coursePlay";//播放课程
    public static final String GET_PAY_STATUS = "getPayStatus";//获取订单支付状态
    public static final String GET_RECORD_COURSE_CHECK_PLAY = "courseCheckPlay";//录播是否可以直接播放选项检测
    public static final String GET_RECORD_COURSE_LIST = "getCourseList";//获取录播课程列表
    public static final String GET_RECORD_TYPE_LIST = "getCourseTypeList";//获取录播课程类型列表
    public static final String GET_RECORD_GROUP_DETAIL = "groupDetail";
    public static final String MARK_RECORD_GROUP_ALL = "markCourseGroupAll";
    public static final String MARK_RECORD_SINGLE = "markCourseSingle";
    public static final String ADD_COMPOSITION_COURSE_ORDER = "addCompositionCourseOrder";//购买作文课程订单
    public static final String ADD_SAVE_COMPOSITION_TEST = "addSaveCompositionTest";//保存作文试题
    public static final String ADD_TEST_BANK = "addTestToBank";//添加错题至错题库
    public static final String REMOVE_TEST_BANK = "removeTestFromBank";//从错题库删除错题
    public static final String GET_USER_CLASS_APPLY_QRCODE = "getUserClassApplyQrcode";//获取申请扩班二维码


    public static final String LIVE_LIST = "getLiveList";//获取直播列表
    public static final String LIVE_INDATA = "getLiveInData";//获取直播课程编号
    public static final String LIVE_DOWN = "liveDown";
    public static final String LIVE_COMMON_LIST = "getCommonLiveList";
    public static final String LIVE_RECORD = "getLiveRecord";
    public static final String LIVE_APPLY_INFO = "submitLiveApplyInfo";//提交预约信息
    public static final String IF_ORDER_PAYED = "ifOrderPayed";//检测订单是否已支付
    public static final String GET_MY_ORDERS_LIST = "myOrders";//我的订单
    public static final String GET_ORDER_INFO = "orderInfo";//订单详情
    public static final String SYNC_DATA = "syncData";//同步数据
    public static final String SYNC_TO_TC = "syncToTc";
    public static final String SYNC_VERSION_ALIAS = "syncVersionAlias";
    public static final String GET_TEST_COMPOSITION = "getTestComposition";//获取作文内容
    public static final String GET_COMPOSITION_STATUS = "getCompositionStatus";
    public static final String SUBMIT_COMPOSITION_CHECK = "submitCompositionCheck";//直接提交，执行教师评阅
    public static final String SUBMIT_COMPOSITION = "submitComposition";//暂存作文内容，类似保存草稿
    public static final String SUBMIT_COMPOSITION_EVALUATE = "submitCompositionEvaluate";//评阅作文
    public static final String GET_COMPOSITION_IMAGE_INFO = "getCompositionImageInfo";//获取作文图片
    public static final String USER_HAS_MONTH_COUNT_REPORT = "userHasMonthCountReport";//检测用户是否有月度报告
    public static final String GET_REPORT_MONTH_COUNTS_AND_LISTS = "getReportMonthCountsAndlists";//获取月度报告
    public static final String LOGIN = "login";//登录
    public static final String CHANGE_PASSWORD = "changePassword";//修改密码
    public static final String NEED_MODIFY_PASSWORD = "needModifyPassword";
    public static final String GET_RESET_PASSWORD_CODE = "getResetPasswordCode";//获取重置密码短信
    public static final String GET_RESET_PASSWORD_SUBMIT = "resetPassword";//重置密码
    public static final String GET_VERIFY_RESET_PASSWORD_SUBMIT = "verifyResetPasswordCode";//校验重置用户密码短信
    public static final String GET_UNBOUD_CODE = "getUnBoundCode";//获取解绑短信
    public static final String GET_REMOVE_BOUND_MOBILE = "unBound";//解除绑定手机
    public static final String GET_BOUND_CODE = "getBoundCode";//获取绑定手机短信
    public static final String GET_BOUND_MOBILE = "bound";//绑定手机
    public static final String GET_IS_CHECK_CODE = "isCodeExit";
    public static final String GET_MODIFY_USERINFO_CODE = "sendModifyUserInfoCode";//获取修改信息短信
    public static final String GET_VERIFY_MODIFY_USERINFO_SUBMIT = "verifyModifyUserInfoCode";//校验修改信息短信
    public static final String EDIT_USER = "editUser";
    public static final String MODIFY_USERNAME = "modifyUsername";
    public static final String GET_CHANGE_AVATAR = "changeAvatar";//修改头像
    public static final String GET_CANCEL_USER = "cancelUser";//注销用户
    public static final String LOGOUT = "logout";//退出登录
    public static final String TEST = "conncetionTest";
    public static final String ENGLISH_OCR = "EnglishOCR";//英文OCR图片识别
    public static final String GENERAL_BASIC_OCR = "GeneralBasicOCR";//OCR图片识别
    public static final String ENGLISH_OCR_BY_URL = "EnglishOcrByUrl";
    public static final String COMPOSITION_LINE_INFO = "compositionLineInfo";//作文练习行数据
    public static final String COMPOSITION_STATISTIC_INFO = "compositionStatisticsInfo"; //作文练习整体结果数据
    public static final String GET_COMPOSITION_SCORE_DETAIL = "getCompositionScoreDetail";//获取作文练习分析
    /**
     * Holds the score-detail name with a 2 suffix, so despite the shared stem it is a separate
     * endpoint from GET_COMPOSITION_SCORE_DETAIL.
     */
    public static final String GET_MORE_RELATED = "getCompositionScoreDetail2";
    public static final String GET_COMPOSITION_COURSE = "getCompositionCourse"; //获取作文课程接口
    public static final String GET_COMPOSITION_TEST_INFO = "getCompositionTestInfo"; //获取作文试题信息
    public static final String GET_COMPOSITION_WORD_LIST = "getCompositionWordList";//获取单词列表
    /**
     * A complete address rather than a relative name, so putting any base in front of it would
     * produce an invalid URL; UPLOAD_TEST_IMG further down is the same kind.
     */
    public static final String COMPOSITION_UPLOAD_IMG = "https://student.school-app.example/Practice/compositionUploadImg"; //上传作文图片
    public static final String GET_COMPOSITION_BUY_RULE_INFO = "getCompositionBuyRuleInfo"; //购买规则页数据
    public static final String QUERY_MICRO_COURSE_PLAY = "WeikePlayAuthAndUserCourseAuth"; //检测用户是否有微课播放权限
    public static final String GET_USER_MOBILE = "getUserMobile"; //获取用户绑定手机
    public static final String FILL_BASE = "fillBase";
    public static final String SUBMIT_HOMEWORK_ALL_SUBJECT = "submitHomeworkAllSubject"; //作业提交
    public static final String GET_PRACTICE_OUTSIDE = "getPracticeOutside"; //获取用户课外作业任务
    public static final String GET_PRACTICE_ALL_SUBJECT = "getPracticeAllSubject"; //获取用户所有科目的作业
    public static final String PAPER_RECORD_ALL_SUBJECT = "paperRecordAllSubject"; //获取用户作业提交记录
    public static final String SAVE_ANSWER_ALL_SUBJECT = "saveAnswerAllSubject"; //保存用户作业
    public static final String EDIT_ANSWER = "editAnwser";
    public static final String GET_TEACHERS = "getTeachers"; //获取老师信息
    public static final String QUERY_TEACHER = "getTeacherInfo"; //查询指定老师信息
    public static final String GET_OUTSIDE_TEACHER_INFO = "getOutsideTeacherInfo";
    public static final String JOIN_CLASS_FOR_REGISTER = "joinClassForRegister"; //注册时加入班级
    public static final String JOIN_CLASS = "joinClass"; //更换或扩班
    public static final String GET_REVOKE_JOIN_CLASS = "revokeClass"; //撤销加入班级
    public static final String LEAVE_CLASS = "leaveClass"; //退出班级
    public static final String JOIN_OUTSIDE_CLASS = "joinOutsideClass";
    public static final String LEAVE_OUTSIDE_CLASS = "leaveOutsideClass";
    public static final String GET_OUTSIDE_CLASS_APPLY = "getOutsideClassApply";
    public static final String CANCEL_OUTSIDE_CLASS_APPLY = "cancelOutsideClassApply";
    public static final String BOUND_SN_FOR_APP = "boundSnForApp"; //绑定用户sn
    /*学生在线绩效*/
    public static final String GET_USER_ONLINE_INFO = "getUserOnlineInfo"; //获取学生在线绩效报告
    /*获取学生练习的数据报告*/
    public static final String GET_USER_PRACTICE_DETAIL = "getUserPracticeDetail"; //获取用户练习详情
    /*绑定微信*/
    public static final String GET_TESTIS_BOUND_WEIXIN = "testIsBindWeixin"; //查询是否绑定微信
    public static final String NEED_WX_TEMPLATE_SETTING = "needWeixinTemplateSetting";
    /*是否为家长子账户*/
    public static final String GET_TESTIS_FAMILY_CHILD = "testIsFamilyChild"; //查询是否为家长子账户
    public static final String GET_GROUP_QRCODE_URL = "getGroupQrcodeUrl"; //获取班级群二维码


    public static final String GET_WHT_PAPERLIST = "getWytPaperList";//获取试卷列表
    public static final String GET_WY_HOMEWORK = "getWytHomeworkList";//获取作业列表
    public static final String GET_TEST_WORK_TIME = "getHomeworkTimeRemaining";//获取作业剩余时间
    /*------------------------错题本------------------*/
    public static final String GET_USER_RECORDS = "getUserRecords";      //获取用户答题记录
    public static final String GET_USER_TEST_RECORDS = "getUserTestRecords";      //获取用户答题记录
    /**
     * Shares its value with GET_USER_TEST_RECORDS on the line above, so the two names are
     * interchangeable in requests.
     */
    public static final String GET_WRONG_TEST_RECORD = "getUserTestRecords";
    public static final String GET_USER_QUESTION = "getUserQuestions";      //错题本获取错题
    /*------------------------学习--------------------*/
    public static final String GET_SINGLE_ITEMS = "getSingleItems"; //获取单项题数
    public static final String GET_KNOWLEDGE_AND_LEVEL_COUNT = "knowledgeAndLevelCount";//获取知识点题数
    public static final String SENIOR_SMART_LEVELS = "seniorSmartLevels";  //智能练习
    public static final String GET_SENIOR_GRAMMAR = "getSeniorGrammar";//获取语法
    public static final String GET_SENIOR_EXAMINATION = "getSeniorExamination";
    /**
     * Ends in .html like GET_COM_HOMEWORK_PRACTICE_LIST2, unlike the bare names around it.
     */
    public static final String GET_SENIOR_TRAIL_COURSE_MSG = "getSeniorTrailCourseMsg.html";//获取试听课信息
    public static final String GET_RESOURCE_LISTS = "getResourceList";//获取资源列表
    public static final String CHANGE_DEFAULT_BOOK = "changeDefaultBook";//修改默认教材
    public static final String JUMP_TO_GANG_YAO = "jumpToGangYao";
    /*------------------------语音识别--------------------*/
    public static final String NEW_ASR = "newAsr";
    public static final String END_SPEAK = "recognize";
    public static final String GET_RECORD_ADD_PLAY_HISTORY = "addPlayHistory";
    /*------------------- 注册 -----------*/
    public static final String VERIFY_PHONE_REGISTER_CODE = "verifyPhoneRegisterCode";//校验短信
    public static final String NEW_PHONE_REGISTER = "newPhoneRegister"; //手机号注册
    public static final String UPLOAD_WORD_LEVEL = "uploadWordLevel"; //上传单词级别数据
    public static final String GET_USERCLASS_AND_KEFU_QRCODE = "getUserClassAndKefuQrcode";//获取学生班级二维码与客服二维码
    public static final String GET_USER_AGREEMENT = "getUserAgreement"; //获取用户协议
    public static final String GET_MAINTYPE_AND_KNOWLEDGE_TESTS = "getMaintypeAndKnowledgeTests"; //获取大题及知识点试题
    public static final String GET_PRACTICE_MAINTYPE_BY_BOOK_AND_TYPE = "getPracticeMainTypeByBookAndType"; //按教材和类型获取练习大题
    public static final String GET_PRACTICE_MAICTYPE_BY_ID_AND_TYPE = "getPracticeMainTypeByIdAndType"; //按编号和类型获取练习大题
    public static final String GET_PRACTICE_KNOWLEDGES_FRO_APP = "getPracticeKnowledgesForApp";//知识点精讲
    public static final String GET_HOT_COURSE_LIST = "getHotCourseList";//获取热门课程
    public static final String GET_IS_PAY_COURSE_LIST = "getIsPayCourseList";//获取已经购买的课程
    public static final String GET_COURSE_CITY_ALIAS = "getCourseCityAlias";//获取课程所在城市
    public static final String GET_USER_COURSE_INFO_BY_USER_ID = "getUserCourseInfoByUserId";//课程上课信息
    public static final String PUBLISH_STU_SELF_WRONG_TEST = "publicStuSelfWrongTest";//添加题目作为私有库
    /*课外作业*/
    public static final String GET_HOMEWORK_LIST_OUTSIDE = "getHomeworkListOutSide";//获取课外作业列表
    public static final String GET_HOMEWORK_LIST_ALL_SUBJECT = "getHomeworkListAllSubject";//获取所有科目的作业列表
    public static final String GET_PRACTICE_LIST_OUTSIDE = "getPracticeListOutside";//获取课外练习列表
    public static final String GET_PRACTICE_LIST_ALL_SUBJECT = "getPracticeListAllSubject";//获取所有科目的练习列表
    public static final String PAPER_RECORD_OUTSIDE = "paperRecordOutside";//获取用户作业提交记录
    public static final String GET_SUB_HOMEWORK_LIST = "getSubHomeworkList";//获取子作业列表
    public static final String GET_DATA_BY_UID_AND_HID_AND_CID = "getDatasByUidAndHidAndCid";
    public static final String GET_HIGH_EXAM = "getProficiency";
    public static final String SAVE_ANSWER_OUTSIDE = "saveAnswerOutside"; //保存用户课外作业答案
    public static final String SUBMIT_HOMEWORK = "submitHomework"; //提交作业
    public static final String SUBMIT_HOMEWORK_OUTSIDE = "submitHomeworkOutside"; //提交课外作业
    /**
     * Distinct from SUBMIT_HOMEWORK: the value is new_submitHomework, with an underscore, so the
     * two names reach different endpoints.
     */
    public static final String NEW_SUBMIT_HOMEWORK = "new_submitHomework"; //新提交作业

    public static final String GET_ALL_ADVERTISING_IN_USE = "getAdvertisingMainInUse";//获取正在使用的广告列表接口
    public static final String GET_APP_DATA_UPDATE_RECORD = "getAppDataUpdateRecord";//记录用户同步数据成功

    public static final String GET_ITEM_TEST_LIST = "getItemTestList";//获取专项练习分类列表
    public static final String GET_PAPER_PACKAGE = "getPaperPackage";//获取试卷包列表
    public static final String GET_PAPER_BY_PACKAGE = "getPaperByPackage";//获取试卷包下的试卷
    public static final String GET_BOOKCLASS_AND_GRADERANK = "getBookClassAndGradeRank";//获取班级及年级排名结果
    public static final String GET_KNOWLEDGE_CLASS_AND_GRADELEVEL = "getKnowledgeClassAndGradeLevel";//获取班级及年级知识点掌握情况
    public static final String GET_KNOWLEDGE_WEAK_TESTS = "knowledgeWeakTests";//获取知识点下薄弱点试题
    public static final String GET_CLASS_ICLLDDWS = "getClassicLddws";//获取经典篇目列表
    public static final String GET_CLASS_ICLLDDW_TEST = "getClassicLddwTest";//获取经典篇目试题
    public static final String UPLOAD_MP3 = "uploadMp3";//上传录音
    /**
     * Another complete address, like COMPOSITION_UPLOAD_IMG, that must be used as it is rather
     * than joined to a base.
     */
    public static final String UPLOAD_TEST_IMG = "https://student.school-app.example/Composition/uploadTestImg";

    //消息相关
    public static final String GET_MESSAGE_LIST = "getMessage";         //获取消息列表
    public static final String GET_MESSAGE_TYPE_LIST = "getMessageTypeList";      //获取消息类型列表
    public static final String READ_MESSAGE = "readMessage";         //设置已读
    public static final String REMOVE_MESSAGE = "removeMessage"; //删除消息

    /**
     * Ends with a question mark, so query parameters go straight after it; adding another question
     * mark would put a stray character into the query.
     */
    public static final String GET_RANDOM_SEQUENCE = "Util/randomSequence.html?";//获取随机字符串

    //自我评测
    public static final String SELF_SUBMIT_CHECK = "selfSubmitCheck"; //直接提交
    public static final String SELF_SUBMIT = "selfSubmit"; //暂存
    public static final String SELF_APPLY_LIST = "selfApplyList"; //自我评测列表
    public static final String SELF_APPLY_DEL = "selfApplyDel"; //删除评测

    //查找账户
    public static final String FIND_ACCOUNT_GET_INFO = "findAccountGetInfo"; //查找账户信息
    public static final String FIND_ACCOUNT_MATCH_NAME = "findAccountMatchName"; //查找账户信息核对学生姓名
    public static final String FIND_ACCOUNT_SEARCH_EXPAND = "findAccountSearchExpand"; //查找账户信息继续查找
    public static final String FIND_ACCOUNT_GET_MOBILE_CODE = "findAccountGetMobileCode"; //查找账户信息获取校验动态码
    public static final String FIND_ACCOUNT_RECORD_MOBILE = "findAccountRecordMobile";//查找账户信息输入手机号
    public static final String FIND_ACCOUNT_GET_OUTSIDE = "findAccountGetOutside"; //查找账户信息获取课外信息
    public static final String FIND_ACCOUNT_CONFIRM_OUTSIDE = "findAccountConfirmOutside"; //查找账户信息确认课外信息
    public static final String FIND_ACCOUNT_GET_ORDER = "findAccountGetOrder"; //查找账户信息订单支付记录
    public static final String FIND_ACCOUNT_CONFIRM_ORDER = "findAccountConfirmOrder"; //查找账户信息确认订单支付记录
    public static final String FIND_ACCOUNT_GET_LOGIN = "findAccountGetLogin"; //查找账户信息登录记录
    public static final String FIND_ACCOUNT_CONFIRM_LOGIN = "findAccountConfirmLogin"; //查找账户信息确认登录记录
    public static final String FIND_ACCOUNT_RESET_PWD = "findAccountResetPassword"; //查找账户重置密码

    public static final String GET_CORRECT_RECORD_BY_TYPE = "getCorrectRecordByType"; //通过记录类型获取批改记录列表
    public static final String CORRECT_RECORD = "correctRecord";//获取批改详细信息
    public static final String CANCEL_COURSE_ORDER = "courseCancelOrder"; //取消订单

    public static final String GET_USER_BUY_INFO = "getUserTypeAndInfo"; //判断用户的购买情况
    public static final String GET_USER_COMPOSITION_COURSE = "getUserCompositionCourse"; //获取用户作文课程
    public static final String GET_USER_COMPOSITION_COURSE_USE_RECORD = "getUserCompositionCourseUseRecord"; //查看作文课程使用记录
    public static final String GET_ORIGIN_CLASSID = "getOriginClassId"; //获取原始班级信息
    public static final String GET_KNOWLEDGE_REPORT_DETAIL = "getKnowledgeReportDetail"; //获取用户对单个知识点的历次测试情况
    public static final String GET_MAIN_TYPE_REPORT_DETAIL = "getMainTypeReportDetail"; //获取用户对单个大题的历次测试情况
    public static final String GET_PAY_PARAMS = "getPayParams"; //支付参数

    /*================================== 动态密码登录 接口 start ================================== */
    public static final String GET_DYNAMIC_LOGIN = "dynamicLogin";//动态密码登录
    public static final String GET_REG_PHONE_CODE = "getRegPhoneCode";//获取注册短信
    public static final String GET_IS_USERNAME_EXIST = "isUsernameExist";//判断用户名是否存在
    public static final String GET_DYNAMIC_PASSWORD_CODE = "getDynamicPasswordCode";//获取动态密码短信
    /*================================== 动态密码登录 接口 end ================================== */

    public static final String GET_UNSUBMIT_HOMEWORK_NUM = "getUnsubmitHomeworkNum";//获取未提交作业数

    public static final String GET_TASK_COUNTS = "getTaskCounts";//获取任务完成情况
    public static final String GET_TASK_RECORD = "taskRecord";//获取任务记录
    public static final String GET_TASK_TESTS = "getTaskTests";//获取任务的题目

    //----------------------------------微课-------------------------------------------------------
    public static final String SUBMIT_WEI_KE_HOMEWORK = "weikeHomework";//提交微课作业
    public static final String GET_MICRO_CENTRE_RANK = "getWeikeByVersionGradeUnitAndUser";//按版本、年级、单元获取用户微课
    public static final String GET_MICRO_HOMEWORK_PLAY_FINISH = "addWeikeHomeworkRecord";//添加微课作业记录（播放完毕）
    public static final String GET_MICRO_LOOK_MORE = "getMoreWeikePayContent";//微课付费内容-查看更多

    public static final String GET_PAPER_PRACTICE_INFO = "getPaperPracticeInfo"; //试卷信息
    /**
     * Holds the same value as GET_PAPER_PRACTICE_INFO, so requests made through either name reach
     * one endpoint.
     */
    public static final String GET_PRACTICE_INFO = "getPaperPracticeInfo"; //试题信息
    public static final String GET_PRACTICE_RESULT_INFO = "getPracticeResult"; //作业结果

    public static final String GET_UNIT_SINGLE_ITEM_TESTS = "getUnitSingleItemTests";//获取指定单元的试题
    public static final String GET_PAPER_SINGLE_ITEM_TESTS = "getPaperSingleItemTests";//获取指定试卷的试题
    /**
     * Value mainTypeLevels, without the get prefix, distinct from GET_MAIN_TYPE_LEVELS, which
     * holds getMainTypeLevels.
     */
    public static final String GET_MAINTYPE_LEVELS = "mainTypeLevels";//获取大题级别
    public static final String GET_MAINTYPE_WEAK_TESTS = "getStudyMainTypeWeakTests";//获取大题薄弱点试题

    /**
     * Restores twelve of the fourteen flags to their declared values and leaves SAVE_PERSIONINFO
     * and isComboPastDue as they are. Each assignment stands alone, so the order of the lines does
     * not matter, and calling it twice has the same effect as calling it once. The string fields
     * are not touched.
     */
    public static void cleanFlag() {
        // Update flags go back to false; for example, a ZUOYE_IS_UPDATA that other code set to
        // true reads false after this call.
        ZUOYE_IS_UPDATA = false;
        TIKU_IS_UPDATA = false;
        KAOYUFA_IS_UPDATA = false;
        IS_MY_UPDATE = false;
        // The FRAGMENT flags go back to true, their declared starting value, even if other code
        // cleared them.
        FRAGMENTSTUDY = true;
        FRAGMENTEXAM = true;
        FRAGMENTTEACHTARGET = true;
        FRAGMENTQUESTIONTHROUGH = true;
        FRAGMENTUNITTEST = true;
        // The two basic training flags return to false and isComboVersionHint returns to true,
        // matching their declarations.
        BASIC_KYXL_UPDATA = false;
        BASIC_CHXL_UPDATA = false;
        isComboVersionHint = true;
    }
}

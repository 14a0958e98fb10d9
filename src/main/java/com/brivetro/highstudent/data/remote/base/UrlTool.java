/*
 * Holds the base web addresses and the endpoint name constants for the app's remote calls. Three
 * addresses are mutable statics (BASE_URL, INFO_BASE_URL, SHANGCHENG_URL), and HOST_NAME is also
 * mutable. The two changeBaseUrl overloads rewrite these fields in place to switch environments,
 * and changeDefaultBaseUrl restores the default hosts. getBaseUrlDatas turns a "c:" config string
 * into the key/value map that the map overload consumes, so those two are called in that order.
 * The state is process-wide and unsynchronized, so code that reads the fields after a switch sees
 * the new hosts.
 */
package com.brivetro.highstudent.data.remote.base;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlTool {
    /**
     * SCHEME is used by every built address; SCHEME_S appears only in BASE_URLS.
     */
    public static String SCHEME = "http://";
    public static String SCHEME_S = "https://";

    /**
     * Each head is either suffixed ("api-beta") or prefixed ("dev-api") by the environment name
     * when an address is rebuilt.
     */
    public static String HOST_HEAD = "api";
    public static String STUDENT_HOST_HEAD = "student";
    public static String SHANGCHENG_HEAD = "shangcheng";
    /**
     * HOST_NAME starts empty and is set only by the non-beta branches. Beta switches and default
     * resets leave it holding whatever prefix was last set.
     */
    public static String HOST_NAME = "";
    /**
     * HOST_FOOT starts with a dot and ends with a slash, so a head joins it directly and a path
     * follows without another separator.
     */
    public static String HOST_FOOT = ".edu-service.example/";
    public static String PATH = "Studenttool/";
    /**
     * SHANGCHENG_PATH ends in "?", so query parameters can be appended straight onto
     * SHANGCHENG_URL.
     */
    public static String SHANGCHENG_PATH = "Mobile/courseuserconfirm.html?";

    public static String BASE_URL = SCHEME + HOST_HEAD + HOST_FOOT + PATH;
    public static String INFO_BASE_URL = SCHEME + STUDENT_HOST_HEAD + HOST_FOOT;
    /**
     * BASE_URLS, BASE_URL_UPDATA, BASE_URL_BETA and INFO_BASE_URL_BETA are never reassigned by the
     * change methods, so they keep the default or fixed-beta hosts.
     */
    public static String BASE_URLS = SCHEME_S + HOST_HEAD + HOST_FOOT + PATH;
    public static String SHANGCHENG_URL = SCHEME + SHANGCHENG_HEAD + HOST_FOOT + SHANGCHENG_PATH;
    public static String BASE_URL_UPDATA = SCHEME + HOST_HEAD + HOST_FOOT + "StudentCourse/";
    public static String BASE_URL_BETA = SCHEME + HOST_HEAD + "-beta" + HOST_FOOT + PATH;
    public static String INFO_BASE_URL_BETA = SCHEME + STUDENT_HOST_HEAD + "-beta" + HOST_FOOT;

    /**
     * 根据 appconfig.domain_prefix 配置切换请求地址
     * @param url 配置串
     * @return 配置中的第三段，未匹配时返回原串
     */
    public static String changeBaseUrl(String url) {
        // TextUtils.isEmpty is true for null as well as "", so a null input skips this block and
        // reaches the reset below. The marker may appear anywhere in the string.
        if(!TextUtils.isEmpty(url) && url.contains("appconfig.domain_prefix=")){
            // The split is on every "=" in the whole string, and trailing empty pieces are
            // dropped. For example, "appconfig.domain_prefix=beta=abc" gives
            // ["appconfig.domain_prefix","beta","abc"], but "appconfig.domain_prefix=beta=" gives
            // only two pieces and falls through to the reset.
            String[] path = url.split("=");
            if(path != null && path.length > 2){
                // Index 1 is the text after the first "=", which is the prefix only when the
                // marker is the first "=" in the string.
                String pathType = path[1];
                if("beta".equals(pathType)){
                    // The beta branch leaves SHANGCHENG_URL and HOST_NAME at their previous
                    // values.
                    BASE_URL = SCHEME + HOST_HEAD + "-beta" + HOST_FOOT + PATH;
                    INFO_BASE_URL = SCHEME + STUDENT_HOST_HEAD + "-beta" + HOST_FOOT;
                }else{
                    HOST_NAME = pathType;
                    BASE_URL = SCHEME + pathType + "-" + HOST_HEAD + HOST_FOOT  + PATH;
                    INFO_BASE_URL = SCHEME + pathType + "-" + STUDENT_HOST_HEAD + HOST_FOOT;
                    SHANGCHENG_URL = SCHEME + pathType + "-" + SHANGCHENG_HEAD + HOST_FOOT + SHANGCHENG_PATH;
                }
                // The method returns the third piece only. Text after a third "=" is discarded.
                return path[2];
            }
        }
        // Any input without the marker, or with fewer than three pieces, resets the three
        // addresses to their defaults and returns the input unchanged, including null.
        BASE_URL  = SCHEME + HOST_HEAD + HOST_FOOT + PATH;
        INFO_BASE_URL = SCHEME + STUDENT_HOST_HEAD + HOST_FOOT;
        SHANGCHENG_URL = SCHEME + SHANGCHENG_HEAD + HOST_FOOT + SHANGCHENG_PATH;
        return url;
    }
    /**
     * Does the same reset as the fall-through path of changeBaseUrl(String) and leaves HOST_NAME
     * untouched.
     */
    public static void changeDefaultBaseUrl(){
        BASE_URL  = SCHEME + HOST_HEAD + HOST_FOOT + PATH;
        INFO_BASE_URL = SCHEME + STUDENT_HOST_HEAD + HOST_FOOT;
        SHANGCHENG_URL = SCHEME + SHANGCHENG_HEAD + HOST_FOOT + SHANGCHENG_PATH;
    }
    /**
     * Parses strings such as "c:p=dev,d=x" into {p=dev, d=x}, or returns null. The result is all
     * or nothing: a single bad item makes the whole result null, even if earlier items were valid.
     */
    public static Map<String,String> getBaseUrlDatas(String pathStr){
        if(!TextUtils.isEmpty(pathStr) && pathStr.contains("c:")){
            // Only the text between the first and second colon is used, so anything after a second
            // ":" is ignored.
            String[] path = pathStr.split(":");
            if(path != null && path.length > 1 && !TextUtils.isEmpty(path[1])){
                // Trailing empty items are dropped by split, so "c:p=beta," still parses as one
                // item.
                String[] patharr = path[1].split(",");
                if(patharr != null && patharr.length > 0){
                    Map<String, String> map = new HashMap<>();
                    for (int i = 0; i < patharr.length; i++) {
                        String pstr = patharr[i];
                        // An empty item in the middle, as in "c:p=beta,,d=x", rejects the whole
                        // string.
                        if(TextUtils.isEmpty(pstr)){
                            return null;
                        }
                        // "p=a=b" splits into three pieces and stores p=a, and the rest is
                        // dropped. "p" or "=a" fails the checks and rejects the string.
                        String[] splitArr = pstr.split("=");
                        if(splitArr != null && splitArr.length > 1
                                && !TextUtils.isEmpty(splitArr[0])
                                && !TextUtils.isEmpty(splitArr[1])){
                            // A repeated key keeps its last value, because put overwrites.
                            map.put(splitArr[0],splitArr[1]);
                        }else {
                            return null;
                        }
                    }
                    return map;
                }
            }
        }
        return null;
    }
    /**
     * A null map changes nothing. Only keys p and d are read, and any other keys are ignored.
     */
    public static void changeBaseUrl(Map<String,String> map){
        if(map != null){
            String p = map.get("p");
            String d = map.get("d");
            // With p equal to "beta", the environment name is appended to each head. Unlike the
            // String overload, this branch also rewrites SHANGCHENG_URL.
            if("beta".equals(p)){
                if(TextUtils.isEmpty(d)){
                    BASE_URL = SCHEME + HOST_HEAD + "-" + p + HOST_FOOT + PATH;
                    INFO_BASE_URL = SCHEME + STUDENT_HOST_HEAD + "-" + p + HOST_FOOT;
                    SHANGCHENG_URL = SCHEME + SHANGCHENG_HEAD + "-" + p + HOST_FOOT + SHANGCHENG_PATH;
                }else {
                    BASE_URL = SCHEME + HOST_HEAD + "-" + p + "." +d + HOST_FOOT + PATH;
                    INFO_BASE_URL = SCHEME + STUDENT_HOST_HEAD + "-" + p + "." +d + HOST_FOOT;
                    SHANGCHENG_URL = SCHEME + SHANGCHENG_HEAD + "-" + p + "." +d + HOST_FOOT + SHANGCHENG_PATH;
                }
            }else {
                if(TextUtils.isEmpty(d)){
                    HOST_NAME = p;
                    BASE_URL = SCHEME + p + "-" + HOST_HEAD + HOST_FOOT + PATH;
                    INFO_BASE_URL = SCHEME + p + "-" + STUDENT_HOST_HEAD + HOST_FOOT;
                    SHANGCHENG_URL = SCHEME + p + "-" + SHANGCHENG_HEAD + HOST_FOOT + SHANGCHENG_PATH;
                }else {
                    HOST_NAME = p;
                    BASE_URL = SCHEME + p + "-" + HOST_HEAD + "." + d + HOST_FOOT + PATH;
                    INFO_BASE_URL = SCHEME + p + "-" + STUDENT_HOST_HEAD + "." + d + HOST_FOOT;
                    SHANGCHENG_URL = SCHEME + p + "-" + SHANGCHENG_HEAD + "." + d + HOST_FOOT + SHANGCHENG_PATH;
                }
            }
        }
    }

    ///************************************接口*********************************************************///
    public static final String CHECK_VERSION = "checkVersion";
    /**
     * The endpoint constants are final compile-time strings, unlike the address fields above, so
     * environment switches never touch them.
     */
    public static final String UP_DATA_USER = "updatePersonalData";
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String IF_ORDER_PAYED = "ifOrderPayed";
    public static final String GET_USER_COURSE_LIST_BY_USERID = "getUserCourseListByUserId";

    /**
     * These entries include their own controller folder, the .html suffix and a mode=app query,
     * unlike the bare method names around them.
     */
    public static final String GET_PROVINCE = "District/province.html?mode=app";
    public static final String GET_CITY = "District/city.html?mode=app";
    public static final String GET_ZONE = "District/zone.html?mode=app";
    public static final String GET_SCHOOL = "District/schools.html?mode=app";
    public static final String GET_CLASS = "District/classes.html?mode=app";
    public static final String GET_USERNAME = "User/checkUsername.html?mode=app";
    public static final String GET_SN = "User/snValidate.html?mode=app";
    public static final String GET_REGISTER = "User/registerBySn.html?mode=app";
    //获取老师信息
    public static final String QUERY_TEACHER = "getTeacherInfo";
    //获取学生类型及信息
    public static final String GET_USER_BUY_INFO = "getUserTypeAndInfo";
    //修改密码
    public static final String CHANGE_PASSWORD = "changePassword";
    //更换头像
    public static final String GET_CHANGE_AVATAR = "changeAvatar";
    //加入班级
    public static final String JOIN_CLASS = "joinClass";
    //撤销加入班级
    public static final String GET_REVOKE_JOIN_CLASS = "revokeClass";
    //退出班级
    public static final String LEAVE_CLASS = "leaveClass";

    //绑定手机号
    public static final String GET_BOUND_MOBILE = "bound";
    //根据用户id获取当前用户的手机号
    public static final String GET_USER_MOBILE = "getUserMobile";
    //根据用户id获取当前用户的搞错次数
    public static final String GET_USER_WRONG_COUNT_CHANGED = "getUserWrongCountChanged";

    //获取上课列表
    public static final String GET_RECORD_COURSE_LIST = "getCourseList";
    //课程类型列表
    public static final String GET_RECORD_TYPE_LIST = "getCourseTypeList";
    //获取资源列表
    public static final String GET_RESOURCE_LISTS = "getResourceList";
    //获取分超id上课列表
    public static final String GET_RECORD_GROUP_DETAIL = "groupDetail";
    //获取上课url
    public static final String GET_RECORD_COURSE_PALY = "coursePlay";
    //验证上课
    public static final String GET_RECORD_COURSE_CHECK_PLAY = "courseCheckPlay";
    //增加回放历史记录
    public static final String GET_RECORD_ADD_PLAY_HISTORY = "addPlayHistory";
    //获取可抵扣课程列表
    public static final String GET_IS_PAY_COURSE_LIST = "getIsPayCourseList";
    //获取可抵扣订单ID
    public static final String GET_RECORD_DEDUCTION_ORDER = "getDeductionOrder";
    //加入抵扣课程订单
    public static final String ADD_RECORD_COURSE_ORDER = "addRecordCourseOrder";
    //根据对应手机号获取验证码
    public static final String GET_DYNAMIC_PASSWORD_CODE = "getDynamicPasswordCode";
    //验证手机下发密码
    public static final String GET_DYNAMIC_LOGIN = "dynamicLogin";
    //标记为已看(单个课程)
    public static final String MARK_RECORD_SINGLE = "markCourseSingle";
    //标记为已看(多个课程)
    public static final String MARK_RECORD_GROUP_ALL = "markCourseGroupAll";


    //获取试听课程
    public static final String GET_TRAIL_COURSE = "getTrailCourses";
    //提交试听课程
    public static final String TRAIL_COURSE_SUBMIT = "trailCourseSubmit";

    /**
     * **********************************换测试接口************************************************************
     **/
    public static final String UPLOAD_PRACTICE_RECORD = "uploadPracticeRecord";//上传回答练习记录
    public static final String TEST = "conncetionTest";
    public static final String RECOGNIZE_MP3 = "recognize";
    public static final String NEW_ASR = "newAsr";
    /**
     * SPOKE_BASE_URL is a complete address on its own host, not a relative name, so the change
     * methods do not affect it.
     */
    public static final String SPOKE_BASE_URL = "http://asr.edu-service.example/Mp3/";
    /**
     * UPLOAD_MP3 is a bare name like the other entries, not a path under SPOKE_BASE_URL's Mp3/
     * folder.
     */
    public static final String UPLOAD_MP3 = "uploadMp3";
    public static final String GET_BOOKCLASS_AND_GRADERANK = "getBookClassAndGradeRank";
    public static final String GET_KNOWLEDGE_CLASS_AND_GRADELEVEL = "getKnowledgeClassAndGradeLevel";
    public static final String SUBMIT_HOMEWORK = "submitHomework";
    public static final String GET_PRACTICE_MAICTYPE_BY_ID_AND_TYPE = "getPracticeMainTypeByIdAndType";
    public static final String REMOVE_TEST_BANK = "removeTestFromBank";
    public static final String ADD_TEST_BANK = "addTestToBank";
    public static final String GET_TESTS_RESORD_BY_PRACTICEIDS = "getTestsRecordByPracticeids";
    public static final String UPDATE_MICRO_COUNT = "updateViewCountsByWidAndUid";
    public static final String QUERY_MICRO_COUNT = "getViewCountsByWidAndUid";
    public static final String UPLOAD_WORD_LEVEL = "uploadWordLevel";//上传听单词情况


    /**
     * **********************************换测试接口************************************************************
     **/

    public static final String LIVE_APPLY_INFO = "submitLiveApplyInfo";
    public static final String LIVE_LIST = "getLiveList";
    public static final String LIVE_COMMON_LIST = "getCommonLiveList";//普通直播
    public static final String LIVE_RECORD = "getLiveRecord";//点播直播
    public static final String LIVE_DOWN = "liveDown";
    public static final String LIVE_INDATA = "getLiveInData";
    //获取赛事列表(用户可看赛事)
    public static final String GET_USER_ABLE_COMPETITIONS = "getUserAbleCompetitions";//可看赛事
    public static final String JOIN_COMPETITION = "joinCompetition";//参与赛事
    //获取赛事规则
    public static final String GET_COMPETITION_RULES = "getCompetitionRuls";
    //获取报名用户已参与的赛事
    public static final String GET_JOINED_COMPETITIONS_BY_UID = "getJoinedCompetitionsByUid";
    //用户申请校外老师
    public static final String JOIN_OUTSIDE_CLASS = "joinOutsideClass";
    public static final String LEAVE_OUTSIDE_CLASS = "leaveOutsideClass";
    public static final String GET_OUTSIDE_CLASS_APPLY = "getOutsideClassApply";
    public static final String GET_OUTSIDE_TEACHER_INFO = "getOutsideTeacherInfo";
    public static final String CANCEL_OUTSIDE_CLASS_APPLY = "cancelOutsideClassApply";
    public static final String CHANGE_DEFAULT_BOOK = "changeDefaultBook";
    public static final String GET_PRACTICE_MAINTYPE_BY_BOOK_AND_TYPE = "getPracticeMainTypeByBookAndType";
    //获取奖励详情
    public static final String GET_AWARD_RECORDS_BY_ID = "getAwardRecordsById";
    //获取电子教材地址
    public static final String GET_RESOURCE_LIST = "getResourceList";
    //获取学校类型和版本
    public static final String GET_SCHOOL_TYPES_AND_VERSIONS = "getSchoolTypesAndVersions";

    //获取支付参数
    public static final String GET_PAY_PARAMS = "getPayParams";
    //获取支付状态
    public static final String GET_PAY_STATUS = "getPayStatus";
    public static final String GET_COMPETITION_SCORES_BY_UID_AND_CID= "getCompetitionScoresByUidAndCid";

    //测试手机是否绑定微信
    public static final String GET_TESTIS_BOUND_WEIXIN = "testIsBindWeixin";
    //测试是否是家长绑定的学生
    public static final String GET_TESTIS_FAMILY_CHILD = "testIsFamilyChild";
    public static final String GET_STATIC_CLASSES = "getStaticClasses";

    //编辑用户信息
    public static final String EDIT_USER = "editUser";
    public static final String GET_BOUND_CODE = "getBoundCode";
    public static final String GET_RESET_PASSWORD_CODE = "getResetPasswordCode";
    public static final String GET_RESET_PASSWORD_SUBMIT = "resetPassword";
    public static final String GET_VERIFY_RESET_PASSWORD_SUBMIT = "verifyResetPasswordCode";
    public static final String GET_MODIFY_USERINFO_CODE = "sendModifyUserInfoCode";
    public static final String GET_VERIFY_MODIFY_USERINFO_SUBMIT = "verifyModifyUserInfoCode";
    public static final String GET_REMOVE_BOUND_MOBILE = "unBound";
    public static final String GET_SCHOOL_BY_ID = "getSchoolById";
    public static final String GET_IS_CHECK_CODE ="isCodeExit";
    public static final String GET_UNBOUD_CODE ="getUnBoundCode";
    public static final String BOUND_SN_FOR_APP = "boundSnForApp";
    public static final String GET_USER_COURSE_INFO = "getUserCourseInfoByUserId";
}

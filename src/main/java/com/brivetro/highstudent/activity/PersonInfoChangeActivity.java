/*
 * Lets the user edit their own profile: avatar, nickname, area, textbook version, school, grade
 * and class, and student id. onCreate binds the views and requests the user's details. When they
 * arrive, fillPersonInfo copies them into personInfo, and initData records the starting values,
 * fills the views and loads the purchased versions. The pickers and input listeners write to
 * shared fields and change flags, and an area change clears the school, grade and version that
 * depend on it. Saving runs avatar upload, then an optional class-id lookup, then editUser, and
 * finally posts message 3 or 4 to resultHandler, which shows a toast and may finish with a result.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.AvatarDao;
import com.brivetro.highstudent.data.BookVersionDao;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.CourseVersionAliasInfo;
import com.brivetro.highstudent.entity.EditUserBean;
import com.brivetro.highstudent.entity.PersonInfo;
import com.brivetro.highstudent.entity.UserDetailInfoBean;
import com.brivetro.highstudent.entity.VersionDistrictDataBean;
import com.brivetro.highstudent.utils.DefaultBookManager;
import com.brivetro.highstudent.utils.ImageUtils;
import com.brivetro.highstudent.utils.InfoRemoteRepository;
import com.brivetro.highstudent.utils.MobileNumberManager;
import com.brivetro.highstudent.utils.UserRepository;
import com.brivetro.highstudent.view.HomeworkFilterView;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.AreaPickerDialog;
import com.brivetro.highstudent.widget.BindPromptDialog;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.widget.CircleImageView;
import com.brivetro.highstudent.widget.ClassPickerDialog;
import com.brivetro.highstudent.widget.PhoneVerifyDialog;
import com.brivetro.highstudent.widget.SchoolPickerDialog;
import com.brivetro.highstudent.widget.TextbookPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PersonInfoChangeActivity extends BaseActivity implements OnClickListener {

    private static final String TAG = PersonInfoChangeActivity.class.getCanonicalName();
    private ImageView backIcon;
    private TextView saveButton;
    private CircleImageView avatarImage;
    private EditText nameInput;
    private TextView avatarHintLabel;
    private TextView hintText;
    private TextView areaText;
    private TextView versionText;
    private TextView purchasedLabel;
    private TextView schoolText;
    private TextView gradeText;
    private TextView hintText1;
    private EditText stuIdInput;

    private AreaPickerDialog areaPicker;
    private SchoolPickerDialog schoolPicker;
    private ClassPickerDialog gradePicker;
    private TextbookPickerDialog versionPicker;
    private PhoneVerifyDialog confirmDialog;
    private BindPromptDialog keyboardHelper;
    private ProgressDialog progressDialog;

    /**
     * Ids of the current selection, kept as strings. The pickers overwrite them, and
     * applyAreaChange sets the school and grade ids back to null.
     */
    private String provinceId, cityId, zoneId, gradeId, classId, schoolId, schoolStoreId, schoolStoreState;
    /**
     * Display names of the current selection. originalName is the nickname as loaded and is the
     * baseline for nameChanged.
     */
    private String provinceName, cityName, zoneName, gradeName, className, schoolName, email, originalName;
    /**
     * Baselines set in initData: originalArea is compared with the area text in hasChanges,
     * originalVersionName decides versionChanged, and originalBlog decides blogChanged.
     */
    private String originalArea, originalVersionName, originalBlog;
    /**
     * bookVersionId and versionAliasId become -1 after an area change until a version is picked.
     * An avatarId of 0 means no avatar chosen in this session.
     */
    private int bookVersionId, versionAliasId, avatarId = 0;
    /**
     * Change flags that hasChanges ORs together. Each picker or watcher sets its own flag by
     * comparing the new value with the baseline.
     */
    private boolean avatarChanged = false, nameChanged = false, versionChanged = false;
    private boolean gradeChanged = false, passClassChanged = false;
    /**
     * blogEdited turns true after the first valid student-id text and stays true. From then on,
     * the length toast in onTextChanged is active.
     */
    private boolean passwordChanged = false, blogChanged = false, blogEdited;

    /**
     * Purchased version aliases as cached by MyApplication after loadActivityInfo.
     */
    private List<CourseVersionAliasInfo> purchasedVersions;
    /**
     * aliasNames is cleared and rebuilt on each load. bookVersionIds only grows and skips
     * duplicates. When it is empty, the version picker applies any choice without the mismatch
     * dialog.
     */
    private List<String> aliasNames = new ArrayList<String>();
    private List<Integer> bookVersionIds = new ArrayList<Integer>();

    /**
     * Shown in grey while the nickname is valid. The focus-loss handler also compares against it,
     * so the hint is hidden only when no error text is showing.
     */
    private static String NICK_HINT = "2~20位,字母、数字、汉字或下划线中的一种或多种组合";
    private static String NICK_ERROR = "2~20位，请勿输入空格或其他特殊符号";
    /**
     * Spinner for the save flow. progressDialog is a separate spinner used only while purchased
     * versions load.
     */
    private ProgressDialog saveDialog;
    private InfoRemoteRepository userService;
    private DefaultBookManager bookManager;
    /**
     * Used for the area-to-version lookups and for querySchoolType when deciding whether the
     * screen may close.
     */
    private BookVersionDao areaRepository;
    /**
     * userInfo is the raw server record. personInfo is the working copy that the pickers update
     * and that saveUser sends.
     */
    private UserDetailInfoBean.UserInfo userInfo;
    private PersonInfo personInfo;

    /**
     * Accepts 1 to 20 letters, digits or underscores. For example, "ab_12" passes and hides the
     * hint, "ab-12" fails and shows the red message, and a 21-character id fails.
     */
    private boolean validateBlog(String blog) {
        if (blog.matches("^[a-zA-Z0-9_]{1,20}$")) {
            hintText1.setVisibility(View.GONE);
            return true;
        }
        // An empty id returns false but leaves the hint as it was, so clearing the field shows no
        // error.
        if (!TextUtils.isEmpty(blog)) {
            hintText1.setVisibility(View.VISIBLE);
            hintText1.setText("请输入正确的学号格式");
            hintText1.setTextColor(Color.parseColor("#F63636"));
        }

        return false;
    }

    /**
     * 正则表达式：验证用户名
     */
    private boolean matchesNamePattern(String text) {
        String REGEX_USERNAME = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$";
        Pattern pattern = Pattern.compile(REGEX_USERNAME);
        return Pattern.matches(REGEX_USERNAME, text);
    }

    /**
     * Returns true only for 2 to 20 characters that all match the pattern. Each call also rewrites
     * hintText. For example, "a" gives the error, "张三" returns true with the grey hint, and "张 三"
     * fails because of the space.
     */
    private boolean validateName(String nickname) {
        boolean flag = false;
        if (!TextUtils.isEmpty(nickname)) {
            // length() counts UTF-16 units, and each character in the allowed CJK range counts as
            // one.
            if (nickname.length() < 2 || nickname.length() > 20) {
                hintText.setText(NICK_ERROR);
                hintText.setTextColor(Color.parseColor("#F63636"));
            } else {
                flag = matchesNamePattern(nickname);
                if (flag) {
                    hintText.setText(NICK_HINT);
                    hintText.setTextColor(Color.parseColor("#999999"));

                } else {
                    hintText.setText(NICK_ERROR);
                    hintText.setTextColor(Color.parseColor("#F63636"));

                }
            }
        } else {
            hintText.setText(NICK_ERROR);
            hintText.setTextColor(Color.parseColor("#F63636"));
        }
        return flag;
    }

    /**
     * Uses the first version listed for the new area. An empty list throws here; only null
     * triggers the fallbacks in findVersionsForArea. bookVersionId and versionAliasId are not
     * changed by this check. A true result applies the area at once, false asks
     * the user to confirm, and an error leaves the area as it was.
     */
    private void checkVersionThenApplyArea(final PersonInfo act, final String province,
                                           final String city,
                                           final String zone) {
        List<VersionDistrictDataBean> versions = findVersionsForArea(act);
        final String alias = versions.get(0).alias;
        int areaBookVersionId = versions.get(0).book_version_id;
        int areaAliasId = versions.get(0).id;

        bookManager.switchVersion(areaBookVersionId, alias, areaAliasId, false,
                new DefaultBookManager.ModifyCallback() {

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Toast.makeText(PersonInfoChangeActivity.this, errorMessage,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            applyAreaChange(province, city, zone);
                        } else {
                            showAreaMismatchDialog(province, city, zone);
                        }
                    }
                });
    }

    /**
     * Builds the school half of the editUser request from personInfo after saveUser has filled it.
     * Values may be null, for example school_id after an area change, and HashMap keeps null
     * values. The loop prints every entry to standard output.
     */
    private Map<String, String> buildSchoolParams(PersonInfo info) {
        Map<String, String> schoolMap = new HashMap<>();
        schoolMap.put("user_id", info.getUser_id());
        schoolMap.put("province_id", info.getProvinceId());
        schoolMap.put("city_id", info.getCityId());
        schoolMap.put("zone_id", info.getZoneId());
        schoolMap.put("school_id", info.getSchoolId());
        schoolMap.put("school_name", info.getSchool());
        schoolMap.put("school_store_state", info.getSchool_store_state());
        schoolMap.put("grade_id", info.getGrade());
        schoolMap.put("class_id", info.getClassId());
        schoolMap.put("class_name", info.getmClass());
        schoolMap.put("book_version_id", info.getBook_version_id());

        for (String key : schoolMap.keySet()) {
            System.out.println("key2= " + key + " and value2= " + schoolMap.get(key));
        }
        return schoolMap;
    }

    /**
     * Builds the account half of the editUser request. The student id is sent as "blog" only when
     * the trimmed field text differs from the id the server returned, so an unchanged id is left
     * out. Email is always the empty string that fillPersonInfo set.
     */
    private Map<String, String> buildUserParams(PersonInfo info) {
        Map<String, String> userMap = new HashMap<>();
        userMap.put("username", info.getUsername());
        userMap.put("password", info.getPassword());
        userMap.put("name", info.getName());
        userMap.put("email", info.getEmail());
        userMap.put("qq", info.getQq());
        userMap.put("weixin", info.getWeixin());
        if (!stuIdInput.getText().toString().trim().equals(userInfo.getStuId())) {
            userMap.put("blog", info.getBlog());
        }
        userMap.put("register_type", info.getRegister_type());
        userMap.put("register_time", info.getRegister_time());
        userMap.put("login_time", info.getLogin_time());
        userMap.put("status", info.getStatus());

        for (String key : userMap.keySet()) {
            // the password is masked in the output
            String value = "password".equals(key) ? "***" : userMap.get(key);
            System.out.println("key1= " + key + " and value1= " + value);
        }
        return userMap;
    }

    private void fetchClassIdThenSave() {
        // The server takes both ids as one comma-joined string. For example, schoolStoreId "12"
        // and schoolId "345" give "12,345". The saved school has no store id, so without a school
        // picked in this session the store id part is empty (",345"). The class number is the
        // picker's, as classId holds the server's id after a first lookup.
        String schoolIds = schoolStoreId + "," + schoolId;
        // On success the server's id replaces classId before saveUser runs, so the save sends the
        // server id rather than the picker code. On failure the spinner closes and the error toast
        // shows, but message 4 is not posted.
        userService.getOriginClassId(schoolIds, gradeId,
                gradePicker.getClassCode(), new InfoRemoteRepository.OriginClassIdCallback() {

                    @Override
                    public void onError(String errorMessage) {
                        if (saveDialog != null && saveDialog.isShowing()) {
                            saveDialog.dismiss();
                        }
                        Toast.makeText(PersonInfoChangeActivity.this, errorMessage,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String originalClassId) {
                        classId = originalClassId;
                        saveUser(personInfo);
                    }
                });
    }

    /**
     * Not cancelable by back or outside touch, so it stays up for the whole request chain. Only
     * the callbacks or onDestroy dismiss it.
     */
    private void initSaveDialog() {
        saveDialog = new ProgressDialog(PersonInfoChangeActivity.this);
        saveDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        saveDialog.setTitle("保存修改");
        saveDialog.setMessage("正在保存数据，请稍候");
        saveDialog.setCancelable(false);
        saveDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Runs in onCreate right after the detail request starts, so the listeners are in place before
     * initData fills the fields. Because of this, the setText calls in initData also trigger the
     * text watchers.
     */
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        avatarHintLabel.setOnClickListener(this);

        nameInput.setOnClickListener(this);
        nameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Gaining focus: if MobileNumberManager reports no valid mobile, editing is
                // blocked and the bind prompt opens. Otherwise focus is allowed and the grey hint
                // appears. Losing focus hides the hint only if it still shows NICK_HINT, so an
                // error stays visible.
                if (focus) {
                    if (!MobileNumberManager.isMobileValid()) {
                        nameInput.setFocusableInTouchMode(false);
                        nameInput.clearFocus();
                        nameInput.setFocusable(false);
                        hintText.setVisibility(View.GONE);
                        keyboardHelper.showPrompt(keyboardHelper);
                    } else {
                        nameInput.setFocusableInTouchMode(true);
                        nameInput.setFocusable(true);
                        nameInput.requestFocus();
                        nameInput.findFocus();
                        hintText.setVisibility(View.VISIBLE);
                        hintText.setText(NICK_HINT);
                        hintText.setTextColor(Color.parseColor("#999999"));
                    }
                } else {
                    if (hintText.getText().toString().equals(NICK_HINT)) {
                        hintText.setVisibility(View.GONE);
                    }
                }
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a valid name updates personInfo and nameChanged. Invalid text leaves the
                // last valid name and flag in place, which is why the save checks combine
                // validateName with nameChanged.
                if (validateName(nameInput.getText().toString())) {
                    // initData sets originalName before calling nameInput.setText, so the watcher
                    // run caused by loading finds the two names equal and leaves nameChanged
                    // false.
                    if (!originalName.equals(nameInput.getText().toString())) {
                        nameChanged = true;
                    } else {
                        nameChanged = false;
                    }

                    personInfo.setName(nameInput.getText().toString());
                }
            }
        });
        areaText.setOnClickListener(this);
        versionText.setOnClickListener(this);
        schoolText.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        // For keys other than delete and enter, the key's character must be a letter, digit or
        // underscore. Returning true consumes the key so it is not inserted. Keys with no
        // character give 0 from getUnicodeChar, which also fails the match and is consumed.
        stuIdInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isChinese = false;
                if (keyCode != KeyEvent.KEYCODE_DEL && keyCode != KeyEvent.KEYCODE_ENTER) {
                    isChinese = !(Character.toString((char) event.getUnicodeChar()).matches("[a-zA-Z0-9_]"));
                    if (isChinese) {
                        hintText1.setVisibility(View.VISIBLE);
                        hintText1.setText("请输入正确的学号格式");
                        hintText1.setTextColor(Color.parseColor("#F63636"));
                    }
                }
                return isChinese;
            }
        });
        stuIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses >= 20, so the toast appears as soon as the text reaches 20 characters, once
                // blogEdited is set.
                if (blogEdited) {
                    if (s.length() >= 20) {
                        Toast.makeText(PersonInfoChangeActivity.this, "输入的字符数不能超过20", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            // Invalid text leaves personInfo's blog and blogChanged as they were. Valid text
            // stores the trimmed id and compares it with originalBlog. initData sets originalBlog
            // before stuIdInput.setText, so loading a valid id leaves blogChanged false.
            @Override
            public void afterTextChanged(Editable s) {
                String inputStr = stuIdInput.getText().toString().trim();
                if (!validateBlog(inputStr)) {
                } else {
                    if (!stuIdInput.getText().toString().trim().equals(originalBlog)) {
                        blogChanged = true;
                    } else {
                        blogChanged = false;
                    }
                    personInfo.setBlog(stuIdInput.getText().toString().trim());
                    blogEdited = true;
                }
            }
        });
    }

    /**
     * The area is compared by display text with originalArea. The school is compared through the
     * schoolName field, which the school picker updates together with the text. The save handler
     * rejects an empty grade text before calling this, so gradeId has been set again by the grade
     * picker whenever the grade was cleared.
     */
    private boolean hasChanges() {
        return avatarChanged || nameChanged
                || !originalArea.equals(areaText.getText().toString())
                || versionChanged || !schoolName.equals(schoolText.getText().toString())
                || !gradeId.equals(personInfo.getGrade()) || gradeChanged ||
                passClassChanged || passwordChanged || blogChanged;
    }

    /**
     * Copies the saved location into MyApplication. Zone and school state are parsed to int only
     * when non-empty, and a non-numeric value throws NumberFormatException.
     */
    private void updateAppLocation(PersonInfo info) {
        MyApplication app = MyApplication.getInstance();
        app.setProvinceId(info.getProvinceId());
        app.setCityId(info.getCityId());
        if (!TextUtils.isEmpty(info.getZoneId())) {
            app.setZoneId(Integer.parseInt(info.getZoneId()));
        }
        if (!TextUtils.isEmpty(info.getSchool_store_state())) {
            app.setSchoolType(Integer.parseInt(info.getSchool_store_state()));
        }
    }

    /**
     * Runs the save as a chain: avatar first, then the class-id lookup if the grade changed, then
     * saveUser. If the avatar upload fails, message 4 is posted and the chain stops, so none of
     * the profile fields are sent.
     */
    private void submitChanges() {
        // The spinner is not shown while the activity is finishing, because its window is going
        // away.
        if (saveDialog != null && !saveDialog.isShowing()) {
            if (!isFinishing()) {
                saveDialog.show();
            }
        }
        if (avatarChanged) {
            userService.changeAvatar(avatarId, new InfoRemoteRepository.AvatarCallback() {

                @Override
                public void onSuccess() {
                    // The new avatar id is stored locally in two places, AvatarDao's storage and
                    // the preference, before the profile save continues.
                    AvatarDao avatarDao = new AvatarDao();
                    avatarDao.saveAvatarId(avatarId);
                    avatarDao.savePreference(PersonInfoChangeActivity.this, avatarId);
                    if (gradeChanged) {
                        fetchClassIdThenSave();
                    } else {
                        saveUser(personInfo);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    if (saveDialog != null && saveDialog.isShowing()) {
                        saveDialog.dismiss();
                    }
                    resultHandler.sendEmptyMessage(4);
                }
            });
        } else {
            if (gradeChanged) {
                fetchClassIdThenSave();
            } else {
                saveUser(personInfo);
            }
        }
    }

    /**
     * Copies the current selections into personInfo, normalises the class name and sends both maps
     * through editUser. The avatar step and the class-id lookup must already have finished,
     * because classId and avatar state are read from the fields.
     */
    private void saveUser(PersonInfo personInfo) {
        personInfo.setSchool(schoolName);
        personInfo.setSchoolId(schoolId);
        personInfo.setBook_version_id(bookVersionId + "");
        // The education value sent is always the fixed string 高中.
        personInfo.setEducation("高中");
        personInfo.setSchool_store_state(schoolStoreState);
        personInfo.setGradeName(gradeName);
        String classIdWithClass = null;
        // Removes a trailing 班 from the className field itself, so the field keeps the shorter
        // form afterwards.
        if (className.endsWith("班")) {
            className = className.substring(0, className.length() - 1);
        }
        // Prefixes the grade id unless it is already there. For example, gradeId "10" with
        // className "3班" gives "103", and className "103班" stays "103".
        if (!className.startsWith(gradeId)) {
            classIdWithClass = gradeId + className;
        } else {
            classIdWithClass = className;
        }

        personInfo.setmClass(classIdWithClass);
        personInfo.setGrade(gradeId);
        personInfo.setClassId(classId);
        // The student id sent is the current field text. An empty id passes the save check, and
        // buildUserParams still leaves the key out when the id matches the server's.
        personInfo.setBlog(stuIdInput.getText().toString().trim());
        Map<String, String> userMap = buildUserParams(personInfo);
        Map<String, String> schoolMap = buildSchoolParams(personInfo);
        // This guard keeps the spinner from being shown twice when submitChanges has already
        // opened it.
        if (saveDialog != null && !saveDialog.isShowing()) {
            if (!isFinishing()) {
                saveDialog.show();
            }
        }

        // On success: apply the grade for the saved version, copy the location into MyApplication,
        // close the spinner, then either switch the textbook version (true flag) or post 3
        // directly. A version-switch error only shows a toast, so the profile is saved but the
        // page stays open.
        userService.editUser(userMap, schoolMap, new InfoRemoteRepository.EditUserCallback() {
            @Override
            public void onSuccess(EditUserBean obj) {
                // A separate DefaultBookManager built with the extra true argument, not the
                // activity's bookManager.
                DefaultBookManager gradeManager = new DefaultBookManager(PersonInfoChangeActivity.this, true);
                gradeManager.applyGrade(bookVersionId + "");
                updateAppLocation(personInfo);
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }

                if (versionChanged) {
                    bookManager.switchVersion(bookVersionId,
                            versionText.getText().toString(), versionAliasId, true, new DefaultBookManager.ModifyCallback() {

                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    if (saveDialog != null && saveDialog.isShowing()) {
                                        saveDialog.dismiss();
                                    }
                                    Toast.makeText(PersonInfoChangeActivity.this, errorMessage,
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResult(boolean result) {
                                    resultHandler.sendEmptyMessage(3);
                                }
                            });
                } else {
                    resultHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onError(String errorName) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                resultHandler.sendEmptyMessage(4);
            }
        });

    }

    /**
     * Maps the server fields onto PersonInfo, and nothing happens when the detail is null.
     * setBook_version_id runs twice, so getVersionId, set last, is the value kept. The area field
     * gets the version alias id here, but initData computes its own area baseline.
     */
    private void fillPersonInfo(PersonInfo pInfo, UserDetailInfoBean.UserInfo userDetail) {
        if (userDetail != null) {
            pInfo.setUsername(userDetail.getUsername());
            pInfo.setName(userDetail.getName());
            pInfo.setPhone(userDetail.getMobile());
            pInfo.setEmail("");
            pInfo.setUser_id(userDetail.getUserId());
            pInfo.setProvinceId(userDetail.getPid());
            pInfo.setCityId(userDetail.getCid());
            pInfo.setZoneId(userDetail.getZid());
            pInfo.setSchoolId(userDetail.getSid());
            pInfo.setSchool(userDetail.getSname());
            pInfo.setGrade(userDetail.getGid());
            pInfo.setClassId(userDetail.getCzid());
            pInfo.setClass_name(userDetail.getCzname());
            pInfo.setBook_version_id(userDetail.getBookId());
            pInfo.setArea(userDetail.getVersionAliasId());
            pInfo.setGradeName(userDetail.getGname());
            pInfo.setTypeId(userDetail.getVersionSchoolType());
            pInfo.setProvinceName(userDetail.getPname());
            pInfo.setBook_version_id(userDetail.getVersionId());
            pInfo.setCityName(userDetail.getCname());
            pInfo.setZoneName(userDetail.getZname());
            // A null or empty picture id gives 0, meaning no avatar. Any other value is parsed,
            // and a non-numeric one throws NumberFormatException.
            avatarId = (userDetail.getPicId() == null || userDetail.getPicId().equals("")) ? 0 : Integer.valueOf(userDetail.getPicId());
            // mClass is the grade id and class name joined. For example, gid "10" and czname "3"
            // give "103".
            pInfo.setmClass(userDetail.getGid() + userDetail.getCzname());
            pInfo.setBlog(userDetail.getStuId());
        }
    }

    /**
     * Decodes the drawable for the avatar and scales it to 70% on both axes before showing it.
     */
    private void setAvatar(int resId) {
        Bitmap avatarBitmap = ImageUtils.decodeResource(PersonInfoChangeActivity.this, resId);
        Bitmap scaledBitmap = ImageUtils.scaleBitmap(avatarBitmap, 0.7f, 0.7f);
        avatarImage.setImageBitmap(scaledBitmap);
    }

    /**
     * Shown when the chosen version's book id is not among the purchased ones. Confirming applies
     * the choice exactly as the matching path does. The cancel button has no callback, so nothing
     * changes.
     */
    private void showVersionMismatchDialog(final String mVersionName, final int mAliasId, final int mBookVersionId) {
        final ActionDialogBuilder builder = new ActionDialogBuilder(PersonInfoChangeActivity.this);
        builder.setMessage("您选择的教材和购买版本不匹配");
        builder.setPaddingLeft(20);
        builder.setPaddingRight(20);
        builder.setNegativeText("取消");
        builder.setPositiveText("确认修改");
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                if (!originalVersionName.equals(mVersionName)) {
                    versionChanged = true;
                } else {
                    versionChanged = false;
                }

                versionAliasId = mAliasId;
                bookVersionId = mBookVersionId;
                versionText.setText(mVersionName);
            }
        });
        builder.build();
        builder.show();
    }

    /**
     * Confirming applies the area even though the version check returned false. Cancelling leaves
     * every field as it was.
     */
    private void showAreaMismatchDialog(final String province, final String city, final String zone) {
        final ActionDialogBuilder builder = new ActionDialogBuilder(PersonInfoChangeActivity.this);
        builder.setMessage("您当前切换的地区不是您所购买的套餐对应的地区，是否确认修改");
        builder.setPaddingLeft(20);
        builder.setPaddingRight(20);
        builder.setNegativeText("取消");
        builder.setPositiveText("确认修改");
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                applyAreaChange(province, city, zone);
            }
        });
        builder.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
            }
        });
        builder.build();
        builder.show();
    }

    /**
     * 显示版本选择器
     */
    private void showVersionPicker() {
        // The picker opens on the current version name unless the field shows the 暂无信息 placeholder
        // or is empty, in which case it opens on 选择适用版本.
        String versionStr = "";
        if (!"暂无信息".equals(versionText.getText().toString()) && !TextUtils.isEmpty(versionText.getText().toString())) {
            versionStr = versionText.getText().toString();
        } else {
            versionStr = "选择适用版本";
        }
        versionPicker.showWithSelection(0, provinceId, cityId, zoneId, versionStr, versionPicker);
        // The listener is set again on every opening, replacing the previous one. versionChanged
        // is judged against originalVersionName. After an area change that baseline is the
        // placeholder, so any real pick counts as a change.
        versionPicker.setTextbookSelectListener(new TextbookPickerDialog.TextbookSelectListener() {
            @Override
            public void onTextbookSelected(String versionName, int aliasId,
                                          int bookVersionId) {
                // With no purchases recorded, any version is accepted. With purchases, an
                // unpurchased book id needs confirmation first.
                if (bookVersionIds != null && bookVersionIds.size() > 0) {
                    if (!bookVersionIds.contains(bookVersionId)) {
                        showVersionMismatchDialog(versionName, aliasId, bookVersionId);
                    } else {
                        if (!originalVersionName.equals(versionName)) {
                            versionChanged = true;
                        } else {
                            versionChanged = false;
                        }

                        versionAliasId = aliasId;
                        PersonInfoChangeActivity.this.bookVersionId = bookVersionId;
                        versionText.setText(versionName);
                    }
                } else {
                    if (!originalVersionName.equals(versionName)) {
                        versionChanged = true;
                    } else {
                        versionChanged = false;
                    }

                    versionAliasId = aliasId;
                    PersonInfoChangeActivity.this.bookVersionId = bookVersionId;
                    versionText.setText(versionName);
                }
            }
        });
    }

    /**
     * 显示地区选择器
     */
    private void showAreaPicker() {
        // Seeds the picker with the current ids and names so it opens on the saved area.
        areaPicker.setProvinceId(provinceId);
        areaPicker.setCityId(cityId);
        areaPicker.setZoneId(zoneId);
        areaPicker.showWithSelection(provinceName, cityName, zoneName);

        areaPicker.setOnAreaSelectedListener(new AreaPickerDialog.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String province, String city, String zone) {
                // A temporary PersonInfo carries the picked ids into the version check. It reads
                // the picker getters into the same fields that applyAreaChange later writes, so
                // the lookup and the stored ids agree.
                PersonInfo info = new PersonInfo();
                info.setProvinceId(areaPicker.getZoneId());
                info.setCityId(areaPicker.getCityId());
                info.setZoneId(areaPicker.getProvince());
                checkVersionThenApplyArea(info, province, city, zone);
            }
        });
    }

    /**
     * 显示年级选择器
     */
    private void showGradePicker() {
        // Opens on the current grade and class names. A selection equal to both current names is
        // ignored.
        gradePicker.showWithSelection(gradeName, className, gradePicker);

        gradePicker.setOnClassSelectedListener(new ClassPickerDialog.OnClassSelectedListener() {
            @Override
            public void onClassSelected(String gradeName, String className) {
                if (!PersonInfoChangeActivity.this.gradeName.equals(gradeName)
                        || !PersonInfoChangeActivity.this.className.equals(className)) {
                    saveButton.setVisibility(View.VISIBLE);
                    PersonInfoChangeActivity.this.gradeName = gradeName;
                    PersonInfoChangeActivity.this.className = className;
                    // The picker codes replace the ids, and gradeChanged makes the save run the
                    // class-id lookup first.
                    gradeId = gradePicker.getGradeCode();
                    classId = gradePicker.getClassCode();
                    gradeChanged = true;

                    gradeText.setText(PersonInfoChangeActivity.this.gradeName + PersonInfoChangeActivity.this.className);
                }
            }
        });
    }

    /**
     * 显示学校选择器
     */
    private void showSchoolPicker() {
        // The school store state is forced to "3" before the picker opens, and that value is what
        // saveUser later sends.
        if (!schoolStoreState.equals("3")) {
            schoolStoreState = "3";
        }

        schoolPicker.showWithSelection(zoneId, schoolStoreState, schoolName, schoolPicker);
        schoolPicker.setSchoolSelectListener(new SchoolPickerDialog.SchoolSelectListener() {
            @Override
            public void onSchoolSelected(String schoolName, String schoolId, String schoolStoreId) {
                // A different school stores its ids and clears the grade and class, since they
                // belong to the old school. schoolStoreId is only set here and is used by
                // fetchClassIdThenSave.
                if (!PersonInfoChangeActivity.this.schoolName.equals(schoolName)) {
                    saveButton.setVisibility(View.VISIBLE);
                    PersonInfoChangeActivity.this.schoolId = schoolId;
                    PersonInfoChangeActivity.this.schoolName = schoolName;
                    PersonInfoChangeActivity.this.schoolStoreId = schoolStoreId;
                    schoolText.setText(PersonInfoChangeActivity.this.schoolName);
                    gradeText.setText("");
                    gradeName = "选择年级";
                    className = "选择班级";
                    gradeId = null;
                    classId = null;
                }
                // For school types 1 and 2, while UrlString.SAVE_PERSIONINFO is true, the pick is
                // applied even when the name is unchanged, so choosing the same school again still
                // clears grade and class.
                if ((MyApplication.getInstance().getSchoolType() == 2 || MyApplication.getInstance().getSchoolType() == 1)
                        && UrlString.SAVE_PERSIONINFO) {
                    saveButton.setVisibility(View.VISIBLE);
                    PersonInfoChangeActivity.this.schoolId = schoolId;
                    PersonInfoChangeActivity.this.schoolName = schoolName;
                    PersonInfoChangeActivity.this.schoolStoreId = schoolStoreId;
                    schoolText.setText(PersonInfoChangeActivity.this.schoolName);

                    gradeText.setText("");
                    gradeName = "选择年级";
                    className = "选择班级";
                    gradeId = null;
                    classId = null;
                }
            }

        });
    }

    /**
     * 查询对应地区的版本
     */
    private List<VersionDistrictDataBean> findVersionsForArea(PersonInfo pInfo) {
        List<VersionDistrictDataBean> versions = new ArrayList<>();
        // Looks up by zone, then city, then province, then the (-1, -1, -1) zone query, moving on
        // only when a lookup returns null. Integer.parseInt throws if an id is null, empty or
        // non-numeric.
        versions = areaRepository.queryAliasesByZone(
                Integer.parseInt(pInfo.getProvinceId()),
                Integer.parseInt(pInfo.getCityId()),
                Integer.parseInt(pInfo.getZoneId()));

        if (versions == null) {
            versions = areaRepository.queryAliasesByCity(Integer.parseInt(pInfo.getProvinceId()),
                    Integer.parseInt(pInfo.getCityId()));
        }

        if (versions == null) {
            versions = areaRepository.queryAliasesByProvince(Integer.parseInt(pInfo.getProvinceId()));
        }

        if (versions == null) {
            versions = areaRepository.queryAliasesByZone(-1, -1, -1);
        }
        return versions;
    }

    /**
     * 加载购买的套餐信息
     */

    private void loadPurchasedVersions() {
        // The spinner opens before the request and closes on both result and error.
        showProgressDialog();
        bookManager.loadActivityInfo(new DefaultBookManager.ActivityInfoCallback() {
            @Override
            public void onResult(boolean result) {
                aliasNames.clear();
                // Reads the cached alias list and collects each alias name and each distinct book
                // version id from it.
                purchasedVersions = MyApplication.getVersionAliases();
                if (purchasedVersions != null && purchasedVersions.size() > 0) {
                    for (int i = 0; i < purchasedVersions.size(); i++) {
                        aliasNames.add(purchasedVersions.get(i).aliasName);
                        if (!bookVersionIds.contains(purchasedVersions.get(i).bookVersionId)) {
                            bookVersionIds.add(purchasedVersions.get(i).bookVersionId);
                        }
                    }

                    if (aliasNames.size() > 0) {
                        // List.toString gives "[A, B]", and cutting the first and last characters
                        // leaves "A, B" for the label.
                        final String purchasedVersData = aliasNames.toString().substring(1, aliasNames.toString().length() - 1);
                        SpannableString ss = new SpannableString("您已购买" + purchasedVersData);
                        // The grey span covers indices 0 to 4, the four characters of the 您已购买
                        // prefix, and the rest of the label is blue.
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#649FC5")), 4, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        // The label is set through runOnUiThread, so the view update runs on the
                        // main thread whichever thread the callback uses.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                purchasedLabel.setText(ss);
                                purchasedLabel.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                dismissProgressDialog();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
            }
        });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs only after the user details arrive, because it reads personInfo and userInfo. It builds
     * the pickers and repositories, captures the baselines, fills the views and starts the
     * purchased-version load.
     */
    private void initData() {
        areaPicker = new AreaPickerDialog(this);
        schoolPicker = new SchoolPickerDialog(this);
        gradePicker = new ClassPickerDialog(this);
        versionPicker = new TextbookPickerDialog(this);
        confirmDialog = new PhoneVerifyDialog(this, R.style.dialog);
        keyboardHelper = new BindPromptDialog(this, R.style.dialog);
        userService = new InfoRemoteRepository(this);
        bookManager = new DefaultBookManager(this);
        areaRepository = new BookVersionDao(this);

        provinceId = personInfo.getProvinceId();
        cityId = personInfo.getCityId();
        zoneId = personInfo.getZoneId();
        // This first value is overwritten a few lines down by the joined province, city and zone
        // names, which is what hasChanges compares against.
        originalArea = personInfo.getArea();

        provinceName = personInfo.getProvinceName();
        cityName = personInfo.getCityName();
        zoneName = personInfo.getZoneName();
        originalArea = provinceName + cityName + zoneName;
        areaText.setText(provinceName + cityName + zoneName);

        MyApplication myApp = MyApplication.getInstance();
        // Integer.valueOf throws if the server's alias id is null or non-numeric, which would stop
        // the rest of initData.
        versionAliasId = Integer.valueOf(userInfo.getVersionAliasId());
        String vaName = userInfo.getVaname();
        if (!TextUtils.isEmpty(vaName)) {
            originalVersionName = vaName;
            versionText.setText(vaName);
        } else {
            // With no version name, the baseline is the placeholder, so picking any version sets
            // versionChanged.
            originalVersionName = "选择适用版本";
            versionText.setText("暂无信息");
        }

        originalName = personInfo.getName();
        nameInput.setText(personInfo.getName());
        schoolText.setText(personInfo.getSchool());
        email = personInfo.getEmail();
        schoolId = personInfo.getSchoolId();
        // The loaded profile holds no store id for the saved school; a picked school sets one.
        schoolStoreId = "";
        schoolName = personInfo.getSchool();
        gradeId = personInfo.getGrade();
        classId = personInfo.getClassId();
        originalBlog = personInfo.getBlog();
        schoolStoreState = personInfo.getTypeId();
        // parseInt throws on a null or non-numeric book version id.
        bookVersionId = Integer.parseInt(personInfo.getBook_version_id());
        gradeName = personInfo.getGradeName();
        className = personInfo.getClass_name();
        stuIdInput.setText(personInfo.getBlog());
        // A stored class name without 班 is shown with 班 added. The field is then cut to the part
        // after the grade id. For example, gradeId "10" and className "103" show gradeName +
        // "103班" and leave className "3班". A name no longer than the grade id only gets 班 added.
        if (!TextUtils.isEmpty(className) && !className.endsWith("班")) {
            gradeText.setText(gradeName + className + "班");
            if (className.length() > gradeId.length()) {
                className = className.substring(gradeId.length()) + "班";
            } else {
                className += "班";
            }
        } else {
            gradeText.setText(gradeName + className);
        }

        initSaveDialog();
        initProgressDialog();
        loadPurchasedVersions();
        refreshAvatar();
        // DigitsKeyListener limits the student-id field to the listed characters. The onKey
        // listener in bindListeners narrows hardware keys further to letters, digits and
        // underscore.
        stuIdInput.setKeyListener(DigitsKeyListener.getInstance(
                "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_!@#$%^&*()?><~`''|,.,。+-*/【】{}[];:`~·~"));
        // For school types 1 and 2 before the flag is set, HomeworkFilterView is shown and school,
        // version and grade are blanked. The completeness checks on save and back then require the
        // user to fill them again.
        if ((MyApplication.getInstance().getSchoolType() == 2 || MyApplication.getInstance().getSchoolType() == 1) && !UrlString.SAVE_PERSIONINFO) {
            HomeworkFilterView homework = new HomeworkFilterView(this);
            homework.show();
            schoolText.setText("");
            versionText.setText("");
            gradeText.setText("");
        }
    }

    private void initProgressDialog() {
        // Used only by loadPurchasedVersions. It is not cancelable, so only that load's callbacks
        // close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在请求加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        backIcon = findViewById(R.id.iv_back);
        saveButton = findViewById(R.id.tv_save);
        avatarImage = findViewById(R.id.iv_icon);
        avatarHintLabel = findViewById(R.id.tv_hint);
        nameInput = findViewById(R.id.et_name);
        hintText = findViewById(R.id.tv_hint1);
        areaText = findViewById(R.id.tv_area);
        versionText = findViewById(R.id.tv_version);
        purchasedLabel = findViewById(R.id.tv_version1);
        schoolText = findViewById(R.id.tv_school);
        gradeText = findViewById(R.id.tv_class);
        TextView unusedLabel = findViewById(R.id.tv_person_info_label);
        hintText1 = findViewById(R.id.hint_layout2);
        stuIdInput = findViewById(R.id.et_change_password);
    }

    /**
     * The guard keeps a second show from stacking on a spinner that is already up.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sets the activity result returned to the caller: school, grade name, class, nickname, and
     * whether the avatar changed. The class extra is the normalised mClass that saveUser built.
     */
    private void buildResultIntent() {
        Intent resultIntent = new Intent(PersonInfoChangeActivity.this, MineActivity.class);
        resultIntent.putExtra("school", personInfo.getSchool());
        resultIntent.putExtra("grade", personInfo.getGradeName());
        resultIntent.putExtra("class", personInfo.getmClass());
        resultIntent.putExtra("name", personInfo.getName());
        if (avatarChanged) {
            resultIntent.putExtra("isImageChange", true);
        } else {
            resultIntent.putExtra("isImageChange", false);
        }
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Everything in initData depends on this call. On error the page shows the message and closes,
     * because no fields can be filled.
     */
    public void loadUserInfo() {
        UserRepository userRepo = new UserRepository(this);
        userRepo.fetchUserDetailInfo(new UserRepository.UserDetailCallback() {
            @Override
            public void onSuccess(UserDetailInfoBean userDetailOb) {
                userInfo = userDetailOb.getUserInfo();
                personInfo = new PersonInfo();
                fillPersonInfo(personInfo, userInfo);
                initData();
            }

            @Override
            public void onError(String errorMsg) {
                Toast.makeText(PersonInfoChangeActivity.this, errorMsg,
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Stores the new area from the picker, then clears every selection that depends on it: school,
     * grade, class and version. The empty school, grade and version texts block saving until they
     * are picked again. versionChanged is set so a successful save also switches the textbook
     * version.
     */
    public void applyAreaChange(String province, String city, String zone) {
        saveButton.setVisibility(View.VISIBLE);
        provinceName = province;
        cityName = city;
        zoneName = zone;
        provinceId = areaPicker.getZoneId();
        cityId = areaPicker.getCityId();
        zoneId = areaPicker.getProvince();
        personInfo.setProvinceId(provinceId);
        personInfo.setCityId(cityId);
        personInfo.setZoneId(zoneId);
        personInfo.setArea(provinceName + cityName + zoneName);
        areaText.setText(provinceName + cityName + zoneName);
        versionChanged = true;
        schoolText.setText("");
        schoolStoreState = "3";
        schoolId = null;
        schoolStoreId = null;
        schoolName = "选择学校";
        gradeText.setText("");
        classId = null;
        gradeId = null;
        gradeName = "选择年级";
        className = "选择班级";
        versionText.setText("");
        // -1 marks no version chosen. The version picker sets a real id again before a save can
        // pass the empty-text check.
        bookVersionId = -1;
        versionAliasId = -1;
        originalVersionName = "选择适用版本";
    }

    /**
     * Shows the session's chosen avatar, or else the stored one, and does nothing when both are 0.
     * For example, avatarId 0 with stored id 5 shows 5 and leaves the flag unchanged, while
     * avatarId 7 with stored 5 shows 7 and sets avatarChanged. The flag is never reset here.
     */
    public void refreshAvatar() {
        AvatarDao avatarDao = new AvatarDao();
        int currentAvatarPicId = avatarDao.currentAvatarPicId();
        if (avatarId != 0 || currentAvatarPicId != 0) {
            if (avatarId == 0) {
                int avatarResId = AvatarDao.portraitResourceId(this, currentAvatarPicId);
                setAvatar(avatarResId);
            } else {
                int newAvatarResId = AvatarDao.portraitResourceId(this, avatarId);
                setAvatar(newAvatarResId);
                if (avatarId != currentAvatarPicId) {
                    avatarChanged = true;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Request code 11 matches the one onClick uses for AvatarGroupActivity. A missing extra
        // gives 0, so the stored avatar is shown.
        if (resultCode == RESULT_OK && requestCode == 11) {
            avatarId = result.getIntExtra("avatar", 0);
            refreshAvatar();
        }
    }

    @Override
    public void onBackPressed() {
        // For school types 1 and 2, back needs the same complete fields as save. It closes only
        // when querySchoolType gives "3" for the current version. Otherwise it shows
        // HomeworkFilterView while the flag is false, or stays open. Other types close without
        // setting a result.
        if (MyApplication.getInstance().getSchoolType() == 2 || MyApplication.getInstance().getSchoolType() == 1) {
            if ((!validateName(nameInput.getText().toString()) && nameChanged)
                    || TextUtils.isEmpty(areaText.getText().toString())
                    || TextUtils.isEmpty(schoolText.getText().toString())
                    || TextUtils.isEmpty(gradeText.getText().toString())
                    || TextUtils.isEmpty(versionText.getText().toString())) {
                Toast.makeText(PersonInfoChangeActivity.this, "请填写完整的个人信息",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (areaRepository.querySchoolType(bookVersionId).equals("3")) {
                finish();
            } else if (!UrlString.SAVE_PERSIONINFO) {
                HomeworkFilterView homework = new HomeworkFilterView(this);
                homework.show();
            }
        } else {
            finish();
        }
    }

    /**
     * Created on the main thread, so its messages run there. Message 3 is success: a toast, then a
     * close with a result, subject to the school-type rule. Message 4 is failure: a toast only,
     * and the page stays open.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    Toast.makeText(PersonInfoChangeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    if (MyApplication.getInstance().getSchoolType() == 2 ||
                            MyApplication.getInstance().getSchoolType() == 1) {
                        // For school types 1 and 2, the global SAVE_PERSIONINFO flag is set only
                        // when the saved version's school type is "3". That flag later changes how
                        // the school picker, initData and back handle these users.
                        if (areaRepository.querySchoolType(bookVersionId).equals("3")) {
                            UrlString.SAVE_PERSIONINFO = true;
                            buildResultIntent();
                            finish();
                        } else if (!UrlString.SAVE_PERSIONINFO) {
                            HomeworkFilterView homework = new HomeworkFilterView(PersonInfoChangeActivity.this);
                            homework.show();
                        }
                    } else {
                        buildResultIntent();
                        finish();
                    }
                    break;
                case 4:
                    Toast.makeText(PersonInfoChangeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Same rules as onBackPressed: complete fields for school types 1 and 2, and close
            // only when the version's school type is "3".
            case R.id.iv_back:
                if (MyApplication.getInstance().getSchoolType() == 2 ||
                        MyApplication.getInstance().getSchoolType() == 1) {
                    if ((!validateName(nameInput.getText().toString()) && nameChanged)
                            || TextUtils.isEmpty(areaText.getText().toString())
                            || TextUtils.isEmpty(schoolText.getText().toString())
                            || TextUtils.isEmpty(gradeText.getText().toString())
                            || TextUtils.isEmpty(versionText.getText().toString())) {
                        Toast.makeText(PersonInfoChangeActivity.this, "请填写完整的个人信息",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (areaRepository.querySchoolType(bookVersionId).equals("3")) {
                        finish();
                    } else if (!UrlString.SAVE_PERSIONINFO) {
                        HomeworkFilterView homework = new HomeworkFilterView(this);
                        homework.show();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.iv_icon:
            case R.id.tv_hint:
                Intent intent = new Intent(PersonInfoChangeActivity.this,
                        AvatarGroupActivity.class);
                // Request code 11 is what onActivityResult checks before reading the avatar extra.
                startActivityForResult(intent, 11);
                break;
            case R.id.et_name:
                // Same gate as the focus listener: without a valid mobile number the field stays
                // unfocusable and the bind prompt opens.
                if (MobileNumberManager.isMobileValid()) {
                    nameInput.setFocusableInTouchMode(true);
                    nameInput.setFocusable(true);
                    nameInput.requestFocus();
                    nameInput.findFocus();
                } else {
                    nameInput.clearFocus();
                    nameInput.setFocusable(false);
                    keyboardHelper.showPrompt(keyboardHelper);
                }

                break;
            case R.id.tv_version:
                // Needs all three area ids, because the version picker is seeded with them.
                if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId)
                        && !TextUtils.isEmpty(zoneId)) {
                    showVersionPicker();
                } else {
                    Toast.makeText(PersonInfoChangeActivity.this, "请先选择地区！",
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_area:
                showAreaPicker();
                break;
            case R.id.tv_class:
                // Needs a school, because the grade picker's classes depend on it. Picking a new
                // area or school clears schoolId.
                if (TextUtils.isEmpty(schoolStoreState) || TextUtils.isEmpty(schoolId)) {
                    Toast.makeText(PersonInfoChangeActivity.this, "请先选择学校！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    showGradePicker();
                }

                break;
            case R.id.tv_school:
                if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)
                        || TextUtils.isEmpty(zoneId)) {
                    Toast.makeText(PersonInfoChangeActivity.this, "请先选择地区！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    showSchoolPicker();
                }

                break;
            case R.id.tv_save:
                String inputStr = stuIdInput.getText().toString().trim();
                inputStr.matches("^[a-zA-Z0-9_]{1,20}$");
                // The completeness check runs first and rejects empty area, school, grade or
                // version text, or an invalid changed nickname.
                if ((!validateName(nameInput.getText().toString()) && nameChanged)
                        || TextUtils.isEmpty(areaText.getText().toString())
                        || TextUtils.isEmpty(schoolText.getText().toString())
                        || TextUtils.isEmpty(gradeText.getText().toString())
                        || TextUtils.isEmpty(versionText.getText().toString())) {
                    Toast.makeText(PersonInfoChangeActivity.this, "请填写完整的个人信息",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (hasChanges()) {
                    // An empty student id is allowed. A non-empty invalid one stops the save, and
                    // validateBlog has already shown the error hint.
                    if (!TextUtils.isEmpty(inputStr) && !validateBlog(inputStr)) {
                        return;
                    }
                    if (nameChanged) {
                        MobileNumberManager verifyHelper = new MobileNumberManager(this);
                        // A nickname change needs a mobile check first. A false result opens the
                        // phone verification dialog for MobileNumberManager.getPhoneNumber() and
                        // submits only after it succeeds. A true result submits at once.
                        verifyHelper.checkMobile(new MobileNumberManager.MobileCheckCallback() {
                            @Override
                            public void onResult(boolean isNetConnected) {
                                if (!isNetConnected) {
                                    confirmDialog
                                            .showFor(confirmDialog,
                                                    MobileNumberManager.getPhoneNumber());
                                    confirmDialog
                                            .setVerifyListener(new PhoneVerifyDialog.VerifyListener() {

                                                @Override
                                                public void onSuccess() {
                                                    confirmDialog.dismiss();
                                                    submitChanges();
                                                }

                                                @Override
                                                public void onError(String errorMessage) {
                                                    Toast.makeText(PersonInfoChangeActivity.this, errorMessage,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                } else {
                                    submitChanges();
                                }
                            }
                        });
                    } else {
                        submitChanges();
                    }

                } else {
                    // No tracked change, so no request is sent. Message 3 closes the page, except
                    // when the student id differs from the original, still fails the format check,
                    // and the class id matches the loaded one: then message 4 shows the failure
                    // toast.
                    if (!stuIdInput.getText().toString().trim().equals(originalBlog)) {
                        if (validateBlog(inputStr)) {
                            if (!stuIdInput.getText().toString().trim().equals(originalBlog)) {
                                blogChanged = true;
                            } else {
                                blogChanged = false;
                            }
                        }
                        if (!avatarChanged && !nameChanged) {
                            if (originalArea.equals(areaText.getText().toString())) {
                                if (!versionChanged) {
                                    if (schoolName.equals(schoolText.getText()
                                            .toString())) {
                                        if (gradeId.equals(personInfo
                                                .getGrade())) {
                                            if (classId.equals(personInfo.getClassId())) {
                                                if (!passClassChanged) {
                                                    if (!passwordChanged) {
                                                        if (!blogChanged) {
                                                            resultHandler
                                                                    .sendEmptyMessage(4);
                                                        } else {
                                                            resultHandler
                                                                    .sendEmptyMessage(3);
                                                        }
                                                    } else {
                                                        resultHandler
                                                                .sendEmptyMessage(3);
                                                    }
                                                } else {
                                                    resultHandler
                                                            .sendEmptyMessage(3);
                                                }

                                            } else {
                                                resultHandler.sendEmptyMessage(3);
                                            }
                                        } else {
                                            resultHandler.sendEmptyMessage(3);
                                        }
                                    } else {
                                        resultHandler.sendEmptyMessage(3);
                                    }
                                } else {
                                    resultHandler.sendEmptyMessage(3);
                                }
                            } else {
                                resultHandler.sendEmptyMessage(3);
                            }
                        } else {
                            resultHandler.sendEmptyMessage(3);
                        }
                    } else {
                        resultHandler.sendEmptyMessage(3);
                    }

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before loadUserInfo, because its callback writes into them through
        // initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personinfo_change);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
        loadUserInfo();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
        // The tags are named after the three InfoRemoteRepository calls this screen makes:
        // editUser, changeAvatar and getOriginClassId.
        RxDisposableManagerImpl.getInstance().cancel("editUser");
        RxDisposableManagerImpl.getInstance().cancel("changeAvatar");
        RxDisposableManagerImpl.getInstance().cancel("getOriginClassId");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra gives -1, which refreshAvatar treats as a chosen avatar because it is
        // not 0. This method only stores the id and does not refresh the image.
        int avatar = intent.getIntExtra("key_image", -1);
        avatarId = avatar;
    }

}

/*
 * Lets the user create or edit a composition test made of a title and an answer, each entered
 * either as typed text or as an uploaded photo whose English text is recognized and placed into
 * the editor. A caller starts it through launchEditor; onCreate then reads the mode, the test and
 * the list position, and in edit mode fills the views from the existing test. Image flow: a tap
 * sets the imageTarget field, the picker dialog leads to album or camera, onActivityResult decodes
 * a Bitmap, uploadCompositionImg sends it, and messageHandler stores the returned URL for the
 * section named by imageTarget before starting OCR on it. Submitting checks that each section has
 * text or an image, saves through CompositionRepository3, posts an EventBus event that depends on
 * the mode and closes the screen.
 */
package com.brivetro.highstudent.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.CompositionSelfEditEvent;
import com.brivetro.highstudent.entity.CompositionSelfNewEvent;
import com.brivetro.highstudent.entity.CompositionTestInfoBean;
import com.brivetro.highstudent.entity.CompositionUploadTestImgBean;
import com.brivetro.highstudent.entity.EnglishOcrByUrlBean;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;
import com.brivetro.highstudent.utils.CompositionRepository3;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.PermissionUtils;
import com.brivetro.highstudent.view.CommonRadioButton;
import com.brivetro.highstudent.view.ImagePreviewDialog;
import com.brivetro.highstudent.view.PhotoPickerDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * checkPermission, used for the camera below, is not declared in this class and so comes from
 * BaseActivity.
 */
public class CompositionSelfEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView submitButton;

    private RadioGroup titleTypeGroup;
    private CommonRadioButton titleTextOption;
    private CommonRadioButton titleImageOption;
    private EditText titleEditText;
    private ImageView titleImageView;
    private TextView addTitleImageButton;
    private TextView titleImageRemoveHint;
    private TextView titleOcrButton;
    private TextView titlePreviewButton;
    private TextView titleWordCount;

    private RadioGroup answerTypeGroup;
    private CommonRadioButton answerTextOption;
    private CommonRadioButton answerImageOption;
    private EditText answerEditText;
    private ImageView answerImageView;
    private TextView addAnswerImageButton;
    private TextView answerImageRemoveHint;
    private TextView answerOcrButton;
    private TextView answerPreviewButton;
    private TextView answerWordCount;

    /**
     * Which section an image action applies to: 0 is the title, 1 is the answer. It is set when a
     * tap happens and read only later, when an upload finishes in messageHandler, so the section
     * tapped most recently receives the upload.
     */
    private int imageTarget;
    /**
     * List position of the edited test; set only in edit mode, defaults to 0, and is only echoed
     * back in CompositionSelfEditEvent.
     */
    private int position;
    /**
     * Uploaded image URL for the title; an empty string means no image. Switching to text mode or
     * confirming removal resets it to empty.
     */
    private String titleImageUrl = "";
    private String answerImageUrl = "";
    /**
     * Expected to be "edit" or "new"; any other value, or a missing extra, leaves compositionId
     * null and makes a successful save post no event.
     */
    private String editMode;
    /**
     * The test's own id in edit mode and "0" in new mode; it is sent with OCR requests and with
     * the save.
     */
    private String compositionId;

    private PhotoPickerDialog photoPickerDialog;
    private ImageUploadHelper imagePresenter;
    private CompositionRepository3 submitPresenter;
    private CorrectionDialogHelper settingPresenter;

    /**
     * Only dereferenced in edit mode, where fillExistingContent and the id lookup need it to be
     * non-null.
     */
    private CompositionTestInfoBean testInfo;

    /**
     * The extra keys "mode", "data" and "position" must match the ones readIntentExtras reads; the
     * test is read back with getSerializableExtra and cast, so it has to travel as a Serializable.
     */
    public static void launchEditor(Context context, String mode, CompositionTestInfoBean testInfo, int position) {
        Intent intent = new Intent(context, CompositionSelfEditActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("data", testInfo);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composition_self_edit);

        // Views are bound and helpers created before bindListeners, which attaches listeners to
        // both; reading the extras comes last because filling existing content writes into those
        // views and fields.
        bindViews();
        initData();
        bindListeners();
        readIntentExtras();
    }

    /**
     * Looks up every view once; all later methods use these fields and assume the layout provides
     * each id.
     */
    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        submitButton = findViewById(R.id.tv_submit);

        titleTypeGroup = findViewById(R.id.rg_title_type);
        titleTextOption = findViewById(R.id.rb_title_text);
        titleImageOption = findViewById(R.id.rb_title_image);
        titleEditText = findViewById(R.id.et_title_content);
        titleImageView = findViewById(R.id.iv_title_image);
        addTitleImageButton = findViewById(R.id.tv_add_title_image);
        titleImageRemoveHint = findViewById(R.id.tv_title_image_remove_hint);
        titleOcrButton = findViewById(R.id.tv_title_ocr);
        titlePreviewButton = findViewById(R.id.tv_title_preview);
        titleWordCount = findViewById(R.id.tv_title_word_count);

        answerTypeGroup = findViewById(R.id.rg_answer_type);
        answerTextOption = findViewById(R.id.rb_answer_text);
        answerImageOption = findViewById(R.id.rb_answer_image);
        answerEditText = findViewById(R.id.et_answer_content);
        answerImageView = findViewById(R.id.iv_answer_image);
        addAnswerImageButton = findViewById(R.id.tv_add_answer_image);
        answerImageRemoveHint = findViewById(R.id.tv_answer_image_remove_hint);
        answerOcrButton = findViewById(R.id.tv_answer_ocr);
        answerPreviewButton = findViewById(R.id.tv_answer_preview);
        answerWordCount = findViewById(R.id.tv_answer_word_count);
        LinearLayout contentLayout = findViewById(R.id.ll_composition_self_edit);
    }

    private void initData() {
        photoPickerDialog = new PhotoPickerDialog(this, R.style.Dialog_Fullscreen);
        // The camera's output location is kept inside imagePresenter and read back through
        // getImageUri or getImagePath in onActivityResult, so this one instance must serve both
        // the photo request and its result.
        imagePresenter = new ImageUploadHelper(this);
        submitPresenter = new CompositionRepository3(this);
        settingPresenter = new CorrectionDialogHelper(this);
    }

    private void bindListeners() {
        // Choosing the album hands off to imagePresenter.pickImage; the chosen picture is expected
        // back in onActivityResult.
        photoPickerDialog.setAlbumClickListener(new PhotoPickerDialog.AlbumClickListener() {
            @Override
            public void onAlbumClick() {
                imagePresenter.pickImage();
            }
        });
        photoPickerDialog.setCameraClickListener(new PhotoPickerDialog.CameraClickListener() {
            @Override
            public void onCameraClick() {
                // The camera is opened only after the CAMERA permission is granted; if the request
                // is cancelled, nothing beyond a log line happens and no photo is taken.
                checkPermission(Manifest.permission.CAMERA, "0", new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        imagePresenter.takePhoto();
                    }

                    @Override
                    public void cancel() {
                        Log.e("msg", "cancel");
                    }
                });
            }
        });
        // Tapping an option that is not yet checked opens the confirmation in restoreRadioState
        // with section "0" (title) and form "0" (text); the listener returns true for every tap,
        // and the option is checked only from that dialog's confirm callback. Tapping an already
        // checked option does nothing.
        titleTextOption.setListener(new CommonRadioButton.OnCheckInterceptListener() {
            @Override
            public boolean onCheckIntercept() {
                if (!titleTextOption.isChecked()) {
                    restoreRadioState("0", "0");
                }
                return true;
            }
        });
        // Same as above, for the title in image form ("0", "1").
        titleImageOption.setListener(new CommonRadioButton.OnCheckInterceptListener() {
            @Override
            public boolean onCheckIntercept() {
                if (!titleImageOption.isChecked()) {
                    restoreRadioState("0", "1");
                }
                return true;
            }
        });
        // Same as above, for the answer in text form ("1", "0").
        answerTextOption.setListener(new CommonRadioButton.OnCheckInterceptListener() {
            @Override
            public boolean onCheckIntercept() {
                if (!answerTextOption.isChecked()) {
                    restoreRadioState("1", "0");
                }
                return true;
            }
        });
        // Same as above, for the answer in image form ("1", "1").
        answerImageOption.setListener(new CommonRadioButton.OnCheckInterceptListener() {
            @Override
            public boolean onCheckIntercept() {
                if (!answerImageOption.isChecked()) {
                    restoreRadioState("1", "1");
                }
                return true;
            }
        });
        // Applies the chosen form to the title views. The image branch hides the text field and
        // shows only the add button, but keeps whatever is typed and any titleImageUrl. The text
        // branch clears both the text and titleImageUrl, so an uploaded title image is dropped
        // once text mode is confirmed.
        titleTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb_title_image:
                        titleEditText.setVisibility(View.GONE);
                        titleWordCount.setVisibility(View.GONE);
                        addTitleImageButton.setVisibility(View.VISIBLE);
                        titleImageRemoveHint.setVisibility(View.GONE);
                        titleOcrButton.setVisibility(View.GONE);
                        titlePreviewButton.setVisibility(View.GONE);
                        break;
                    case R.id.rb_title_text:
                        titleEditText.setVisibility(View.VISIBLE);
                        titleEditText.setText("");
                        titleWordCount.setVisibility(View.VISIBLE);
                        addTitleImageButton.setVisibility(View.GONE);
                        titleImageRemoveHint.setVisibility(View.GONE);
                        titleOcrButton.setVisibility(View.GONE);
                        titlePreviewButton.setVisibility(View.GONE);
                        titleImageView.setVisibility(View.GONE);
                        titleImageUrl = "";
                        break;
                }
            }
        });
        answerTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_answer_image:
                        answerEditText.setVisibility(View.GONE);
                        answerWordCount.setVisibility(View.GONE);
                        addAnswerImageButton.setVisibility(View.VISIBLE);
                        answerImageRemoveHint.setVisibility(View.GONE);
                        answerOcrButton.setVisibility(View.GONE);
                        answerPreviewButton.setVisibility(View.GONE);
                        break;
                    case R.id.rb_answer_text:
                        answerEditText.setVisibility(View.VISIBLE);
                        answerEditText.setText("");
                        answerWordCount.setVisibility(View.VISIBLE);
                        addAnswerImageButton.setVisibility(View.GONE);
                        answerImageRemoveHint.setVisibility(View.GONE);
                        answerOcrButton.setVisibility(View.GONE);
                        answerPreviewButton.setVisibility(View.GONE);
                        answerImageView.setVisibility(View.GONE);
                        answerImageUrl = "";
                        break;
                }
            }
        });
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts title words as English letter runs plus each character in the range
                // U+4E00 to U+9FA5, one by one. Example: "Hi 你好 world" gives 2 English words plus
                // 2 such characters, so the counter shows 4.
                String content = CompositionSelfEditActivity.this.titleEditText.getText().toString().trim();
                int englishCount = countEnglishWords(content);
                int chineseCount = 0;
                // Each character is tested alone against a one-character pattern, so a run of
                // these characters counts one per character rather than one per run.
                for (int j = 0; j < content.length(); j++) {
                    String wordChar = Character.toString(content.charAt(j));
                    if (wordChar.matches("^[\u4e00-\u9fa5]{1}$")) {
                        chineseCount++;
                    }
                }
                int total = englishCount + chineseCount;
                CompositionSelfEditActivity.this.titleWordCount.setText(total + "词");
            }
        });
        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = CompositionSelfEditActivity.this.answerEditText.getText().toString().trim();
                int englishCount = countEnglishWords(content);
                CompositionSelfEditActivity.this.answerWordCount.setText(englishCount + "词");
            }
        });
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addTitleImageButton.setOnClickListener(this);
        titleImageRemoveHint.setOnClickListener(this);
        titleOcrButton.setOnClickListener(this);
        titlePreviewButton.setOnClickListener(this);
        addAnswerImageButton.setOnClickListener(this);
        answerImageRemoveHint.setOnClickListener(this);
        answerOcrButton.setOnClickListener(this);
        answerPreviewButton.setOnClickListener(this);
    }

    /**
     * A missing "data" extra leaves testInfo as it was; in edit mode fillExistingContent and getId
     * would then dereference null, so edit mode requires that extra.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        editMode = intent.getStringExtra("mode");
        if (intent.getSerializableExtra("data") != null) {
            testInfo = (CompositionTestInfoBean) intent.getSerializableExtra("data");
        }
        if ("edit".equals(editMode)) {
            // The position is only read in edit mode; in new mode it keeps the field default of 0.
            position = intent.getIntExtra("position", 0);
            fillExistingContent();
            compositionId = testInfo.getId();
        } else if ("new".equals(editMode)) {
            compositionId = "0";
        }
    }

    /**
     * Handles four cases for each section. Text and image together: check the image option, keep
     * the URL, show the remove hint and show the text. Text alone: just set the text. Image alone:
     * check the image option and keep the URL with only the remove hint showing. Neither: the
     * layout defaults stay. The title OCR button stays hidden in every case, while the answer OCR
     * button is shown whenever an answer image exists.
     */
    private void fillExistingContent() {
        if (!TextUtils.isEmpty(testInfo.getTitle())) {
            if (!TextUtils.isEmpty(testInfo.getTitleImg())) {
                // Checking the image option here runs the title group listener first, and the
                // visibility calls below then override what that listener set.
                titleImageOption.setChecked(true);
                addTitleImageButton.setVisibility(View.GONE);
                titleImageRemoveHint.setVisibility(View.VISIBLE);
                titleOcrButton.setVisibility(View.GONE);
                titleImageUrl = testInfo.getTitleImg();
                titleEditText.setVisibility(View.VISIBLE);
                titleEditText.setText(testInfo.getTitle());
            } else {
                titleEditText.setText(testInfo.getTitle());
            }
        } else if (!TextUtils.isEmpty(testInfo.getTitleImg())) {
            titleImageOption.setChecked(true);
            // The image is loaded into titleImageView, but the view is then set GONE, so only the
            // remove hint shows that an image exists.
            Glide.with(this).load(testInfo.getTitleImg()).into(titleImageView);
            titleImageView.setVisibility(View.GONE);
            titleEditText.setVisibility(View.GONE);
            titleWordCount.setVisibility(View.GONE);
            addTitleImageButton.setVisibility(View.GONE);
            titleImageRemoveHint.setVisibility(View.VISIBLE);
            titleOcrButton.setVisibility(View.GONE);
            titlePreviewButton.setVisibility(View.GONE);
            titleImageUrl = testInfo.getTitleImg();
        }
        if (!TextUtils.isEmpty(testInfo.getAnswer())) {
            if (!TextUtils.isEmpty(testInfo.getAnswerImg())) {
                answerImageOption.setChecked(true);
                addAnswerImageButton.setVisibility(View.GONE);
                answerImageRemoveHint.setVisibility(View.VISIBLE);
                answerOcrButton.setVisibility(View.VISIBLE);
                answerImageUrl = testInfo.getAnswerImg();
                answerEditText.setVisibility(View.VISIBLE);
                answerEditText.setText(testInfo.getAnswer());
            } else {
                answerEditText.setText(testInfo.getAnswer());
            }
        } else if (!TextUtils.isEmpty(testInfo.getAnswerImg())) {
            answerImageOption.setChecked(true);
            // As with the title, the answer image is loaded and then hidden; the OCR button stays
            // visible so its text can be recognized again.
            Glide.with(this).load(testInfo.getAnswerImg()).into(answerImageView);
            answerImageView.setVisibility(View.GONE);
            answerEditText.setVisibility(View.GONE);
            answerWordCount.setVisibility(View.GONE);
            addAnswerImageButton.setVisibility(View.GONE);
            answerImageRemoveHint.setVisibility(View.VISIBLE);
            answerOcrButton.setVisibility(View.VISIBLE);
            answerPreviewButton.setVisibility(View.GONE);
            answerImageUrl = testInfo.getAnswerImg();
        }
    }

    @Override
    public void onClick(View v) {
        // The add and remove buttons set imageTarget before acting; OCR and preview pass the
        // current URL field, which may be empty if no image is held.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                return;
            case R.id.tv_add_answer_image:
                // Set before the picker opens, because the upload result that arrives later in
                // messageHandler reads this field to decide which section receives the URL.
                imageTarget = 1;
                photoPickerDialog.showDialog(photoPickerDialog);
                return;
            case R.id.tv_add_title_image:
                imageTarget = 0;
                photoPickerDialog.showDialog(photoPickerDialog);
                return;
            case R.id.tv_answer_image_remove_hint:
                // Set here as well because a confirmed removal reopens the picker, and the new
                // upload must land in the same section.
                imageTarget = 1;
                removeImage(1);
                return;
            case R.id.tv_answer_ocr:
                recognizeImageText(1, answerImageUrl);
                return;
            case R.id.tv_answer_preview:
                showImagePreview(answerImageUrl);
                return;
            case R.id.tv_submit:
                submitComposition();
                return;
            case R.id.tv_title_image_remove_hint:
                // Same reasoning as for the answer: the picker reopened after removing the title
                // image routes its upload to the title.
                imageTarget = 0;
                removeImage(0);
                return;
            case R.id.tv_title_ocr:
                recognizeImageText(0, titleImageUrl);
                return;
            case R.id.tv_title_preview:
                showImagePreview(titleImageUrl);
                return;
            default:
                return;
        }
    }

    /**
     * The imageTarget parameter shadows the field, so the section is fixed when the request
     * starts, not when it returns. The request passes "1", compositionId and the image URL to
     * imagePresenter.
     */
    private void recognizeImageText(final int imageTarget, final String url) {
        imagePresenter.recognizeEnglish("1", compositionId, url, new ImageUploadHelper.EnglishOcrUrlListener() {
            @Override
            public void onSuccess(EnglishOcrByUrlBean englishOcrByUrlBean, String content) {
                // A null text result is ignored and the views stay unchanged; only non-null text
                // replaces the editor content.
                if (englishOcrByUrlBean.getText() != null) {
                    // Each double quote is prefixed with a backslash, for example He said "hi"
                    // becomes He said \"hi\".
                    String text = englishOcrByUrlBean.getText().replace("\"", "\\\"");
                    if (imageTarget == 0) {
                        titleImageView.setVisibility(View.GONE);
                        titleEditText.setVisibility(View.VISIBLE);
                        titleWordCount.setVisibility(View.VISIBLE);
                        // Setting the text triggers the section's TextWatcher, so the word counter
                        // updates at once; the preview button then lets the user look at the
                        // source image again.
                        titleEditText.setText(text);
                        titleOcrButton.setVisibility(View.GONE);
                        titlePreviewButton.setVisibility(View.VISIBLE);
                    } else if (imageTarget == 1) {
                        answerImageView.setVisibility(View.GONE);
                        answerEditText.setVisibility(View.VISIBLE);
                        answerWordCount.setVisibility(View.VISIBLE);
                        answerEditText.setText(text);
                        answerOcrButton.setVisibility(View.GONE);
                        answerPreviewButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String error) {
                // OCR errors are shown as a tip message and leave the section as it was.
                settingPresenter.showTipMessage(error);
            }
        });
    }

    /**
     * Nothing here runs unless the reupload dialog is confirmed. The section then returns to its
     * empty image state: URL and text cleared, every control hidden except the add button, and the
     * picker reopened with imageTarget already set by onClick.
     */
    private void removeImage(final int imageTarget) {
        settingPresenter.showReuploadDialog(new CorrectionDialogHelper.ReuploadCallback() {
            @Override
            public void onConfirm() {
                if (imageTarget == 0) {
                    titleOcrButton.setVisibility(View.GONE);
                    titlePreviewButton.setVisibility(View.GONE);
                    titleWordCount.setVisibility(View.GONE);
                    titleImageView.setVisibility(View.GONE);
                    titleEditText.setVisibility(View.GONE);
                    titleImageUrl = "";
                    titleEditText.setText("");
                    titleImageRemoveHint.setVisibility(View.GONE);
                    addTitleImageButton.setVisibility(View.VISIBLE);
                } else if (imageTarget == 1) {
                    answerOcrButton.setVisibility(View.GONE);
                    answerPreviewButton.setVisibility(View.GONE);
                    answerWordCount.setVisibility(View.GONE);
                    answerImageView.setVisibility(View.GONE);
                    answerEditText.setVisibility(View.GONE);
                    answerImageUrl = "";
                    answerEditText.setText("");
                    answerImageRemoveHint.setVisibility(View.GONE);
                    addAnswerImageButton.setVisibility(View.VISIBLE);
                }
                // Let the user pick a replacement image right away
                photoPickerDialog.showDialog(photoPickerDialog);
            }
        });
    }

    private void showImagePreview(String imageUrl) {
        // A new dialog is created on each tap, for whichever URL is current at that moment.
        ImagePreviewDialog previewDialog = new ImagePreviewDialog(this, imageUrl);
        previewDialog.showDialog(previewDialog);
    }

    private void submitComposition() {
        // The title is checked before the answer, so an empty title is reported first even when
        // both are empty. Text or an image alone satisfies a section. The text is not trimmed
        // here, so a field holding only spaces passes, because TextUtils.isEmpty checks length
        // only.
        if (TextUtils.isEmpty(titleEditText.getText().toString()) && TextUtils.isEmpty(titleImageUrl)) {
            settingPresenter.showEmptyInputWarning(0);
        } else if (TextUtils.isEmpty(answerEditText.getText().toString()) && TextUtils.isEmpty(answerImageUrl)) {
            settingPresenter.showEmptyInputWarning(1);
        } else {
            // Both the text and the image URL of each section are sent, so a section may carry
            // both, as it can after OCR.
            submitPresenter.saveCompositionTest(compositionId, titleEditText.getText().toString(), titleImageUrl, answerEditText.getText().toString(), answerImageUrl, new CompositionRepository3.SaveCallback() {
                @Override
                public void onError(String error) {
                    // On failure the activity stays open with its contents intact, so the user can
                    // submit again.
                    Toast.makeText(CompositionSelfEditActivity.this, error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String result) {
                    Toast.makeText(CompositionSelfEditActivity.this, result, Toast.LENGTH_SHORT).show();
                    // The edit event carries compositionId, values read from the views again at
                    // success time, and the position from the launch extras. The new-mode event
                    // carries only compositionId, which is "0" in that mode.
                    if ("edit".equals(CompositionSelfEditActivity.this.editMode)) {
                        String testTitle = CompositionSelfEditActivity.this.titleEditText.getText().toString();
                        String titleUrl = CompositionSelfEditActivity.this.titleImageUrl;
                        String answerContent = CompositionSelfEditActivity.this.answerEditText.getText().toString();
                        String answerUrl = CompositionSelfEditActivity.this.answerImageUrl;
                        EventBus.getDefault().post(new CompositionSelfEditEvent(CompositionSelfEditActivity.this.compositionId, testTitle, titleUrl, answerContent, answerUrl, CompositionSelfEditActivity.this.position));
                    } else if ("new".equals(CompositionSelfEditActivity.this.editMode)) {
                        EventBus.getDefault().post(new CompositionSelfNewEvent(CompositionSelfEditActivity.this.compositionId));
                    }
                    // Finishing happens only on success, after the event has been posted.
                    CompositionSelfEditActivity.this.finish();
                }
            });
        }
    }

    /**
     * typeNo selects the section (0 title, 1 answer) and formNo selects the form (0 text, 1
     * image); other values check nothing. Example: ("1", "0") checks answerTextOption on confirm,
     * and the answer group listener then clears the answer text and answerImageUrl.
     */
    private void restoreRadioState(String typeNo, String formNo) {
        settingPresenter.showModeSwitchDialog(typeNo, formNo, new CorrectionDialogHelper.ModeSwitchCallback() {
            @Override
            public void onConfirm() {
                if ("0".equals(typeNo)) {
                    if ("0".equals(formNo)) {
                        CompositionSelfEditActivity.this.titleTextOption.setChecked(true);
                    } else if ("1".equals(formNo)) {
                        CompositionSelfEditActivity.this.titleImageOption.setChecked(true);
                    }
                } else if ("1".equals(typeNo)) {
                    if ("0".equals(formNo)) {
                        CompositionSelfEditActivity.this.answerTextOption.setChecked(true);
                    } else if ("1".equals(formNo)) {
                        CompositionSelfEditActivity.this.answerImageOption.setChecked(true);
                    }
                }
            }
        });
    }

    /**
     * Both callbacks hand their result to messageHandler instead of touching views directly, so
     * all view updates run in handleMessage on the handler's looper.
     */
    private void uploadCompositionImg(Bitmap bitmap) {
        imagePresenter.uploadCompositionTestImage(bitmap, new ImageUploadHelper.CompositionTestListener() {
            @Override
            public void onSuccess(CompositionUploadTestImgBean compositionUploadTestImgBean) {
                // obtainMessage takes a pooled Message already aimed at this handler; the upload
                // bean rides in obj for the handler to read back.
                Message message = CompositionSelfEditActivity.this.messageHandler.obtainMessage();
                message.what = -2500;
                message.obj = compositionUploadTestImgBean;
                message.arg1 = 10;
                CompositionSelfEditActivity.this.messageHandler.sendMessage(message);
            }

            @Override
            public void onError(String s) {
                Message message = CompositionSelfEditActivity.this.messageHandler.obtainMessage();
                message.what = -2600;
                message.obj = s;
                message.arg1 = 10;
                CompositionSelfEditActivity.this.messageHandler.sendMessage(message);
            }
        });
    }

    // -2500: image upload succeeded, -2600: image upload failed with a message
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            switch (message.what) {
                case -2600:
                    // A null or empty error string shows nothing, because TextUtils.isEmpty treats
                    // both alike.
                    if (!TextUtils.isEmpty((String) message.obj)) {
                        Toast.makeText(CompositionSelfEditActivity.this,
                                ((String) message.obj), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -2500:
                    // The URL goes to whichever section imageTarget names when the message is
                    // handled, not when the upload started.
                    CompositionUploadTestImgBean bean = (CompositionUploadTestImgBean) message.obj;
                    final String url = bean.getUrl();
                    File file = bean.getFile();

                    if (imageTarget == 0) {
                        addTitleImageButton.setVisibility(View.GONE);
                        titleImageRemoveHint.setVisibility(View.VISIBLE);
                        titleOcrButton.setVisibility(View.GONE);
                        titleImageView.setVisibility(View.GONE);
                        titleImageUrl = url;
                        // The uploaded image is loaded into a view that stays GONE, and OCR starts
                        // right away, so a successful upload flows straight into text recognition.
                        Glide.with(CompositionSelfEditActivity.this).load(url).into(titleImageView);
                        recognizeImageText(0, url);
                    } else if (imageTarget == 1) {
                        addAnswerImageButton.setVisibility(View.GONE);
                        answerImageRemoveHint.setVisibility(View.VISIBLE);
                        // Unlike the title, the answer keeps its OCR button visible after upload,
                        // so recognition can be repeated by hand.
                        answerOcrButton.setVisibility(View.VISIBLE);
                        answerImageView.setVisibility(View.GONE);
                        answerImageUrl = url;
                        Glide.with(CompositionSelfEditActivity.this).load(url).into(answerImageView);
                        recognizeImageText(1, url);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts maximal runs of ASCII letters, so digits, apostrophes and hyphens split words:
     * "don't" counts 2, "abc123def" counts 2, and an empty string counts 0.
     */
    public int countEnglishWords(String text) {
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = pattern.matcher(text.toLowerCase());
        int wordCount = 0;
        while (matcher.find()) {
            wordCount++;
        }
        return wordCount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_CANCELED is handled, including custom codes.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // This case takes the picture Uri from the returned Intent; a null Intent is
                // skipped without any message.
                case 100:
                    if (data != null) {
                        Log.e("msg", "100 相册");
                        Uri uri = data.getData();
                        // try-with-resources closes the stream after decoding; an IOException,
                        // including FileNotFoundException, is reported with a toast.
                        try (InputStream in = getContentResolver().openInputStream(uri)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            uploadCompositionImg(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(CompositionSelfEditActivity.this, "图片打开失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // This case does not use the returned Intent: the picture location comes from
                // imagePresenter, which stored it when the photo request was made.
                case 101:
                    // Android 10+ reads the captured photo through its content Uri, older versions by file path
                    boolean scopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                    if (scopedStorage) {
                        Uri uri = imagePresenter.getImageUri();
                        Log.e("msg", "uri = " + uri);
                        // Failures in this branch are only logged and no toast is shown; the
                        // return also skips the file-path branch below.
                        try (InputStream in = CompositionSelfEditActivity.this.getContentResolver().openInputStream(uri)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            uploadCompositionImg(bitmap);
                            bitmap.recycle();
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    String takePhotoPath = imagePresenter.getImagePath();
                    Log.e("msg", "path = " + takePhotoPath);
                    File file = new File(takePhotoPath);
                    // If no file exists at the stored path, the method returns quietly and nothing
                    // is uploaded.
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(takePhotoPath);
                        uploadCompositionImg(bitmap);
                        bitmap.recycle();
                        return;
                    }
                    return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and calls cancelAll on the shared RxDisposableManagerImpl
        // instance each time an instance of this screen is destroyed.
        RxDisposableManagerImpl.getInstance().cancelAll();
    }
}

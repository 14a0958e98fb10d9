/*
 * Builds a screen where a student enters a composition's question and essay text, either by typing
 * or by recognising text from a photo, and where an essay photo can be previewed. A tap on a photo
 * button stores an integer in sourceType and opens the photo picker. The camera or album result
 * comes back in onActivityResult, which either shows the bitmap in the preview area or sends it to
 * ocrClient for recognition. The recognised text is written into one of the two inputs, where text
 * watchers refresh the word counters. Submitting checks that both inputs are non-empty and
 * otherwise shows a tip dialog.
 */
package com.brivetro.highstudent.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.PermissionUtils;
import com.brivetro.highstudent.view.PhotoPickerDialog;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the click, touch and both photo-picker callbacks itself, so one instance serves as
 * the listener for every view and for the picker dialog.
 */
public class CompositionApplyBatchActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PhotoPickerDialog.CameraClickListener,PhotoPickerDialog.AlbumClickListener {
    private static final String TAG = CompositionApplyBatchActivity.class.getName();

    /**
     * Starts camera and album picks and uploads bitmaps for recognition; it is created in
     * initData, so it is null until onCreate has run that step.
     */
    private ImageUploadHelper ocrClient;
    /**
     * Holds the most recently built tip dialog; each button callback dismisses whatever this field
     * refers to at click time.
     */
    private ActionDialogBuilder messageDialog;
    private ImageView backButton;
    private TextView questionPhotoButton;
    private EditText questionInput;
    private TextView questionWordCount;
    private ImageView essayPhotoIcon;
    private TextView essayPhotoButton;
    private EditText essayInput;
    private TextView essayWordCount;
    private TextView submitButton;


    /**
     * Shared by all three photo buttons; sourceType, set just before the dialog is shown, is what
     * tells the results apart later.
     */
    private PhotoPickerDialog photoPickerDialog;
    // 当前图片来源：0 题干识别，1 作文图片预览，2 作文识别

    private int sourceType;


    // 图片预览相关控件
    private ImageView essayImage;
    private ImageView essayDeleteButton;
    private RelativeLayout essayPreviewLayout;
    private LinearLayout essayPlaceholderLayout;

    /**
     * Starts this screen from any Context without extras, because it reads nothing from its launch
     * Intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CompositionApplyBatchActivity.class));
    }

    private void initData(){
        photoPickerDialog = new PhotoPickerDialog(this, R.style.photopicker);
        ocrClient = new ImageUploadHelper(this);
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);

        // 题干照片区域
        questionPhotoButton = findViewById(R.id.tv_question_photo);
        questionInput = findViewById(R.id.et_question_input);
        questionWordCount = findViewById(R.id.tv_question_word_count);

        // 作文照片区域
        essayPhotoIcon = findViewById(R.id.iv_essay_photo);
        essayImage = findViewById(R.id.iv_essay_image); // 图片预览控件
        essayDeleteButton = findViewById(R.id.iv_essay_delete); // 删除按钮
        essayPhotoButton = findViewById(R.id.tv_essay_photo);    // 作文识别上传按钮

        essayInput = findViewById(R.id.et_essay_input);
        essayWordCount = findViewById(R.id.tv_essay_word_count);

        // 提交按钮
        submitButton = findViewById(R.id.tv_submit);

        essayPreviewLayout = findViewById(R.id.essay_preview_layout); // 预览布局
        essayPlaceholderLayout = findViewById(R.id.essay_placeholder_layout); // 占位布局

    }

    /**
     * Returns true only when both the question and the essay hold at least one character;
     * whitespace-only text counts as input because nothing is trimmed here.
     */
    private boolean hasInput() {
        String question = questionInput.getText().toString();
        if (TextUtils.isEmpty(question)) {
            return false;
        }
        String essay = essayInput.getText().toString();
        if (TextUtils.isEmpty(essay)) {
            return false;
        }
        return true;
    }

    /**
     * Tells whether an EditText's text is taller than its visible area, so onTouch knows when to
     * keep the touch from the parent container.
     */
    private boolean canScroll(EditText editText) {
        int scrollY = editText.getScrollY();// 已经滑动的距离
        // 文本内容超出可视区域的高度
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight()
                - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());

        // Example: layout height 500, view height 300, paddings 20 and 20 give a range of 500 -
        // 260 = 240, so scrollY 0 returns true because 0 < 239. Text that fits, such as layout
        // height 100, gives -160, and scrollY 0 returns false.
        if (scrollRange == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollRange - 1);
    }

    /**
     * Uploads the bitmap and routes the recognised text by the sourceType value at the moment the
     * callback runs: 0 fills the question input, and any other value fills the essay input.
     */
    private void recognizeImage(Bitmap image) {
        ocrClient.uploadImageToOss(image, new ImageUploadHelper.OssUploadListener() {
            @Override
            public void onSuccess(String word, String similarContent, String imgUrl) {
                // A null or empty result leaves both inputs unchanged; similarContent and imgUrl
                // are not used.
                if (word != null && !TextUtils.isEmpty(word)) {
                    if(sourceType == 0){
                        // setText fires the matching TextWatcher, so the word counter below that
                        // input updates without extra code.
                        questionInput.setText(word);
                    }else{
                        essayInput.setText(word);
                    }
                }
            }

            @Override
            public void onError(String error) {
                // The error toast is prefixed according to which input the recognition was meant
                // for.
                if(sourceType == 0){
                    Toast.makeText(CompositionApplyBatchActivity.this, "作文题干识别：" + error, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(CompositionApplyBatchActivity.this, "作文识别：" + error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Must run after initView and initData, because it dereferences the views and
     * photoPickerDialog that those methods assign.
     */
    private void setupListeners() {
        backButton.setOnClickListener(this);
        questionPhotoButton.setOnClickListener(this);
        essayDeleteButton.setOnClickListener(this);
        essayPhotoButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        essayPhotoIcon.setOnClickListener(this);

        // Both inputs share onTouch, which separates them by view id.
        questionInput.setOnTouchListener(this);
        essayInput.setOnTouchListener(this);

// 题干文本监听
        questionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims before counting, so leading or trailing spaces do not change the count;
                // the text comes from the input rather than from the Editable passed in.
                String text = questionInput.getText().toString().trim();
                int count = countWords(text);

                // 统计汉字数量
                int chineseCount = 0;
                // Adds one for each character in the CJK Unified Ideographs range. Example: "My 作文
                // topic" gives 2 English words plus 2 characters, so the counter shows 4.
                for (int i = 0; i < text.length(); i++) {
                    if (Character.toString(text.charAt(i)).matches("^[\u4E00-\u9FA5]{1}$")) {
                        chineseCount += 1;
                    }
                }
                // The result of hasInput is not used here, so typing changes only the counter.
                questionWordCount.setText("(" + (count + chineseCount) + "词)");
                hasInput();
            }
        });

// 作文文本监听
        essayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = essayInput.getText().toString().trim();
                int count = countWords(text);

                // The essay counter counts only runs of Latin letters, unlike the question
                // counter, so Chinese characters in the essay add nothing.
                essayWordCount.setText("(" + count + "词)");
                hasInput();
            }
        });


        // Routes the picker's camera and album choices back to onCameraClick and onAlbumClick.
        photoPickerDialog.setCameraClickListener(this);
        photoPickerDialog.setAlbumClickListener(this);


    }

    /**
     * Builds a fresh dialog for index 0 to 3, with each button only dismissing it. Any other index
     * builds nothing and falls through to the show step with whatever dialog the field already
     * held.
     */
    private void showTipDialog(int index) {
        switch (index) {
            case 0:
                messageDialog = new ActionDialogBuilder(this);
                messageDialog.setMessage("请输入题干后再提交批改！");

                messageDialog.setPositiveText("知道了");
                messageDialog.setPositiveColor("#0fa2ff");
                messageDialog.setPositiveCallback(new ButtonCallback2() {
                    @Override
                    public void onButtonClick() {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.build();
                break;
            case 1:
                messageDialog = new ActionDialogBuilder(this);
                messageDialog.setMessage("正在识别上传图片，请稍后...");
                messageDialog.setPositiveText("取消上传");
                messageDialog.setPositiveColor("#0fa2ff");
                messageDialog.setPositiveCallback(new ButtonCallback2() {
                    @Override
                    public void onButtonClick() {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.build();
                break;
            case 2:
                messageDialog = new ActionDialogBuilder(this);
                messageDialog.setMessage("您的网络异常，是否重试？");


                messageDialog.setPositiveText("重新上传");
                messageDialog.setNegativeText("取消");
                messageDialog.setPositiveColor("#0fa2ff");
                messageDialog.setNegativeColor("#333333");
                messageDialog.setPositiveCallback(new ButtonCallback2() {
                    @Override
                    public void onButtonClick() {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.setNegativeCallback(new ButtonCallback2() {
                    @Override
                    public void onButtonClick() {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.build();
                break;
            case 3:
                messageDialog = new ActionDialogBuilder(this);
                messageDialog.setMessage("是否确定清空当前输入的所有内容？");

                messageDialog.setPositiveText("确定清空");
                messageDialog.setNegativeText("取消");
                messageDialog.setPositiveColor("#0fa2ff");
                messageDialog.setNegativeColor("#333333");
                messageDialog.setPositiveCallback(new ButtonCallback2() {
                    @Override
                    public void onButtonClick() {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.setNegativeCallback(new ButtonCallback2() {
                    @Override
                    public void onButtonClick() {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.build();
                break;
        }

        // The null check covers an unknown index before any dialog was ever built; the isShowing
        // check avoids showing an already visible dialog a second time.
        if (messageDialog != null && !messageDialog.isShowing()) {
            messageDialog.show();
        }
    }



    /**
     * Asks for the camera permission first and starts the capture only once it is granted; on
     * cancel, only a log line is written.
     */
    @Override
    public void onCameraClick() {
        checkPermission(Manifest.permission.CAMERA, "0", new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                ocrClient.takePhoto();
            }

            @Override
            public void cancel() {
                Log.e("msg", "cancel");
            }
        });
    }

    /**
     * Album picking needs no runtime permission request here, so the helper is called directly.
     */
    @Override
    public void onAlbumClick() {
        ocrClient.pickImage();
    }


    /**
     * Request code 100 is handled as a content Uri in the result, and 101 as a bitmap in the
     * "data" extra. In both branches, sourceType 1 sends the bitmap to the essay preview and any
     * other value sends it to recognition. A null Intent or another request code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: //相册照片回调

                if (data != null) {
                    Log.e("msg","100 相册");
                    Uri uri = data.getData();
                    // Try-with-resources closes the stream even when decoding throws; an
                    // IOException is only printed, so the screen stays unchanged.
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);

                        if(sourceType==1){
                            essayImage.setImageBitmap(bitmap); // 设置预览图片

                            essayPreviewLayout.setVisibility(View.VISIBLE);
                            // Preview and placeholder layouts are toggled together, so exactly one
                            // of them is visible after a pick.
                            essayPlaceholderLayout.setVisibility(View.GONE);
                        }else{
                            recognizeImage(bitmap);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 101: // 相机照片回调
                if (data != null) {
                    Log.e("msg","101 相机");
                    // Without a "data" extra the camera result is silently ignored.
                    if (data.hasExtra("data")) {
                        Bitmap bitmap = data.getParcelableExtra("data");
                        if(sourceType==1){
                            essayImage.setImageBitmap(bitmap); // 设置预览图片
                            essayPreviewLayout.setVisibility(View.VISIBLE);
                            essayPlaceholderLayout.setVisibility(View.GONE);

                        }else{
                            recognizeImage(bitmap);

                        }

                    }
                }

                break;
        }
    }



    /**
     * The three photo buttons differ only in the sourceType they store before opening the same
     * picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_question_photo:  // 题干照片上传
                // 0 means question recognition, 2 essay recognition, and 1 essay preview, matching
                // the routing in onActivityResult and recognizeImage.
                sourceType = 0;
                photoPickerDialog.showDialog(photoPickerDialog);
                break;
            case R.id.tv_essay_photo:    // 作文照片识别
                sourceType = 2;
                photoPickerDialog.showDialog(photoPickerDialog);
                break;
            case R.id.iv_essay_photo:    // 作文图片上传预览
                sourceType = 1;
                photoPickerDialog.showDialog(photoPickerDialog);
                break;
            case R.id.iv_essay_delete:   // 删除按钮事件
                // Hides the preview and shows the placeholder again; only the background is reset
                // here, not the bitmap set earlier.
                essayImage.setBackgroundResource(R.drawable.essay_upload_area); // 恢复默认样式
                essayPreviewLayout.setVisibility(View.GONE);
                essayPlaceholderLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_submit:
                // Even with both inputs filled, submission only shows a toast, so no data leaves
                // the screen.
                if (!hasInput()) {
                    showTipDialog(0);
                } else {
                    Toast.makeText(this, "暂未开放", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }



    /**
     * The layout must be set before initView looks up views, and initData must create
     * photoPickerDialog before setupListeners registers on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compostion_apply_batch);
        initView();
        initData();
        setupListeners();
    }



    /**
     * While an input can scroll, the parent is asked not to intercept the gesture, so dragging
     * scrolls the text instead of the outer container; ACTION_UP releases that request.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_essay_input: // 作文输入框
                if (canScroll(essayInput)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true); // 禁止父容器截获触摸事件
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false); // 允许父容器截获事件
                    }
                }
                break;

            case R.id.et_question_input: // 题干输入框
                if (canScroll(questionInput)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true); // 禁止父容器截获触摸事件
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false); // 允许父容器截获事件
                    }
                }
                break;
        }

        // Returning false leaves the event unconsumed, so the EditText still handles its own
        // cursor placement and scrolling.
        return false;
    }




    /**
     * @param s 问题描述
     * @return 问题中英文单词数量
     */
    public int countWords(String s) {
        String regEx = "[a-zA-Z]+";
        Pattern p = Pattern.compile(regEx);
        // Lowercasing does not change the count, since the pattern already matches both cases;
        // each maximal run of ASCII letters counts once.
        Matcher m = p.matcher(s.toLowerCase());
        int count = 0;
        // Example: "Hello world, it's" yields the runs hello, world, it and s, so the method
        // returns 4; digits and CJK characters match nothing.
        while (m.find()) {
            count++;

        }
        return count;
    }


}

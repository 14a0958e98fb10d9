/*
 * Shows the composition-correction courses for sale in a grid, a promotional image above them, and
 * a buy button that goes through WeChat. onCreate binds the views, reads the intent extras into
 * correctMode, uploadImg, lastNum and typeChoice, then starts the course request and the ad
 * request. Both requests share one progress dialog, so the first callback to dismiss it hides it
 * for both. Either course callback stores the result in selectedCourse and fills the grid. Grid
 * taps keep selection flags, selectedIndex and selectedPrice in step. The buy button passes
 * correctMode, uploadImg and lastNum to the purchase helper.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.CompositionCourseAdapter;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.AllAdvertisingInUseBean;
import com.brivetro.highstudent.entity.CompositionCourseBean;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.CompositionRepository2;
import com.brivetro.highstudent.utils.HomeworkSubmitPresenter;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;
import com.brivetro.highstudent.view.AdvertisementView;
import com.brivetro.highstudent.widget.MyGridView;
import com.brivetro.highstudent.wxapi.WxMiniProgramLauncher;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 购买作文精批界面
 */
public class BuyEssayZwActivity extends AppCompatActivity {
    private TextView buyButton;
    private TextView compareButton;
    /**
     * Set only by a grid tap, from the tapped item's price string.
     */
    private float selectedPrice;
    private int selectedIndex;
    private MyGridView courseGrid;
    private ImageView backButton;
    /**
     * Taken from the last_num extra, -1 when absent, and passed unchanged to the purchase call.
     */
    private int lastNum;
    private ProgressDialog progressDialog;

    private CompositionRepository2 courseService;
    private CompositionHelper purchaseService;
    private ImageView adImage;
    /**
     * Sent with both the course request and the purchase; initData falls back to "3" when the
     * intent carries no correct_mode.
     */
    private String correctMode = "3";
    private boolean uploadImg = false;
    /**
     * The "1"/"0" string form of uploadImg that the course request takes.
     */
    private String uploadFlag = "0";
    /**
     * From the typesChoose extra and may be null; "1" switches to the homework course and sends
     * the back button to login.
     */
    private String typeChoice = "0";
    private CompositionCourseBean selectedCourse;
    private CompositionCourseAdapter gridAdapter;


    /**
     * The grid is sized for four columns side by side: width is (dip2px(140) + dip2px(10)) * 4,
     * about 600dp worth of pixels. A null or empty list leaves the grid without an adapter, but
     * the click listener is still attached.
     */
    private void setupCourseGrid(CompositionCourseBean course) {
        int columnWidth = DensityUtil.dip2px(140);
        int horizontalSpacing = DensityUtil.dip2px(10);
        int totalWidth = (columnWidth + horizontalSpacing) * 4;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(totalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        courseGrid.setLayoutParams(layoutParams);
        courseGrid.setColumnWidth(columnWidth);
        courseGrid.setHorizontalSpacing(10);

        List<CompositionCourseBean.CompositionListBean> compositionList = course.getCompositionList();
        if (compositionList != null && compositionList.size() > 0) {
            // The second entry starts out selected, or the only one when the list holds one item.
            int firstSelected = compositionList.size() > 1 ? 1 : 0;
            compositionList.get(firstSelected).setSelected(true);
            Float.parseFloat(course.getCompositionList().get(firstSelected).getPrice());

            gridAdapter = new CompositionCourseAdapter(this, course.getCompositionList());
            courseGrid.setAdapter(gridAdapter);
        }

        // Every flag is cleared before the tapped one is set, so exactly one item stays selected.
        // A price string that is not a number makes parseFloat throw here.
        courseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < course.getCompositionList().size(); i++) {
                    course.getCompositionList().get(i).setSelected(false);
                }
                course.getCompositionList().get(position).setSelected(true);

                selectedIndex = position;
                gridAdapter.notifyDataSetChanged();
                selectedPrice = Float.parseFloat(course.getCompositionList().get(position).getPrice());
            }
        });

    }

    /**
     * Each back path finishes this screen. Without the stored defaultIsPrivacyAgree flag in the
     * "defaultUser" preferences it opens PrivacyActivity. With the flag and typeChoice "1" it
     * opens LoginActivity. Otherwise it only closes.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SpHelper spHelper = new SpHelper(BuyEssayZwActivity.this, "defaultUser");
                Boolean defaultIsPrivacyAgree = spHelper.getBoolean("defaultIsPrivacyAgree", false);
                if (defaultIsPrivacyAgree) {
                    if (typeChoice != null && typeChoice.equals("1")) {
                        startActivity(new Intent(BuyEssayZwActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    startActivity(new Intent(BuyEssayZwActivity.this, PrivacyActivity.class));
                    finish();
                }

            }
        });
        compareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BuyEssayZwActivity.this, EssayContrastActivity.class));
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeChatShareHelper weChatHelper = new WeChatShareHelper(BuyEssayZwActivity.this);
                // Without WeChat nothing is sent; the toast tells the user to buy from WeChat
                // instead.
                if (weChatHelper.isWxInstalled()) {
                    purchaseService.shareComposition(correctMode, uploadImg, lastNum);
                } else {
                    Toast.makeText(BuyEssayZwActivity.this, "请到微信端购买", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Starts CompositionBuyCourseRuleActivity with the extras type, correct_mode, isUploadImg and
     * last_num. These are the same keys initData reads.
     */
    public static void launch(Context context, int order, String correctMode, boolean uploadImg, int lastNum) {
        Intent intent = new Intent(context, CompositionBuyCourseRuleActivity.class);
        intent.putExtra("type", order);
        intent.putExtra("correct_mode", correctMode);
        intent.putExtra("isUploadImg", uploadImg);
        intent.putExtra("last_num", lastNum);
        context.startActivity(intent);
    }

    /**
     * Runs after initView, because a course callback calls setupCourseGrid, which uses courseGrid.
     */
    private void initData() {
        courseService = new CompositionRepository2(this);
        new HomeworkSubmitPresenter(this);
        purchaseService = new CompositionHelper(this);

        uploadImg = false;
        Intent intent = getIntent();
        correctMode = intent.getStringExtra("correct_mode");
        uploadImg = intent.getBooleanExtra("isUploadImg", false);
        lastNum = intent.getIntExtra("last_num", -1);
        intent.getIntExtra("type", -1);

        typeChoice = intent.getStringExtra("typesChoose");

        // For example, isUploadImg true gives uploadFlag "1", and a missing extra gives "0".
        if (uploadImg) {
            uploadFlag = "1";
        }else{
            uploadFlag = "0";
        }

        // A null correct_mode becomes "3"; any other value is kept as sent.
        if (correctMode != null) {
            correctMode = intent.getStringExtra("correct_mode");
        } else {
            correctMode = "3";
        }


        initProgressDialog();
        showProgressDialog();
        // Only typesChoose "1" fetches the homework course with the fixed argument "0". Null or
        // any other value uses loadCourses with uploadFlag and correctMode.
        if (typeChoice != null ) {
            if (typeChoice.equals("1")) {
                courseService.getHomeworkCourse("0", new CompositionRepository2.CompositionCourseCallback() {
                    @Override
                    public void onCourseLoaded(CompositionCourseBean course) {
                        dismissProgressDialog();
                        selectedCourse = course;
                        setupCourseGrid(selectedCourse);
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgressDialog();
                        Toast.makeText(BuyEssayZwActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                loadCourses();

            }
        } else {
            loadCourses();
        }

    }

    /**
     * Created once and reused by both loaders. It is not cancelable, so only a callback or
     * onDestroy can hide it.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }


    private void initView() {
        buyButton = this.findViewById(R.id.tv_buy);
        compareButton = this.findViewById(R.id.tv_compare_essay);
        courseGrid = this.findViewById(R.id.gv_course);
        backButton = this.findViewById(R.id.iv_back);
        this.adImage = this.findViewById(R.id.advertisement_img);
    }

    /**
     * The isShowing check makes a second call harmless while the dialog is already up.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Uses the flag and mode derived in initData, so it must run after them.
     */
    private void loadCourses() {
        courseService.getCourse(uploadFlag, correctMode, new CompositionRepository2.CourseCallback() {
            @Override
            public void onCourseLoaded(CompositionCourseBean course) {
                dismissProgressDialog();
                selectedCourse = course;
                setupCourseGrid(selectedCourse);
            }

            @Override
            public void onError(String message) {
                dismissProgressDialog();
                Toast.makeText(BuyEssayZwActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Safe to call repeatedly; a hidden or never-created dialog is left alone.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the shared dialog again and loads an ad. Only the first image of the result is drawn
     * and acted on. The failure callback does nothing.
     */
    private void loadAdvertisement() {
        initProgressDialog();
        showProgressDialog();
        AdvertisementView advertisementView = new AdvertisementView(this);
        advertisementView.loadAdvertising("0", "21", new AdvertisementView.AdCallback() {
            @Override
            public void onSuccess(AllAdvertisingInUseBean ad) {
                dismissProgressDialog();
                final List<AllAdvertisingInUseBean.AdImagesBean> adImages = ad.getAdImages();
                if (!TextUtils.isEmpty(ad.getAdImages().get(0).getImageUrl())) {
                    Glide.with(BuyEssayZwActivity.this).load(ad.getAdImages().get(0).getImageUrl()).into(adImage);
                }

                // Captured once at load time; the click handler reuses this value for type "0".
                final String adUrl = adImages.get(0).getUrl();

                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image's adType picks the action. "0" opens the URL through
                        // ACTION_VIEW if it is non-empty, "3" opens a WeChat mini program, and any
                        // other type does nothing.
                        if ("0".equals(adImages.get(0).getAdType())) {
                            if (!TextUtils.isEmpty(adUrl)) {
                                Uri adUri = Uri.parse(adUrl);
                                Intent adIntent = new Intent(Intent.ACTION_VIEW, adUri);
                                startActivity(adIntent);
                            }

                        } else if ("1".equals(adImages.get(0).getAdType())) {
                            // 类型 1 不做处理

                        } else if ("3".equals(adImages.get(0).getAdType())) {
                            // 打开微信小程序
                            try {
                                String originId = adImages.get(0).getMpUsername();
                                // For type "3" the url field is reused as the mini-program page
                                // path, with mpUsername as its id.
                                String relativePath = adImages.get(0).getUrl();
                                boolean appInstalled = WxMiniProgramLauncher.isInstalled(BuyEssayZwActivity.this);
                                if (appInstalled) {
                                    WxMiniProgramLauncher.launchMiniProgram(BuyEssayZwActivity.this, originId, relativePath);
                                } else {
                                    Toast.makeText(BuyEssayZwActivity.this, "你未安装微信", Toast.LENGTH_SHORT).show();
                                }
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(BuyEssayZwActivity.this, "你未安装微信", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(String message) {
            }
        });
    }


    /**
     * initView must come first, because initData and bindListeners dereference the view fields it
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_essay_zw);
        initView();
        initData();
        bindListeners();
        loadAdvertisement();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // finished activity.
        dismissProgressDialog();
        super.onDestroy();
        // The tags that the course and ad requests register under, so that their answers do not
        // reach a destroyed screen.
        RxDisposableManagerImpl.getInstance().cancel("getCompositionCourse");
        RxDisposableManagerImpl.getInstance().cancel("getAllAdvertisingInUse");
    }
}

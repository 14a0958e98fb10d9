/*
 * Plays one micro-lecture video full screen. When the video ends, it either records and submits a
 * homework item or offers a continue/practice popup. onCreate runs initView and then initData,
 * which reads the launch extras, picks the video source, calls studyRecord.updateViewCount, stores
 * the ids in preferences and calls refreshPlayer; refreshPlayer routes online sources through the
 * proxy before starting the player. The completion listener sets isComplete, which the back
 * handlers, onPause and onRestart read to decide whether to quit, ask first or redisplay the
 * popup. In homework mode, a successful submit can load the next unfinished video in place through
 * refreshPlayer.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.KnowledgePresenter;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.request.params.ResourceParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.WeiKeHomeworkBean;
import com.brivetro.highstudent.utils.CallbackHolder.FailureCallback;
import com.brivetro.highstudent.utils.HomeworkRecordUtils;
import com.brivetro.highstudent.utils.PracticeTestLauncher;
import com.brivetro.highstudent.view.MyJzvdStd;
import com.brivetro.highstudent.view.SwipeMenuItem;
import com.brivetro.highstudent.view.analysisView;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.widget.StatusBarConfigurator;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;

public class MicroLectureVideoActivity extends BaseActivity {
    private MyJzvdStd videoPlayer;
    private TextView titleView;
    private ImageView backButton;
    /**
     * The launch Intent is kept because refreshPlayer checks its online-path extras again on every
     * call, including after a homework item is swapped in.
     */
    private Intent intent;
    /**
     * Empty until initData finds a source; while this or videoTitle is empty, refreshPlayer shows
     * the empty view instead of the player.
     */
    private String videoUrl = "";
    private String videoTitle;
    /**
     * Non-empty when the current video came from an online id, and refreshPlayer takes that as a
     * reason to go through the proxy.
     */
    private String onlinePath = "";
    private LocalDataDao knowledgeHelper;
    private String knowledgeId;
    private int microId;
    private String videoSource = "";
    private KnowledgePresenter studyRecord;
    private RelativeLayout emptyView;
    /**
     * Set true when playback reaches the end. The back handlers, onPause and onRestart branch on
     * it, and the continue button and the popup's dismiss listener clear it.
     */
    private boolean isComplete = false;
    /**
     * Number of leading homework items that rotateFromPosition moves to the end of the submitted
     * list; it must not exceed that list's size.
     */
    private int homeworkPosition = 0;
    private String title;
    private String unitIds;
    private String config;
    /**
     * Empty means plain viewing. Any non-empty value makes leaving before the end ask for
     * confirmation, and only the exact value "microHomeType" records and submits homework on
     * completion.
     */
    private String microHomeType = "";
    private String homeWorkId = "";
    private ProgressDialog progressDialog;
    private PopupWindow popupWindow;
    private PracticeTestsBean practiceTests;
    private ActionDialogBuilder quitDialog;

    private void initView() {
        videoPlayer = findViewById(R.id.video_play_videoplayer);
        backButton = findViewById(R.id.back_btn);
        titleView = findViewById(R.id.micro_detail_textview);
        emptyView = findViewById(R.id.video_player_empty_view);

        // In homework mode an unfinished video asks before leaving; every other case closes at
        // once, the same rule onBackPressed keeps.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(microHomeType)) {
                    if (isComplete) {
                        finish();
                    } else {
                        showQuitDialog();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    private void initData() {
        intent = getIntent();

        // isComplete can arrive already true, which lets a homework launch leave without the quit
        // dialog.
        isComplete = intent.getBooleanExtra("isComplete", false);
        homeworkPosition = intent.getIntExtra("microHomework_position", 0);
        boolean isWeiKe  = intent.getBooleanExtra("isWeiKe", false);
        boolean isVipHw = intent.getBooleanExtra("isVipHw", false);
        boolean isCloudHw = intent.getBooleanExtra("isCloudHw", false);
        int hwModel = intent.getIntExtra("hwModel", 0);
        int canPracticeTimes = intent.getIntExtra("canPracticeTimes", 0);
        boolean isScoreDisplay = intent.getBooleanExtra("isScoreDisplay", false);
        int limitMin = intent.getIntExtra("limitMin", 0);
        if (null != intent.getSerializableExtra("bean")) {
            practiceTests = (PracticeTestsBean) intent.getSerializableExtra("bean");
        }
        boolean isEnd = intent.getBooleanExtra("isEnd", false);
        boolean isSubmit = intent.getBooleanExtra("isSubmit", false);
        title = intent.getStringExtra("title");
        unitIds = intent.getStringExtra("unitIds");
        config = intent.getStringExtra("config");

        knowledgeHelper = new LocalDataDao();

        // Sources are checked in order: keyOnlinePath, then keyLocalPath, then keyOnlinePathAuth.
        // An online id such as abc becomes the fixed address ending in /mp4/abc.mp4 and is also
        // kept in onlinePath.
        if (intent.getStringExtra("keyOnlinePath") != null) {
            onlinePath = intent.getStringExtra("keyOnlinePath");
            videoUrl = "http://static.videohost.example/book/micro_lecture/mp4/" + intent.getStringExtra("keyOnlinePath") + ".mp4";
        } else if (intent.getStringExtra("keyLocalPath") != null) {
            videoUrl = intent.getStringExtra("keyLocalPath");
        } else if (intent.getStringExtra("keyOnlinePathAuth") != null) {
            videoUrl = intent.getStringExtra("keyOnlinePathAuth");
        }

        if (intent.getStringExtra("keyTitle") != null) {
            videoTitle = intent.getStringExtra("keyTitle");
        }
        // microId defaults to 0 when the extra is absent, and the knowledge ids are then looked up
        // for that value.
        microId = intent.getIntExtra("keyMicroId", 0);
        if (intent.getStringExtra("keyMicroHome") != null) {
            microHomeType = intent.getStringExtra("keyMicroHome");
        }
        if (intent.getStringExtra("homeWorkId") != null) {
            homeWorkId = intent.getStringExtra("homeWorkId");
        }

        knowledgeId = knowledgeHelper.getKnowledgeIdsTextByFile(microId);
        studyRecord = new KnowledgePresenter(this);
        studyRecord.updateViewCount(microId + "");


        // These Jzvd fields are static, so they apply to every player in the process; they are set
        // before refreshPlayer starts playback.
        Jzvd.FULLSCREEN_ORIENTATION = 0;
        Jzvd.NORMAL_ORIENTATION = 7;
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;

        refreshPlayer();

        titleView.setText(this.videoTitle);

        setupCompleteListener();
        // Writes the ids to the "Id" preferences with commit, which finishes the write before
        // returning.
        SharedPreferences.Editor editor = this.getSharedPreferences("Id", MODE_PRIVATE).edit();
        editor.putInt("microId", microId);
        editor.putString("knowLedgeId", knowledgeId);
        editor.commit();

    }

    /**
     * Also called again from onPause for a finished video. On completion it marks the video done
     * and pauses; in homework mode it shows the progress dialog, records the view and submits only
     * after the record succeeds. Otherwise it shows the continue/practice popup.
     */
    private void setupCompleteListener() {
        videoPlayer.setCompleteListener(new MyJzvdStd.CompleteListener() {
            @Override
            public void onComplete() {
                isComplete = true;
                videoPlayer.pause();

                if ("microHomeType".equals(microHomeType)) {
                    //记录微视频
                    showProgressDialog();
                    HomeworkRecordUtils.addHomeworkRecord(MicroLectureVideoActivity.this, microId
                            , homeWorkId, new HomeworkRecordUtils.HomeworkRecordCallback() {
                                @Override
                                public void onSuccess() {

                                    dismissProgressDialog();
                                    submitHomework();
                                }

                                @Override
                                public void onError(String message) {
                                    // On a failed record, isComplete stays true, so leaving needs
                                    // no confirmation, but nothing is submitted.
                                    dismissProgressDialog();
                                    CommonUtils.showToast(MicroLectureVideoActivity.this, message);
                                }
                            });
                } else {
                    showPopup();
                }
            }
        });
    }

    /**
     * Applies immersive-sticky full-screen flags to the given view; below KitKat nothing is
     * applied.
     */
    private void hideSystemUi(View decorView) {
        int uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void showQuitDialog() {
        // The current player is paused through Jzvd while the dialog is up. Outside touches do not
        // close the dialog; the negative button finishes the activity and the positive one only
        // dismisses the dialog.
        Jzvd.goOnPlayOnPause();
        quitDialog = new ActionDialogBuilder(MicroLectureVideoActivity.this);
        quitDialog.setOutsideTouchable(false);
        quitDialog.setMessage("需要完整观看本视频，才算完成学习哦~");
        quitDialog.setPaddingLeft(25);
        quitDialog.setPaddingRight(25);
        quitDialog.setNegativeText("退出观看");
        quitDialog.setNegativeColor("#808080");
        quitDialog.setPositiveText("我知道了");
        quitDialog.setPositiveColor("#0fa2ff");
        quitDialog.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                quitDialog.dismiss();
                MicroLectureVideoActivity.this.finish();
            }
        });
        quitDialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                quitDialog.dismiss();
            }
        });
        quitDialog.build();
        quitDialog.show();
    }


    /**
     * 把前 homeworkPosition 项移到列表末尾
     */
    private List<WeiKeHomeworkBean.listBean> rotateFromPosition(List<WeiKeHomeworkBean.listBean> listBeans) {

        // Copies the first homeworkPosition items and appends them, then removes the originals
        // from the highest index down so each removal leaves the lower indices still to be removed
        // in place. For example, [A,B,C,D] with 2 becomes [A,B,C,D,A,B] and then [C,D,A,B]. The
        // passed list itself is changed and returned.
        List<WeiKeHomeworkBean.listBean> list = new ArrayList();
        for (int i = 0; i < homeworkPosition; i++) {
            list.add(listBeans.get(i));
        }
        listBeans.addAll(list);

        for (int i = homeworkPosition - 1; i >= 0; i--) {
            listBeans.remove(i);
        }

        return listBeans;
    }

    private void submitHomework() {
        ResourceParams resourceParams = new ResourceParams();

        // Submits by homeWorkId and gets back the full item list; the subscription is registered
        // with the shared disposable manager under "weikeHomework".
        RetrofitHandler.init().submitWeiKeHomework(resourceParams.uidHidParams(homeWorkId))
                .compose(RxTransformerHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<WeiKeHomeworkBean>() {
                    @Override
                    protected void onFailure(String msg) {
                        CommonUtils.showToast(MicroLectureVideoActivity.this, msg);
                    }

                    @Override
                    protected void onSuccess(WeiKeHomeworkBean weiKeHomeworkBean) {

                        // Rotation makes the scan start at index homeworkPosition of the original
                        // list and wrap around to the earlier items.
                        List<WeiKeHomeworkBean.listBean> items = rotateFromPosition(weiKeHomeworkBean.getList());

                        int allHomeWorks = items.size();
                        int completeNums = 0;

                        // Counts finished items until the first one whose is_finish is "0", opens
                        // the analysis view for that item and stops. So completeNums reaches the
                        // size only when every item is finished.
                        for (int i = 0; i < allHomeWorks; i++) {
                            if (!"0".equals((items.get(i).getIs_finish()))) {
                                completeNums++;
                                continue;
                            } else {
                                final analysisView analysisView = new analysisView(MicroLectureVideoActivity.this);
                                analysisView.show();
                                final int position = i;
                                analysisView.setItemCallback(new analysisView.ItemCallback() {

                                    @Override
                                    public void onClose() {
                                        videoPlayer.resume();
                                    }

                                    @Override
                                    public void onNext() {//替换下一个视频
                                        // Cleared so the new video has to be watched to the end
                                        // again before leaving freely.
                                        isComplete = false;

                                        // The item's md5 becomes onlinePath, which makes
                                        // refreshPlayer use the proxy. Its id must parse as an
                                        // int, because it becomes the microId used for the
                                        // knowledge lookup and the view count.
                                        onlinePath = items.get(position).getMd5();
                                        videoUrl = "http://static.videohost.example/book/micro_lecture/mp4/" + items.get(position).getMd5() + ".mp4";
                                        videoTitle = items.get(position).getFile_name();
                                        microId = Integer.parseInt(items.get(position).getId());

                                        knowledgeId = knowledgeHelper.getKnowledgeIdsTextByFile(microId);
                                        studyRecord.updateViewCount(microId + "");

                                        // refreshPlayer sets up the new videoUrl, proxied since
                                        // onlinePath is now set.
                                        refreshPlayer();

                                        titleView.setText(videoTitle);

                                    }
                                });
                                break;
                            }
                        }
                        // When every item is finished, the completion item is shown, and
                        // cancelling it resumes the paused player.
                        if (completeNums == items.size()) {
                            SwipeMenuItem swipeMenuItem = new SwipeMenuItem(MicroLectureVideoActivity.this);
                            swipeMenuItem.show();
                            swipeMenuItem.setCancelCallback(new SwipeMenuItem.CancelCallback() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                    videoPlayer.resume();
                                }
                            });
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl manager = RxDisposableManagerImpl.getInstance();
                        manager.add("weikeHomework", disposable);
                    }
                });
    }

    private void showPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_micro_type, null);
        // A full-screen popup over the window dimmed to alpha 0.3.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        Button continueButton = contentView.findViewById(R.id.mcontinue_btn);
        Button practiceButton = contentView.findViewById(R.id.test_btn);

        // The popup is shown first as non-focusable, the immersive flags are applied to its
        // content, and only then is it made focusable and updated so its buttons and keys work.
        popupWindow.setFocusable(false);
        popupWindow.update();
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        CommonUtils.setBackgroundAlpha(MicroLectureVideoActivity.this, 0.3f);

        hideSystemUi(popupWindow.getContentView());
        popupWindow.setFocusable(true);
        popupWindow.update();

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isComplete is cleared before dismissal so the dismiss listener and later back
                // presses see an unfinished video. The video then restarts and the dark-text-free
                // immersive status bar is applied again.
                isComplete = false;
                popupWindow.dismiss();
                videoPlayer.startVideo();
                StatusBarConfigurator.ImmersiveBuilder builder = StatusBarConfigurator.immersiveBuilder();
                builder.setLightStatusBar(false);
                builder.with(MicroLectureVideoActivity.this).apply();
            }
        });

        practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the practice test for the current microId; a failure reason is shown as a
                // short toast.
                new PracticeTestLauncher(MicroLectureVideoActivity.this, "50", microId + "", "0", null, new FailureCallback() {
                    @Override
                    public void onFail(String des) {
                        Toast.makeText(MicroLectureVideoActivity.this, des, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The dismiss listener is added only when the popup is shown after completion. It restores
        // full window alpha, resumes the player and clears isComplete.
        if (isComplete) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.setBackgroundAlpha(MicroLectureVideoActivity.this, 1.0f);
                    videoPlayer.resume();
                    isComplete = false;
                }
            });
        }
    }

    private void dismissProgressDialog() {
        // Safe to call when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initProgressDialog() {
        // Created once and reused. The user cannot cancel it, so it stays until
        // dismissProgressDialog runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(MicroLectureVideoActivity.this);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }

    private void showProgressDialog() {
        initProgressDialog();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * initData turns the online id into the mp4 address and plays it through the proxy.
     */
    public static void launchOnline(Context context, String onlinePath, String videoTitle, int microId) {
        Intent intent = new Intent(context, MicroLectureVideoActivity.class);
        intent.putExtra("keyOnlinePath", onlinePath);
        intent.putExtra("keyTitle", videoTitle);
        intent.putExtra("keyMicroId", microId);
        context.startActivity(intent);
    }

    /**
     * Description 跳转到播放页面
     *
     * @param thumbnail 视频缩略图
     */
    public static void launchOnlineAuth(Context context, String onlinePathAuth, String thumbnail, String videoTitle, int microId) {
        Intent intent = new Intent(context, MicroLectureVideoActivity.class);
        intent.putExtra("keyOnlinePathAuth", onlinePathAuth);
        intent.putExtra("keyPic", thumbnail);
        intent.putExtra("keyTitle", videoTitle);
        intent.putExtra("keyMicroId", microId);
        context.startActivity(intent);
    }

    /**
     * Relies on intent having been set by initData. The player is shown only when both videoUrl
     * and videoTitle are non-empty; for example, a keyLocalPath launch with no online extras and
     * an empty onlinePath is set up with the raw path.
     */
    public void refreshPlayer() {
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoTitle)) {

            videoPlayer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // Online sources are set up through the proxy URL; a local path is set up as given.
            if (intent.getStringExtra("keyOnlinePath") != null || intent.getStringExtra("keyOnlinePathAuth") != null || !TextUtils.isEmpty(onlinePath)) {
                String url = MyApplication.getRequestHelper(this).getProxyUrl(videoUrl);
                videoPlayer.setUp(url, "", 0);
            } else {
                videoPlayer.setUp(videoUrl, "", 0);
            }
            videoPlayer.startVideo();
        } else {
            videoPlayer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is hidden before the layout is set. initView must come first because
        // initData sets the title and configures the player found there.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);            //隐藏状态栏
        setContentView(R.layout.activity_micro_detailsl);
        initView();
        initData();

        initExtras();

    }

    private void initExtras() {
    }

    @Override
    protected void onDestroy() {
        // Releases every Jzvd player before the activity is torn down.
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        if (!TextUtils.isEmpty(microHomeType)) {
            if (isComplete) {
                finish();
            } else {
                showQuitDialog();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finished video gets its completion handler installed again. An unfinished one has all
        // players released, so leaving mid-video stops playback.
        if (isComplete) {
            setupCompleteListener();
        } else {
            Jzvd.releaseAllVideos();
        }

    }

    @Override
    protected void onRestart() {

        // Homework mode does nothing here. Otherwise a video that finished before leaving gets its
        // popup rebuilt: any old popup is dismissed, the player is paused, and showPopup adds the
        // dismiss listener because isComplete is still true.
        if ("microHomeType".equals(microHomeType)) {
        } else {
            if (isComplete) { //如果isComplete是true 说明视频播放完毕 再次打开Activity进入播放弹出完成学习弹窗
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (popupWindow == null || !popupWindow.isShowing()) {
                    isComplete = true;
                    videoPlayer.pause();
                }

                videoPlayer.pause();

                showPopup();
            }
        }

        // The immersive status bar without light text is applied again on every restart, before
        // super.onRestart.
        StatusBarConfigurator.ImmersiveBuilder builder = StatusBarConfigurator.immersiveBuilder();
        builder.setLightStatusBar(false);
        builder.with(MicroLectureVideoActivity.this).apply();

        super.onRestart();
    }
}

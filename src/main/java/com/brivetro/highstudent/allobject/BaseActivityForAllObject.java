/*
 * Base screen for paging through a list of questions and viewing a PDF. bindClickListeners wires
 * the previous/next buttons to navigateQuestion and the card buttons to toggleAnswerCard. A move
 * runs through gotoQuestion, which calls the hook methods beforeQuestionChange, closeLastWebView,
 * onQuestionSelected and onQuestionShown that subclasses override. The WebView's page-finished
 * callback sets a one-shot flag that every question move needs. loadPdf's load callback builds the
 * page picker, zoom picker and share button, which share the pageCount field and the popup fields.
 * The answer card is built by setupAnswerCard and must exist before toggleAnswerCard(true) runs,
 * since that call refreshes its adapter.
 */
package com.brivetro.highstudent.allobject;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.BaseActivity;
import com.brivetro.highstudent.entity.PracticeAllObjectBean;
import com.brivetro.highstudent.utils.PermissionUtils;
import com.brivetro.highstudent.utils.ShareManager;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.view.MyPDFView;
import com.brivetro.highstudent.view.MyRecyclerView.BaseHolder;
import com.brivetro.highstudent.view.MyRecyclerView.BaseRecyclerViewAdapter;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.PopupListMenu;
import com.brivetro.highstudent.view.PopupSelectorMenu;
import com.brivetro.highstudent.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Never inflates a layout or looks up views itself, so the protected view fields are assigned by a
 * subclass. Only bindClickListeners, toggleAnswerCard and adjustWebViewHeight check those views
 * for null.
 */
public class BaseActivityForAllObject extends BaseActivity {
    /**
     * Outer answer-card adapter created in setupAnswerCard and refreshed each time the card opens,
     * so the answered and graded marks are redrawn from current data.
     */
    private BaseRecyclerViewAdapter recyclerAdapter;
    protected RecyclerView recyclerView;
    protected RelativeLayout answerCardLayout, questionLayout;
    protected ImageView answerCardButton, closeCardButton;
    protected RelativeLayout nextButton, prevButton;
    protected MyWebView webView;
    protected MyPDFView pdfView;
    protected TextView pageIndicator, zoomIndicator;
    /**
     * currentIndex is zero-based, and navigateQuestion treats questionCount - 1 as the last
     * question; both are kept by subclasses and gotoQuestion.
     */
    protected int currentIndex, questionCount;
    /**
     * The answer card's answered check reads this list at question number minus one, so its order
     * must follow the question numbering.
     */
    protected List<PracticeAllObjectBean.TestArrBean.TestListBean> testList;

    private ViewGroup.LayoutParams layoutParams;
    /**
     * The record-audio request is made at most once: on the first focus gain while
     * permissionPending is true.
     */
    private boolean firstFocus = true, permissionPending;
    protected ImageView dragButton;
    protected AnswerStatistics answerChecker;
    /**
     * Starts false, so a question move attempted before any page has finished loading is refused.
     */
    private boolean webPageLoaded = false;
    protected LinearLayout shareLayout;
    protected LinearLayout pageLayout;
    private PopupListMenu pagePopup;
    private PopupSelectorMenu zoomPopup;
    protected LinearLayout zoomLayout;
    Bitmap screenshot;
    /**
     * Page count of the loaded PDF, set in setupPageSelector; it is the denominator of the page
     * label and drives the 30-page share limit.
     */
    int pageCount;
    protected boolean showShare;
    /**
     * imageName is the base name of the shared .jpg, which onDestroy deletes; basePath is built in
     * onCreate.
     */
    protected String imageName,basePath;
    PopupWindow popupWindow;
    ShareDialog shareDialog;
    ShareManager shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any setup call so the report-mode answer card can grade cells with it.
        answerChecker = new AnswerStatistics(this);
        basePath = StorageUtils.getRootPath(0L);
        // The trailing slash lets callers append a file name directly to basePath.
        basePath += "AllSubject"+"/";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The jpg is removed only when a share manager was created, which happens the first time a
        // share option is picked.
        if (shareHelper!=null){
            String directory=shareHelper.getShareDirectory();
            File pdf=new File(directory,imageName+".jpg");
            shareHelper.deleteRecursively(pdf);
        }
    }

    /**
     * 导航到上一题(0)或下一题(1)
     */
    public void navigateQuestion(int direction) {
        // 0 means previous and 1 means next; any other value does nothing.
        switch (direction) {
            case 0:
                // On the first question only a toast is shown, and the load gate is left as it
                // was.
                if (currentIndex == 0) {
                    showToast("亲，已经是第一题了！");
                } else if (currentIndex>0){
                    // Consumes the load gate, so a second tap before the next page finishes is
                    // refused.
                    if (!checkWebViewFinish()) return;
                    gotoQuestion(currentIndex - 1);
                }
                break;
            case 1:
                // On the last question, "next" opens the answer card instead of advancing, and it
                // does not consume the load gate.
                if (currentIndex == questionCount - 1) {
                    toggleAnswerCard(true);
                } else {
                    if (!checkWebViewFinish()) return;
                    gotoQuestion(currentIndex + 1);
                }
                break;
        }
    }

    /**
     * Hook called by gotoQuestion with the new index, after the old question's teardown hooks have
     * run.
     */
    public void onQuestionSelected(int index) {
    }

    /**
     * Second hook in gotoQuestion, called right after onQuestionSelected with the same index.
     */
    public void onQuestionShown(int index) {
    }

    /**
     * Called from the WebViewClient installed in bindClickListeners whenever a page finishes
     * loading.
     */
    public void onPageLoaded() {
        webPageLoaded = true;
    }

    /**
     * One-shot gate: it returns true once per finished load and clears the flag in the same call,
     * so each move needs a fresh onPageFinished.
     */
    protected boolean checkWebViewFinish(){
        if (webPageLoaded) {
            webPageLoaded=false;
            return true;
        } else {
            Toast.makeText(this, "亲，您点的太快了！", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    //to be overridden
    protected void beforeQuestionChange() {
    }

    protected void closeLastWebView() {
    }

    /**
     * 答题卡按钮被切换
     *
     */
    protected void toggleAnswerCard(boolean show) {
        // Does nothing when the subclass has not assigned both layouts.
        if (answerCardLayout == null || questionLayout == null) return;
        if (show) {
            // Opening the card runs the same teardown hooks as a question change, then rebinds
            // every card cell so answer marks match the current data.
            beforeQuestionChange();
            closeLastWebView();
            recyclerAdapter.notifyDataSetChanged();
            // Visibility is changed only on a real switch; the question layout becomes INVISIBLE
            // rather than GONE, so it keeps its space.
            if (answerCardLayout.getVisibility() != View.VISIBLE) {
                answerCardLayout.setVisibility(View.VISIBLE);
                questionLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (answerCardLayout.getVisibility() != View.INVISIBLE) {
                answerCardLayout.setVisibility(View.INVISIBLE);
                questionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 跳转到指定题目
     */
    protected void gotoQuestion(int index) {
        // The teardown hooks run while currentIndex still names the old question; only after that
        // does the index change and the new-question hooks run.
        beforeQuestionChange();
        closeLastWebView();
        currentIndex = index;
        onQuestionSelected(index);
        onQuestionShown(currentIndex);
    }

    /**
     * 从答题卡中选择题目，并跳转到该题
     */
    final void jumpToQuestion(int position) {
        // The card is closed first. Picking the question already shown just closes the card and
        // does not reload it.
        toggleAnswerCard(false);
        if(currentIndex!=position)gotoQuestion(position);
    }


    /**
     * A downward drag gives a positive dy and shrinks the WebView. Example: height 400 and dy 30
     * give 370; height 60 and dy 20 give 40, which is rejected because it is not above 50. A
     * WRAP_CONTENT or MATCH_PARENT height is negative, so it never passes the check.
     */
    private void adjustWebViewHeight(int dx, int dy) {
        if (webView == null)return;
        layoutParams = webView.getLayoutParams();
        int h = layoutParams.height - dy;
        if (h > 50) {
            layoutParams.height = h;
            webView.setLayoutParams(layoutParams);
        }
    }
    /**
     * Only configures and starts the load; page count, pickers and share button arrive later in
     * the asynchronous callbacks.
     */
    protected void loadPdf(String pdfPath){
        // Final copies let the anonymous listeners capture the path.
        final String path=pdfPath;
        final File f=new File(pdfPath);

        try {
            PDFView.Configurator pdfv = pdfView.fromFile(f);
            pdfv.defaultPage(0);
            // current is zero-based. The indicator and the highlighted popup row follow every page
            // change, including jumps made from the page picker.
            pdfv.onPageChange(new OnPageChangeListener() {
                @Override
                public void onPageChanged(int current, int count) {
                    Log.i("TTT", "onPageChanged: ---page:"+current+"---pageCount:"+count);
                    updatePageText(pageIndicator, current);
                    pagePopup.setSelectedIndex(current);
                }
            });

            pdfv.enableAnnotationRendering(true);
            // The pickers and share button are built here because the page count is known only
            // once loading completes.
            pdfv.onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {
                    setupPageSelector(pageIndicator, nbPages);
                    setupZoomSelector(zoomIndicator);
                    setupShareButton(path);
                }
            });
            // No scroll handle is shown, and pages are separated by a spacing of 10.
            pdfv.scrollHandle(null);
            pdfv.spacing(10);
            pdfv.load();

            // The custom scale listener reports zoom as an integer percent, which overwrites the
            // preset label chosen in the zoom picker.
            pdfView.setMyScaleListener(new MyPDFView.OnScaleChangeListener() {
                @Override
                public void onScaleChanged(int scale) {
                    setZoomText(zoomIndicator,scale+"%");
                }
            });
        }catch (Exception e){
            // Any failure during setup is only logged, and the PDF view stays empty.
            e.printStackTrace();
        }

    }

    private void requestRecordPermission() {
        // Declining the record-audio permission closes the screen; granting it needs no further
        // action.
        checkPermission("android.permission.RECORD_AUDIO", "0", new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {

            }

            @Override
            public void cancel() {
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // firstFocus is cleared before the request, so later focus changes, such as the one after
        // the permission dialog closes, do not ask again.
        if (permissionPending && firstFocus && hasFocus) {
            firstFocus = false;
            requestRecordPermission();
        }
    }

    protected void showToast(String text) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    protected void dismissProgressDialog(ProgressDialog pd) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Not cancelable by the user, so the caller must close it with dismissProgressDialog.
     */
    protected ProgressDialog showProgressDialog(String title, String msg) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setTitle(title);
        pd.setMessage(msg);
        pd.setCancelable(false);
        pd.show();
        return pd;
    }

    /**
     * 将PDF的所有页纵向拼接渲染为一张Bitmap
     * @param filePath PDF文件路径
     */
    protected Bitmap renderPdfToBitmap(String filePath) {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置模式：读写
            int MODE = ParcelFileDescriptor.MODE_READ_WRITE;
            File file = new File(filePath);
            ParcelFileDescriptor parcelFileDescriptor = null;
            PdfRenderer pdfRenderer = null;
            PdfRenderer.Page page = null;
            try {
                parcelFileDescriptor = ParcelFileDescriptor.open(file, MODE);
                pdfRenderer = new PdfRenderer(parcelFileDescriptor);
                int pageCount = pdfRenderer.getPageCount(); //pdf页数
                if (pageCount <= 0)
                    return null;//pdf 中没有 page 则返回 null
                Canvas canvas = null;
                for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                    page = pdfRenderer.openPage(pageIndex); //打开 PdfRenderer.Page ，准备渲染
                    if (pageIndex == 0) {
                        // The tall bitmap and its canvas are created on the first page only,
                        // because the size depends on that page's dimensions.
                        bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight() * pageCount, Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bitmap);
                        // A white fill shows through wherever the rendered page is transparent, so
                        // the result does not come out with a black or empty background.
                        canvas.drawColor(Color.parseColor("#ffffff"));
                    }
                    // Each page is rendered into its own page-sized bitmap, then copied onto the
                    // tall canvas.
                    Bitmap mBitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    //Rect目标区域可以设置为 null ,此时整个 Page 渲染。
                    //Matrix 矩阵 3*3 的矩阵，用于 Canvas 上的定位
                    //renderMode : RENDER_MODE_FOR_DISPLAY 渲染为可呈现在 screen 的效果，这个可能会有与打印机不兼容的效果
                    //RENDER_MODE_FOR_PRINT 当作打印渲染，
                    page.render(mBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    //绘制到bitmap中
                    float top = page.getHeight() * pageIndex;
                    canvas.drawBitmap(mBitmap, 0, top, null);
                    //关闭Page
                    page.close();
                    // Clearing the reference keeps the finally block from closing the same page
                    // twice.
                    page = null;
                }
            }catch (Exception e){
                // After a failure, the bitmap drawn so far is returned; it is null if the failure
                // came before page one was opened.
                e.printStackTrace();
            } finally {
                // The open page is closed before the renderer, because PdfRenderer refuses to
                // close while a page is open; the descriptor is closed last.
                if (page != null) page.close();
                if (pdfRenderer != null) pdfRenderer.close();//应该关闭PdfRenderer
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    protected void setupPageSelector(final TextView tv, int nbPages) {
        // Stored before updatePageText, which reads it for the denominator.
        pageCount=nbPages;
        updatePageText(tv, 0);
        // The click listener uses pagePopup, which is created a few lines later; this works
        // because clicks come only after setup finishes.
        pageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               pagePopup.showPopupBelow(pageLayout);
            }
        });

        final List<String> pageNames = new ArrayList<>();
        for (int i = 0; i < nbPages; i++) {
            // Labels are one-based: "第1页" up to "第N页".
            pageNames.add("第" + (i + 1) + "页");
        }
        pagePopup=new PopupListMenu(this);
        pagePopup.initPopup(pageNames);
        pagePopup.setOnItemSelectedListener(new PopupListMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The label updates at once, and the animated jump then fires onPageChanged, which
                // sets the label again.
                updatePageText(tv, position);
                pdfView.jumpTo(position, true);
            }
        });
    }
    protected void setupShareButton(final String path){
        // When showShare is false the layout is hidden, but its click listener is still attached.
        if (!showShare)shareLayout.setVisibility(View.GONE);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PDFs over 30 pages are refused, which bounds the size of the tall bitmap that
                // would be rendered.
                if (pageCount>30){
                    Toast.makeText(BaseActivityForAllObject.this,"文档太大，无法生成图片", Toast.LENGTH_LONG).show();
                }else {
                    if (popupWindow!=null&&popupWindow.isShowing())
                    popupWindow.dismiss();

                    // A single dialog is reused, but its title and listener are set again on every
                    // click.
                    if (shareDialog==null){
                        shareDialog=new ShareDialog(BaseActivityForAllObject.this);
                    }
                    shareDialog.setTitle("试卷分享");
                    shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
                        @Override
                        public void onShareOptionSelected(int position, String optionName) {
                            // The share manager is created on the first pick; from then on
                            // onDestroy deletes the shared jpg.
                            if (shareHelper == null){
                                shareHelper=new ShareManager(BaseActivityForAllObject.this);
                            }
                            String directory=shareHelper.getShareDirectory();
                            // The PDF is rendered only when no jpg named imageName exists yet in
                            // the share directory; otherwise screenshot keeps whatever it last
                            // held.
                            if (!shareHelper.fileExists(directory,imageName+".jpg")){
                                screenshot=renderPdfToBitmap(path);
                            }
                            // The directory and the name are joined by plain string concatenation.
                            String filePath=directory+imageName+".jpg";

                            // Chooses the action by the option's display name. The first two names
                            // go to showNotification with 0 and 1, the third to shareFile, and
                            // "保存图片" saves the bitmap; unknown names do nothing.
                            switch (optionName){
                                case "微信好友":
                                    shareHelper.showNotification(0,"","","",filePath);
                                    break;
                                case "朋友圈":
                                    shareHelper.showNotification(1,"","","",filePath);
                                    break;
                                case "微博":
                                    shareHelper.shareFile("","","",filePath);
                                    break;
                                case "保存图片":
                                    shareHelper.saveBitmap(screenshot);
                                    break;
                                default:break;
                            }
                        }
                    });
                }
            }
        });
    }
    protected void setupZoomSelector(final TextView tv) {
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomPopup.showPopupBelow(zoomLayout);
            }
        });

        // The list order sets the index-to-zoom mapping: 0 is 1.0, 1 is 1.75 and 2 is 3.0.
        final List<String> zoomValues = new ArrayList<>();
        zoomValues.add("100%");
        zoomValues.add("175%");
        zoomValues.add("300%");
        // The label is reset to 100% on every load.
        setZoomText(tv, zoomValues.get(0));//Default
        zoomPopup=new PopupSelectorMenu(this);
        zoomPopup.initPopup(zoomValues);
        zoomPopup.setOnItemSelectedListener(new PopupSelectorMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                setZoomText(tv, zoomValues.get(index));
                // An index outside 0 to 2 updates nothing beyond the label.
                switch (index) {
                    case 0:
                        pdfView.zoomWithAnimation(1.0f);
                        break;
                    case 1:
                        pdfView.zoomWithAnimation(1.75f);

                        break;
                    case 2:
                        pdfView.zoomWithAnimation(3.0f);
                        break;
                }
            }
        });
    }

    /**
     * Shows a one-based position over pageCount. Example: position 0 of 12 pages gives "第1/12页".
     */
    protected void updatePageText(TextView tv, int pagePosition) {
        tv.setText("第" + (pagePosition + 1) + "/" + pageCount + "页");
    }

    protected void setZoomText(TextView tv, String text) {
        tv.setText(text);
    }

    public PopupWindow showPopupMenu(LinearLayout Layout) {
        // Each call inflates a fresh share layout and replaces the popupWindow field.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.share, null);
        // 声明一个弹出框
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
            @Override
            public void showAsDropDown(View anchor) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Rect visibleFrame = new Rect();
                    anchor.getGlobalVisibleRect(visibleFrame);
                }
                super.showAsDropDown(anchor);
            }
        };
        // 放置一个背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 点击外部可以消失
        popupWindow.setOutsideTouchable(true);

        ImageView cancel = contentView.findViewById(R.id.share_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow!=null&&popupWindow.isShowing())
                popupWindow.dismiss();
            }
        });

        // 设置获取宽高
        contentView.measure(0, 0);

        // 根据弹出框的宽度控制其最终位置离右侧的距离
        int offset = contentView.getMeasuredWidth() - Layout.getWidth();
        // Shifting the popup left by the width difference lines up its right edge with the
        // anchor's. Example: popup 300 and anchor 200 give offset 100, so the popup appears 100 px
        // to the left and 10 px below the anchor.
        popupWindow.showAsDropDown(Layout, -offset, 10);
        return popupWindow;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindClickListeners() {
        if (prevButton != null) {
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateQuestion(0);
                }
            });
        }

        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateQuestion(1);
                }
            });
        }

        if (answerCardButton != null)
            answerCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleAnswerCard(true);
                }
            });

        if (closeCardButton != null)
            closeCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleAnswerCard(false);
                }
            });

        if (dragButton != null) {
            dragButton.setOnTouchListener(new View.OnTouchListener() {
                private int lastX;
                private int lastY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Raw screen coordinates are used so the deltas are not affected by the handle
                    // moving while the WebView resizes.
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int dISX = (int) event.getRawX() - lastX;
                            int dISY = (int) event.getRawY() - lastY;
                            adjustWebViewHeight(dISX, dISY);
                            // The reference point resets after each move, so every delta is
                            // incremental and not measured from the touch-down point.
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    // Returning true for every action, ACTION_DOWN included, keeps the following
                    // MOVE events coming to this listener.
                    return true;
                }
            });
        }

        if (webView != null) {
            // Each page-finished callback opens the gate that checkWebViewFinish needs before the
            // next question move.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    onPageLoaded();
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 10001 are passed to the share manager, but only after it has
        // been created by a share pick.
        if (requestCode==10001){
            if (shareHelper!=null){
                shareHelper.openWithIntent(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key here only closes the page or zoom popup and never
        // leaves the screen.
        if (pagePopup!=null&&pagePopup.isPopupShowing()){
            pagePopup.dismissPopup();
        }
        if (zoomPopup!=null&&zoomPopup.isPopupShowing()){
            zoomPopup.dismissPopup();
        }
    }

    /**
     * Builds one row per section, each with a 5-column grid of question numbers. practiceOrExam 0
     * marks answered questions and shows the section score; 1 shows the user's score over the
     * section score and marks right or wrong.
     */
    protected BaseRecyclerViewAdapter setupAnswerCard(RecyclerView mAnswerCardList, List<PracticeAllObjectBean.TestArrBean> test_arr, final int practiceOrExam, final String isInfo) {
        final List<PracticeAllObjectBean.TestArrBean> tmpList1=test_arr;
        mAnswerCardList.setLayoutManager(new LinearLayoutManager(BaseActivityForAllObject.this));
        recyclerAdapter=new BaseRecyclerViewAdapter<PracticeAllObjectBean.TestArrBean>(this,tmpList1,R.layout.item_answer_big_type) {
            // This field shadows the activity's testList and is rebound to the current section on
            // each row bind; the answered check reads the activity's list on purpose.
            private List<PracticeAllObjectBean.TestArrBean.TestListBean> testList;
            @Override
            public void convert(BaseHolder holder, PracticeAllObjectBean.TestArrBean information, int position) {
                holder.setText(R.id.answer_card_question_type_tv, information.getRemark_title());
                if (practiceOrExam==0){
                    //练习页
                    holder.setText(R.id.answer_card_question_type_score, information.getBig_score()+"分");
                }else if (practiceOrExam==1){
                    //报告页
                    holder.setText(R.id.answer_card_question_type_score, information.getUser_big_score()+"分" + " / " + information.getBig_score()+"分");
                }

                testList = information.getTest_list();
                RecyclerView rv=(RecyclerView)holder.getView(R.id.answer_card_question_type_container);
                // Each section's questions are laid out 5 per grid row.
                GridLayoutManager layoutManager=new GridLayoutManager(BaseActivityForAllObject.this,5);
                rv.setLayoutManager(layoutManager);
                rv.setAdapter(new BaseRecyclerViewAdapter<PracticeAllObjectBean.TestArrBean.TestListBean>(BaseActivityForAllObject.this,testList,R.layout.item_answer_small_type) {
                    @Override
                    public void convert(BaseHolder holder, PracticeAllObjectBean.TestArrBean.TestListBean information, int position) {
                        holder.setText(R.id.answer_card_question_type_item_tv, information.getNum() + "");

                        if (practiceOrExam==0){
                            //练习页
                            boolean hasAnswered;
                            if (BaseActivityForAllObject.this.testList!=null) {
                                // getNum is the one-based question number across the whole paper,
                                // so it indexes the activity's full list at num - 1, not the
                                // section list.
                                String [] answersTmp = BaseActivityForAllObject.this.testList.get(information.getNum()-1).getLocalUserAnswer();
                                // A question counts as answered if any entry is non-empty.
                                // Example: {"", "B"} is answered, {"", ""} is not, and a null or
                                // empty array is not.
                                if (answersTmp==null||answersTmp.length<=0){
                                    hasAnswered=false;
                                }else {
                                    hasAnswered=false;
                                    for (int i = 0; i < answersTmp.length; i++) {
                                        if (!TextUtils.isEmpty(answersTmp[i])) {
                                            hasAnswered=true;
                                            break;
                                        }
                                    }
                                }
                                if (hasAnswered){
                                    holder.setBackgroundResource(R.id.answer_card_question_type_item_tv,R.mipmap.icon_img_answer);
                                    holder.setTextColor(R.id.answer_card_question_type_item_tv,Color.parseColor("#ffffff"));
                                }
                            }

                        }else if (practiceOrExam==1){
                            //报告页
                            int type=information.getLocalType();
                            switch (type){
                                case 1:
                                case 2:
                                case 3:
                                    if (answerChecker!=null){
                                        if (answerChecker.isScoreFull(information)){
                                            holder.setBackgroundResource(R.id.answer_card_question_type_item_tv,R.mipmap.icon_img_ture);
                                            holder.setTextColor(R.id.answer_card_question_type_item_tv,Color.parseColor("#ffffff"));
                                        }else {
                                            holder.setBackgroundResource(R.id.answer_card_question_type_item_tv,R.mipmap.icon_img_false);
                                            holder.setTextColor(R.id.answer_card_question_type_item_tv,Color.parseColor("#ffffff"));}
                                    }
                                    break;
                                case 4:
                                    if (!TextUtils.isEmpty(isInfo)&&"1".equals(isInfo)){
                                        if (answerChecker!=null){
                                            if (answerChecker.isScoreFull(information)){
                                                holder.setBackgroundResource(R.id.answer_card_question_type_item_tv,R.mipmap.icon_img_ture);
                                                holder.setTextColor(R.id.answer_card_question_type_item_tv,Color.parseColor("#ffffff"));}
                                            else {
                                                holder.setBackgroundResource(R.id.answer_card_question_type_item_tv,R.mipmap.icon_img_false);
                                                holder.setTextColor(R.id.answer_card_question_type_item_tv,Color.parseColor("#ffffff"));}
                                        }
                                    }else {
                                        String type_check = information.getAnswer_type();
                                        if (TextUtils.isEmpty(type_check)||!"2".equals(type_check)){
                                            holder.setBackgroundResource(R.id.answer_card_question_type_item_tv,R.mipmap.icon_img_unanswered);
                                            holder.setTextColor(R.id.answer_card_question_type_item_tv,Color.parseColor("#ffffff"));
                                        }else {
                                            if (answerChecker!=null){
                                                if (answerChecker.isScoreFull(information)){
                                                    holder.setBackgroundResource(R.id.answer_card_question_type_item_tv,R.mipmap.icon_img_ture);
                                                    holder.setTextColor(R.id.answer_card_question_type_item_tv,Color.parseColor("#ffffff"));}
                                                else {
                                                    holder.setBackgroundResource(R.id.answer_card_question_type_item_tv,R.mipmap.icon_img_false);
                                                    holder.setTextColor(R.id.answer_card_question_type_item_tv,Color.parseColor("#ffffff"));}
                                            }
                                        }
                                    }
                                    break;
                                case 5:
                                    if (!TextUtils.isEmpty(isInfo)&&"1".equals(isInfo)){
                                        if (answerChecker!=null){
                                            if (answerChecker.isScoreFull(information)){
                                                holder.setBackgroundResource(R.id.answer_card_question_type_item_tv,R.mipmap.icon_img_ture);
                                                holder.setTextColor(R.id.answer_card_question_type_item_tv,Color.parseColor("#ffffff"));}
                                            else {
                                                holder.setBackgroundResource(R.id.answer_card_question_type_item_tv,R.mipmap.icon_img_false);
                                                holder.setTextColor(R.id.answer_card_question_type_item_tv,Color.parseColor("#ffffff"));}
                                        }
                                    }else {
                                        holder.setBackgroundResource(R.id.answer_card_question_type_item_tv,R.mipmap.icon_img_unanswered);
                                        holder.setTextColor(R.id.answer_card_question_type_item_tv,Color.parseColor("#ffffff"));
                                    }
                                    break;
                            }
                        }

                        holder.setOnItemClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The jump target comes from the cell's displayed number, not its
                                // grid position, so it is the question number minus one; text that
                                // is not a number makes parseInt throw.
                                String tmp =((TextView)holder.getView(R.id.answer_card_question_type_item_tv)).getText().toString();
                                if (!TextUtils.isEmpty(tmp)){
                                    int index=Integer.parseInt(tmp);
                                    jumpToQuestion(index-1);
                                }else {
                                    showToast("空序号");
                                }
                            }
                        });
                    }
                });
            }
        };
        // The adapter is also kept in recyclerAdapter, which toggleAnswerCard refreshes.
        mAnswerCardList.setAdapter(recyclerAdapter);
        return recyclerAdapter;
    }
}

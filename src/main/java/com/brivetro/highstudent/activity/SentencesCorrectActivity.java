/*
 * Shows the sentence-by-sentence correction of an essay that start passes in as a
 * CompositionDetailBean, with buttons that open a scoring dialog and a text that opens a WeChat
 * customer-service chat. initData reads the bean and test record id from the intent, and
 * buildSentences turns the paragraphs' sentences that have questions into list rows. After the
 * user submits the evaluation dialog, the score detail for the record id is requested through
 * Retrofit and RxJava and its result replaces detailBean. The request's Disposable is registered
 * with a shared manager, and onDestroy cancels everything that manager holds.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.CompositionCorrectAdapter;
import com.brivetro.highstudent.request.params.ExerciseRequestParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CompositionDetailBean;
import com.brivetro.highstudent.entity.SentencesCorrectBean;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.view.CompositionEvaluateDialog;
import com.brivetro.highstudent.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;

/**
 * 作文分句批改界面
 */

public class SentencesCorrectActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;//返回
    private MyListView listView;
    private Button btnScore;
    private Button btnReedit;
    private Button btnImageShare;
    private TextView tvService;
    /**
     * Comes from the intent extra and is replaced by a non-null result of the score-detail
     * request.
     */
    private CompositionDetailBean detailBean;
    private CompositionCorrectAdapter sentenceAdapter;
    private List<SentencesCorrectBean> sentenceBeans;
    private SentencesCorrectBean sentenceBean;
    private CompositionEvaluateDialog scoreDialog;
    /**
     * Test record id from the intent, sent with the correct-mode request parameters.
     */
    private String recordId;
    private SpHelper sp;

    private void initData() {
        Intent intent = getIntent();
        sp = new SpHelper(this);
        if (intent.getSerializableExtra("data") != null) {
            detailBean = (CompositionDetailBean) intent.getSerializableExtra("data");
        }
        recordId = intent.getStringExtra("test_record_id");
        // The list is built only when the normalized essay has text; otherwise listView gets no
        // adapter.
        if (detailBean.getEssay_normalized().length() > 0) {
            buildSentences();
        }
        sp.getBoolean("isSelfCorrect", false);
    }

    /**
     * Splits the normalized essay into paragraphs on blank lines and uses paragraph index i to
     * read the matching getDetails() entry, so details need at least as many entries as there are
     * paragraphs. For "A.\n\nB." there are two paragraphs, and entries 0 and 1 are read. Each
     * sentence with at least one question becomes a row holding the paragraph pid, the questions
     * and the sentence; sentences without questions are left out.
     */
    private void buildSentences() {
        sentenceBeans = new ArrayList<>();
        //按段落拆分作文，收集含有问题的句子
        String[] sentences = detailBean.getEssay_normalized().split("\n\n");
        for (int i = 0; i < sentences.length; i++) {
            List<CompositionDetailBean.DetailsBean.SentencesBean> sentencesBeans =
                    detailBean.getDetails().get(i).getSentences();
            if (sentencesBeans != null && sentencesBeans.size() > 0) {
                for (int j = 0; j < sentencesBeans.size(); j++) {
                    List<CompositionDetailBean.DetailsBean.SentencesBean.QuestionsBean> questions =
                            sentencesBeans.get(j).getQuestions();
                    if (questions != null && questions.size() > 0) {
                        sentenceBean = new SentencesCorrectBean();
                        sentenceBean.setPid(detailBean.getDetails().get(i).getPid());
                        sentenceBean.setList(questions);
                        sentenceBean.setSentenceBean(sentencesBeans.get(j).getSentence());
                        sentenceBeans.add(sentenceBean);
                    }
                }
            }
        }
        // The adapter also receives the full normalized essay along with the collected rows.
        sentenceAdapter = new CompositionCorrectAdapter(this, sentenceBeans, detailBean.getEssay_normalized());
        listView.setAdapter(sentenceAdapter);
    }


    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        listView = findViewById(R.id.listView);
        btnScore = findViewById(R.id.btn_score);
        btnReedit = findViewById(R.id.btn_reedit);
        btnImageShare = findViewById(R.id.btn_imageShare);
        RelativeLayout detail = findViewById(R.id.detail);
        //在线客服
        tvService = findViewById(R.id.tv_service);
    }

    private void setListeners() {
        ivBack.setOnClickListener(this);
        btnScore.setOnClickListener(this);
        btnReedit.setOnClickListener(this);
        btnImageShare.setOnClickListener(this);
        tvService.setOnClickListener(this);
    }


    /**
     * 请求评改详情
     */
    private void requestScore() {
        // A new dialog is created and shown on every click; the request is sent only after it is
        // submitted.
        scoreDialog = new CompositionEvaluateDialog(this, detailBean);
        scoreDialog.show();
        scoreDialog.setOnSubmitListener(new CompositionEvaluateDialog.OnSubmitListener() {
            @Override
            public void onSubmitted() {
                // Changes the score button's background once the evaluation is submitted.
                btnScore.setBackgroundResource(R.drawable.shape_rounded_button_blue_download2);
                ExerciseRequestParams params = new ExerciseRequestParams();
                RetrofitHandler.init()
                        .getCompositionScoreDetail(params.buildCorrectModeParams(recordId, 3))
                        .compose(RxTransformerHelper.observableIO2Main(SentencesCorrectActivity.this))
                        .subscribe(new BaseObserver<CompositionDetailBean>() {
                            @Override
                            protected void onSuccess(CompositionDetailBean result) {
                                // A null result keeps the bean already held.
                                if (result != null) {
                                    detailBean = result;
                                }
                            }

                            @Override
                            protected void onFailure(String msg) {
                                Toast.makeText(SentencesCorrectActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            protected void onMySubscribe(Disposable disposable) {
                                // Registering under this key lets cancelAll in onDestroy dispose
                                // the request if the screen closes before it finishes.
                                RxDisposableManagerImpl.getInstance().add("getCompositionScoreDetail", disposable);
                            }
                        });

            }
        });
    }

    public static void start(Context context, CompositionDetailBean compositionDetailBeans, String test_record_id) {
        Intent intent = new Intent(context, SentencesCorrectActivity.class);
        // The bean travels as a Serializable extra, which initData reads back with
        // getSerializableExtra.
        intent.putExtra("data", compositionDetailBeans);
        intent.putExtra("test_record_id", test_record_id);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_score:
            // Both buttons open the same evaluation and request flow.
            case R.id.btn_reedit:
                requestScore();
                break;

            case R.id.tv_service:
                WeChatShareHelper helper = new WeChatShareHelper(this);
                // Opens the chat only when WeChat is installed; otherwise a one-button dialog asks
                // the user to install it, and its button just dismisses it.
                final boolean installed = helper.isWxInstalled();
                if (installed) {
                    IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_share_app_id));
                    int wxSdkVersion = api.getWXAppSupportAPI();
                    //判断当前版本是否支持拉起客服会话
                    if (wxSdkVersion >= 570425345) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        //企业ID
                        req.corpId = "YOUR_CORP_ID";
                        //客服URL
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        api.sendReq(req);
                    }
                } else {
                    final ActionDialogBuilder dialog = new ActionDialogBuilder(this);
                    dialog.setMessage("您还未安装微信，请安装微信后再进行分享");
                    dialog.setPositiveText("确认");
                    dialog.setPositiveCallback(new ButtonCallback2() {
                        @Override
                        public void onButtonClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.build();
                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentencescorrect);
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭所有请求
        RxDisposableManagerImpl.getInstance().cancelAll();
    }
}

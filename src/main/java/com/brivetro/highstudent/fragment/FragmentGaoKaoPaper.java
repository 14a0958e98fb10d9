/*
 * Lists past exam papers as expandable knowledge rows on a GaoKaoSprintActivity host. The
 * knowledge list and the paper list are fetched in parallel and zipped into one result. That
 * result fills grammars in server order and filteredGrammars as a separate copy that the sort
 * button reorders. Adapter callbacks go to onItemAction, which resolves positions against the list
 * currently shown. Expanding a row fetches that paper's practice info into the adapter, and
 * onResume repeats the fetch for the selected row. Opening or practising a paper first fetches its
 * tests. handlePracticeTests then checks access and either opens the paper detail or loads
 * resources and starts the test.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.GaoKaoSprintActivity;
import com.brivetro.highstudent.activity.KnowLedgeGaoKaoActivity;
import com.brivetro.highstudent.activity.PaperPracticeDetailActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.GaokaoPaperAdapter;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.KnowLedgeGaoKaoBean;
import com.brivetro.highstudent.entity.PaperPracticeInfoBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.WhtPaperBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.ExamDataLoader;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 历年真题
 */
public class FragmentGaoKaoPaper extends LazyFragment implements GaokaoPaperAdapter.ItemActionListener {
    private GaoKaoSprintActivity activity;
    private ListView listView;
    private GaokaoPaperAdapter adapter;
    private RelativeLayout emptyView;
    /**
     * Paper list from the zipped load; used only to look up a paper's name and score by id in
     * handlePracticeTests.
     */
    private List<WhtPaperBean.PapersDTO> papers = new ArrayList<>();
    /**
     * Knowledge rows in the order the server returned them; this is what the default sort shows,
     * and it is null until loadData3 delivers.
     */
    List<KnowLedgeGaoKaoBean.GrammarsDTO> grammars;
    /**
     * A separate ArrayList copy of grammars; sorting it in place leaves the order of grammars
     * untouched, so the default view can be restored.
     */
    private List<KnowLedgeGaoKaoBean.GrammarsDTO> filteredGrammars = new ArrayList<>();
    private ProgressDialog progressDialog;
    private Disposable disposable;
    private ExpiredContentHelper accessHelper;
    /**
     * Index of the last expanded row in the list being shown; onResume uses it to refetch that
     * row's paper info.
     */
    private int selectedPosition=0;
    private TextView sortButton;
    /**
     * Cycles "default" → "DESC" → "ASC" → "default" on each sort-button tap, and it also decides
     * which list positions refer to.
     */
    private String sortOrder = "default";

    private void setupSortListener() {
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with levels 3,1,2: the first tap shows 1,2,3 with the desc icon, the
                // second shows 3,2,1 with the asc icon, and the third shows the original 3,1,2
                // again with the default icon.
                if (sortOrder.equals("default")) {
                    // 按照level从小到大排序
                    sortOrder = "DESC";
                    sortButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.paxu_desc, 0);
                    sortByLevelAsc(filteredGrammars);

                    // 通知适配器数据发生变化
                    if (adapter != null) {
                        adapter.updateData(filteredGrammars);
                    }
                } else if (sortOrder.equals("DESC")) {
                    // 按照level从大到小排序
                    sortOrder = "ASC";
                    sortButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.paxu_asc, 0);
                    sortByLevelDesc(filteredGrammars);

                    // 通知适配器数据发生变化
                    if (adapter != null) {
                        adapter.updateData(filteredGrammars);
                    }
                } else if (sortOrder.equals("ASC")) {
                    // 恢复默认排序
                    sortOrder = "default";
                    sortButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.default_sort, 0);

                    // 通知适配器数据发生变化
                    if (adapter != null) {
                        // Only the list reference is swapped back; filteredGrammars keeps its last
                        // sorted order until loadData3 rebuilds it.
                        adapter.updateData(grammars);
                    }
                }
            }
        });
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches practice info for one paper and hands it to the adapter, which then redraws; this
     * redraw also shows the expand or collapse state set in onItemAction. The request is
     * registered with the shared disposable manager under a fixed key.
     */
    private void loadPaperPractice(String  paperId){
        initProgressDialog();
        showProgress();
        RetrofitHandler.init().getPaperPracticeInfo(requestBuilder.buildIdParams(paperId))
                .compose(RxTransformerHelper.observableIO2Main(activity))
                // 开启观察者模式
                .subscribe(new BaseObserver<PaperPracticeInfoBean>() {
                    @Override
                    protected void onSuccess(PaperPracticeInfoBean bean) {
                        if (bean!=null){
                            adapter.setPaperInfo(bean);
                            if (adapter!=null){
                                adapter.notifyDataSetChanged();
                            }

                        }
                        hideProgress();

                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        Toast.makeText(activity,errorMsg,Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // 添加请求
                        RxDisposableManagerImpl.getInstance().add("getWytPaperList",d);
                    }
                });

    }

    /**
     * Builds a new dialog on every call, replacing the field, so show and hide in one request act
     * on that request's dialog. It cannot be cancelled by back press or outside touch.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("数据加载中...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Both sorts order rows in place by getLevel, ascending here and descending in the next
     * method.
     */
    private void sortByLevelAsc(List<KnowLedgeGaoKaoBean.GrammarsDTO> dataList) {
        Collections.sort(dataList, new Comparator<KnowLedgeGaoKaoBean.GrammarsDTO>() {
            @Override
            public int compare(KnowLedgeGaoKaoBean.GrammarsDTO person1, KnowLedgeGaoKaoBean.GrammarsDTO person2) {
                return person1.getLevel() - person2.getLevel();
            }
        });
    }

    private void sortByLevelDesc(List<KnowLedgeGaoKaoBean.GrammarsDTO> dataList) {
        Collections.sort(dataList, new Comparator<KnowLedgeGaoKaoBean.GrammarsDTO>() {
            @Override
            public int compare(KnowLedgeGaoKaoBean.GrammarsDTO person1, KnowLedgeGaoKaoBean.GrammarsDTO person2) {
                return person2.getLevel() - person1.getLevel();
            }
        });
    }

    /**
     * Wraps two callback-based loader calls in Observables on the io scheduler and zips them, so
     * the UI is filled once, after both results arrive, on the main thread.
     */
    private void loadData3() {

        showProgress();
        Observable<KnowLedgeGaoKaoBean> observable1 = Observable.create(new ObservableOnSubscribe<KnowLedgeGaoKaoBean>() {
            @Override
            public void subscribe(ObservableEmitter<KnowLedgeGaoKaoBean> emitter) throws Exception {
                ExamDataLoader dataLoader = new ExamDataLoader(getContext());
                dataLoader.getKnowledgeList("", new ExamDataLoader.KnowledgeCallback() {
                    @Override
                    public void onSuccess(KnowLedgeGaoKaoBean bean) {
                        emitter.onNext(bean);
                    }

                    @Override
                    public void onError(String msg) {
                        Log.d("tag", "onError" + msg);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        // On failure an empty bean is still emitted, so zip gets a value to pair
                        // with the other source and onNext runs.
                        KnowLedgeGaoKaoBean knowLedgeGaoKaoBean = new KnowLedgeGaoKaoBean();
                        emitter.onNext(knowLedgeGaoKaoBean);
                        hideProgress();
                    }

                    @Override
                    public void onFinished() {
                        hideProgress();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());

        Observable<WhtPaperBean> observable2 = Observable.create(new ObservableOnSubscribe<WhtPaperBean>() {
            @Override
            public void subscribe(ObservableEmitter<WhtPaperBean> emitter) throws Exception {
                ExamDataLoader dataLoader = new ExamDataLoader(getContext());
                dataLoader.getWhtPaperList(new ExamDataLoader.WhtPaperCallback() {
                    @Override
                    public void onSuccess(WhtPaperBean bean) {
                        emitter.onNext(bean);
                    }

                    @Override
                    public void onError(String msg) {
                        Log.d("tag", "onError" + msg);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        WhtPaperBean whtPaperBean = new WhtPaperBean();
                        emitter.onNext(whtPaperBean);
                        hideProgress();
                    }

                    @Override
                    public void onFinished() {
                        hideProgress();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());

        // 将两个请求合并在一起
        Observable<Map<String, Object>> result = Observable.zip(
                observable1,
                observable2,
                (bean, whtPaperBean) -> {
                    // 将两个接口的返回结果放入同一个 Map
                    Map<String, Object> res = new HashMap<>();
                    // The keys "kaoBean" and "whtPaperBean" are the ones onNext reads the two
                    // results back from.
                    res.put("kaoBean", bean);
                    res.put("whtPaperBean", whtPaperBean);
                    return res;
                }
        ).observeOn(AndroidSchedulers.mainThread());
        result.subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroyView can dispose the zipped subscription.
                disposable = d;
            }

            @Override
            public void onNext(Map<String, Object> res) {
                hideProgress();
                // 这里的 res 包含了两个接口的返回结果
                // 对结果进行处理
                KnowLedgeGaoKaoBean bean = (KnowLedgeGaoKaoBean) res.get("kaoBean");
                WhtPaperBean whtPaperBean = (WhtPaperBean) res.get("whtPaperBean");
                // Both result lists are replaced wholesale, so a second delivery does not mix with
                // the first.
                papers = new ArrayList<>();
                papers = whtPaperBean.getPapers();
                grammars = new ArrayList<>();
                filteredGrammars = new ArrayList<>();
                grammars = bean.getGrammars();
                if (grammars!=null&&grammars.size()>0){
                    // The copy is taken before any sorting, so filteredGrammars starts in server
                    // order.
                    filteredGrammars.addAll(grammars);
                    for (KnowLedgeGaoKaoBean.GrammarsDTO grammarsDTO : grammars) {
                        // Every row starts collapsed.
                        grammarsDTO.setShow(false);
                    }
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A new adapter is built on each delivery and gets this fragment as its action
                    // listener, so row taps reach onItemAction.
                    adapter = new GaokaoPaperAdapter(activity, grammars,FragmentGaoKaoPaper.this);
                    listView.setAdapter(adapter);
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(Throwable e) {
                // 处理错误
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("TAG", "onComplete: 请求数据完成");
            }
        });

    }


    @Override
    public void onItemAction(int type, int position) {
        // Positions follow the list the adapter currently shows.
        List<KnowLedgeGaoKaoBean.GrammarsDTO> grammars = sortOrder.equals("default") ? this.grammars : filteredGrammars;
        // Type 1 opens knowledge details, type 2 fetches tests and starts practice, type 3 toggles
        // a row open or closed, and type 4 fetches tests and opens the paper detail.
        switch (type){
            case 1://知识点详情
                Intent intent = new Intent(getContext(), KnowLedgeGaoKaoActivity.class);
                // Every extra comes from the row at this position in the list being shown, and the
                // position itself is passed along too.
                intent.putExtra("knowledgeId",grammars.get(position).getId());
                intent.putExtra("testMode", 16);
                intent.putExtra("examMode", 7);
                intent.putExtra("knowledgeType", String.valueOf(grammars.get(position).getKnowledge_type()));
                intent.putExtra("level", grammars.get(position).getLevel());
                intent.putExtra("position",position);
                intent.putExtra("name",grammars.get(position).getItemName());
                getActivity().startActivity(intent);
                break;
            case 2://直接进入练习
            // Mode 2 tells handlePracticeTests to start practice; types 2 and 4 both pass autoTime
            // "3" and difficulty "0".
            loadPracticeTests("3", grammars.get(position).getPaperId(), "0",2,position);
            break;
            case 3://展开收起
                // Works like an accordion: tapping an open row closes it, and opening a row first
                // closes all the others, so at most one row is open.
                if (grammars.get(position).isShow()){
                    grammars.get(position).setShow(false);
                }else {
                    for (int i = 0; i < grammars.size(); i++) {
                        grammars.get(i).setShow(false);
                    }
                    grammars.get(position).setShow(true);

                }
                // Recorded even when the row was just closed, so onResume refetches this row's
                // paper.
                selectedPosition = position;
                loadPaperPractice(grammars.get(position).getPaperId());
                break;
            case 4://查看试卷详情
                loadPracticeTests("3", grammars.get(position).getPaperId(), "0",1,position);
                break;
        }
    }
    /**
     * 请求试卷题目；mode 为 1 时打开试卷详情，为 2 时直接开始练习
     * */
    public void loadPracticeTests(String autoTime, String subId, String difficult,int mode,int position){
        // The request is built from the given autoTime, sub-id and difficulty, with the last two
        // parameters null; success with a null bean only closes the dialog.
        initProgressDialog();
        showProgress();
        RetrofitHandler.init().getPracticeTests(requestBuilder.buildExerciseParams(autoTime,subId,difficult,null,null))
                .compose(RxTransformerHelper.observableIO2Main(activity))
                // 开启观察者模式
                .subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean bean) {
                        if (bean!=null){
                            handlePracticeTests(bean,mode,position);
                        }
                        hideProgress();

                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        Toast.makeText(activity,errorMsg,Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // 添加请求
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests",d);
                    }
                });
    }

    public void handlePracticeTests(PracticeTestsBean bean,int mode,int position){
        // Positions follow the list the adapter currently shows.
        List<KnowLedgeGaoKaoBean.GrammarsDTO> grammars = sortOrder.equals("default") ? this.grammars : filteredGrammars;
        // 权限状态不为 1 时交由 accessHelper 处理
        PracticeTestsBean.InfoBean.AuthBean auth=bean.getInfo().getAuth();
        // Any auth status other than 1 is handed to accessHelper with code 8, and nothing opens; a
        // missing auth object lets the flow go on.
        if (auth!=null&&auth.getStatus()!=1){
            accessHelper.handleResourceCheck(8);
            return ;
        }

        String name="";
        String score="";
        // Looks up the selected row's paper id in papers; if several match, the last one wins, and
        // with no match name and score stay empty strings.
        for (int i=0;i<papers.size();i++){
            if (papers.get(i).getId().equals(grammars.get(position).getPaperId())){
                name = papers.get(i).getName();
                score = papers.get(i).getScore();
            }
        }
        // Mode 1 opens the paper detail with the fetched bean, and mode 2 loads resources first;
        // any other mode does nothing.
        if (mode==1){
            PaperPracticeDetailActivity.launch(activity,grammars.get(position).getPaperId(),"1","0","0",bean,name,score);
        }else if (mode==2){
            // The loop reassigns name, so the inner class needs this unchanged copy.
            String finalName = name;
            new TestResourceManager(activity).loadResourcesFromBean(bean, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    // The test is not started while the StudyTimerManager dialog flag is set.
                    if (!StudyTimerManager.dialogShowing) {
                        TestActivity.startActivityForKCSJ(activity,grammars.get(position).getPaperId() , 0, 1,bean, finalName);
                    }
                }
                @Override
                public void onFail(String msg) {
                    CommonUtils.showToast(getActivity(),msg);
                }
            });

        }

    }


    /**
     * Created in initData; both request methods use it, so no request can be made before initData
     * runs.
     */
    private PracticeParams requestBuilder;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The casts here require the host to be GaoKaoSprintActivity.
        activity = (GaoKaoSprintActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // grammars is set only after loadData3 delivers, so a resume before that skips the
        // refresh. selectedPosition starts at 0 and follows the list the adapter shows.
        if (grammars!=null&&grammars.size()>0){
            List<KnowLedgeGaoKaoBean.GrammarsDTO> shown = sortOrder.equals("default") ? grammars : filteredGrammars;
            loadPaperPractice(shown.get(selectedPosition).getPaperId());
        }

    }

    @Override
    protected void initData() {
        // Order matters: the request builder and accessHelper must exist before any load or
        // callback uses them, and the dialog must exist before loadData3 shows it.
        requestBuilder = new PracticeParams();
        new TestResourceManager(activity);
        accessHelper = new ExpiredContentHelper(activity);
        initProgressDialog();
        loadData3();
        // The sort listener is attached after the load starts; a tap before data arrives only
        // changes the sort state and icon, because the adapter is still null.
        setupSortListener();

    }

    @Override
    protected void initView(View view) {
        listView = view.findViewById(R.id.lv);
        emptyView = view.findViewById(R.id.rl_no_data_paper);
        sortButton = view.findViewById(R.id.tv_sort);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gaokao_paper;
    }

    @Override
    public void onDestroyView() {
        // LazyFragment loads again once a new view resumes.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }
}

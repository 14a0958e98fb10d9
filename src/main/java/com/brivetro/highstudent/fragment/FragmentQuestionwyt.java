/*
 * Lists specialty items in a grid and opens practice tests for a tapped item through an MVP
 * presenter. BaseMvpFragment takes the layout from getLayoutId and the presenter from
 * createPresenter, and calls initView and initData. initData reads "single_type" and asks the
 * presenter for items, which come back through showSpecialtyItems. That method builds the adapter,
 * whose click handler joins the item's main type ids and requests either a record or a smart
 * specialty. The answers come through showSpecialtyTests and showSpecialtyTestsPage. Both reject
 * unauthorized or empty results, then start TestActivity or embed FragmentKgxxQuestion. singleType
 * and items are shared by all these steps.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.SpecialtyAdapter;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.RewardChecker;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SmartSpecialtyBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.mvp.BaseMvpFragment;
import com.brivetro.highstudent.utils.mvp.contract.SmartSpecialtyContract;
import com.brivetro.highstudent.utils.mvp.contract.SmartSpecialtyView;
import com.brivetro.highstudent.utils.mvp.presenter.WytQuestionPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentQuestionwyt extends BaseMvpFragment<SmartSpecialtyView, SmartSpecialtyContract>
        implements SmartSpecialtyView {


    private GridView gridView;
    private RelativeLayout emptyLayout;
    private SpecialtyAdapter adapter;


    private final String TAG = "FragmentQuestion.Fragment";
    /**
     * Set by initData, setUserVisibleHint and onActivityCreated respectively; checkReady acts only
     * when all three are true.
     */
    private boolean argsReady = false;
    private boolean visibleHint = false;
    private boolean activityCreated = false;
    /**
     * Created in initData; the show* callbacks use it when auth status is not 1, so they depend on
     * initData having run.
     */
    private ExpiredContentHelper authChecker;
    /**
     * Written in showSpecialtyTestsPage before the resource download starts, and read later in its
     * onSuccess callback.
     */
    private int examMode;
    /**
     * Defaults to 1 and is replaced by the "single_type" argument. A value of 1 requests records,
     * 3 selects the direct test start, and any other value takes the access-check path.
     */
    private int singleType = 1;

    /**
     * Replaced wholesale by showSpecialtyItems; click positions and the position passed to the
     * test callbacks index into whichever list is current at that moment.
     */
    private List<SmartSpecialtyBean.ItemsBean> items = new ArrayList<>();

    private void initViews(View view) {
        gridView = view.findViewById(R.id.gridView);
        emptyLayout = view.findViewById(R.id.layout_empty);
        List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
        RewardChecker rewardChecker = new RewardChecker(getContext());


    }


    protected void checkReady() {
        if (argsReady && visibleHint && activityCreated) {
            // Resetting activityCreated makes the check pass once; it can pass again only after
            // onActivityCreated sets the flag anew.
            activityCreated = false;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_layout;
    }

    @Override
    public SmartSpecialtyContract createPresenter(Activity activity) {
        return new WytQuestionPresenter(getActivity());
    }


    @Override
    public void showSpecialtyTests(final PracticeTestsBean data, final int position) {
        // Info with an auth status other than 1 is handed to authChecker and stops here; getAuth()
        // must be non-null whenever info is present.
        if (data.getInfo() != null && data.getInfo().getAuth().getStatus() != 1) {
            authChecker.handleResourceCheck(1);
            return;
        }
        // A missing info, tests or parent list, or an empty parent list, ends in a toast with no
        // navigation.
        if (data.getInfo() == null || data.getInfo().getTests() == null || data.getInfo().getTests().getTestParentList() == null || data.getInfo().getTests().getTestParentList().size() <= 0) {
            Toast.makeText(getContext(), "没有对应试题", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Type 3 starts the test directly with arguments 0 and 3. Other types with
            // special-grade access store two window settings and embed FragmentKgxxQuestion.
            // Without that access, the test starts with 1 and 6.
            if (singleType == 3) {
                TestActivity.startActivityForKcWyt(this.getContext(), items.get(position).getId(), 0, 3, data, items.get(position).getName(),
                        0, items.get(position).getId());
            } else {
                if (CourseAuthHelper.hasSpecialGradeAccess(1, this.getContext())) {

                    SpHelper spHelper = new SpHelper(this.getContext());
                    spHelper.putString("examWindowType", "人机");
                    spHelper.putString("examWindowDivide", "考纲学习");
                    // The child manager resolves R.id.kgxx_fragment inside this fragment's own
                    // view, so that container must exist there.
                    FragmentTransaction transaction = FragmentQuestionwyt.this.getChildFragmentManager().beginTransaction();
                    Fragment fragment = new FragmentKgxxQuestion();
                    Bundle bundle = new Bundle();
                    bundle.putString("Question", "Listen");
                    bundle.putString("tipListen", "tipListen");
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.kgxx_fragment, fragment);
                    transaction.commit();
                } else {
                    TestActivity.startActivityForKcWyt(this.getContext(), items.get(position).getId(), 1, 6, data, items.get(position).getName(),
                            0, items.get(position).getId());
                }
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        checkReady();
    }

    @Override
    public void showSpecialtyTestsPage(PracticeTestsBean data, final int position) {
        if (data.getInfo() != null && data.getInfo().getAuth().getStatus() != 1) {
            authChecker.handleResourceCheck(1);
            return;
        }
        if (data.getInfo() == null || data.getInfo().getTests() == null || data.getInfo().getTests().getTestParentList() == null || data.getInfo().getTests().getTestParentList().size() <= 0) {
            Toast.makeText(getContext(), "没有对应试题", Toast.LENGTH_SHORT).show();
        } else {

            int f;
            // Same pairs as showSpecialtyTests: type 3 gives f 0 and examMode 3, any other type
            // gives 1 and 6.
            if (singleType == 3) {
                f = 0;
                examMode = 3;
            } else {
                f = 1;
                examMode = 6;
            }
            final PracticeTestsBean testdata = data;
            // Java requires captured locals to be final, so the locals are copied. examMode is a
            // field, so onSuccess reads whatever value it holds when the download finishes.
            final int finalF = f;
            TestResourceManager dataManager = new TestResourceManager(getContext());
            // TestActivity opens only after the bean's resources load successfully; on failure the
            // error text is shown as a toast and nothing opens.
            dataManager.loadResourcesFromBean(data, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    TestActivity.startActivityForKcWyt(FragmentQuestionwyt.this.getContext(), items.get(position).getId(), finalF, examMode, testdata, items.get(position).getName(),
                            0, items.get(position).getId());

                }

                @Override
                public void onFail(final String errorInfo) {
                    CommonUtils.showToast(getActivity(), errorInfo);
                }
            });

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Mirrors visibility into the flag and re-runs checkReady on every change, whether shown
        // or hidden.
        if (isVisibleToUser) {
            visibleHint = true;
        } else {
            visibleHint = false;
        }
        checkReady();
    }

    @Override
    public void initData() {
        argsReady = true;
        // getArguments() must be non-null here; a missing key falls back to 1.
        singleType = getArguments().getInt("single_type", 1);
        presenter.loadSpecialtyItems(singleType);
        authChecker = new ExpiredContentHelper(getActivity());
        checkReady();

    }


    @Override
    public void initView(Activity activity, View view) {
        initViews(view);

    }


    @Override
    public void showSpecialtyItems(List<SmartSpecialtyBean.ItemsBean> rootItems) {
        // The presenter's list replaces the field directly; a null list would throw at size().
        items = rootItems;
        if (items.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            adapter =
                    new SpecialtyAdapter(items, getActivity());
            adapter.setOnItemClickListener(new SpecialtyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Guards against a null list or a null entry at the tapped position.
                    if (items == null || items.get(position) == null){
                        return;
                    }
                    SmartSpecialtyBean.ItemsBean item = items.get(position);
                    if (!item.equals("")){
                        List<String> s = items.get(position).getMainTypeIds();
                        // Joins the non-null, non-empty ids with commas and drops the final comma.
                        // For example, ["a", "", "b"] builds "a,b," and becomes "a,b". With no
                        // usable ids, the result stays "".
                        String mainTypeIds = "";
                        if (s != null && !s.equals("")){
                            for (int i = 0; i < s.size(); i++){
                                if (s.get(i) != null && !s.get(i).equals("")){
                                    mainTypeIds += s.get(i) + ",";
                                }
                            }
                            // drop the trailing comma
                            if (mainTypeIds.length() > 0) {
                                mainTypeIds = mainTypeIds.substring(0, mainTypeIds.length()-1);
                            }
                        }
                        // Type 1 asks for the specialty record; any other type passes singleType
                        // through to loadSmartSpecialty.
                        if (singleType == 1){
                            presenter.loadSpecialtyRecord(mainTypeIds, position);
                        }else {
                            presenter.loadSmartSpecialty(singleType, mainTypeIds, position);
                        }
                    }
                }
            });
            gridView.setAdapter(adapter);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

}

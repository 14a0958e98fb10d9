/*
 * Lists test-paper packages in a grid for the type and mode given in the fragment's arguments, and
 * opens TestPaperBagActivity when one of them is tapped. onCreateView binds the views and the item
 * listener. Each onResume re-reads the arguments, saves type and mode to the "packMessage"
 * preferences, shows a blocking progress dialog and requests packages through PaperApiManager. The
 * callback shows either the grid or the empty-state layout and closes the dialog, while
 * onDestroyView closes the dialog and drops it.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TestPaperBagActivity;
import com.brivetro.highstudent.adapter.PaperPackageAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.ObtainTestPaperPackageBean;
import com.brivetro.highstudent.utils.PaperApiManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentExaminationPackage extends Fragment
{
    /**
     * Replaced wholesale by each load, first with an empty list and then with the server's list.
     */
    private List<ObtainTestPaperPackageBean.PackageListBean> packages = new ArrayList<>();
    private GridView gridView;
    private Bundle bundle;
    private ProgressDialog progressDialog;
    private String type;
    private int mode;
    private RelativeLayout rl_data_empty;

    private void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes packages, which onSuccess replaces with the same list it
                // gives the adapter, so both stay aligned.
                ObtainTestPaperPackageBean.PackageListBean packageListBean = packages.get(position);
                // The chosen package's paper count is written synchronously to the "paperNums"
                // preferences before the activity starts.
                SharedPreferences sp = getActivity().getSharedPreferences("paperNums", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt("paperNum", Integer.valueOf("" + packageListBean.getPaperNum()));
                edit.commit();
                Intent intent = new Intent(getContext(), TestPaperBagActivity.class);
                // GradeId comes from the application rather than from this fragment's arguments,
                // and "Speak" is always "synchronization" whatever the mode.
                intent.putExtra("GradeId", MyApplication.getInstance().getGradeId());
                intent.putExtra("Speak", "synchronization");
                intent.putExtra("pid", packageListBean.getId());
                intent.putExtra("type", type);
                intent.putExtra("ztType", packageListBean.getType());
                intent.putExtra("packName", packageListBean.getName());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Created once per view and not cancelable, so only the request callbacks or onDestroyView close it.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }

    private void findViews(View view) {
        gridView = view.findViewById(R.id.gv_ExaminationPackage);
        rl_data_empty = view.findViewById(R.id.rl_data_empty);
    }

    /**
     * Creates the dialog on first use, for example after onDestroyView has cleared it, and does
     * not show it a second time if it is already visible.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            initProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requires arguments holding "type"; a missing "mode" reads as 0, which is the "同步模拟" value
     * that FragmentExamination sends.
     */
    private void obtainData() {
        bundle = getArguments();
        type = bundle.getString("type");
        mode = bundle.getInt("mode");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("packMessage", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("type", type);
        edit.putInt("mode", mode);
        edit.commit();
        packages = new ArrayList<ObtainTestPaperPackageBean.PackageListBean>();
        showProgressDialog();
        new PaperApiManager(getContext()).getPaperPackage(type, mode, new PaperApiManager.PaperPackageCallback() {

            @Override
            public void onSuccess(ObtainTestPaperPackageBean bean) {
                // A null bean, a null list or an empty list all show the empty-state layout
                // instead of the grid.
                if (bean != null && bean.getPackageList() != null && bean.getPackageList().size() > 0) {
                    packages = bean.getPackageList();
                    PaperPackageAdapter paperPackageAdapter = new PaperPackageAdapter(packages, getContext());
                    gridView.setAdapter(paperPackageAdapter);
                    gridView.setVisibility(View.VISIBLE);
                    rl_data_empty.setVisibility(View.GONE);
                } else {
                    rl_data_empty.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
                dismissProgressDialog();
            }
            @Override
            public void onError(String error) {
                rl_data_empty.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_examination_package, container, false);
        findViews(view);
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        progressDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        obtainData();
    }
}

/*
 * Shows the downloadable teaching resources for the current book version as an expandable list,
 * with grades as groups and units as children, and lets the user start or cancel a unit download
 * through a bound DownloadService. On creation it starts and binds the service, builds the views
 * and empty list models, then requests the resource list from the server. A successful response is
 * synced into ResourceDao, and either outcome rebuilds the list from local data in refreshData.
 * The label and progress tables are indexed [group][child] and shared by the adapter, this
 * activity and the service's status callbacks, which write into them and refresh the adapter.
 */
package com.brivetro.highstudent.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ResourceExpandableAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.BookVersionDao;
import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.data.ResourceDao;
import com.brivetro.highstudent.request.params.ConfigUpdateParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ResourceBean;
import com.brivetro.highstudent.entity.TsConfig;
import com.brivetro.highstudent.service.DownloadService;
import com.brivetro.highstudent.utils.LocalQueryHelper;
import com.brivetro.highstudent.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class ResourceDownloadActivity extends BaseActivity {
    private static final String TAG = ResourceDownloadActivity.class.getName();
    private ImageView backButton;
    private ExpandableListView expandableListView;
    private ResourceExpandableAdapter adapter;
    /**
     * Parallel tables indexed [group][child], created in initData and handed to the adapter there,
     * so in-place edits show after notifyDataSetChanged.
     */
    private List<String> gradeKeys;
    private List<List<String>> childKeys;
    private List<List<String>> buttonTexts;
    private List<List<Integer>> progressValues;
    private List<List<Float>> fileSizes;
    /**
     * Replaced in initData by the application's version id; it keys the local query, the server
     * request and the binder's status tables.
     */
    private String currentCategoryId = "1";
    /**
     * Stays null until onServiceConnected runs, because binding completes asynchronously after
     * onCreate returns.
     */
    private DownloadService.DownloadBinder downloadBinder;
    private ResourceDao resourceRepository;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works because the service returns its DownloadBinder from binding.
            downloadBinder = (DownloadService.DownloadBinder) service;
            //执行状态回调
            Log.i("tag", "onServiceConnected: " + System.currentTimeMillis());
            // The service reports progress through this listener, using the group and child
            // positions that onDownload passed to addDownload, so i and j address the same cells
            // in buttonTexts and progressValues.
            downloadBinder.getService().setStatusListener(new DownloadService.StatusListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed() {

                }

                @Override
                public void onCanceled() {

                }

                @Override
                public void resetStatus(int i, int j, String value, int progress) {
                    //分别设置button的值
                    if (progressValues == null || progressValues.size() == 0) {

                    } else {
                        buttonTexts.get(i).set(j, value);
                        progressValues.get(i).set(j, progress);
                    }
                    //刷新适配器
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void updateProgress(int i, int j, int progress) {

                    if (progressValues == null || progressValues.size() == 0) {

                    } else {
                        progressValues.get(i).set(j, progress);
                    }
                    //刷新适配器
                    adapter.notifyDataSetChanged();
                    Log.i("tag", "更新按钮进度中: " + System.currentTimeMillis());
                }

                @Override
                public void markCompleted(int i, int j, String status, int progress) {
                    if (progressValues == null || progressValues.size() == 0) {

                    } else {
                        buttonTexts.get(i).set(j, status);
                        progressValues.get(i).set(j, progress);
                    }
                    //刷新适配器
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * gradeIds and gradeBeans are filled in step by refreshData, so index i in one matches index i
     * in the other.
     */
    private List<String> gradeIds;// 存放当前版本下的grade_id 去重后的数据
    private List<ResourceBean.insertBean> gradeBeans;// 对应上者取出的数据
    /**
     * Outer index matches gradeIds; the inner lists hold unit ids and their beans in the same
     * order.
     */
    private List<List<String>> unitIds;// 存放当前版本下所有 grade_id对应的unit_id 去重后的数据
    private List<List<ResourceBean.insertBean>> unitBeans;// 对应上者取出的数据

    /**
     * Starting before binding keeps the service running as a started service after this activity
     * unbinds, so downloads can continue.
     */
    private void bindDownloadService() {
        startService(new Intent(this, DownloadService.class));
        bindService(new Intent(this, DownloadService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 构建 二级列表，原始数据，准备渲染到二级列表界面上
     */
    private void buildGroupKeys() {
        // Each group title is the version alias prefix followed by the grade's series name.
        String groupBasePath = getBasePath();
        List<String> gradeKeyTemps = new ArrayList<>();
        List<List<String>> childKeyTemps = new ArrayList<>();
        for (int i = 0; i < gradeIds.size(); i++) {
            String group = groupBasePath + GradeUnitRepository.getSeriesName(gradeBeans.get(i).getGrade_id() + "");
            gradeKeyTemps.add(i, group);
        }
        gradeKeys.addAll(gradeKeyTemps);

        //unitIds存放的是 grade id ===> unit_id key2value
        for (int j = 0; j < unitIds.size(); j++) {
            List<String> units = new ArrayList<>();
            List<Float> sizes = new ArrayList<>();
            for (int k = 0; k < unitIds.get(j).size(); k++) {
                //获取每组下的child，并将其添加到child集合中
                String unitName = GradeUnitRepository.getUnitName(unitBeans.get(j).get(k).getVersion_id() + "", unitBeans.get(j).get(k).getUnit_id());
                units.add(unitName);
                // Unzipped size is shown and checked in megabytes with one decimal.
                float fileSize = bytesToMegabytes(unitBeans.get(j).get(k).getUnzip_size());
                sizes.add(fileSize);
            }
            childKeyTemps.add(units);
            fileSizes.add(sizes);//将文件大小暂存起来
        }
        childKeys.addAll(childKeyTemps);
    }

    /**
     * 对buttons再进行初始化
     */
    private void buildButtonStates() {
        // Initial labels come from the stored download_status: 0 gives the download label at 0%,
        // any other value gives the downloaded label at 100%.
        for (int i = 0; i < unitBeans.size(); i++) {
            List<String> items = new ArrayList<>();
            List<Integer> progresses = new ArrayList<>();
            for (int j = 0; j < unitBeans.get(i).size(); j++) {
                if (unitBeans.get(i).get(j).getDownload_status() == 0) {
                    progresses.add(0);
                    items.add("下载");
                }
                else {
                    items.add("已下载");
                    progresses.add(100);
                }
            }
            buttonTexts.add(items);
            progressValues.add(progresses);
        }
    }

    private void refreshData() {
        // Reads the locally stored resources for the current version, which loadResourceList has
        // just synced or left unchanged on failure.
        ResourceDao repository = new ResourceDao();
        List<ResourceBean.insertBean> beans = repository.getResourcesByVersion(currentCategoryId);

        gradeKeys.clear();
        childKeys.clear();
        fileSizes.clear();
        gradeIds.clear();
        gradeBeans.clear();
        //储存  一级列表  二级列表原始数据
        for (int i = 0; i < beans.size(); i++) {
            if (!gradeIds.contains(String.valueOf(beans.get(i).getGrade_id()))) {
                gradeBeans.add((beans.get(i)));
                gradeIds.add(String.valueOf(beans.get(i).getGrade_id()));
            }
        }
        unitIds.clear();
        unitBeans.clear();
        // For each grade, a scan of all beans collects its distinct units in order; the example
        // above gives unitIds [[u1,u2],[u3]].
        for (int i = 0; i < gradeIds.size(); i++) {
            for (int j = 0; j < beans.size(); j++) {
                if (gradeIds.get(i).equals(String.valueOf(beans.get(j).getGrade_id()))) {
                    // The inner lists for grade i are created on its first matching bean; each
                    // grade id came from some bean, so every grade gets exactly one list.
                    if (unitIds.size() <= i) {
                        List<String> unitIdTemps = new ArrayList<>();
                        unitIds.add(unitIdTemps);
                        List<ResourceBean.insertBean> unitBeanTemps = new ArrayList<>();
                        unitBeans.add(unitBeanTemps);
                    }
                    if (!unitIds.get(i).contains(beans.get(j).getUnit_id())) {
                        unitIds.get(i).add(beans.get(j).getUnit_id());
                        unitBeans.get(i).add(beans.get(j));
                    }
                }
            }
        }
        buildGroupKeys();
        //构建buttonStates，放入已有的状态
        if (downloadBinder.getStatusRows(currentCategoryId) == null || downloadBinder.getStatusRows(currentCategoryId).size() == 0) {
            //初始化按钮数据
            buildButtonStates();
            // Hands the freshly built tables to the service under this version id so its callbacks
            // can update them.
            downloadBinder.registerTables(buttonTexts, currentCategoryId, progressValues);
        } else {
            //如果说已经初始化了，则需要在这里取得之前的数据
            buttonTexts.clear();
            progressValues.clear();
            // The fields now point at the service's tables, so the adapter is given the new lists
            // too.
            buttonTexts = downloadBinder.getStatusRows(currentCategoryId);
            progressValues = downloadBinder.getProgressRows(currentCategoryId);
            adapter.setStatuses(buttonTexts);
            adapter.setProgresses(progressValues);
        }
        adapter.notifyDataSetChanged();
        // An empty bean list leaves no groups, and the user is told there is no data.
        if (gradeBeans != null && gradeBeans.size() == 0) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Must run after initView, since it attaches the adapter to the list view found there.
     */
    private void initData() {
        resourceRepository = new ResourceDao();
        gradeKeys = new ArrayList<>();
        childKeys = new ArrayList<>();
        buttonTexts = new ArrayList<>();
        progressValues = new ArrayList<>();
        fileSizes = new ArrayList<>();
        gradeIds = new ArrayList<>();
        gradeBeans = new ArrayList<>();
        unitIds = new ArrayList<>();
        unitBeans = new ArrayList<>();
        // The adapter holds these list objects, so later code fills them in place rather than
        // replacing them.
        currentCategoryId = MyApplication.getInstance().getVersionId();
        adapter = new ResourceExpandableAdapter(this, gradeKeys, childKeys, buttonTexts, progressValues, fileSizes);
        expandableListView.setAdapter(adapter);
        // The first grade is expanded by default.
        expandableListView.expandGroup(0);
        //进行SD卡目录的验证创建
        ensureDownloadDir();
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        expandableListView = findViewById(R.id.lv_chapter_playlist);
    }

    /**
     * A required size of 0 only checks that storage is usable; the two sentinel strings stop the
     * method with a toast, and any other value is taken as the storage root path.
     */
    private void ensureDownloadDir() {
        String mExternalStorage = StorageUtils.checkStoragePath(0L);
        if ("NO_PATH".equals(mExternalStorage)) {
            Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("TOO_SMART".equals(mExternalStorage)) {
            Toast.makeText(this, "SD卡存储空间不足", Toast.LENGTH_SHORT).show();
            return;
        }
        // A trailing separator is added when missing before the directory is created.
        if (!mExternalStorage.endsWith(File.separator)) {
            mExternalStorage = mExternalStorage + File.separator;
        }
        File rootFile = new File(mExternalStorage);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
    }

    //一级列表的固定前缀
    private String getBasePath() {
        // The prefix is the alias stored for the application's current version alias id.
        BookVersionDao bookVersionRepository = new BookVersionDao(this);
        int version = MyApplication.getInstance().getVersionAliasId();
        String groupBase = bookVersionRepository.queryAliasById(version);
        return groupBase;
    }

    /**
     * Request parameters include the last resource update time stored for this version, taken from
     * ResourceDao.
     */
    private void loadResourceList() {
        //请求同步资源数据
        ConfigUpdateParams requestParams = new ConfigUpdateParams();
        TsConfig config = new LocalQueryHelper(this).loadConfig();
        String uid = String.valueOf(MyApplication.getInstance().getDefaultUser());
        String classId = "2";
        String versionId = currentCategoryId;
        String resourceUpdateTime = resourceRepository.getResourceUpdateTime(versionId);
        Map<String, Object> paramMap = requestParams.buildConfigUpdateParams(config, uid, classId, versionId, resourceUpdateTime);
        RetrofitHandler.init()
                .getResourceList(paramMap)
                .compose(RxTransformerHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ResourceBean>() {
                    @Override
                    protected void onSuccess(ResourceBean resourceBean) {
                        // Server data is written to the local store first, and the list is rebuilt
                        // only when that sync reports success.
                        resourceRepository.syncResources(resourceBean, currentCategoryId, new ResourceDao.SyncCallback() {
                            @Override
                            public void onSuccess() {
                                refreshData();
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // The subscription is registered under a name with the shared disposable
                        // manager.
                        RxDisposableManagerImpl.getInstance().add("getResourceList", disposable);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        Toast.makeText(ResourceDownloadActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // After showing the error, the list is still rebuilt from whatever is
                        // already stored locally.
                        refreshData();
                    }
                });
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回逻辑
                finish();
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list view handle clicks on its own rows.
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                return false;
            }
        });
        // The adapter's own group callback toggles expansion of the clicked group.
        adapter.setGroupClickListener(new ResourceExpandableAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(TextView groupView, int groupPosition) {
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    expandableListView.expandGroup(groupPosition);
                }
            }
        });
        // What a click does depends on the button's current text; labels other than download and
        // cancel, such as downloaded, do nothing.
        adapter.setChildClickListener(new ResourceExpandableAdapter.OnDownloadClickListener() {
            /**
             *  GroupPosition 一级列表 ChildPosition 二级
             */
            @Override
            public void onDownload(Button downloadButton, ProgressBar progressBar, int GroupPosition, int ChildPosition, float fileSize) {
                if ("下载".equals(downloadButton.getText().toString())) {
                    // The size in megabytes is scaled by 1024 * 1024: 2.5 becomes 2,621,440, which
                    // is passed as the space to check for.
                    String mExternalStorage = StorageUtils.checkStoragePath((long) (1024.0f * fileSize * 1024.0f));
                    if ("NO_PATH".equals(mExternalStorage) || "TOO_SMART".equals(mExternalStorage)) {
                        Toast.makeText(ResourceDownloadActivity.this, "存储空间不足", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //添加download
                    downloadBinder.addDownload(ResourceDownloadActivity.this, unitBeans.get(GroupPosition).get(ChildPosition).getUrl(), unitBeans.get(GroupPosition).get(ChildPosition).getId(), fileSize, currentCategoryId, GroupPosition, ChildPosition);
                    downloadButton.setText("取消");
                    // The label is also stored in the table so the row keeps it when the adapter
                    // redraws.
                    buttonTexts.get(GroupPosition).set(ChildPosition, "取消");
                    downloadButton.setTextColor(Color.parseColor("#333333"));
                }
                else if ("取消".equals(downloadButton.getText().toString())) {
                    //cancel下载
                    downloadBinder.resetItem(currentCategoryId, GroupPosition, ChildPosition);
                    downloadButton.setText("下载");
                    buttonTexts.get(GroupPosition).set(ChildPosition, "下载");
                    downloadButton.setTextColor(Color.parseColor("#009CFF"));
                }
            }
        });
    }

    /**
     * Truncates to one decimal place: 1,500,000 bytes is about 1.43 MB, times 10 gives 14.3, cast
     * to 14, so the result is 1.4.
     */
    private float bytesToMegabytes(long size) {
        return ((int) (size / 1024.0f / 1024.0f * 10)) / 10.0f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_download);
        // Binding is requested first, but the binder is not available until onServiceConnected
        // runs.
        bindDownloadService();
        initView();
        initData();
        // Must follow initData, because the adapter listeners are set on the adapter created
        // there.
        setListeners();
        // Runs last, once the list models and adapter are in place for refreshData.
        loadResourceList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadBinder != null) {
            // Swapping in a listener that does nothing means later service callbacks no longer
            // touch this activity's tables or adapter.
            downloadBinder.getService().setStatusListener(new DownloadService.StatusListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void onCanceled() {
                }

                @Override
                public void resetStatus(int i, int j, String value, int progress) {
                }

                @Override
                public void updateProgress(int i, int j, int progress) {
                }

                @Override
                public void markCompleted(int i, int j, String status, int progress) {
                }
            });
        }
        //解绑服务
        unbindService(serviceConnection);
    }
}

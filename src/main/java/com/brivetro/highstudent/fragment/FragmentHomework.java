/*
 * Runs the homework screen: three tab headers with badges swap a child fragment into
 * R.id.frameLayout, and a header image shows the user's avatar. onCreateView finds the views, then
 * initView builds the badges, loads the avatar and picks the starting tab from the "homework_flag"
 * argument. It also requests the homework list, whose result decides whether the export row is
 * visible. Each onResume re-requests the unsubmitted counts, which set the badges and report their
 * sum to the host through HomeworkCountListener. Tabs also switch on clicks and on
 * LocalHomeworkAllEvent posts, which arrive between the EventBus register in onCreateView and the
 * unregister in onDestroyView.
 */
package com.brivetro.highstudent.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.itingchunyu.badgeview.BadgeTextView;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.allobject.AllObjectRequester;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.HomeworkAllSubjectBean;
import com.brivetro.highstudent.entity.LocalHomeworkAllEvent;
import com.brivetro.highstudent.entity.UnSubmitHomeworkNumBean;
import com.brivetro.highstudent.entity.UserDetailInfoBean;
import com.brivetro.highstudent.utils.HomeworkApiManager;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 作业Fragment
 */

public class FragmentHomework extends Fragment implements View.OnClickListener {
	private View rootView;
    private Context context;
	private RelativeLayout tab_all_subject;
    private RelativeLayout tab_wyt;
    private RelativeLayout tab_outside;
	private TextView tv_all_subject_name;
	private TextView tv_wyt_name;
    private TextView tv_outside_name;
    private ImageView iv_all_subject;
    private ImageView iv_wyt;
    private ImageView iv_outside;
    private BadgeTextView tv_work_numAllsubject;
    private BadgeTextView tv_work_numWyt;
    private BadgeTextView tv_work_numOutside;
    private AllObjectRequester allObjectRequester;
    private List<HomeworkAllSubjectBean.ListBean> homeworkList;
    private RelativeLayout rl_all_subject_export;
    private ImageView ivPicture;
    private TextView iv_all_subject_hint;
    private TextView tv_guidanceCenter;
    /**
     * Cast from the context in onAttach, so the host must be a MainActivity or the cast fails;
     * onDetach clears it.
     */
    private MainActivity activity;
	private FragmentHomeworkAllSubject fragmentHomeworkAllSubject;
    /**
     * pageIndex, selectIndex and subType are set once in initView (0, -1 and 1) and are used only
     * for the loadAllSubjectList request.
     */
    private int pageIndex;
    private int selectIndex;
    private int subType;
    private FragmentHomeworkWyt fragmentHomeworkWyt;
    private FragmentHomeworkOutside fragmentHomeworkOutside;
    private FragmentManager fm;
    private HomeworkCountListener callback;
    private HomeworkApiManager unSubmitHomeworkRepository;

    /**
     * A 1-based tab number taken from the arguments or an event, where 0 means none. switchTab
     * forwards it, with dialogText, to the new child and then resets both, so only the first child
     * opened after a request receives them.
     */
    private int homework_flag=0;
	private String  dialogText="";
    private boolean isOutAnim;
    @Override
    public void onAttach(Context context) {
        this.context = context;
        activity = (MainActivity) context;
        super.onAttach(context);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	
		rootView = inflater.inflate(R.layout.fragment_work_homework, null);

        findViewById();
		initView();
		setListener();
        // Registration happens once per created view and is undone in onDestroyView; EventBus
        // rejects a second registration of the same subscriber, so the two calls must stay paired.
        EventBus.getDefault().register(this);
		return rootView;
	}

	private void setListener() {
		tab_wyt.setOnClickListener(this);
        tv_guidanceCenter.setOnClickListener(this);
		tab_all_subject.setOnClickListener(this);
		rl_all_subject_export.setOnClickListener(this);
        tab_outside.setOnClickListener(this);
	}

	private void initView() {
        unSubmitHomeworkRepository = new HomeworkApiManager(context);
        allObjectRequester = new AllObjectRequester(getActivity());
		callback= (HomeworkCountListener) getActivity();
		tv_work_numAllsubject = new BadgeTextView(context);
		tv_work_numWyt = new BadgeTextView(context);
        tv_work_numOutside = new BadgeTextView(context);
 		//tab
		tv_work_numAllsubject.setTargetView(tv_all_subject_name);
		tv_work_numWyt.setTargetView(tv_wyt_name);
        tv_work_numOutside.setTargetView(tv_outside_name);
		loadAvatar();
        if (UserStatusManager.hasAnyFlag()) {
            iv_all_subject_hint.setVisibility(View.VISIBLE);
        }
        // fm must be set before the switchTab calls below, which begin transactions on it.
        fm=getChildFragmentManager();
		Bundle bundle = getArguments();
		if (bundle != null && bundle.getString("dialogText") != null) {
			dialogText = bundle.getString("dialogText");
		}
		// getInt returns 0 when the key is absent, so a missing flag and flag 0 both open position
		// 0. Flags 1 to 3 open position flag - 1; for example, 3 opens FragmentHomeworkOutside.
		if (bundle != null && bundle.getInt("homework_flag") != 0) {
			homework_flag = bundle.getInt("homework_flag");
			switchTab(homework_flag - 1);
		}else {
            switchTab(0);
        }

        pageIndex = 0;
        selectIndex = -1;
        subType=1;
        // The request uses page 0 and status -1; its result only toggles the export row.
        loadAllSubjectList(pageIndex,selectIndex);
	}

	private void findViewById() {
		tab_wyt = rootView.findViewById(R.id.rl_tab_wyt);
        tv_guidanceCenter = rootView.findViewById(R.id.tv_guidanceCenter);
		tab_all_subject = rootView.findViewById(R.id.rl_tab_all_subject);
		rl_all_subject_export = rootView.findViewById(R.id.rl_all_subject_export);
		ivPicture = rootView.findViewById(R.id.iv_work_picture);
		iv_all_subject_hint = rootView.findViewById(R.id.iv_all_subject_hint);
		tv_wyt_name = rootView.findViewById(R.id.tv_wyt_name);
        iv_wyt = rootView.findViewById(R.id.iv_wyt);
		tv_all_subject_name= rootView.findViewById(R.id.tv_all_subject_name);
        iv_all_subject = rootView.findViewById(R.id.iv_all_subject);
        FrameLayout frameLayout = rootView.findViewById(R.id.frameLayout);

        tab_outside = rootView.findViewById(R.id.rl_tab_outside);
        tv_outside_name = rootView.findViewById(R.id.tv_outside_name);
        iv_outside = rootView.findViewById(R.id.iv_outside);

	}

	/**
	 * 加载头像
	 */
	private void showAvatar(UserDetailInfoBean.UserInfo userInfo){
		// A missing user, a missing picture URL or any exception falls back to the default
		// portrait.
		try {
			if (userInfo!=null && userInfo.getPicUrl()!=null){
				List<String> list = new ArrayList<>();
				String themeUrl = userInfo.getPicUrl();
				// The file name is the last path segment of the URL; for example, a URL ending in
				// "/u/7/p.png" gives "p.png". The same name is used both to request the download
				// and to find the stored file.
				String[] themeFormat = themeUrl.split("/");
				list.add(themeFormat[themeFormat.length - 1]);
				TestResourceManager resourceManager = new TestResourceManager(getActivity());
				resourceManager.downloadImages(themeUrl,list,new DownloadCallback(){
					@Override
					public void onSuccess() {
						// The image is read back from the storage root plus "Resource/images/"; if
						// decoding fails, decodeFile returns null and the image view is cleared.
						String storagePath = StorageUtils.getStoragePath(0L) + "Resource/";
						final Bitmap bitmap = BitmapFactory.decodeFile(storagePath
								+ "images/" + themeFormat[themeFormat.length - 1]);
						ivPicture.setImageBitmap(bitmap);
					}

					@Override
					public void onFail(String msg) {
						ivPicture.setImageResource(R.mipmap.icon_default_portrait);
					}
				});
			} else {
				ivPicture.setImageResource(R.mipmap.icon_default_portrait);
			}

		}catch (Exception e){ ivPicture.setImageResource(R.mipmap.icon_default_portrait);}
	}
    /**
     * 切换Tab并替换对应的子Fragment
     */
    private void switchTab(int position) {
        // The header is highlighted first: position 0 marks the wyt header, 1 the all-subject
        // header and 2 the outside header.
        refreshTab(position);

        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case 0:
                // Each switch creates a new child that replaces whatever is in frameLayout, so a
                // child's state is not kept after switching away.
                fragmentHomeworkWyt=new FragmentHomeworkWyt();
                if (homework_flag !=0) {
                    Bundle bundle=new Bundle();
                    bundle.putInt("homework_flag", homework_flag);
                    if (!TextUtils.isEmpty(dialogText)) {
                        bundle.putString("dialogText", dialogText);
                    }
                    fragmentHomeworkWyt.setArguments(bundle);
                }
                transaction.replace(R.id.frameLayout, fragmentHomeworkWyt);
                homework_flag = 0;
                dialogText = "";
                break;
            case 1:
                fragmentHomeworkAllSubject = new FragmentHomeworkAllSubject();
                if (homework_flag !=0) {
                Bundle bundle=new Bundle();
                bundle.putInt("homework_flag", homework_flag);
                if (!TextUtils.isEmpty(dialogText)) {
                    bundle.putString("dialogText", dialogText);
                }
                fragmentHomeworkAllSubject.setArguments(bundle);
                }
                transaction.replace(R.id.frameLayout, fragmentHomeworkAllSubject);
                homework_flag = 0;
                dialogText = "";
                break;
            case 2:
                fragmentHomeworkOutside = new FragmentHomeworkOutside();
                if (homework_flag !=0) {
                    Bundle bundle=new Bundle();
                    bundle.putInt("homework_flag", homework_flag);
                    if (!TextUtils.isEmpty(dialogText)) {
                        bundle.putString("dialogText", dialogText);
                    }
                    fragmentHomeworkOutside.setArguments(bundle);
                }
                transaction.replace(R.id.frameLayout, fragmentHomeworkOutside);
                homework_flag = 0;
                dialogText = "";
                break;
        }
        // A position outside 0..2 commits an empty transaction; the current child stays on screen,
        // but the loop below nulls all three references.
        transaction.commit();
        //销毁其他两个Fragment
        for (int i = 0; i < 3; i++) {
            if (position != i) {
                switch (i) {
                    case 0:
                        fragmentHomeworkWyt=null;
                        break;
                    case 1:
                        fragmentHomeworkAllSubject=null;
                        break;
                    case 2:
                        fragmentHomeworkOutside=null;
                        break;
                }
            }
        }
    }

    /**
     * 刷新显示作业个数
     */
    private void updateNum(UnSubmitHomeworkNumBean numEntity) {
        // Each count string must parse as a decimal integer, or parseInt throws. A positive count
        // shows the badge with its count set to 0, so the badge only marks that the tab has
        // pending work.
        if(Integer.parseInt(numEntity.getWaiyutongNum())>0){
            tv_work_numWyt.setBadgeShown(true);
            tv_work_numWyt.setBadgeCount(0);
        }else {
            tv_work_numWyt.setBadgeShown(false);
        }

        if(Integer.parseInt(numEntity.getAllsubjectNum())>0){
            tv_work_numAllsubject.setBadgeShown(true);
            tv_work_numAllsubject.setBadgeCount(0);
        }else {
            tv_work_numAllsubject.setBadgeShown(false);
        }
        if(Integer.parseInt(numEntity.getOutsiteNum())>0){
            tv_work_numOutside.setBadgeShown(true);
            tv_work_numOutside.setBadgeCount(0);
        }else {
            tv_work_numOutside.setBadgeShown(false);
        }
        // The sum goes to the host; for example, counts "2", "0" and "3" report 5.
        int total = Integer.parseInt(numEntity.getWaiyutongNum())+Integer.parseInt(numEntity.getAllsubjectNum())+Integer.parseInt(numEntity.getOutsiteNum());
        callback.onCountChanged(total);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isOutAnim) {
            isOutAnim = true;
        }
            // Counts are re-requested on every resume, so the badges and the host total refresh
            // whenever the fragment returns to the foreground.
            refreshUnsubmitCount();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter,
                                       int nextAnim) {
        if (enter && isOutAnim) {
            isOutAnim = true;
        } else {
            isOutAnim = false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        isOutAnim = false;
    }

    @Override
    public void onClick(View v) {
        // Click targets map as follows: the all-subject header opens position 0
        // (FragmentHomeworkWyt), the export row opens position 1, the outside header opens
        // position 2, and the wyt header calls hideHintAndExport instead of switching tabs.
        switch (v.getId()){
            case R.id.rl_tab_wyt:
                int i=android.os.Build.VERSION.SDK_INT;
                // && binds tighter than ||, so the dialog shows when the API level is above
                // LOLLIPOP and below R without WRITE_EXTERNAL_STORAGE, or when it is R or later
                // without all-files access. For example, API 29 without the permission prompts,
                // while API 21 never does.
                if (i>Build.VERSION_CODES.LOLLIPOP&&i<Build.VERSION_CODES.R&& ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED
                        || i>=Build.VERSION_CODES.R&&!Environment.isExternalStorageManager()) {
                    TestResourceManager resourceManager = new TestResourceManager(getActivity());
                    resourceManager.showPermissionDialog("1");
                }else {
                    hideHintAndExport();
                }
                break;
            case R.id.rl_tab_all_subject:
                switchTab(0);
                break;
            case R.id.rl_all_subject_export:
                switchTab(1);
                break;
            case R.id.rl_tab_outside:
                switchTab(2);
                break;
            case R.id.tv_guidanceCenter:
                if (activity != null) {
                    activity.refreshMessages();
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //如果界面没有后注销
        RxDisposableManagerImpl.getInstance().cancelAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(LocalHomeworkAllEvent event) {
        // Event type 0 is ignored. Any other type is stored as homework_flag so that switchTab
        // forwards it; for example, type 2 opens position 1 and passes FragmentHomeworkAllSubject
        // homework_flag 2, plus dialogText if it is not empty.
        if (event.getEventType() != 0) {
            switchTab((homework_flag = event.getEventType()) - 1);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.initUItimateBar(3,"#ffffff");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With context null, the error callback in refreshUnsubmitCount skips its toast after
        // detaching.
        this.context=null;
        activity=null;
    }

    public void loadAvatar() {
        UserDetailInfoBean.UserInfo userInfo = MyApplication.getUserInfo(getActivity());
        showAvatar(userInfo);
    }

    private void hideHintAndExport() {
        // Hides the hint that initView shows when UserStatusManager.hasAnyFlag() is true, then
        // calls openMine on the host.
        iv_all_subject_hint.setVisibility(View.INVISIBLE);
        activity.openMine();
    }

    /**
     * 刷新Tab状态
     */
    private void refreshTab(int position) {
        // The selected header shows its indicator and #333333 text, while the other two hide their
        // indicators (GONE) and use #99333333, the same gray with alpha 0x99. A position outside
        // 0..2 changes nothing.
        switch (position) {
            case 0:
                iv_wyt.setVisibility(View.VISIBLE);
                iv_all_subject.setVisibility(View.GONE);
                iv_outside.setVisibility(View.GONE);
                tv_wyt_name.setTextColor(Color.parseColor("#333333"));
                tv_all_subject_name.setTextColor(Color.parseColor("#99333333"));
                tv_outside_name.setTextColor(Color.parseColor("#99333333"));
                break;
            case 1:
                iv_wyt.setVisibility(View.GONE);
                iv_all_subject.setVisibility(View.VISIBLE);
                iv_outside.setVisibility(View.GONE);
                tv_wyt_name.setTextColor(Color.parseColor("#99333333"));
                tv_all_subject_name.setTextColor(Color.parseColor("#333333"));
                tv_outside_name.setTextColor(Color.parseColor("#99333333"));
                break;
            case 2:
                //切换到外部作业
                iv_wyt.setVisibility(View.GONE);
                iv_all_subject.setVisibility(View.GONE);
                iv_outside.setVisibility(View.VISIBLE);
                tv_wyt_name.setTextColor(Color.parseColor("#99333333"));
                tv_all_subject_name.setTextColor(Color.parseColor("#99333333"));
                tv_outside_name.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * 加载作业列表，列表为空时隐藏对应入口
     */
    private void loadAllSubjectList(int i,int status) {
        // Request type 3 is sent as 2; other page indices pass through unchanged, and initView
        // passes 0.
        int rqType = i;
        if (rqType == 3) {
            rqType = 2;
        }
        allObjectRequester.requestHomeworkList(0,rqType, subType,status,new AllObjectRequester.HomeworkCallback() {
            @Override
            public void onHomeworkListLoaded(HomeworkAllSubjectBean homeworkAllSubjectBean) {
                homeworkList = homeworkAllSubjectBean.getList();
                // An empty list hides the export row; onFail leaves its visibility as the layout
                // or an earlier result set it.
                if (homeworkList.size()==0){
                    rl_all_subject_export.setVisibility(View.GONE);
                }else {
                    rl_all_subject_export.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFail(String s) {
            }
        });
    }
    //刷新未完成作业的数量控制
    public void refreshUnsubmitCount() {
        unSubmitHomeworkRepository.getUnSubmitHomeworkNum(new HomeworkApiManager.UnSubmitNumCallback() {
            @Override
            public void onSuccess(UnSubmitHomeworkNumBean numEntity) {
                // A null result leaves the badges and the host total unchanged.
                if (numEntity != null) {
                    updateNum(numEntity);
                }
            }
            @Override
            public void onError(String msg) {
                // The toast needs a context, which is null after onDetach.
                if (context != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

	/**
	 * The host activity implements this, and initView casts it to this type; onCountChanged
	 * receives the sum of the three unsubmitted counts.
	 */
	public interface HomeworkCountListener{
		void onCountChanged(int num);
	}
}

/*
 * Shows the free-practice home screen: a header with the user's avatar and a VIP tag, a tip line,
 * and a grid of functions whose taps come back to onFunctionSelected. The fragment must be hosted
 * by MainActivity, because onAttach casts the context, and onViewCreated then calls into it before
 * building the views. The avatar comes from the saved username and AvatarDao, falling back to a
 * default drawable. Grid ids 0 and 3 open other activities. Id 8 lists practice sub-types in a
 * dialog, then loads the chosen type's tests and starts a test once its resources arrive.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.BasicActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.SearchWordActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.FunctionGridAdapter;
import com.brivetro.highstudent.data.AvatarDao;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 免费刷题界面
 * */
public class FragmentFree extends Fragment implements FunctionGridAdapter.OnFunctionSelectedListener {
    private static final String className = FragmentFree.class.getName();
    private GridView gridView;
    private RelativeLayout container;
    private CircleImageView avatarView;
    private TextView tipView;
    private TextView vipTag;
    /**
     * Both fields hold the same host object from onAttach, as a plain Activity and as
     * MainActivity; they stay null until then, so the view setup below depends on attach having
     * run first.
     */
    private Activity activity;
    private MainActivity mainActivity;
    private FunctionGridAdapter gridAdapter;
    /**
     * Created on the first tap of grid id 8 and reused on later taps, so the dialog's click
     * handler can rely on it being set.
     */
    private PracticeScoreManager questionTypeStore;

    private void initViews(View view) {
        gridView = view.findViewById(R.id.gridview);
        container = view.findViewById(R.id.rl);
        avatarView = view.findViewById(R.id.avatar);
        vipTag = view.findViewById(R.id.tv_vip_tag);
        tipView = view.findViewById(R.id.tip);
        // The adapter gets this fragment as its listener, which is how grid taps reach
        // onFunctionSelected.
        gridAdapter = new FunctionGridAdapter(mainActivity,this);
        gridView.setAdapter(gridAdapter);
    }

    private void bindListeners() {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header hides the VIP tag before opening the "mine" screen; nothing
                // else hides it.
                vipTag.setVisibility(View.GONE);
                mainActivity.openMine();
            }
        });

        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against the click arriving while mainActivity is null.
                if(mainActivity != null) {
                    mainActivity.refreshMessages();
                }
            }
        });
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host other than MainActivity fails here with a ClassCastException, since both casts
        // use the same context.
        activity = (Activity) context;
        mainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_free, parent, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.initUItimateBar(3,"#F1AE48");


        initViews(view);
        bindListeners();

        // The avatar choice is stored per user, so the username is read from the "data"
        // preferences first and used as the lookup key.
        String username = new SpHelper(activity,"data").getString("username");
        int avatar = AvatarDao.readPreference(activity, username);
        // A stored value of 0 is treated as "no avatar chosen", so the default photo drawable is
        // shown.
        if (avatar != 0) {
            avatarView.setImageResource(AvatarDao.portraitResourceId(activity,avatar));
        } else {
            avatarView.setImageResource(R.drawable.my_icon_photo);
        }

        // Only turns the tag on; a user without any flag keeps whatever visibility the layout
        // gives it.
        if(UserStatusManager.hasAnyFlag()) {
            vipTag.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFunctionSelected(int id) {
        Intent itt;
        // Id 0 opens BasicActivity with style 0, id 3 opens word search, and id 8 opens the
        // question-type dialog; ids 1, 2, 4, 5 and 6 only show a toast, and any other id, 7
        // included, does nothing.
        switch (id) {
            case 0:

                itt = new Intent(activity,BasicActivity.class);
                itt.putExtra("style",0);
                startActivity(itt);
                break;

            case 1:
                Toast.makeText(activity,"功能还在开发中，敬请期待",
                        Toast.LENGTH_SHORT).show();
                break;

            case 2:
                Toast.makeText(activity,"功能还在开发中，敬请期待",
                        Toast.LENGTH_SHORT).show();
                break;

            case 3:
                itt = new Intent(activity,SearchWordActivity.class);
                startActivity(itt);
                break;

            case 4:

                Toast.makeText(activity,"功能还在开发中，敬请期待",
                        Toast.LENGTH_SHORT).show();
                break;

            case 5:

                Toast.makeText(activity,"功能还在开发中，敬请期待",
                        Toast.LENGTH_SHORT).show();
                break;

            case 6:

                Toast.makeText(activity,"功能还在开发中，敬请期待",
                        Toast.LENGTH_SHORT).show();
                break;

            // 精选题库
            case 8:
                if (questionTypeStore == null) {
                    questionTypeStore = new PracticeScoreManager(mainActivity);
                }
                // The map holds two arrays: "title" holds the labels shown in the dialog and "ids"
                // holds the matching sub-type ids at the same indexes.
                HashMap<String,String[]> map = questionTypeStore.loadSubTypeTitles(); 
                String[] item = map.get("title");
                String[] itemId = map.get("ids");

                AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);  
                //        创建一个AlertDialog构造者   
                //设置titel 
                builder.setTitle("点击题型进入练习");
                builder.setItems(item,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index in the titles array; it picks the id at
                        // the same index from the ids array, and those test ids are then queried.
                        final String id = itemId[which];
                        final List<String> list =  questionTypeStore.queryTopTestIds(id);

                        TestResourceManager trm = new TestResourceManager(getActivity());
                        // The test starts only after the resources for every listed test id have
                        // loaded; on failure the message is shown and no test opens.
                        trm.loadByTestIds(list, new CallbackHolder.DownloadCallback() {
                            @Override
                            public void onSuccess() {
                                TestActivity.startActivityForJTK(getActivity(), (ArrayList<String>) list);
                            }

                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                //        显示dialog对话框  
                builder.show();  
                break;

            default:
                break;
        }
    }
}

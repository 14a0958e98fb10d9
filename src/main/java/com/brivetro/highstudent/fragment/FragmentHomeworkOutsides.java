/*
 * Builds a full-size list with an empty-state note layered over it and starts loading homework
 * through PaperApiManager when the view is created. It then shows either an adapter over the
 * returned homework or the note. Both view fields are nulled in onDestroyView, and the callbacks
 * check them, so a reply that arrives after the view is gone is ignored.
 */
package com.brivetro.highstudent.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.adapter.HomeworkOutsideAdapter;
import com.brivetro.highstudent.entity.GetMingshiDataBean;
import com.brivetro.highstudent.utils.PaperApiManager;

/**
 * 课外作业 - 发布的作业: all famous-teacher homework published to the student (the out-of-school tab
 * shows the same list in short). Each row opens its attempts; an empty list shows a note. The view
 * is built in code.
 */
public class FragmentHomeworkOutsides extends Fragment {

    private RecyclerView recyclerView;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The FrameLayout stacks the list and the note at full size, and visibility decides which
        // one is seen.
        FrameLayout root = new FrameLayout(getContext());
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = new TextView(getContext());
        emptyText.setText("暂无发布的作业");
        emptyText.setTextColor(Color.parseColor("#999999"));
        emptyText.setGravity(Gravity.CENTER);
        // The note stays hidden until the load answers, so it does not flash before the result.
        emptyText.setVisibility(View.GONE);
        root.addView(emptyText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadHomework();
        return root;
    }

    private void loadHomework() {
        new PaperApiManager(getContext()).getMingshiData(new PaperApiManager.MingshiCallback() {
            @Override
            public void onSuccess(GetMingshiDataBean result) {
                // A null list means onDestroyView already ran, so this reply came too late and is
                // dropped.
                if (recyclerView == null) {
                    return;
                }
                // A null result, a null homework list and an empty one all lead to the note.
                if (result != null && result.getHomework() != null && result.getHomework().size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(new HomeworkOutsideAdapter(getActivity(), result.getHomework()));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String msg) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                // On failure the note is shown, and the list's visibility is left as it was.
                if (emptyText != null) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references are cleared so the load callbacks can tell the view is gone.
        recyclerView = null;
        emptyText = null;
    }
}

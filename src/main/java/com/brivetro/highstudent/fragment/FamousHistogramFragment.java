/*
 * Loads a SixMessageBean in the background and turns its rank lists into four LevelMessage bars
 * for a FamousHistogramView. onViewCreated binds the view, shows an all-zero chart, then
 * requestData fetches on a pool thread; on success the bean is stored and refreshData rebuilds the
 * shared list and posts the chart update to the UI thread through the activity. Each bar holds
 * three values: index 0 personal rank, index 1 class rank, index 2 grade rank. Only index_ids 6,
 * 7, 9 and 8 feed bars that are shown; ids 10 and 30 fill arrays that are never added to the list.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.BookClassRanks;
import com.brivetro.highstudent.entity.BookGradeRanks;
import com.brivetro.highstudent.entity.Count;
import com.brivetro.highstudent.entity.LevelMessage;
import com.brivetro.highstudent.entity.PersonalRank;
import com.brivetro.highstudent.entity.SixMessageBean;
import com.brivetro.highstudent.utils.KnowledgeDataRepository;
import com.brivetro.highstudent.utils.NetworkUtils;
import com.brivetro.highstudent.widget.FamousHistogramView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FamousHistogramFragment extends Fragment {
    private Activity activity;
    private static final String TAG = FamousHistogramFragment.class.getName();
    private FamousHistogramView histogramView;
    private SixMessageBean messageBean;
    /**
     * One list object reused for every update: cleared, refilled, then passed to setMessage.
     */
    private List<LevelMessage> levelMessages = new ArrayList<>();

    public FamousHistogramFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_histogram, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        resetHistogram();
        requestData();
    }

    private void bindViews(View view) {
        histogramView = view.findViewById(R.id.histogram_view);
    }

    /**
     * Puts the writing bar first, while refreshData puts it last, so the bar order changes once
     * real data arrives.
     */
    private void resetHistogram() {
        float zxkl[] = new float[3];
        float bkwkl[] = new float[3];
        float tkykl[] = new float[3];
        float lstkl[] = new float[3];
        float xzzkl[] = new float[3];
        float hpfxkl[] = new float[3];
        for (int i = 0; i <= 2; i++) {
            zxkl[i] = 0;
            bkwkl[i] = 0;
            tkykl[i] = 0;
            lstkl[i] = 0;
            xzzkl[i] = 0;
            hpfxkl[i] = 0;
        }
        levelMessages.clear();
        levelMessages.add(new LevelMessage("写作文", xzzkl[0], xzzkl[1], xzzkl[2]));
        levelMessages.add(new LevelMessage("练听力", tkykl[0], tkykl[1], tkykl[2]));
        levelMessages.add(new LevelMessage("练口语", lstkl[0], lstkl[1], lstkl[2]));
        levelMessages.add(new LevelMessage("背课文", bkwkl[0], bkwkl[1], bkwkl[2]));
        updateHistogram(levelMessages);
    }

    /**
     * Linear search that returns the first Count whose index_id matches exactly, or null when none
     * does.
     */
    private Count findCount(List<Count> counts, String index_id) {
        for (Count count : counts) {
            if (count.getIndex_id().equals(index_id)) {
                return count;
            }
        }
        return null;
    }

    private void updateHistogram(List<LevelMessage> levelMessages) {
        histogramView.setMessage(levelMessages);

    }

    /**
     * Called from the repository callback, so it only builds the values and leaves the view update
     * to runOnUiThread; the early return covers a view that has not been bound.
     */
    private void refreshData() {
        if (histogramView == null) return;
        float zxkl[] = new float[3];
        float bkwkl[] = new float[3];
        float tkykl[] = new float[3];
        float lstkl[] = new float[3];
        float xzzkl[] = new float[3];
        float hpfxkl[] = new float[3];
        if (messageBean == null) {
            for (int i = 0; i <= 2; i++) {
                zxkl[i] = 0;
                bkwkl[i] = 0;
                tkykl[i] = 0;
                lstkl[i] = 0;
                xzzkl[i] = 0;
                hpfxkl[i] = 0;
            }
        } else {
            List<Count> countLists = messageBean.getCount();
            //个人等级
            List<PersonalRank> personalRanks = messageBean.getPersonalRank();
            if (personalRanks != null && personalRanks.size() > 0) {
                // Each i accepts exactly one index_id, so the outer loop just rescans the list six
                // times; if two entries share an id, the later one wins. Example for id 8: level
                // 30 with a count of 60 gives 30 * 100f / 60 = 50 for the personal writing value.
                for (int i = 1; i < 7; i++) {
                    for (int j = 0; j < personalRanks.size(); j++) {
                        // The id is trimmed and then parsed; a non-numeric id throws
                        // NumberFormatException and aborts the whole refresh.
                        int index_id = Integer.parseInt(personalRanks.get(j).getIndex_id().trim());
                        if (i == 3 && index_id == 6) tkykl[0] = personalRanks.get(j).getLevel();
                        else if (i == 4 && index_id == 7) lstkl[0] = personalRanks.get(j).getLevel();
                        else if (i == 5 && index_id == 9) bkwkl[0] = personalRanks.get(j).getLevel();
                        else if (i == 1 && index_id == 10) zxkl[0] = personalRanks.get(j).getLevel();
                        else if (i == 6 && index_id == 8) {
                            Count count = null;
                            if (countLists != null && countLists.size() > 0) {
                                count = findCount(countLists, String.valueOf(index_id));
                            }
                            // A missing count or a count of 0 gives 0 instead of dividing by zero.
                            if (count == null || count.getCount() == 0) xzzkl[0] = 0;
                            else xzzkl[0] = personalRanks.get(j).getLevel() * 100f / count.getCount();
                        } else if (i == 2 && index_id == 30)
                            hpfxkl[0] = personalRanks.get(j).getLevel();
                    }
                }
            } else {
                tkykl[0] = 0;
                lstkl[0] = 0;
                bkwkl[0] = 0;
                xzzkl[0] = 0;
            }
            // Grade ranks fill index 2 of each array, the third value of every bar.
            List<BookGradeRanks> bookGradeRanks = messageBean.getBookGradeRanks();
            for (int i = 1; i < 7; i++) {
                for (int j = 0; j < bookGradeRanks.size(); j++) {
                    int index_id = Integer.parseInt(bookGradeRanks.get(j).getIndex_id().trim());
                    if (i == 3 && index_id == 6) tkykl[2] = bookGradeRanks.get(j).getLevel();
                    else if (i == 4 && index_id == 7) lstkl[2] = bookGradeRanks.get(j).getLevel();
                    else if (i == 5 && index_id == 9) bkwkl[2] = bookGradeRanks.get(j).getLevel();
                    else if (i == 1 && index_id == 10) zxkl[2] = bookGradeRanks.get(j).getLevel();
                    else if (i == 6 && index_id == 8) {
                        Count count = null;
                        if (countLists != null && countLists.size() > 0) {
                            count = findCount(countLists, String.valueOf(index_id));
                        }
                        if (count == null || count.getCount() == 0) xzzkl[2] = 0;
                        else
                            xzzkl[2] = bookGradeRanks.get(j).getLevel() * 100 / count.getCount();
                    } else if (i == 2 && index_id == 30)
                        hpfxkl[2] = bookGradeRanks.get(j).getLevel();
                }
            }

            // Class ranks fill index 1, the middle value of every bar.
            List<BookClassRanks> bookClassRanks = messageBean.getBookClassRanks();
            for (int i = 1; i < 7; i++) {
                for (int j = 0; j < bookClassRanks.size(); j++) {
                    int index_id = Integer.parseInt(bookClassRanks.get(j).getIndex_id().trim());
                    if (i == 3 && index_id == 6) tkykl[1] = bookClassRanks.get(j).getLevel();
                    else if (i == 4 && index_id == 7) lstkl[1] = bookClassRanks.get(j).getLevel();
                    else if (i == 5 && index_id == 9) bkwkl[1] = bookClassRanks.get(j).getLevel();
                    else if (i == 1 && index_id == 10) zxkl[1] = bookClassRanks.get(j).getLevel();
                    else if (i == 6 && index_id == 8) {
                        Count count = null;
                        if (countLists != null && countLists.size() > 0) {
                            count = findCount(countLists, String.valueOf(index_id));
                        }
                        if (count == null || count.getCount() == 0) xzzkl[1] = 0;
                        else
                            xzzkl[1] = bookClassRanks.get(j).getLevel() * 100f / count.getCount();
                    } else if (i == 2 && index_id == 30)
                        hpfxkl[1] = bookClassRanks.get(j).getLevel();
                }
            }
        }
        // Final bar order is listening, speaking, recitation, writing.
        levelMessages.clear();
        levelMessages.add(new LevelMessage("练听力", tkykl[0], tkykl[1], tkykl[2]));
        levelMessages.add(new LevelMessage("练口语", lstkl[0], lstkl[1], lstkl[2]));
        levelMessages.add(new LevelMessage("背课文", bkwkl[0], bkwkl[1], bkwkl[2]));
        levelMessages.add(new LevelMessage("写作文", xzzkl[0], xzzkl[1], xzzkl[2]));
        // activity is null after onDetach, so a result that arrives later is dropped without
        // touching the view.
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateHistogram(levelMessages);
                }
            });
    }

    /**
     * Network check and repository call run on a new pool thread rather than the caller's thread.
     */
    private void requestData() {
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // With no network nothing is requested and the zero chart from resetHistogram
                // stays on screen.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    KnowledgeDataRepository knowledgeDataRepository = new KnowledgeDataRepository(activity);
                    knowledgeDataRepository.getSixMessage(new KnowledgeDataRepository.GenericCallback<SixMessageBean>() {
                        @Override
                        public void onSuccess(SixMessageBean data) {
                            FamousHistogramFragment.this.messageBean = data;
                            refreshData();
                        }

                        @Override
                        public void onError(String message) {
                            // On error messageBean is left unchanged and the chart is not
                            // refreshed.
                            Log.i(TAG, "onError:柱形图 " + message);
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
    }
}

/*
 * Lists the grammar points of the unit whose id is kept in preferences and opens them for study.
 * loadUnitGrammars reads the unit, version and grade ids. loadGrammars then asks AppSettings to
 * query them, and in its callback reads the result from MyApplication and rebuilds the
 * index-aligned lists that the HighlightTextAdapter shows. Tapping a row or the random button
 * first goes through ParentWeChatBinder, and on success opens GrammarDetailActivity with request
 * code 1; coming back with that code clears the lists and reloads. The view-all button is guarded
 * by canOpenDetail, which onResume sets again.
 */
package com.brivetro.highstudent.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.GrammarActivity;
import com.brivetro.highstudent.activity.GrammarDetailActivity;
import com.brivetro.highstudent.activity.ViewGrammarDetailActivity;
import com.brivetro.highstudent.adapter.HighlightTextAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.AppSettings;
import com.brivetro.highstudent.entity.Grammar;
import com.brivetro.highstudent.html.Runnable2;
import com.brivetro.highstudent.utils.ParentWeChatBinder;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LearnFragment extends Fragment {

    private View rootView;
    private MyApplication app = MyApplication.getInstance();
    private SQLiteDatabase database;
    private LinearLayout viewAllButton;
    private LinearLayout randomButton;
    private ImageView backButton;
    private ListView grammarListView;
    private TextView emptyView;
    private List<Grammar> grammars = new ArrayList<>();
    private List<Grammar> shownGrammars = new ArrayList<>();
    private List<String> grammarTexts = new ArrayList<>();
    private List<String> grammarMasters = new ArrayList<>();
    private List<String> unitIds;
    private List<String> fillBlankTexts = new ArrayList<>();
    private List<String> notes = new ArrayList<>();
    private List<String> possibleAnswers = new ArrayList<>();
    private List<String> trueAnswers = new ArrayList<>();
    private List<String> translates = new ArrayList<>();
    private List<String> thinkingTranslates = new ArrayList<>();
    private List<String> detailIndexes = new ArrayList<>();
    private List<String> detailRealTexts = new ArrayList<>();
    private List<String> detailJudgeTexts = new ArrayList<>();

    private AppSettings grammarRepository = new AppSettings();

    private HighlightTextAdapter adapter;
    private SpHelper preferences;

    /**
     * Blocks repeated view-all taps: it is cleared when ViewGrammarDetailActivity is started and
     * set back to true in onResume, so a second tap before the fragment resumes does nothing.
     */
    private boolean canOpenDetail = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_learn, null);
        findViews();
        database = app.getGzkklDatabase();
        // Until an adapter with rows is set, the ListView shows emptyView instead, which also
        // covers the case where no unit id is stored.
        grammarListView.setEmptyView(emptyView);
        loadUnitGrammars();
        bindListeners();
        return rootView;
    }

    private void loadUnitGrammars() {
        preferences = new SpHelper(getActivity());
        String unitId = preferences.getString("unitId");
        // With no stored unit nothing is queried and no adapter is set, so the empty view stays
        // visible.
        if(unitId == null) {
            return;
        }
        unitIds = new ArrayList<>();
        unitIds.add(unitId);
        // The same unit id goes in twice, once as the one-element list and once as the separate
        // argument; version and grade ids are passed as stored.
        loadGrammars(unitIds, preferences.getString("versionId"), preferences.getString("gradeId"),preferences.getString("unitId"));
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GrammarActivity)getActivity()).exit();
            }
        });
        grammarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // 判断微信号是否绑定
                ParentWeChatBinder.getInstance().bindWeChat(getActivity(), new ParentWeChatBinder.BindResultCallback() {
                    @Override
                    public void onResult(boolean b) {
                        // Only a true result opens the detail; false shows the bind dialog
                        // instead.
                        if (b) {
                            Intent intent = new Intent(getActivity(), GrammarDetailActivity.class);
                            // position indexes shownGrammars, the filtered list the rows were
                            // built from, not grammars: if grammars is [A with empty text, B], row
                            // 0 is B.
                            intent.putExtra("grammar", shownGrammars.get(position));
                            startActivityForResult(intent, 1);
                        } else {
                            ParentWeChatBinder.getInstance().showBindDialog(getActivity());
                        }
                    }
                });
            }
        });
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until a load has produced at least one grammar; the whole
                // unfiltered list is passed on, including entries whose text is empty.
                if (grammars != null && grammars.size() != 0){
                    if(canOpenDetail) {
                        canOpenDetail = false;
                        ViewGrammarDetailActivity.start(getActivity(), grammars);
                    }
                }
            }
        });
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断微信号是否绑定
                ParentWeChatBinder.getInstance().bindWeChat(getActivity(), new ParentWeChatBinder.BindResultCallback() {
                    @Override
                    public void onResult(boolean b) {
                        if (b) {
                            Intent intent = new Intent(getActivity(), GrammarDetailActivity.class);
                            // Picks from the full unfiltered list, so an entry whose text is
                            // empty, and which is not shown as a row, can still be chosen. With
                            // one grammar it is index 0; with, say, 5 it is nextInt(5), one of 0
                            // to 4. With none, no activity is started.
                            if (grammars != null && grammars.size() != 0){
                                if(grammars.size() == 1){
                                    intent.putExtra("grammar",grammars.get(0));
                                }
                                if(grammars.size() >= 2){
                                    Random random = new Random();
                                    int ran = random.nextInt(grammars.size());
                                    intent.putExtra("grammar",grammars.get(ran));
                                }
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            ParentWeChatBinder.getInstance().showBindDialog(getActivity());
                        }
                    }
                });
            }
        });
    }



    private void findViews() {
        grammarListView = rootView.findViewById(R.id.grammar_list);
        emptyView = rootView.findViewById(R.id.empty_tv);
        viewAllButton = rootView.findViewById(R.id.view_all_button);
        randomButton = rootView.findViewById(R.id.random_button);
        backButton = rootView.findViewById(R.id.back_img);
    }
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only when the input method is active, using the window token of
        // this fragment's view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(rootView.getApplicationWindowToken(), 0); // 隐藏键盘
        }
    }
    /**
     * The callback gets no arguments; the query result is read from MyApplication.getGrammars()
     * once it runs. grammars, grammarTexts and shownGrammars are replaced, but grammarMasters is
     * appended to, which is why onActivityResult clears it before reloading.
     */
    protected void loadGrammars(List<String> unitIds, String versionId, String gradeId, String unitId) {
        grammarRepository.queryUnitGrammars(unitIds,versionId, gradeId, unitId, new Runnable2() {
            @Override
            public void run() {
                grammars = app.getGrammars();
                grammarTexts = new ArrayList<String>();
                shownGrammars = new ArrayList<Grammar>();
                for (Grammar grammar : grammars) {
                    // Grammars whose text is null or empty are skipped; the three lists get one
                    // entry per kept grammar, so a row's index matches in all of them.
                    if (grammar.getGrammarStr() != null && !"".equals(grammar.getGrammarStr())) {
                        grammarTexts.add(grammar.getGrammarStr());
                        shownGrammars.add(grammar);
                        grammarMasters.add(grammar.getGrammarMaster());
                    }
                }
                showGrammarList();
            }
        });
    }
    public void showGrammarList(){
        // A new adapter is built on every load from the texts and their masters; the string
        // argument is passed as is.
        adapter = new HighlightTextAdapter(getActivity(), grammarTexts, grammarMasters,"1");
        grammarListView.setAdapter(adapter);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from a screen started with code 1 reloads the unit from scratch, whatever
        // resultCode is.
        if(requestCode==1){
            hideKeyboard();
            grammarTexts.clear();
            grammarMasters.clear();
            loadUnitGrammars();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the view-all button after returning from the screen it opened.
        canOpenDetail = true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

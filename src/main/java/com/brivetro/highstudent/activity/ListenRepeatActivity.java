/*
 * Runs a listen-and-repeat word drill. onCreate finds the views, reads testMode and testType from
 * the launching Intent (both default to 0), fills both spinners from the controller's option
 * labels, wires the listeners, and only then asks the controller to start. The word list arrives
 * through onDataLoaded, which resets index and binds the first word. Each action from the drill
 * view, unless testType is 3, submits the answer and moves index on, and finishTraining runs once
 * index passes the last word.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.ReciteController;
import com.brivetro.highstudent.entity.ReciteWord;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.widget.MySpinner;
import com.brivetro.highstudent.widget.ViewListenAndRepeat;

import java.util.ArrayList;
import java.util.List;

public class ListenRepeatActivity extends BaseActivity implements View.OnClickListener, CallbackHolder.ResultCallback {
    private static final String TAG = ListenRepeatActivity.class.getName();

    /**
     * Built with this activity as its argument. The activity implements
     * CallbackHolder.ResultCallback, and the loaded words come back through onDataLoaded.
     */
    private ReciteController dataLoader;
    private Intent intent;
    private ImageView historyButton;
    private ViewListenAndRepeat listenRepeatView;
    private MySpinner modeSpinner;
    private MySpinner typeSpinner;

    private List<ReciteWord> words;
    /**
     * Position in words of the word now bound to listenRepeatView. onDataLoaded sets it to 0 and
     * nextWord advances it.
     */
    private int index;

    private int testMode;
    private int testType;

    /**
     * Must run after initView, because it calls methods on modeSpinner and typeSpinner. onCreate
     * keeps that order.
     */
    private void initData() {
        dataLoader = new ReciteController(this);

        words = new ArrayList<>();

        intent = getIntent();
        testMode = intent.getIntExtra("testMode", 0);
        testType = intent.getIntExtra("testType", 0);

        // Option set 1 fills the mode spinner and set 2 fills the type spinner. The Intent values
        // are then used as positions in those lists.
        modeSpinner.setItemList(dataLoader.getOptionLabels(1));
        typeSpinner.setItemList(dataLoader.getOptionLabels(2));

        modeSpinner.setSelectItem(testMode);
        typeSpinner.setSelectItem(testType);
    }

    private void initView() {
        historyButton = findViewById(R.id.history_button);
        TextView label = findViewById(R.id.listen_repeat_label);
        listenRepeatView = findViewById(R.id.listen_and_repeat_view);
        modeSpinner = findViewById(R.id.mode_spinner);
        typeSpinner = findViewById(R.id.type_spinner);
    }

    private void playCurrentWord() {
        // Requires index to be inside words. onDataLoaded calls this with index 0, so the loaded
        // list must hold at least one word, and nextWord checks the bound before calling.
        listenRepeatView.bindWord(words.get(index), testType, testMode);
        if (testType == 3 || testType == 3) {
        } else {
            if (testMode == 0 && testType == 0) {
            } else {

            }
        }
    }

    private void finishTraining() {
    }

    /** The controller's shuffled words: the drill starts on the first. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> void onDataLoaded(List<T> data, int type) {
        words = (List<ReciteWord>) data;
        index = 0;
        playCurrentWord();
    }

    @Override
    public <T> void onResult(T result, int type) {
    }

    @Override
    public <T> void onFailed(T data, int code) {
    }

    @Override
    public void onLoadFailed(int type) {
    }

    private void nextWord() {
        // Example with 3 words: at index 2 the increment gives 3, which is not below 3, so
        // finishTraining runs instead of binding another word.
        index++;
        if (index < words.size()) {
            // The wave is stopped before the next word is bound, so the previous word's wave does
            // not carry over.
            listenRepeatView.stopWave();
            playCurrentWord();
        } else {
            finishTraining();
        }
    }

    private void bindListeners() {
        historyButton.setOnClickListener(this);
        listenRepeatView.setOnClickListener(new ViewListenAndRepeat.OnActionListener() {
            @Override
            public void onAction(int action) {
                // When testType is 3 the action is ignored, so this listener neither submits nor
                // advances.
                if (testType != 3) {
                    listenRepeatView.submitAnswer();
                    nextWord();
                }
            }
        });
        modeSpinner.setItemSelectClickListener(new MySpinner.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                modeSpinner.setSelectItem(position);
                // Only the stored value changes; the current word is not rebound, so the new mode
                // takes effect at the next playCurrentWord.
                testMode = position;
            }
        });
        typeSpinner.setItemSelectClickListener(new MySpinner.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                typeSpinner.setSelectItem(position);
                testType = position;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.history_button:
                // Replaces the intent field. The launch values were already read in initData, so
                // they are not affected.
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("which", 0);
                intent.putExtras(bundle);
                intent.setClass(this, HistoryActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_repeat);
        initView();
        initData();
        bindListeners();
        // Called last, after the spinners are set and the listeners are bound, so loaded data
        // finds a ready screen.
        dataLoader.startRecite();
    }

}

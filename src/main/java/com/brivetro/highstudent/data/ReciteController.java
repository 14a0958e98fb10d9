/*
 * Loads the recite words for the textbook unit saved in preferences and passes a randomly ordered
 * copy to the screen that created the controller. startRecite reads the version, grade and unit
 * from SpHelper and asks LocalDataDao for that unit's word ids. loadReciteWords then shows a
 * progress dialog and builds ReciteWord objects through buildReciteWords. It dismisses the dialog
 * and hands the words to pickRandomWords, which reports back through ResultCallback.onDataLoaded.
 */
package com.brivetro.highstudent.data;

import android.app.ProgressDialog;
import android.content.Context;

import com.brivetro.highstudent.entity.ReciteWord;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.CallbackHolder.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ReciteController {
    private ResultCallback reciteView;
    private Context context;
    private SpHelper prefs;
    private LocalDataDao wordCache;
    public ProgressDialog loadingDialog;

    public ReciteController(Context context) {
        this.context = context;
        // The Context must also implement ResultCallback. Any other Context makes this cast throw
        // ClassCastException, so the controller can only be created from such a screen.
        this.reciteView = (ResultCallback) context;
        this.prefs = new SpHelper(context);
        this.wordCache = new LocalDataDao();
    }


    private void loadReciteWords(List<String> wordIds, String typeCode) {
        // The dialog is kept in a public field, and onNext dismisses it once the words are built.
        loadingDialog = CommonUtils.showProgressDialog(context, "请稍等", "加载题目...");
        // No scheduler is set, so the Observable runs synchronously. buildReciteWords runs on the
        // calling thread, and onNext fires before subscribe returns. An exception thrown while
        // building reaches onError, which only prints it.
        Observable.create(new ObservableOnSubscribe<List<ReciteWord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ReciteWord>> e) {
                e.onNext(buildReciteWords(wordIds, typeCode));
            }
        }).subscribe(new Observer<List<ReciteWord>>() {
            @Override
            public void onNext(List<ReciteWord> value) {
                CommonUtils.dismissDialog(loadingDialog);
                // The value 0 for afterId is passed through to onDataLoaded unchanged.
                pickRandomWords(value, 0);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    public void pickRandomWords(List<ReciteWord> words, int afterId) {
        List<ReciteWord> mWords = new ArrayList<>();
        // The list size is passed as the second argument to CommonUtils. Each returned index
        // selects one word, so the output order follows the order of the returned indexes.
        List<Integer> idxs = CommonUtils.pickRandomIndexes(words.size() - 1, words.size());
        for (int i = 0; i < idxs.size(); i++) {
            mWords.add(words.get(idxs.get(i)));
        }
        reciteView.onDataLoaded(mWords, afterId);
    }

    public List<ReciteWord> buildReciteWords(List<String> wordIds, String typeCode) {
        List<ReciteWord> words = new ArrayList<>();
        // The output keeps the order of wordIds. Each word gets its meaning options from the entry
        // for its own text and starts at question level 0.
        for (String wId : wordIds) {
            ReciteWord wd = wordCache.getReciteWordById(wId);
            wd.setInterAnswerList(wordCache.getFixedMeaningList(wd.getWordText()));
            wd.setQuestionLevel(0);
            words.add(wd);
        }

        return words;
    }

    public void startRecite() {
        String vId = prefs.getString("versionId");
        String gId = prefs.getString("gradeid");
        String unitName = prefs.getString("unitId");
        List<String> sameUnitIds = wordCache.getDefaultWordIds(vId, gId, unitName);
        loadReciteWords(sameUnitIds, "11");
    }

    /**
     * typeCode 1 gives the two playback-mode labels (automatic, manual). typeCode 2 gives the four
     * practice-mode labels: Chinese to English, English to Chinese, write the word from its
     * phonetics, and read-along. Any other value gives an empty list.
     */
    public List<String> getOptionLabels(int typeCode) {
        List<String> labels = new ArrayList<>();
        if (typeCode == 1) {
            labels.add("自动播放");
            labels.add("手动播放");
        } else if (typeCode == 2) {
            labels.add("中译英");
            labels.add("英译中");
            labels.add("看音标写单词");
            labels.add("单词跟读");
        }
        return labels;
    }
}

package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.entity.Basis_recite_words;

import java.util.List;
import java.util.Map;

/**
 * Callback types of the word practice loaders.
 */
public class PracticeCallbacks {

    private PracticeCallbacks() {
    }

    /**
     * The screen side of a listen-and-repeat practice: the words picked for practice (at most 15,
     * each with a voice file) together with all style items and the screen brightness to use, and
     * practice events such as {"type": "submit"} once the records are saved.
     */
    public interface PracticeListener {
        void onQuestionsReady(List<Basis_recite_words> practiceWords, List<Basis_recite_words> styleItems,
                              int screenBrightness);

        void onPracticeEvent(Map<String, String> event, int code);
    }
}

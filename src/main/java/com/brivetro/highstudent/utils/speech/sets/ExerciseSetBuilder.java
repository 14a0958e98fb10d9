package com.brivetro.highstudent.utils.speech.sets;

import com.brivetro.highstudent.utils.CompositionRecord;
import com.brivetro.highstudent.utils.StudyInfo;
import com.brivetro.highstudent.utils.speech.ExerciseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the steps that ExerciseWebPresenter runs one by one for the question-and-answer
 * subtypes 1544 and 1545: for each of the first totalCount tags of the exercise, the tag's clip
 * (subject, from getWordCount to getLineCount ms) is played, and the learner's answer, recorded
 * under testId plus the tag's index, is scored against the tag's title. 1545 waits between the
 * question and the answer.
 */
public class ExerciseSetBuilder {

    /** Preparation time between a 1545 question and its answer, in ms. */
    private static final long ANSWER_PAUSE_MS = 15000L;

    private ExerciseSetBuilder() {
    }

    /** Steps of subtype 1544: play each question, then score the answer. */
    public static List<ExerciseItem> buildItems(String testId, int totalCount, StudyInfo exercise) {
        return build(testId, totalCount, exercise, 0L);
    }

    /** Steps of subtype 1545: play each question, wait, then score the answer. */
    public static List<ExerciseItem> buildAnswerItems(String testId, int totalCount, StudyInfo exercise) {
        return build(testId, totalCount, exercise, ANSWER_PAUSE_MS);
    }

    private static List<ExerciseItem> build(String testId, int totalCount, StudyInfo exercise, long pauseMs) {
        List<ExerciseItem> items = new ArrayList<>();
        List<CompositionRecord> tags = exercise == null ? null : exercise.getTags();
        if (tags == null) {
            return items;
        }
        for (int i = 0; i < Math.min(totalCount, tags.size()); i++) {
            CompositionRecord tag = tags.get(i);
            ExerciseItem play = new ExerciseItem();
            play.type = 4;
            play.answerId = testId + "#" + i;
            play.mp3Name = tag.getSubject();
            play.startMs = tag.getWordCount();
            play.endMs = tag.getLineCount();
            items.add(play);
            if (pauseMs > 0) {
                ExerciseItem pause = new ExerciseItem();
                pause.type = 2;
                pause.answerId = play.answerId;
                pause.pauseMs = pauseMs;
                items.add(pause);
            }
            ExerciseItem answer = new ExerciseItem();
            answer.type = 1;
            answer.answerId = play.answerId;
            answer.resourceKey = testId + i;
            answer.nextStep = 3;
            answer.answerText = tag.getTitle();
            answer.recognizeDelay = Math.max(0, tag.getLineCount() - tag.getWordCount());
            items.add(answer);
        }
        return items;
    }
}

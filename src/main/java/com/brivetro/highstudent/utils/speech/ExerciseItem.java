package com.brivetro.highstudent.utils.speech;

/**
 * One step of a spoken question-and-answer exercise, run in turn by ExerciseWebPresenter.
 * type 1 scores an answer: after recognizeDelay ms the recording kept under resourceKey is
 * scored against answerText with scoring step nextStep; type 2 waits pauseMs ms; type 4 plays the
 * clip of mp3Name from startMs to endMs (durationMs, 0 = the clip's length). answerId names the
 * answer the step belongs to.
 */
public class ExerciseItem {
    public int type;
    public String answerId;
    public String resourceKey;
    public int nextStep;
    public String answerText;
    public long recognizeDelay;
    public long pauseMs;
    public String mp3Name;
    public long startMs;
    public long endMs;
    public long durationMs;
}

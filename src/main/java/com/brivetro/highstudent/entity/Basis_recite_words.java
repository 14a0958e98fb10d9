/*
 * Carries one practice word between Android components as a Parcelable. writeToParcel flattens
 * every field in a fixed order, and the Parcel constructor, reached through CREATOR, reads the
 * fields back in that same order. The methods named after a field, such as WordId, build a word in
 * one chain of calls. The plain setters fill in the lists, the two levels, the answer and the
 * score. The getters return the stored objects themselves, so a list changed through a getter also
 * changes inside this word.
 */
package com.brivetro.highstudent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One word of a recite or listen-and-repeat practice: the word and its forms from the content
 * database, the wrong meanings and words offered as options, and the learner's answer, score and
 * level before (questionoldLevel) and after (questionLevel) the practice. rstyle is the kind of
 * question asked about the word, 0 to 12. The chained methods named after a field set it and
 * return this word.
 */
public class Basis_recite_words implements Parcelable {
    /**
     * Fields from wordId to same are the word and its forms; this is the order of the first 15
     * strings in the parcel.
     */
    private String wordId;
    private String wordText;
    private String phoneticAm;
    private String phoneticEn;
    private String meaningtext;
    private String voicepath;
    private String plural;
    private String past;
    private String pastParticiple;
    private String presentParticiple;
    private String againt;
    private String most;
    private String more;
    private String threeSingle;
    private String same;
    /**
     * The two lists are kept exactly as they are passed in, and no copy is made, so the caller and
     * this word share one list.
     */
    private List<String> interferenceAnswerList;
    private List<String> sameAgainWordList;
    /**
     * Both levels are floats and must be written with writeFloat and read with readFloat, or every
     * value after them is misread.
     */
    private float questionLevel;
    private float questionoldLevel;
    private int rstyle;
    private int score;
    private String useranswer;
    private String mp3;
    private String itemOrder;

    /**
     * Creates an empty word for the chained methods to fill in; every String and List field starts
     * null, and every number starts at 0.
     */
    public Basis_recite_words() {
    }

    /**
     * Each read must match its write in writeToParcel in position and type. A Parcel stores values
     * without names, so adding or moving a field on only one side shifts every value that comes
     * after it.
     */
    protected Basis_recite_words(Parcel in) {
        wordId = in.readString();
        wordText = in.readString();
        phoneticAm = in.readString();
        phoneticEn = in.readString();
        meaningtext = in.readString();
        voicepath = in.readString();
        plural = in.readString();
        past = in.readString();
        pastParticiple = in.readString();
        presentParticiple = in.readString();
        againt = in.readString();
        most = in.readString();
        more = in.readString();
        threeSingle = in.readString();
        same = in.readString();
        // If writeStringList wrote a null list, createStringArrayList returns null here, not an
        // empty list.
        interferenceAnswerList = in.createStringArrayList();
        sameAgainWordList = in.createStringArrayList();
        // The new level is read before the old level, because writeToParcel writes them in that
        // order.
        questionLevel = in.readFloat();
        questionoldLevel = in.readFloat();
        rstyle = in.readInt();
        score = in.readInt();
        // The last three strings follow the two ints; itemOrder is the last value in the parcel.
        useranswer = in.readString();
        mp3 = in.readString();
        itemOrder = in.readString();
    }

    /**
     * Writes 24 values: 15 strings, 2 string lists, 2 floats, 2 ints, then 3 strings. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wordId);
        dest.writeString(wordText);
        dest.writeString(phoneticAm);
        dest.writeString(phoneticEn);
        dest.writeString(meaningtext);
        dest.writeString(voicepath);
        dest.writeString(plural);
        dest.writeString(past);
        dest.writeString(pastParticiple);
        dest.writeString(presentParticiple);
        dest.writeString(againt);
        dest.writeString(most);
        dest.writeString(more);
        dest.writeString(threeSingle);
        dest.writeString(same);
        dest.writeStringList(interferenceAnswerList);
        dest.writeStringList(sameAgainWordList);
        dest.writeFloat(questionLevel);
        dest.writeFloat(questionoldLevel);
        dest.writeInt(rstyle);
        dest.writeInt(score);
        dest.writeString(useranswer);
        dest.writeString(mp3);
        dest.writeString(itemOrder);
    }

    /**
     * 0 means that none of the flattened fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by its name when it unparcels the type.
     * createFromParcel passes the parcel to the protected constructor.
     */
    public static final Creator<Basis_recite_words> CREATOR = new Creator<Basis_recite_words>() {
        @Override
        public Basis_recite_words createFromParcel(Parcel in) {
            return new Basis_recite_words(in);
        }

        @Override
        public Basis_recite_words[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null.
            return new Basis_recite_words[size];
        }
    };

    /**
     * Stores the id and returns this same word, so calls can be chained, for example new
     * Basis_recite_words().WordId(id).WordText(text).Meaningtext(m).
     */
    public Basis_recite_words WordId(String wordId) {
        this.wordId = wordId;
        return this;
    }

    public String getWordId() {
        return wordId;
    }

    public Basis_recite_words WordText(String wordText) {
        this.wordText = wordText;
        return this;
    }

    public String getWordText() {
        return wordText;
    }

    public Basis_recite_words PhoneticAm(String phoneticAm) {
        this.phoneticAm = phoneticAm;
        return this;
    }

    public String getPhoneticAm() {
        return phoneticAm;
    }

    public Basis_recite_words PhoneticEn(String phoneticEn) {
        this.phoneticEn = phoneticEn;
        return this;
    }

    public String getPhoneticEn() {
        return phoneticEn;
    }

    public Basis_recite_words Meaningtext(String meaningtext) {
        this.meaningtext = meaningtext;
        return this;
    }

    public String getMeaningtext() {
        return meaningtext;
    }

    public Basis_recite_words Voicepath(String voicepath) {
        this.voicepath = voicepath;
        return this;
    }

    public String getVoicepath() {
        return voicepath;
    }

    public Basis_recite_words Plural(String plural) {
        this.plural = plural;
        return this;
    }

    public String getPlural() {
        return plural;
    }

    public Basis_recite_words Past(String past) {
        this.past = past;
        return this;
    }

    public String getPast() {
        return past;
    }

    public Basis_recite_words PastParticiple(String pastParticiple) {
        this.pastParticiple = pastParticiple;
        return this;
    }

    public String getPastParticiple() {
        return pastParticiple;
    }

    public Basis_recite_words PresentParticiple(String presentParticiple) {
        this.presentParticiple = presentParticiple;
        return this;
    }

    public String getPresentParticiple() {
        return presentParticiple;
    }

    public Basis_recite_words Againt(String againt) {
        this.againt = againt;
        return this;
    }

    public String getAgaint() {
        return againt;
    }

    public Basis_recite_words Most(String most) {
        this.most = most;
        return this;
    }

    public String getMost() {
        return most;
    }

    public Basis_recite_words More(String more) {
        this.more = more;
        return this;
    }

    public String getMore() {
        return more;
    }

    public Basis_recite_words ThreeSingle(String threeSingle) {
        this.threeSingle = threeSingle;
        return this;
    }

    public String getThreeSingle() {
        return threeSingle;
    }

    public Basis_recite_words Same(String same) {
        this.same = same;
        return this;
    }

    public String getSame() {
        return same;
    }

    /**
     * Returns the stored list itself; a null list stays null.
     */
    public List<String> getInterferenceAnswerList() {
        return interferenceAnswerList;
    }

    /**
     * Keeps the given list reference.
     */
    public void setInterferenceAnswerList(List<String> interferenceAnswerList) {
        this.interferenceAnswerList = interferenceAnswerList;
    }

    public List<String> getSameAgainWordList() {
        return sameAgainWordList;
    }

    public void setSameAgainWordList(List<String> sameAgainWordList) {
        this.sameAgainWordList = sameAgainWordList;
    }

    public float getQuestionLevel() {
        return questionLevel;
    }

    /**
     * Stores the level after the practice, while questionoldLevel keeps the level from before it.
     * Both values travel in the parcel.
     */
    public void setQuestionLevel(float questionLevel) {
        this.questionLevel = questionLevel;
    }

    public float getQuestionoldLevel() {
        return questionoldLevel;
    }

    public void setQuestionoldLevel(float questionoldLevel) {
        this.questionoldLevel = questionoldLevel;
    }

    public int getRstyle() {
        return rstyle;
    }

    /**
     * The value is stored exactly as given; this setter does not check it against any range.
     */
    public void setRstyle(int rstyle) {
        this.rstyle = rstyle;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getUseranswer() {
        return useranswer;
    }

    public void setUseranswer(String useranswer) {
        this.useranswer = useranswer;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    /**
     * itemOrder is set here and travels through the parcel as the last string.
     */
    public void setItemOrder(String itemOrder) {
        this.itemOrder = itemOrder;
    }
}

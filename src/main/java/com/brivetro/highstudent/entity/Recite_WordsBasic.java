/*
 * Holds one vocabulary word as plain strings: its spelling, two phonetic transcriptions, meaning,
 * audio path and category, plus inflected forms, affixes and related-word fields. An object is
 * built in one of two ways: the 23-argument constructor fills every field except threeSingle and
 * wordOrder, and the no-argument constructor leaves everything for the setters. Nothing is
 * validated or converted, so any field may be null or empty when read back through the getters.
 */
package com.brivetro.highstudent.entity;

/**
 * One ts_word_basic row: a word with its forms, affixes and related words.
 */
public class Recite_WordsBasic {
    private String wordText;
    private String phoneticAm;
    private String phoneticEn;
    private String meaning;
    private String voicePath;
    private String wordId;
    private String cateGoryId;
    private String mnemonic;
    private String plural;
    private String root;
    private String prefix;
    private String suffix;
    private String past;
    private String pastParticiple;
    private String presentParticiple;
    private String more;
    private String most;
    private String same;
    private String againt;
    private String derive;
    private String discriminate;
    private String method;
    private String chunk;
    /**
     * Neither threeSingle nor wordOrder is a constructor parameter, so after the long constructor
     * both stay null until setThreeSingle or setWordOrder is called.
     */
    private String threeSingle;
    private String wordOrder;

    /**
     * Leaves every field null, so a caller using it must call the setter of every value it later
     * reads; any getter whose value was never set returns null.
     */
    public Recite_WordsBasic() {
    }

    /**
     * Takes the ts_word_basic columns in table order, WordId to VoicePath.
     */
    public Recite_WordsBasic(String wordId, String wordText, String cateGoryId, String phoneticEn, String phoneticAm, String meaning, String mnemonic, String plural, String root, String prefix, String suffix, String past, String pastParticiple, String presentParticiple, String more, String most, String same, String againt, String derive, String discriminate, String method, String chunk, String voicePath) {
        // Parameters are assigned by position, and that order differs from the field declarations:
        // wordId comes first, and phoneticEn comes before phoneticAm. All 23 parameters are
        // String, so two swapped arguments still compile and silently store, for example, the
        // American transcription under phoneticEn. A caller must therefore match the parameter
        // order exactly.
        this.wordId = wordId;
        this.wordText = wordText;
        this.cateGoryId = cateGoryId;
        this.phoneticEn = phoneticEn;
        this.phoneticAm = phoneticAm;
        this.meaning = meaning;
        this.mnemonic = mnemonic;
        this.plural = plural;
        this.root = root;
        this.prefix = prefix;
        this.suffix = suffix;
        this.past = past;
        this.pastParticiple = pastParticiple;
        this.presentParticiple = presentParticiple;
        this.more = more;
        this.most = most;
        this.same = same;
        this.againt = againt;
        this.derive = derive;
        this.discriminate = discriminate;
        this.method = method;
        this.chunk = chunk;
        this.voicePath = voicePath;
    }

    public String getWordText() {
        return wordText;
    }

    public void setWordText(String wordText) {
        this.wordText = wordText;
    }

    /**
     * getPhoneticAm and getPhoneticEn return whatever string was passed in that parameter
     * position, so they are only as correct as the caller's argument order.
     */
    public String getPhoneticAm() {
        return phoneticAm;
    }

    public void setPhoneticAm(String phoneticAm) {
        this.phoneticAm = phoneticAm;
    }

    public String getPhoneticEn() {
        return phoneticEn;
    }

    public void setPhoneticEn(String phoneticEn) {
        this.phoneticEn = phoneticEn;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getCateGoryId() {
        return cateGoryId;
    }

    public void setCateGoryId(String cateGoryId) {
        this.cateGoryId = cateGoryId;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getPlural() {
        return plural;
    }

    public void setPlural(String plural) {
        this.plural = plural;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPast() {
        return past;
    }

    public void setPast(String past) {
        this.past = past;
    }

    public String getPastParticiple() {
        return pastParticiple;
    }

    public void setPastParticiple(String pastParticiple) {
        this.pastParticiple = pastParticiple;
    }

    public String getPresentParticiple() {
        return presentParticiple;
    }

    public void setPresentParticiple(String presentParticiple) {
        this.presentParticiple = presentParticiple;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getMost() {
        return most;
    }

    public void setMost(String most) {
        this.most = most;
    }

    public String getSame() {
        return same;
    }

    public void setSame(String same) {
        this.same = same;
    }

    public String getAgaint() {
        return againt;
    }

    public void setAgaint(String againt) {
        this.againt = againt;
    }

    public void setDerive(String derive) {
        this.derive = derive;
    }

    public void setDiscriminate(String discriminate) {
        this.discriminate = discriminate;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setChunk(String chunk) {
        this.chunk = chunk;
    }

    public String getThreeSingle() {
        return threeSingle;
    }

    public void setThreeSingle(String threeSingle) {
        this.threeSingle = threeSingle;
    }

    /**
     * wordOrder is held as a String, so sorting on it compares text: "10" sorts before "9" unless
     * the value is parsed to a number first.
     */
    public String getWordOrder() {
        return wordOrder;
    }

    public void setWordOrder(String wordOrder) {
        this.wordOrder = wordOrder;
    }
}

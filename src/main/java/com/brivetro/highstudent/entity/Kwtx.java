package com.brivetro.highstudent.entity;

/**
 * One word, phrase (_txType 0) or sentence (_txType 1) of a listen-and-write practice: its text,
 * Chinese, audio files and the learner's level. jzId is the sentence row id. Two items are equal
 * when their text is.
 */
public class Kwtx {

    private String jzId;
    private String _txId;
    private String _txText;
    private String _txMemo;
    private String _txEnMp3;
    private String _txChMp3;
    private int _txType;
    private int level;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Kwtx)) {
            return false;
        }
        String text = ((Kwtx) o)._txText;
        return _txText == null ? text == null : _txText.equals(text);
    }

    @Override
    public int hashCode() {
        return _txText == null ? 0 : _txText.hashCode();
    }

    public String getJzId() {
        return jzId;
    }

    public void setJzId(String jzId) {
        this.jzId = jzId;
    }

    public String get_txId() {
        return _txId;
    }

    public void set_txId(String _txId) {
        this._txId = _txId;
    }

    public String get_txText() {
        return _txText;
    }

    public void set_txText(String _txText) {
        this._txText = _txText;
    }

    public void set_txMemo(String _txMemo) {
        this._txMemo = _txMemo;
    }

    public String get_txEnMp3() {
        return _txEnMp3;
    }

    public void set_txEnMp3(String _txEnMp3) {
        this._txEnMp3 = _txEnMp3;
    }

    public String get_txChMp3() {
        return _txChMp3;
    }

    public void set_txChMp3(String _txChMp3) {
        this._txChMp3 = _txChMp3;
    }

    public void set_txType(int _txType) {
        this._txType = _txType;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}

/*
 * Holds one listening-and-writing item: integer level and txType, the strings txId, txText, txMean
 * and jzId, an iStart and iEnd pair of ints, and two strings in txEnMp3 and txChMp3. With no
 * constructor of its own, a new object starts with zeros and nulls until its setters run.
 */
package com.brivetro.highstudent.entity;

public class ListenWriteBean {

    private int level;
    private int txType;
    private String txId;
    private String txText;
    /**
     * iEnd and iStart are plain ints with no check tying one to the other, so any ordering between
     * them rests on the code that sets them.
     */
    private int iEnd;
    private int iStart;
    private String jzId;
    private String txMean;

    private String txEnMp3;
    private String txChMp3;

    public String getJzId() {
        return jzId;
    }

    public int getLevel() {
        return level;
    }

    public String getTxChMp3() {
        return txChMp3;
    }

    public String getTxEnMp3() {
        return txEnMp3;
    }

    public String getTxId() {
        return txId;
    }

    public String getTxMean() {
        return txMean;
    }

    public String getTxText() {
        return txText;
    }

    public int getTxType() {
        return txType;
    }

    public int getiEnd() {
        return iEnd;
    }

    public int getiStart() {
        return iStart;
    }

    public void setJzId(String jzId) {
        this.jzId = jzId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTxChMp3(String txChMp3) {
        this.txChMp3 = txChMp3;
    }

    public void setTxEnMp3(String txEnMp3) {
        this.txEnMp3 = txEnMp3;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public void setTxMean(String txMean) {
        this.txMean = txMean;
    }

    public void setTxText(String txText) {
        this.txText = txText;
    }

    public void setTxType(int txType) {
        this.txType = txType;
    }

    public void setiEnd(int iEnd) {
        this.iEnd = iEnd;
    }

    public void setiStart(int iStart) {
        this.iStart = iStart;
    }
}

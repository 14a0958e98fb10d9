package com.brivetro.highstudent.entity;

/**
 * One bar of a bar graph: its label (data), the value shown (income) and the value the bar length
 * is taken from (ratio).
 */
public class IncomeDetailsBean {

    private String data;
    private int income;
    private float ratio;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}

/*
 * Holds one long-dialogue listening entry as three strings: question number, listening title and
 * listening theme.
 */
package com.brivetro.highstudent.entity;

public class ListenLongDialogueList {
    private String num;  //题号
    private String listenTitle;  //听力标题
    private String listenTheme;  //听力主题

    public ListenLongDialogueList() {
    }

    public String getLlistenTheme() {
        return listenTheme;
    }

    public String getLlistenTitle() {
        return listenTitle;
    }

    public String getNum() {
        return num;
    }

    /**
     * The parameter name differs from the field, but the value is stored as given in listenTheme.
     */
    public void setListenTheme(String listenLargeTheme) {
        this.listenTheme = listenLargeTheme;
    }

    public void setLlistenTitle(String listenTitle) {
        this.listenTitle = listenTitle;
    }

    public void setNum(String num) {
        this.num = num;
    }

    @Override
    public String toString() {
        return "ListenShortDialogueList [num=" + num + ", listenTitle=" + listenTitle + ", listenTheme=" + listenTheme + "]";
    }

    /**
     * Sets all three fields in one step in the order number, title, theme; since all are Strings,
     * a swapped argument compiles without complaint.
     */
    public ListenLongDialogueList(String num, String listenTitle, String listenTheme) {
        super();
        this.num = num;
        this.listenTitle = listenTitle;
        this.listenTheme = listenTheme;
    }
}

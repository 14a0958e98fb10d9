/*
 * Plain holder for one version option: id, name, and three independent flags for VIP, selectable
 * and selected.
 */
package com.brivetro.highstudent.entity;

public class VersionInfo {

    private boolean canSelected;   //是否可以选
    private boolean isSelected;   //是否选中
    private boolean isVip;   //是否vip
    private String versionName;  //版本名字
    private int versionId;  //版本id
    public int getVersionId() {
        return versionId;
    }
    public String getVersionName() {
        return versionName;
    }
    public boolean isVip() {
        return isVip;
    }
    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    /**
     * The boolean accessors use the isVip()/setVip() form, so bean tools see a property named vip.
     */
    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }
    public boolean isSelected() {
        return isSelected;
    }
    /**
     * isSelected and canSelected are set independently; nothing here stops an item being marked
     * selected while canSelected is false.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    public boolean isCanSelected() {
        return canSelected;
    }
    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }


}

/*
 * Carries one course section between Android components as a Parcelable, and can also be filled
 * field by field through its setters. The parcel constructor and writeToParcel must handle the
 * same fields in the same order, two ints followed by five strings, or the values land in the
 * wrong fields.
 */
package com.brivetro.highstudent.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One section of the composition course read from the content database: its chapter (bigIndex),
 * section id and name, guidance, expressions, template and sample.
 */
public class CompositionDetails implements Parcelable {

    private int bigIndex;
    private int partId;
    private String partName;
    private String navigation;
    private String express;
    private String templet;
    private String sample;

    /**
     * Used when the object is built empty and then filled through the setters.
     */
    public CompositionDetails() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping two readString calls would put,
     * for example, the navigation text into partName, and no error would be raised.
     */
    protected CompositionDetails(Parcel in) {
        bigIndex = in.readInt();
        partId = in.readInt();
        partName = in.readString();
        navigation = in.readString();
        express = in.readString();
        templet = in.readString();
        sample = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bigIndex);
        dest.writeInt(partId);
        dest.writeString(partName);
        dest.writeString(navigation);
        dest.writeString(express);
        dest.writeString(templet);
        dest.writeString(sample);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android finds this public static final field by the name CREATOR when it rebuilds objects
     * from a parcel; newArray lets it create typed arrays of them.
     */
    public static final Creator<CompositionDetails> CREATOR = new Creator<CompositionDetails>() {
        @Override
        public CompositionDetails createFromParcel(Parcel in) {
            return new CompositionDetails(in);
        }

        @Override
        public CompositionDetails[] newArray(int size) {
            return new CompositionDetails[size];
        }
    };

    public int getBigIndex() {
        return bigIndex;
    }

    public void setBigIndex(int bigIndex) {
        this.bigIndex = bigIndex;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getNavigation() {
        return navigation;
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getTemplet() {
        return templet;
    }

    public void setTemplet(String templet) {
        this.templet = templet;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }
}

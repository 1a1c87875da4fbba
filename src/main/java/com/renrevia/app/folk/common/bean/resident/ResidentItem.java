/*
 * Bundles three nested Parcelable records with a type code, a numeric id and two timestamp strings
 * into one Parcelable. writeToParcel nests each record with writeParcelable. The Parcel
 * constructor used by CREATOR reads them back in the same order, so each nested class's own
 * CREATOR runs during unparcelling.
 */
package com.renrevia.app.folk.common.bean.resident;

import android.os.Parcel;
import android.os.Parcelable;

public class ResidentItem implements Parcelable{

    private BasicResidentBean basics;
    private ResidentLeftBehind leftBehind;
    private ResidentFlow flow;
    private int residentType;
    private long id;
    private String createdAt;
    private String updatedAt;

    protected ResidentItem(Parcel in) {
        // Each nested read passes that class's loader so the Parcel can resolve the class name
        // stored by writeParcelable. A record written as null comes back as null.
        basics = in.readParcelable(BasicResidentBean.class.getClassLoader());
        leftBehind = in.readParcelable(ResidentLeftBehind.class.getClassLoader());
        flow = in.readParcelable(ResidentFlow.class.getClassLoader());
        // Reads must match the writes in width as well as order. Reading id with readInt instead
        // of readLong would misalign createdAt and updatedAt.
        residentType = in.readInt();
        id = in.readLong();
        createdAt = in.readString();
        updatedAt = in.readString();
    }

    public static final Creator<ResidentItem> CREATOR = new Creator<ResidentItem>() {
        @Override
        public ResidentItem createFromParcel(Parcel in) {
            return new ResidentItem(in);
        }

        @Override
        public ResidentItem[] newArray(int size) {
            return new ResidentItem[size];
        }
    };

    public BasicResidentBean getBasics() {
        return basics;
    }

    public void setBasics(BasicResidentBean basics) {
        this.basics = basics;
    }

    public ResidentLeftBehind getLeftBehind() {
        return leftBehind;
    }

    public void setLeftBehind(ResidentLeftBehind leftBehind) {
        this.leftBehind = leftBehind;
    }

    public ResidentFlow getFlow() {
        return flow;
    }

    public void setFlow(ResidentFlow flow) {
        this.flow = flow;
    }

    public int getResidentType() {
        return residentType;
    }

    public void setResidentType(int residentType) {
        this.residentType = residentType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested records go first and primitives after, mirroring the constructor. flags is passed
        // unchanged to each nested writeToParcel.
        dest.writeParcelable(basics, flags);
        dest.writeParcelable(leftBehind, flags);
        dest.writeParcelable(flow, flags);
        dest.writeInt(residentType);
        dest.writeLong(id);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

}

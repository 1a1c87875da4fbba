/*
 * Carries sixteen string fields and makes them Parcelable, so a record can travel on its own or
 * nested inside ResidentItem. writeToParcel writes the strings in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. The accessors only
 * store and return references. With sixteen fields of the same type, that shared sequence is the
 * only thing tying each value back to its field.
 */
package com.renrevia.app.folk.common.bean.resident;

import android.os.Parcel;
import android.os.Parcelable;

public class ResidentLeftBehind implements Parcelable{

    /**
     * Several values come as a raw field plus a Str field: thoseType and thoseTypeStr, health and
     * healthStr, thoseRelationship and thoseRelationshipStr, and mainStaffHealth and
     * mainStaffHealthStr. The class stores both fields of each pair and derives neither from the
     * other.
     */
    private String mainStaffNumber;
    private String thoseRelationshipStr;
    private String mainStaffHealthStr;
    /**
     * Income values are kept as strings, so any arithmetic needs parsing by the caller, and the
     * caller must also handle a null or blank value.
     */
    private String annualIncome;
    private String mainStaffPhone;
    private String appeal;
    private String thoseType;
    private String health;
    private String mainStaffAddress;
    private String thoseRelationship;
    private String mainStaffName;
    private String help;
    private String thoseTypeStr;
    private String householdIncome;
    private String mainStaffHealth;
    private String healthStr;

    /**
     * The read sequence is not grouped by meaning, so append a new field at the end of both this
     * constructor and writeToParcel. Inserting it mid-list in only one of them shifts every later
     * field; for example, mainStaffName would receive the help text.
     */
    protected ResidentLeftBehind(Parcel in) {
        mainStaffNumber = in.readString();
        thoseRelationshipStr = in.readString();
        mainStaffHealthStr = in.readString();
        annualIncome = in.readString();
        mainStaffPhone = in.readString();
        appeal = in.readString();
        thoseType = in.readString();
        health = in.readString();
        mainStaffAddress = in.readString();
        thoseRelationship = in.readString();
        mainStaffName = in.readString();
        help = in.readString();
        thoseTypeStr = in.readString();
        householdIncome = in.readString();
        mainStaffHealth = in.readString();
        healthStr = in.readString();
    }

    /**
     * Must remain public, static and named CREATOR so that Parcel and readParcelable in
     * ResidentItem can find it.
     */
    public static final Creator<ResidentLeftBehind> CREATOR = new Creator<ResidentLeftBehind>() {
        @Override
        public ResidentLeftBehind createFromParcel(Parcel in) {
            return new ResidentLeftBehind(in);
        }

        @Override
        public ResidentLeftBehind[] newArray(int size) {
            // Returns an array of the given length with every slot null.
            return new ResidentLeftBehind[size];
        }
    };

    /**
     * Getters hand back the stored reference; String is immutable, so callers cannot change the
     * field through it.
     */
    public String getMainStaffNumber() {
        return mainStaffNumber;
    }

    public void setMainStaffNumber(String mainStaffNumber) {
        this.mainStaffNumber = mainStaffNumber;
    }

    public String getThoseRelationshipStr() {
        return thoseRelationshipStr;
    }

    public void setThoseRelationshipStr(String thoseRelationshipStr) {
        this.thoseRelationshipStr = thoseRelationshipStr;
    }

    public String getMainStaffHealthStr() {
        return mainStaffHealthStr;
    }

    public void setMainStaffHealthStr(String mainStaffHealthStr) {
        this.mainStaffHealthStr = mainStaffHealthStr;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getMainStaffPhone() {
        return mainStaffPhone;
    }

    public void setMainStaffPhone(String mainStaffPhone) {
        this.mainStaffPhone = mainStaffPhone;
    }

    public String getAppeal() {
        return appeal;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    public String getThoseType() {
        return thoseType;
    }

    public void setThoseType(String thoseType) {
        this.thoseType = thoseType;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getMainStaffAddress() {
        return mainStaffAddress;
    }

    public void setMainStaffAddress(String mainStaffAddress) {
        this.mainStaffAddress = mainStaffAddress;
    }

    public String getThoseRelationship() {
        return thoseRelationship;
    }

    public void setThoseRelationship(String thoseRelationship) {
        this.thoseRelationship = thoseRelationship;
    }

    public String getMainStaffName() {
        return mainStaffName;
    }

    public void setMainStaffName(String mainStaffName) {
        this.mainStaffName = mainStaffName;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getThoseTypeStr() {
        return thoseTypeStr;
    }

    public void setThoseTypeStr(String thoseTypeStr) {
        this.thoseTypeStr = thoseTypeStr;
    }

    public String getHouseholdIncome() {
        return householdIncome;
    }

    public void setHouseholdIncome(String householdIncome) {
        this.householdIncome = householdIncome;
    }

    public String getMainStaffHealth() {
        return mainStaffHealth;
    }

    public void setMainStaffHealth(String mainStaffHealth) {
        this.mainStaffHealth = mainStaffHealth;
    }

    public String getHealthStr() {
        return healthStr;
    }

    public void setHealthStr(String healthStr) {
        this.healthStr = healthStr;
    }

    /**
     * No file descriptors are written, so zero is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sixteen writeString calls in the exact order of the constructor reads; null values
        // round-trip as null.
        dest.writeString(mainStaffNumber);
        dest.writeString(thoseRelationshipStr);
        dest.writeString(mainStaffHealthStr);
        dest.writeString(annualIncome);
        dest.writeString(mainStaffPhone);
        dest.writeString(appeal);
        dest.writeString(thoseType);
        dest.writeString(health);
        dest.writeString(mainStaffAddress);
        dest.writeString(thoseRelationship);
        dest.writeString(mainStaffName);
        dest.writeString(help);
        dest.writeString(thoseTypeStr);
        dest.writeString(householdIncome);
        dest.writeString(mainStaffHealth);
        dest.writeString(healthStr);
    }
}

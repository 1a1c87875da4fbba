/*
 * Holds a second group of resident fields, all strings, and flattens all sixteen into an Android
 * Parcel. writeToParcel and the Parcel constructor handle the fields in one fixed order, and
 * CREATOR rebuilds a bean by calling that constructor. Several fields pair a value with a Str
 * companion, such as health and healthStr, each set and parcelled separately. The names overlap
 * with unparcelled fields of BasicResidentBean, but the Str companions exist only here.
 */
package com.renrevia.app.folk.common.bean.resident;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Has no public constructor, so code outside its package and subclasses gets instances from
 * CREATOR, that is, from a Parcel.
 */
public class BehindResidentBean implements Parcelable {

    /**
     * Declaration order here matches the parcel order, but only the two parcel methods fix that
     * order.
     */
    private String health;
    private String healthStr;
    /**
     * thoseType and thoseTypeStr, like mainStaffHealth and mainStaffHealthStr, are parcelled side
     * by side, the value before its Str partner.
     */
    private String thoseType;
    private String thoseTypeStr;
    private String annualIncome;
    private String householdIncome;
    private String appeal;
    private String help;
    private String mainStaffNumber;
    private String mainStaffName;
    private String mainStaffPhone;
    private String mainStaffHealth;
    private String mainStaffHealthStr;
    private String mainStaffAddress;
    private String thoseRelationship;
    private String thoseRelationshipStr;

    /**
     * Reads sixteen strings in the order writeToParcel wrote them; one missing or swapped read
     * moves every later value into the wrong field. Values written as null come back null.
     */
    protected BehindResidentBean(Parcel in) {
        health = in.readString();
        healthStr = in.readString();
        thoseType = in.readString();
        thoseTypeStr = in.readString();
        annualIncome = in.readString();
        householdIncome = in.readString();
        appeal = in.readString();
        help = in.readString();
        mainStaffNumber = in.readString();
        mainStaffName = in.readString();
        mainStaffPhone = in.readString();
        mainStaffHealth = in.readString();
        mainStaffHealthStr = in.readString();
        mainStaffAddress = in.readString();
        thoseRelationship = in.readString();
        // thoseRelationshipStr is the last read, matching the last write.
        thoseRelationshipStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(health);
        dest.writeString(healthStr);
        dest.writeString(thoseType);
        dest.writeString(thoseTypeStr);
        dest.writeString(annualIncome);
        dest.writeString(householdIncome);
        dest.writeString(appeal);
        dest.writeString(help);
        dest.writeString(mainStaffNumber);
        dest.writeString(mainStaffName);
        dest.writeString(mainStaffPhone);
        dest.writeString(mainStaffHealth);
        dest.writeString(mainStaffHealthStr);
        dest.writeString(mainStaffAddress);
        dest.writeString(thoseRelationship);
        dest.writeString(thoseRelationshipStr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by Android under the name CREATOR when unparcelling; createFromParcel passes the
     * Parcel straight to the protected constructor.
     */
    public static final Creator<BehindResidentBean> CREATOR = new Creator<BehindResidentBean>() {
        @Override
        public BehindResidentBean createFromParcel(Parcel in) {
            return new BehindResidentBean(in);
        }

        @Override
        public BehindResidentBean[] newArray(int size) {
            return new BehindResidentBean[size];
        }
    };

    public String getHealth() {
        return health;
    }

    /**
     * Does not touch healthStr, which keeps its old value until set separately.
     */
    public void setHealth(String health) {
        this.health = health;
    }

    public String getHealthStr() {
        return healthStr;
    }

    public void setHealthStr(String healthStr) {
        this.healthStr = healthStr;
    }

    public String getThoseType() {
        return thoseType;
    }

    public void setThoseType(String thoseType) {
        this.thoseType = thoseType;
    }

    public String getThoseTypeStr() {
        return thoseTypeStr;
    }

    public void setThoseTypeStr(String thoseTypeStr) {
        this.thoseTypeStr = thoseTypeStr;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getHouseholdIncome() {
        return householdIncome;
    }

    public void setHouseholdIncome(String householdIncome) {
        this.householdIncome = householdIncome;
    }

    public String getAppeal() {
        return appeal;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getMainStaffNumber() {
        return mainStaffNumber;
    }

    public void setMainStaffNumber(String mainStaffNumber) {
        this.mainStaffNumber = mainStaffNumber;
    }

    public String getMainStaffName() {
        return mainStaffName;
    }

    public void setMainStaffName(String mainStaffName) {
        this.mainStaffName = mainStaffName;
    }

    public String getMainStaffPhone() {
        return mainStaffPhone;
    }

    public void setMainStaffPhone(String mainStaffPhone) {
        this.mainStaffPhone = mainStaffPhone;
    }

    public String getMainStaffHealth() {
        return mainStaffHealth;
    }

    public void setMainStaffHealth(String mainStaffHealth) {
        this.mainStaffHealth = mainStaffHealth;
    }

    public String getMainStaffHealthStr() {
        return mainStaffHealthStr;
    }

    public void setMainStaffHealthStr(String mainStaffHealthStr) {
        this.mainStaffHealthStr = mainStaffHealthStr;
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

    /**
     * Like the other pairs, this leaves thoseRelationshipStr as it was.
     */
    public void setThoseRelationship(String thoseRelationship) {
        this.thoseRelationship = thoseRelationship;
    }

    public String getThoseRelationshipStr() {
        return thoseRelationshipStr;
    }

    public void setThoseRelationshipStr(String thoseRelationshipStr) {
        this.thoseRelationshipStr = thoseRelationshipStr;
    }
}

/*
 * Holds nine string fields of a resident record and flattens them into an Android Parcel in one
 * fixed order, which the Parcel constructor reads back when CREATOR rebuilds a bean. intoCause and
 * residenceType each have a Str partner that is parcelled right after them. BasicResidentBean has
 * fields of the same names outside its parcel, without the Str partners, and nothing here copies
 * between the two.
 */
package com.renrevia.app.folk.common.bean.resident;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Its only constructor is protected and takes a Parcel, so code outside the package and subclasses
 * gets beans from CREATOR.
 */
public class FlowResidentBean implements Parcelable {

    private String residentDate;
    private String intoCause;
    private String intoCauseStr;
    private String cardType;
    private String cardNumber;
    private String dateRegistration;
    private String dueDate;
    private String residenceType;
    private String residenceTypeStr;

    /**
     * Reads residentDate first and residenceTypeStr last; the nine reads must stay in the same
     * order as the nine writes, or values land in the wrong fields.
     */
    protected FlowResidentBean(Parcel in) {
        residentDate = in.readString();
        intoCause = in.readString();
        intoCauseStr = in.readString();
        cardType = in.readString();
        cardNumber = in.readString();
        dateRegistration = in.readString();
        dueDate = in.readString();
        residenceType = in.readString();
        residenceTypeStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(residentDate);
        dest.writeString(intoCause);
        dest.writeString(intoCauseStr);
        dest.writeString(cardType);
        dest.writeString(cardNumber);
        dest.writeString(dateRegistration);
        dest.writeString(dueDate);
        dest.writeString(residenceType);
        dest.writeString(residenceTypeStr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor; newArray returns a
     * null-filled array of the given size.
     */
    public static final Creator<FlowResidentBean> CREATOR = new Creator<FlowResidentBean>() {
        @Override
        public FlowResidentBean createFromParcel(Parcel in) {
            return new FlowResidentBean(in);
        }

        @Override
        public FlowResidentBean[] newArray(int size) {
            return new FlowResidentBean[size];
        }
    };

    public String getResidentDate() {
        return residentDate;
    }

    public void setResidentDate(String residentDate) {
        this.residentDate = residentDate;
    }

    public String getIntoCause() {
        return intoCause;
    }

    /**
     * Leaves intoCauseStr unchanged; the two are set separately.
     */
    public void setIntoCause(String intoCause) {
        this.intoCause = intoCause;
    }

    public String getIntoCauseStr() {
        return intoCauseStr;
    }

    public void setIntoCauseStr(String intoCauseStr) {
        this.intoCauseStr = intoCauseStr;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getDateRegistration() {
        return dateRegistration;
    }

    public void setDateRegistration(String dateRegistration) {
        this.dateRegistration = dateRegistration;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getResidenceType() {
        return residenceType;
    }

    public void setResidenceType(String residenceType) {
        this.residenceType = residenceType;
    }

    public String getResidenceTypeStr() {
        return residenceTypeStr;
    }

    public void setResidenceTypeStr(String residenceTypeStr) {
        this.residenceTypeStr = residenceTypeStr;
    }
}

/*
 * Holds nine string fields and lets Android pass them between components as a Parcel. CREATOR
 * rebuilds an instance through the protected Parcel constructor, which reads the fields back in
 * the order writeToParcel wrote them. The getters and setters store and return values with no
 * checks, so any field may be null.
 */
package com.renrevia.app.folk.common.bean.resident;

import android.os.Parcel;
import android.os.Parcelable;

public class ResidentFlow implements Parcelable{

    /**
     * Pairs such as intoCause and intoCauseStr, or residenceType and residenceTypeStr, are stored
     * independently, and no code here keeps the two members of a pair in step.
     */
    private String cardType;
    private String intoCauseStr;
    private String intoCause;
    private String residentDate;
    private String dateRegistration;
    private String cardNumber;
    private String residenceTypeStr;
    private String residenceType;
    private String dueDate;

    /**
     * Reads must follow writeToParcel field for field. Every field is a String, so swapping two
     * readString calls without swapping the writes raises no error; it silently puts, say, the
     * card number into a date field.
     */
    protected ResidentFlow(Parcel in) {
        cardType = in.readString();
        intoCauseStr = in.readString();
        intoCause = in.readString();
        residentDate = in.readString();
        dateRegistration = in.readString();
        cardNumber = in.readString();
        residenceTypeStr = in.readString();
        residenceType = in.readString();
        dueDate = in.readString();
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<ResidentFlow> CREATOR = new Creator<ResidentFlow>() {
        @Override
        public ResidentFlow createFromParcel(Parcel in) {
            return new ResidentFlow(in);
        }

        @Override
        public ResidentFlow[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null; filling them is
            // left to the caller.
            return new ResidentFlow[size];
        }
    };

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getIntoCauseStr() {
        return intoCauseStr;
    }

    public void setIntoCauseStr(String intoCauseStr) {
        this.intoCauseStr = intoCauseStr;
    }

    public String getIntoCause() {
        return intoCause;
    }

    public void setIntoCause(String intoCause) {
        this.intoCause = intoCause;
    }

    public String getResidentDate() {
        return residentDate;
    }

    public void setResidentDate(String residentDate) {
        this.residentDate = residentDate;
    }

    public String getDateRegistration() {
        return dateRegistration;
    }

    public void setDateRegistration(String dateRegistration) {
        this.dateRegistration = dateRegistration;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getResidenceTypeStr() {
        return residenceTypeStr;
    }

    public void setResidenceTypeStr(String residenceTypeStr) {
        this.residenceTypeStr = residenceTypeStr;
    }

    public String getResidenceType() {
        return residenceType;
    }

    public void setResidenceType(String residenceType) {
        this.residenceType = residenceType;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Zero means the parcel holds no file descriptors, which fits because every field is a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout. A null field is written as a null
        // marker and comes back as null from readString.
        dest.writeString(cardType);
        dest.writeString(intoCauseStr);
        dest.writeString(intoCause);
        dest.writeString(residentDate);
        dest.writeString(dateRegistration);
        dest.writeString(cardNumber);
        dest.writeString(residenceTypeStr);
        dest.writeString(residenceType);
        dest.writeString(dueDate);
    }
}

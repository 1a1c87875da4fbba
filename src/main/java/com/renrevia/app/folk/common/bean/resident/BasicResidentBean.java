/*
 * Holds one resident's record and can flatten part of it into an Android Parcel. Forty-one strings
 * and the int gender, from name through faceShape, are written by writeToParcel and read back in
 * the same fixed order by the Parcel constructor, which CREATOR calls when a Parcel is unpacked.
 * The fields from residentDate on are plain storage outside that path, so a bean sent through a
 * Parcel arrives with them null, or 0 for id and residentType. Many fields come in pairs such as
 * ethnicity and ethnicityStr, and each half is set on its own.
 */
package com.renrevia.app.folk.common.bean.resident;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements Parcelable through writeToParcel, describeContents and CREATOR; all three must stay
 * in step with the parcelled field list.
 */
public class BasicResidentBean implements Parcelable {

    /**
     * Each field from here through faceShape is written to and read from a Parcel in this
     * declaration order; a new field here must be added at the same place in both writeToParcel
     * and the Parcel constructor.
     */
    private String name;
    private String usedName;
    private String identityNumber;
    private String telePhone;
    /**
     * The only int among the parcelled fields, so it alone goes through writeInt and readInt; an
     * unset bean carries 0.
     */
    private int gender;
    /**
     * genderStr and the other fields ending in Str are separate strings from their partners:
     * setting gender does not change genderStr, and both are parcelled exactly as given.
     */
    private String genderStr;
    private String ethnicity;
    private String ethnicityStr;
    private String birthday;
    private String educationLevel;
    private String educationLevelStr;
    private String marriage;
    private String marriageStr;
    private String politicalStatus;
    private String politicalStatusStr;
    private String religion;
    private String religionStr;
    private String personnelCategory;
    private String identityCategory;
    private String nativePlace;
    private String nativePlaceStr;
    private String categoryEmployment;
    private String categoryEmploymentStr;
    private String career;
    private String workingUnit;
    private String residentStatus;
    private String householdProperty;
    private String householdCategory;
    private String relHouseholder;
    private String relHouseholderStr;
    private String consistent;
    private String consistentStr;
    private String householdAddress;
    private String householdAddressStr;
    private String householdRegistration;
    private String residentAddress;
    private String residentAddressStr;
    private String detailAddress;
    private String householdNumber;
    private String addressNumber;

    /**
     * bodyShape and faceShape come last in both parcel methods; moving these declarations would
     * not change that order, since only the two methods fix it.
     */
    private String bodyShape;
    private String faceShape;

    public String getBodyShape() {
        return bodyShape;
    }

    /**
     * Stored as given, null included; a null set here is written to the Parcel as null and read
     * back as null.
     */
    public void setBodyShape(String bodyShape) {
        this.bodyShape = bodyShape;
    }

    public String getFaceShape() {
        return faceShape;
    }

    public void setFaceShape(String faceShape) {
        this.faceShape = faceShape;
    }

    /**
     * The flat record that ResidentParam submits and ResidentInfoDetailsActivity shows also holds
     * these fields. They are not parcelled.
     */
    private String residentDate;
    private String intoCause;
    /**
     * A long that defaults to 0; since it is not parcelled, a copy built through CREATOR reports
     * id 0 whatever the source held.
     */
    private long id;
    /**
     * residenceType here has no Str partner and is not parcelled; FlowResidentBean parcels its own
     * residenceType together with residenceTypeStr.
     */
    private String residenceType;
    private String thoseType;
    /**
     * These fields share names with BehindResidentBean, which parcels its own copies; nothing in
     * this class copies values between the two.
     */
    private String mainStaffName;
    private String mainStaffNumber;
    private String thoseRelationship;
    private String mainStaffPhone;
    /**
     * An int, unlike the String residenceType and thoseType above it, and 0 until set.
     */
    private int residentType;
    private String cardType;
    private String cardNumber;
    private String dateRegistration;
    private String dueDate;
    private String health;
    private String annualIncome;
    private String householdIncome;
    private String appeal;
    private String help;
    private String mainStaffHealth;
    private String mainStaffAddress;
    private String createdAt;

    /**
     * Leaves every String null and gender, id and residentType at 0; with the Parcel constructor
     * protected, this is the public way to create an empty bean and fill it through setters.
     */
    public BasicResidentBean() {
    }

    /**
     * Each read takes the next value that writeToParcel wrote, so a missing or reordered read
     * shifts every later field. A null string written on the other side comes back as null.
     */
    protected BasicResidentBean(Parcel in) {
        // name is read first because writeToParcel writes it first; each readString consumes
        // exactly one value.
        name = in.readString();
        usedName = in.readString();
        identityNumber = in.readString();
        telePhone = in.readString();
        // gender is the fifth value read, matching the fifth write; readInt must stay at this
        // slot, or it would take string data and misalign every read after it.
        gender = in.readInt();
        genderStr = in.readString();
        ethnicity = in.readString();
        ethnicityStr = in.readString();
        birthday = in.readString();
        educationLevel = in.readString();
        educationLevelStr = in.readString();
        marriage = in.readString();
        marriageStr = in.readString();
        politicalStatus = in.readString();
        politicalStatusStr = in.readString();
        religion = in.readString();
        religionStr = in.readString();
        personnelCategory = in.readString();
        identityCategory = in.readString();
        nativePlace = in.readString();
        nativePlaceStr = in.readString();
        categoryEmployment = in.readString();
        categoryEmploymentStr = in.readString();
        career = in.readString();
        workingUnit = in.readString();
        residentStatus = in.readString();
        householdProperty = in.readString();
        householdCategory = in.readString();
        relHouseholder = in.readString();
        relHouseholderStr = in.readString();
        consistent = in.readString();
        consistentStr = in.readString();
        householdAddress = in.readString();
        householdAddressStr = in.readString();
        householdRegistration = in.readString();
        residentAddress = in.readString();
        residentAddressStr = in.readString();
        detailAddress = in.readString();
        householdNumber = in.readString();
        addressNumber = in.readString();
        // These two reads close the list, mirroring the last two writes in writeToParcel.
        bodyShape = in.readString();
        faceShape = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // name goes first; the Parcel constructor's first readString depends on it.
        dest.writeString(name);
        dest.writeString(usedName);
        dest.writeString(identityNumber);
        dest.writeString(telePhone);
        // writeInt keeps the int form, which is why the read side uses readInt at the same place.
        dest.writeInt(gender);
        dest.writeString(genderStr);
        dest.writeString(ethnicity);
        dest.writeString(ethnicityStr);
        dest.writeString(birthday);
        dest.writeString(educationLevel);
        dest.writeString(educationLevelStr);
        dest.writeString(marriage);
        dest.writeString(marriageStr);
        dest.writeString(politicalStatus);
        dest.writeString(politicalStatusStr);
        dest.writeString(religion);
        dest.writeString(religionStr);
        dest.writeString(personnelCategory);
        dest.writeString(identityCategory);
        dest.writeString(nativePlace);
        dest.writeString(nativePlaceStr);
        dest.writeString(categoryEmployment);
        dest.writeString(categoryEmploymentStr);
        dest.writeString(career);
        dest.writeString(workingUnit);
        dest.writeString(residentStatus);
        dest.writeString(householdProperty);
        dest.writeString(householdCategory);
        dest.writeString(relHouseholder);
        dest.writeString(relHouseholderStr);
        dest.writeString(consistent);
        dest.writeString(consistentStr);
        dest.writeString(householdAddress);
        dest.writeString(householdAddressStr);
        dest.writeString(householdRegistration);
        dest.writeString(residentAddress);
        dest.writeString(residentAddressStr);
        dest.writeString(detailAddress);
        dest.writeString(householdNumber);
        dest.writeString(addressNumber);
        // bodyShape and faceShape are the last two writes; any reordering here needs the same
        // reordering in the constructor.
        dest.writeString(bodyShape);
        dest.writeString(faceShape);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR when rebuilding the bean from a
     * Parcel; createFromParcel simply hands the Parcel to the protected constructor.
     */
    public static final Creator<BasicResidentBean> CREATOR = new Creator<BasicResidentBean>() {
        @Override
        public BasicResidentBean createFromParcel(Parcel in) {
            // A new bean is built on each call, reading from the Parcel's current position onward.
            return new BasicResidentBean(in);
        }

        @Override
        public BasicResidentBean[] newArray(int size) {
            return new BasicResidentBean[size];
        }
    };

    /**
     * Returns the stored reference, which is null when the name was never set or was parcelled as
     * null.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsedName() {
        return usedName;
    }

    public void setUsedName(String usedName) {
        this.usedName = usedName;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    /**
     * Returns 0 for a bean whose gender was never set, since the field is a primitive int.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Returns whatever was set or parcelled for genderStr; nothing here derives it from gender.
     */
    public String getGenderStr() {
        return genderStr;
    }

    public void setGenderStr(String genderStr) {
        this.genderStr = genderStr;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getEthnicityStr() {
        return ethnicityStr;
    }

    public void setEthnicityStr(String ethnicityStr) {
        this.ethnicityStr = ethnicityStr;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getEducationLevelStr() {
        return educationLevelStr;
    }

    public void setEducationLevelStr(String educationLevelStr) {
        this.educationLevelStr = educationLevelStr;
    }

    /**
     * marriage is kept as a String, unlike gender, even though it also has a Str partner.
     */
    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getMarriageStr() {
        return marriageStr;
    }

    public void setMarriageStr(String marriageStr) {
        this.marriageStr = marriageStr;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public String getPoliticalStatusStr() {
        return politicalStatusStr;
    }

    public void setPoliticalStatusStr(String politicalStatusStr) {
        this.politicalStatusStr = politicalStatusStr;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getReligionStr() {
        return religionStr;
    }

    public void setReligionStr(String religionStr) {
        this.religionStr = religionStr;
    }

    public String getPersonnelCategory() {
        return personnelCategory;
    }

    public void setPersonnelCategory(String personnelCategory) {
        this.personnelCategory = personnelCategory;
    }

    public String getIdentityCategory() {
        return identityCategory;
    }

    public void setIdentityCategory(String identityCategory) {
        this.identityCategory = identityCategory;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getNativePlaceStr() {
        return nativePlaceStr;
    }

    public void setNativePlaceStr(String nativePlaceStr) {
        this.nativePlaceStr = nativePlaceStr;
    }

    public String getCategoryEmployment() {
        return categoryEmployment;
    }

    public void setCategoryEmployment(String categoryEmployment) {
        this.categoryEmployment = categoryEmployment;
    }

    public String getCategoryEmploymentStr() {
        return categoryEmploymentStr;
    }

    public void setCategoryEmploymentStr(String categoryEmploymentStr) {
        this.categoryEmploymentStr = categoryEmploymentStr;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getWorkingUnit() {
        return workingUnit;
    }

    public void setWorkingUnit(String workingUnit) {
        this.workingUnit = workingUnit;
    }

    public String getResidentStatus() {
        return residentStatus;
    }

    public void setResidentStatus(String residentStatus) {
        this.residentStatus = residentStatus;
    }

    public String getHouseholdProperty() {
        return householdProperty;
    }

    public void setHouseholdProperty(String householdProperty) {
        this.householdProperty = householdProperty;
    }

    public String getHouseholdCategory() {
        return householdCategory;
    }

    public void setHouseholdCategory(String householdCategory) {
        this.householdCategory = householdCategory;
    }

    public String getRelHouseholder() {
        return relHouseholder;
    }

    public void setRelHouseholder(String relHouseholder) {
        this.relHouseholder = relHouseholder;
    }

    public String getRelHouseholderStr() {
        return relHouseholderStr;
    }

    public void setRelHouseholderStr(String relHouseholderStr) {
        this.relHouseholderStr = relHouseholderStr;
    }

    public String getConsistent() {
        return consistent;
    }

    public void setConsistent(String consistent) {
        this.consistent = consistent;
    }

    public String getConsistentStr() {
        return consistentStr;
    }

    public void setConsistentStr(String consistentStr) {
        this.consistentStr = consistentStr;
    }

    public String getHouseholdAddress() {
        return householdAddress;
    }

    public void setHouseholdAddress(String householdAddress) {
        this.householdAddress = householdAddress;
    }

    public String getHouseholdAddressStr() {
        return householdAddressStr;
    }

    public void setHouseholdAddressStr(String householdAddressStr) {
        this.householdAddressStr = householdAddressStr;
    }

    public String getHouseholdRegistration() {
        return householdRegistration;
    }

    public void setHouseholdRegistration(String householdRegistration) {
        this.householdRegistration = householdRegistration;
    }

    public String getResidentAddress() {
        return residentAddress;
    }

    public void setResidentAddress(String residentAddress) {
        this.residentAddress = residentAddress;
    }

    public String getResidentAddressStr() {
        return residentAddressStr;
    }

    public void setResidentAddressStr(String residentAddressStr) {
        this.residentAddressStr = residentAddressStr;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getHouseholdNumber() {
        return householdNumber;
    }

    public void setHouseholdNumber(String householdNumber) {
        this.householdNumber = householdNumber;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    /**
     * Comes back null after a round trip through a Parcel, since residentDate is not among the
     * written fields.
     */
    public String getResidentDate() {
        return residentDate;
    }

    public void setResidentDate(String residentDate) {
        this.residentDate = residentDate;
    }

    public String getIntoCause() {
        return intoCause;
    }

    public void setIntoCause(String intoCause) {
        this.intoCause = intoCause;
    }

    /**
     * Returns 0 unless setId was called on this very object; parcelling does not carry the id.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getResidenceType() {
        return residenceType;
    }

    /**
     * Stored only in this bean; a Parcel copy comes back with null here.
     */
    public void setResidenceType(String residenceType) {
        this.residenceType = residenceType;
    }

    public String getThoseType() {
        return thoseType;
    }

    public void setThoseType(String thoseType) {
        this.thoseType = thoseType;
    }

    public String getMainStaffName() {
        return mainStaffName;
    }

    public void setMainStaffName(String mainStaffName) {
        this.mainStaffName = mainStaffName;
    }

    public String getMainStaffNumber() {
        return mainStaffNumber;
    }

    public void setMainStaffNumber(String mainStaffNumber) {
        this.mainStaffNumber = mainStaffNumber;
    }

    public String getThoseRelationship() {
        return thoseRelationship;
    }

    public void setThoseRelationship(String thoseRelationship) {
        this.thoseRelationship = thoseRelationship;
    }

    public String getMainStaffPhone() {
        return mainStaffPhone;
    }

    public void setMainStaffPhone(String mainStaffPhone) {
        this.mainStaffPhone = mainStaffPhone;
    }

    /**
     * Like the other setters from here to setMainStaffAddress, this only stores the value, which
     * is not parcelled.
     */
    public void setResidentType(int residentType) {
        this.residentType = residentType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setDateRegistration(String dateRegistration) {
        this.dateRegistration = dateRegistration;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public void setHouseholdIncome(String householdIncome) {
        this.householdIncome = householdIncome;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public void setMainStaffHealth(String mainStaffHealth) {
        this.mainStaffHealth = mainStaffHealth;
    }

    public void setMainStaffAddress(String mainStaffAddress) {
        this.mainStaffAddress = mainStaffAddress;
    }

    /**
     * Returns null on any bean built by this class's constructors, as no code here assigns
     * createdAt and it is not parcelled.
     */
    public String getCreatedAt() {
        return createdAt;
    }
}

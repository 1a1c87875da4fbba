package com.renrevia.app.folk.common.bean.resident;

import java.io.Serializable;

public class ResidentBean implements Serializable {
    private String name;
    private String identityNumber;
    private String telePhone;
    private String genderStr;
    private String ethnicity;
    private String birthday;
    private String educationLevel;
    private String marriage;
    private String politicalStatus;
    private String personnelCategory;
    private String identityCategory;
    private String career;
    private String workingUnit;
    private String residentStatus;
    private String householdProperty;
    private String householdCategory;
    private String relHouseholder;
    private String householdAddress;
    private String residentAddress;
    private String detailAddress;
    private int gender;
    private String householdNumber;
    private String residentDate;
    private String intoCause;
    private String bodyShape;
    private String faceShape;
    private long id;
    private String religion;
    private String nativePlace;
    private String categoryEmployment;
    private String consistent;
    private String householdRegistration;
    private String residenceType;
    private String thoseType;
    private String mainStaffName;
    private String mainStaffNumber;
    private String thoseRelationship;
    private String mainStaffPhone;
    private String usedName;
    private String addressNumber;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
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

    public String getHouseholdAddress() {
        return householdAddress;
    }

    public void setHouseholdAddress(String householdAddress) {
        this.householdAddress = householdAddress;
    }

    public String getResidentAddress() {
        return residentAddress;
    }

    public void setResidentAddress(String residentAddress) {
        this.residentAddress = residentAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHouseholdNumber() {
        return householdNumber;
    }

    public void setHouseholdNumber(String householdNumber) {
        this.householdNumber = householdNumber;
    }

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

    public String getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(String bodyShape) {
        this.bodyShape = bodyShape;
    }

    public String getFaceShape() {
        return faceShape;
    }

    public void setFaceShape(String faceShape) {
        this.faceShape = faceShape;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getCategoryEmployment() {
        return categoryEmployment;
    }

    public void setCategoryEmployment(String categoryEmployment) {
        this.categoryEmployment = categoryEmployment;
    }

    public String getConsistent() {
        return consistent;
    }

    public void setConsistent(String consistent) {
        this.consistent = consistent;
    }

    public String getHouseholdRegistration() {
        return householdRegistration;
    }

    public void setHouseholdRegistration(String householdRegistration) {
        this.householdRegistration = householdRegistration;
    }

    public String getResidenceType() {
        return residenceType;
    }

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

    public void setUsedName(String usedName) {
        this.usedName = usedName;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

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

    public String getCreatedAt() {
        return createdAt;
    }
}

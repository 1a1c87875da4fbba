/*
 * Collects personal fields, a number, phone, type and attachments. It implements Serializable, has
 * no session id field and no declared constructor, so it is built with the default constructor and
 * filled by setters.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.Attachment;
import java.io.Serializable;
import java.util.ArrayList;

public class NotarialParam implements Serializable {
    private String address;
    /**
     * birth is a free-form string, and no format is checked here.
     */
    private String birth;
    private String category;
    private String country;
    /**
     * gender, notarialBook and type are ints with no range check, and they read back as 0 when
     * never set.
     */
    private int gender;
    /**
     * id has a getter but no setter, so outside this class only reflection or deserialization can
     * change it from its default 0.
     */
    private int id;
    private String language;
    private String name;
    private int notarialBook;
    private String number;
    private String phone;
    private int type;
    /**
     * attachments has a setter but no getter. The list passed in is stored by reference.
     */
    private ArrayList<Attachment> attachments;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNotarialBook() {
        return notarialBook;
    }

    public void setNotarialBook(int notarialBook) {
        this.notarialBook = notarialBook;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }
}

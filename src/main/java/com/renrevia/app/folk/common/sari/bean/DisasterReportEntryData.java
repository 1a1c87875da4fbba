/*
 * Public-field holder for an int authority, a contact number and a brief text.
 */
package com.renrevia.app.folk.common.sari.bean;

public class DisasterReportEntryData {
    public int authority;
    public String contactNumber;
    public String brief;
}

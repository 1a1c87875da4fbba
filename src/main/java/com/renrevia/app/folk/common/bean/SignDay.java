/*
 * Holds one day's display text and date string, plus two flags, chosen and today, that start false
 * and change only through their setters.
 */
package com.renrevia.app.folk.common.bean;

public class SignDay {
    private boolean isChoosed = false;
    private boolean isTaday = false;
    private String dayText;
    private String date;

    /**
     * Both strings are stored as given, and neither flag is touched.
     */
    public SignDay(String dayText, String date){
        this.dayText  = dayText;
        this.date = date;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public boolean isTaday() {
        return isTaday;
    }

    public void setTaday(boolean taday) {
        isTaday = taday;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayText() {
        return dayText;
    }

    public void setDayText(String dayText) {
        this.dayText = dayText;
    }
}

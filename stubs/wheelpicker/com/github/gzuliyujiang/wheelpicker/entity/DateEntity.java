// Stand-in for AndroidPicker's DateEntity: year, month (1-12), day.
package com.github.gzuliyujiang.wheelpicker.entity;

public class DateEntity {
    private int year, month, day;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
}

// Stand-in for AndroidPicker's TimeEntity: hour (0-23) and minute.
package com.github.gzuliyujiang.wheelpicker.entity;

public class TimeEntity {
    private int hour, minute;

    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public int getMinute() { return minute; }
    public void setMinute(int minute) { this.minute = minute; }
}

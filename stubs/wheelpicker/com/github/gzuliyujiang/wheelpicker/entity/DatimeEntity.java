// Stand-in for AndroidPicker's DatimeEntity: a date and a time of day.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.Calendar;

public class DatimeEntity {
    private final DateEntity date = new DateEntity();
    private final TimeEntity time = new TimeEntity();

    public DateEntity getDate() { return date; }
    public TimeEntity getTime() { return time; }

    public static DatimeEntity now() {
        return yearOnFuture(0);
    }

    /** Now, the given number of years ahead. */
    public static DatimeEntity yearOnFuture(int years) {
        Calendar c = Calendar.getInstance();
        DatimeEntity e = new DatimeEntity();
        e.date.setYear(c.get(Calendar.YEAR) + years);
        e.date.setMonth(c.get(Calendar.MONTH) + 1);
        e.date.setDay(c.get(Calendar.DAY_OF_MONTH));
        e.time.setHour(c.get(Calendar.HOUR_OF_DAY));
        e.time.setMinute(c.get(Calendar.MINUTE));
        return e;
    }
}

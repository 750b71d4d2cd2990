// Stand-in for the unpublished variant of the TimePickerDialog library (com.jzxiang.pickerview): the columns a picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    /** year, month, day, hour, minute */
    ALL,
    /** year, month, day */
    YEAR_MONTH_DAY,
    /** day (within the min..max range), hour, minute */
    DAY_HOUR_MIN
}

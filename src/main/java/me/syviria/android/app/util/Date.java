package me.syviria.android.app.util;

import java.util.Locale;

/**
 * A calendar date picked in a date PopupTextView. month is 1-based (1 = January). The text form,
 * from toString and read by the String constructor, is "yyyy-MM-dd".
 */
public class Date {

    public int year;
    public int month;
    public int date;

    public Date(int year, int month, int date) {
        this.year = year;
        this.month = month;
        this.date = date;
    }

    /**
     * Reads "yyyy-MM-dd" (anything after the day, such as a time, is ignored) or "dd.MM.yyyy".
     */
    public Date(String value) {
        String[] parts = value.trim().split("[^0-9]+");
        if (parts.length < 3) {
            throw new IllegalArgumentException("Not a date: " + value);
        }
        if (parts[0].length() == 4) {
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            date = Integer.parseInt(parts[2]);
        } else {
            date = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            year = Integer.parseInt(parts[2]);
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, date);
    }
}

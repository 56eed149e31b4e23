/*
 * Maps Date and HistoryCategory values to and from the Long and String column forms stored in the
 * database, passing null through unchanged in both directions.
 */
package com.lanlano.books.saxatsavita.database;

import androidx.room.TypeConverter;

import java.util.Date;
import java.util.Locale;

public class Converters {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static HistoryCategory fromString(String category) {
        // Upper-casing "kiran_read" gives "KIRAN_READ", the constant name valueOf needs; a string
        // matching no constant throws IllegalArgumentException.
        return category == null ? null : HistoryCategory.valueOf(category.toUpperCase(Locale.ROOT));
    }

    @TypeConverter
    public static String healthCategoryToString(HistoryCategory category) {
        return category == null ? null : category.toString();
    }
}

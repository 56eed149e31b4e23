/*
 * Defines the kinds of history entry; toString yields each constant's lower-case string, which
 * Converters stores and later upper-cases back into the constant name.
 */
package com.lanlano.books.saxatsavita.database;

public enum HistoryCategory {
        KIRAN_OPEN("kiran_open", 0),
        KIRAN_READ("kiran_read", 1),
        KIRAN_BOOKMARKED("kiran_bookmarked", 2);

        private String strValue;
        private int intValue;
        private HistoryCategory(String value, int intVal) {
            strValue = value;
            intValue = intVal;
        }

        @Override
        public String toString()
        {
            return strValue;
        }
}

/*
 * Subclasses report their entry kind through getType, as either TYPE_HEADER or TYPE_EVENT.
 */
package com.lanlano.books.saxatsavita;

public abstract class HistoryItem
{
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_EVENT = 1;

    public abstract int getType();
}

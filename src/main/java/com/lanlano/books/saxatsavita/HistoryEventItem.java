/*
 * A history list entry of kind TYPE_EVENT carrying one HistoryInfo, which is null until setEvent
 * is called.
 */
package com.lanlano.books.saxatsavita;

import com.lanlano.books.saxatsavita.database.HistoryInfo;

public class HistoryEventItem extends HistoryItem
{
    @Override
    public int getType()
    {
        return TYPE_EVENT;
    }

    public void setEvent(HistoryInfo event)
    {
        this.event = event;
    }

    public HistoryInfo getEvent()
    {
        return event;
    }

    private HistoryInfo event;
}

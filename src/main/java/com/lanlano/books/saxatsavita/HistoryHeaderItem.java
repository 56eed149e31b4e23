package com.lanlano.books.saxatsavita;

import java.util.Date;

/**
 * Day header row of the history list: the day's date and the summed duration, in seconds, of
 * the events under it.
 */
public class HistoryHeaderItem extends HistoryItem
{
    private Date date;
    private int totalDuration = 0;

    @Override
    public int getType()
    {
        return TYPE_HEADER;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public Date getDate()
    {
        return date;
    }

    public void addDuration(Integer nSeconds)
    {
        totalDuration += nSeconds;
    }

    public int getTotalDuration()
    {
        return totalDuration;
    }
}

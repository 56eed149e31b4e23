/*
 * Read-only holders for the parsed meanings file: a list of entries, each with an index, a word
 * and its meaning. Nothing shown here sets the fields.
 */
package com.lanlano.books.saxatsavita;

import java.util.List;

/*  JSON Structure of "saxatsavita/meanings/meanings.json"

    list[]

    list fields - index, word, meaning.
    */

public final class MeaningList
{
    private List<MeaningInfo> list;

    /**
     * Returns the held list itself, not a copy.
     */
    public List<MeaningInfo> getList()
    {
        return list;
    }

    public static final class MeaningInfo
    {
        private int index;
        private String word;
        private String meaning;

        public int getIndex()
        {
            return index;
        }

        public String getWord()
        {
            return word;
        }

        public String getMeaning()
        {
            return meaning;
        }
    }
}

/*
 * Holds one part's name, part label and list of entries. KiranInfo entries implement Parcelable so
 * they can travel in Bundles. getKiranInfo maps an absolute index to a list position, clamping at
 * both ends.
 */
package com.lanlano.books.saxatsavita;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/*  JSON Structure

    name
    part
    list[]

    list fields - index, number, title, word_count.
        Details of each kiran are kept in a separate file.
    */

public final class KiranList
{
    public List<KiranInfo> getList()
    {
        return list;
    }

    public void setList(List<KiranInfo> list)
    {
        this.list = list;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String _name)
    {
        this.name = _name;
    }

    public String getPart()
    {
        return part;
    }

    public void setPart(String _part)
    {
        this.part = _part;
    }

    private String name;
    private List<KiranInfo> list;
    private String part;

    public static class KiranInfo implements Parcelable
    {
        /**
         * The read order (int, string, string, int) must match writeToParcel exactly. Changing one
         * without the other misreads the fields.
         */
        protected KiranInfo(Parcel in)
        {
            index = in.readInt();
            number = in.readString();
            title = in.readString();
            word_count = in.readInt();
        }

        public int getIndex()
        {
            return index;
        }

        public void setIndex(int index)
        {
            this.index = index;
        }

        public String getNumber()
        {
            return number;
        }

        public void setNumber(String number)
        {
            this.number = number;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public int getWord_count() { return word_count; }

        public void setWord_count(int word_count)
        {
            this.word_count = word_count;
        }

        private int index;
        private String number;
        private String title;
        private int word_count;

        @Override
        public int describeContents()
        {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(index);
            dest.writeString(number);
            dest.writeString(title);
            dest.writeInt(word_count);
        }

        /**
         * Android uses this creator to rebuild instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<KiranInfo> CREATOR
                = new Parcelable.Creator<KiranInfo>()
        {
            @Override
            public KiranInfo createFromParcel(Parcel in)
            {
                return new KiranInfo(in);
            }

            @Override
            public KiranInfo[] newArray(int size)
            {
                return new KiranInfo[size];
            }
        };
    }

    /**
     * Treats the first entry's index as the base and assumes the indices that follow are
     * consecutive. With indices 11..20, a request for 15 gives position 4, 3 clamps to 0 and 99
     * clamps to 9. An empty list makes list.get(0) throw.
     */
    public KiranInfo getKiranInfo(int nKiranIndex)
    {
        int nMainIndex = list.get(0).getIndex();

        int nAdjKiran = nKiranIndex - nMainIndex;

        nAdjKiran = Math.max(nAdjKiran, 0);

        nAdjKiran = Math.min(nAdjKiran, list.size() - 1);

        return list.get(nAdjKiran);
    }
}

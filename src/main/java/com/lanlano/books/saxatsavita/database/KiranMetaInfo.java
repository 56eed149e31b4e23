/*
 * Maps one row of the KiranMetaInfo table to an object, with a getter and setter per column. It
 * also builds the full set of starting rows: 697 entries numbered 1 to 697, split across five
 * parts, with every counter, flag and progress value set to zero.
 */
package com.lanlano.books.saxatsavita.database;

import android.util.Range;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Entity(tableName = "KiranMetaInfo")
public class KiranMetaInfo
{
    /**
     * The primary key is set by the caller rather than generated, so it must be assigned before
     * the row is inserted.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name="KiranIndex")
    private Integer KiranIndex;

    @ColumnInfo(name="ListIndex")
    private int ListIndex;

    @ColumnInfo(name="PartNumber")
    private int PartNumber;

    @ColumnInfo(name = "Favourite")
    private int Favourite;

    @ColumnInfo(name= "ReadCount")
    private int ReadCount;

    @ColumnInfo(name = "Note")
    private String Note;

    @ColumnInfo(name = "Progress", defaultValue = "0")
    private int Progress;

    /**
     * Room needs a type converter to keep this Date in the INTEGER column. PopulateAllData leaves
     * it null.
     */
    @ColumnInfo(name = "UpdatedAt", defaultValue = "0")
    private Date UpdatedAt;

    public void KiranMetaInfo() {}

    public void setKiranIndex(@NonNull Integer iIndex) {KiranIndex = iIndex;}

    public Integer getKiranIndex() { return KiranIndex;}

    public void setListIndex(int iIndex) { ListIndex = iIndex;}

    public int getListIndex() { return ListIndex;}

    public void setPartNumber(int iPartNumber) { PartNumber = iPartNumber; }

    public int getPartNumber() { return PartNumber; }

    public void setFavourite(int bFavourite) { Favourite = bFavourite; }

    public int getFavourite() { return Favourite; }

    public void setReadCount(int nReadCount) { ReadCount = nReadCount; }

    public int getReadCount() { return ReadCount; }

    public void setNote(String strNote) { Note = strNote; }

    public String getNote() { return Note; }

    public void setProgress(int nProgress) { Progress = nProgress; }

    public int getProgress() { return Progress; }

    public Date getUpdatedAt() { return UpdatedAt; }

    public void setUpdatedAt(Date updatedAt) { UpdatedAt = updatedAt; }

    @NonNull
    @Override
    public String toString() {
        return "KiranMetaInfo{" +
                "KiranIndex=" + KiranIndex +
                ", ListIndex=" + ListIndex +
                ", PartNumber=" + PartNumber +
                ", Favourite=" + Favourite +
                ", ReadCount=" + ReadCount +
                ", Note='" + Note + '\'' +
                ", Progress=" + Progress +
                ", UpdatedAt=" + UpdatedAt +
                '}';
    }

    /**
     * The ranges are inclusive and contiguous. Each range becomes one part, numbered from 1 and
     * rising by one per range.
     */
    static List<KiranMetaInfo> PopulateAllData()
    {
        List<KiranMetaInfo> returnList = new ArrayList<>();

        List<Range<Integer>> listOfPartAllocation = new ArrayList<>();
        listOfPartAllocation.add(Range.create(1, 170));
        listOfPartAllocation.add(Range.create(171, 362));
        listOfPartAllocation.add(Range.create(363, 501));
        listOfPartAllocation.add(Range.create(502, 600));
        listOfPartAllocation.add(Range.create(601, 697));

        int nPartNumber = 1;
        for (Range<Integer> part:listOfPartAllocation)
        {
            for(int i = part.getLower(); i <= part.getUpper(); i++)
            {
                KiranMetaInfo kiranMetaInfo = new KiranMetaInfo();
                kiranMetaInfo.setKiranIndex(i);
                // ListIndex is the zero-based position within the part. Index 171, the first of
                // the second range, gets ListIndex 0 and PartNumber 2, and index 362 gets
                // ListIndex 191.
                kiranMetaInfo.setListIndex(i - part.getLower());
                kiranMetaInfo.setPartNumber(nPartNumber);
                kiranMetaInfo.setFavourite(0);
                kiranMetaInfo.setReadCount(0);
                // Note starts as an empty string rather than null, because the repository's
                // threaded Update calls isEmpty() on it.
                kiranMetaInfo.setNote("");
                kiranMetaInfo.setProgress(0);

                returnList.add(kiranMetaInfo);
            }

            nPartNumber += 1;
        }

        return returnList;
    }
}

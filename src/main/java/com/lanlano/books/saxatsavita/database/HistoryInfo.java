package com.lanlano.books.saxatsavita.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.Locale;

@Entity
public class HistoryInfo {
    /**
     * autoGenerate lets SQLite assign the key when HistoryIndex is null on insert.
     */
    @PrimaryKey(autoGenerate = true)

    private Integer HistoryIndex;

    /**
     * The affinity stores this nullable Integer with INTEGER column type.
     */
    @ColumnInfo(typeAffinity = ColumnInfo.INTEGER)
    private Integer KiranIndex;

    private int PartNumber;

    private Date CreatedAt;

    /**
     * Rows where this is null are the ones DeleteAllDirtyHistory removes.
     */
    private Integer DurationSeconds;

    private HistoryCategory Category;

    public Integer getHistoryIndex() {
        return HistoryIndex;
    }

    public void setHistoryIndex(Integer historyIndex) {
        HistoryIndex = historyIndex;
    }

    public Integer getKiranIndex() {
        return KiranIndex;
    }

    public void setKiranIndex(Integer kiranIndex) {
        KiranIndex = kiranIndex;
    }

    public int getPartNumber() {
        return PartNumber;
    }

    public void setPartNumber(int partNumber) {
        PartNumber = partNumber;
    }

    public Date getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        CreatedAt = createdAt;
    }

    public Integer getDurationSeconds() {
        return DurationSeconds;
    }

    public void setDurationSeconds(Integer durationSeconds) {
        DurationSeconds = durationSeconds;
    }

    public HistoryCategory getCategory() {
        return Category;
    }

    public void setCategory(HistoryCategory category) {
        Category = category;
    }

    public HistoryInfo()
    {
        // Room needs a no-argument constructor to create rows.
    }

    /**
     * Formats as part/kiran, duration, category @ date; a null KiranIndex or DurationSeconds
     * prints as "null" through %d.
     */
    @Override
    public String toString() {
        return String.format(Locale.ENGLISH,
                "HistoryInfo: %d/%d, %d, %s @ %s",
                PartNumber,
                KiranIndex,
                DurationSeconds,
                Category.toString(),
                CreatedAt.toString());
    }
}

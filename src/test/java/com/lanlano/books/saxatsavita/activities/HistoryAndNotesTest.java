/*
 * Checks HistoryActivity's day-grouped history and NoteListActivity's note list, using rows
 * inserted into a TestDatabase that is reset before each test. The lists load asynchronously, so
 * each test first waits for the adapter's item count. Row then creates and binds a view holder
 * straight from the adapter, so a test reads what a row shows without any layout or scrolling.
 */
package com.lanlano.books.saxatsavita.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlano.books.saxatsavita.HistoryItem;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.database.HistoryCategory;
import com.lanlano.books.saxatsavita.database.HistoryInfo;
import com.lanlano.books.saxatsavita.database.KiranMetaInfo;
import com.lanlano.books.saxatsavita.database.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The history grouped by day, and the notes list.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndNotesTest
{
    @Before
    public void SetUp()
    {
        TestDatabase.Reset();
    }

    /**
     * Inserts a history row dated lMillisAgo milliseconds before now. The distance back decides
     * the day group it falls into.
     */
    private static void AddHistory(int nPart, int nKiranIndex, HistoryCategory category, int nSeconds, long lMillisAgo)
    {
        HistoryInfo info = new HistoryInfo();
        info.setPartNumber(nPart);
        info.setKiranIndex(nKiranIndex);
        info.setCategory(category);
        info.setDurationSeconds(nSeconds);
        info.setCreatedAt(new Date(System.currentTimeMillis() - lMillisAgo));
        TestDatabase.Insert(info);
    }

    /**
     * Builds a fresh holder for the position's view type on each call and binds it, so the
     * returned view is not one on screen.
     */
    private static View Row(RecyclerView rows, int nPosition)
    {
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(nPosition));
        rows.getAdapter().bindViewHolder(holder, nPosition);
        return holder.itemView;
    }

    private static String Text(View row, int nId)
    {
        return ((TextView) row.findViewById(nId)).getText().toString();
    }

    @Test
    public void TheHistoryIsGroupedByDayUnderTheDaysTotal()
    {
        // Dated one day back, so it forms its own older day group.
        AddHistory(2, 200, HistoryCategory.KIRAN_READ, 20, 24 * 60 * 60 * 1000L);
        AddHistory(1, 3, HistoryCategory.KIRAN_OPEN, 0, 2000);
        AddHistory(1, 3, HistoryCategory.KIRAN_READ, 3725, 1000);

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.listHistory);
        // Five items: two day headers and three events. Newest day first: header, read (1 s ago),
        // open (2 s ago), header, yesterday's read.
        TestDatabase.WaitUntil(() -> rows.getAdapter().getItemCount() == 5);

        List<Integer> listTypes = new ArrayList<>();
        for (int i = 0; i < 5; i++)
        {
            listTypes.add(rows.getAdapter().getItemViewType(i));
        }
        assertEquals(List.of(HistoryItem.TYPE_HEADER, HistoryItem.TYPE_EVENT, HistoryItem.TYPE_EVENT, HistoryItem.TYPE_HEADER, HistoryItem.TYPE_EVENT), listTypes);
        // 3725 s = 3600 + 120 + 5, giving the day total 1, 2, 5. The open entry adds its 0
        // seconds.
        assertEquals("1 ક 2 મિ 5 સે", Text(Row(rows, 0), R.id.textView_HistoryTotalDuration));
        assertEquals("20 સે", Text(Row(rows, 3), R.id.textView_HistoryTotalDuration));
        View read = Row(rows, 1);
        assertEquals("ભાગ ૧ - કિરણ 3.", Text(read, R.id.textView_KiranInfo));
        assertEquals("શાંતિ ઉપદેશ", Text(read, R.id.textView_KiranTitle));
        assertEquals(View.VISIBLE, read.findViewById(R.id.layout_HistoryDuration).getVisibility());
        // The open entry keeps the duration's space (INVISIBLE, not GONE) but does not show it.
        assertEquals(View.INVISIBLE, Row(rows, 2).findViewById(R.id.layout_HistoryDuration).getVisibility());

        // Tapping yesterday's entry must open the kiran list of its part, 2.
        Row(rows, 4).findViewById(R.id.linearLayout_history).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(KiranListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("part2", intent.getStringExtra("part"));
        assertEquals(2, intent.getIntExtra("part_number", 0));
    }

    @Test
    public void TheNotesListShowsTheKiransWithANoteCutAt150Characters()
    {
        KiranMetaInfo noted = TestDatabase.Kiran(400);
        // 40 repetitions of a five-character unit make 200 characters, past the 150-character
        // limit.
        noted.setNote("શબ્દ ".repeat(40));
        TestDatabase.Update(noted);

        ActivityController<NoteListActivity> controller = Robolectric.buildActivity(NoteListActivity.class).setup();
        NoteListActivity notes = controller.get();
        RecyclerView rows = notes.findViewById(R.id.listNote);
        TestDatabase.WaitUntil(() -> rows.getAdapter().getItemCount() == 1);

        View row = Row(rows, 0);
        assertEquals("400.", Text(row, R.id.textView_Index));
        // 30 words of four letters and a space are 150 characters: the cut ends at the 30th word.
        assertEquals("શબ્દ ".repeat(30).trim() + "...", Text(row, R.id.textView_Content));

        // Left and come back to, the list keeps one divider between rows.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, rows.getItemDecorationCount());
    }
}

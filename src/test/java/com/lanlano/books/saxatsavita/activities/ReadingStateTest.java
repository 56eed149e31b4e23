/*
 * Checks that what the reading screen saves, namely favourites, notes, bookmarks, history entries,
 * read marks and the reading speed, appears on the kiran list, note list, book menu and history
 * screens. Read opens a kiran and waits for the part's last-kiran setting. OpenPart, Row, IsBold
 * and ShownNumbers drive a part's kiran list and are shared with MenuScreensTest. Database writes
 * are polled with TestDatabase.WaitUntil, and settings are read from the "settings" preferences.
 */
package com.lanlano.books.saxatsavita.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.Screens;
import com.lanlano.books.saxatsavita.ShadowPageWebView;
import com.lanlano.books.saxatsavita.database.HistoryCategory;
import com.lanlano.books.saxatsavita.database.HistoryInfo;
import com.lanlano.books.saxatsavita.database.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the reading screen saves, as the other screens show it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class ReadingStateTest
{
    /**
     * Fetched again in each SetUp, after the database reset.
     */
    private SharedPreferences m_settings;

    @Before
    public void SetUp()
    {
        TestDatabase.Reset();
        m_settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The reading screen once the kiran's meta data has loaded (it then saves the last opened
     * kiran of the part).
     */
    private KiranActivity Read(String strPart, int nKiranIndex)
    {
        KiranActivity reading = Screens.Read(strPart, nKiranIndex);
        // substring(4) drops "part", so "part2" gives the key "part2_last_kiran_index".
        String strKey = "part" + strPart.substring(4) + "_last_kiran_index";
        TestDatabase.WaitUntil(() -> m_settings.contains(strKey));
        return reading;
    }

    static KiranListActivity OpenPart(int nPart, int nKirans)
    {
        // Gives the list screen the package, part name and part number extras, so a part's list
        // opens without going through the menus.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KiranListActivity.class)
                .putExtra("package", "saxatsavita").putExtra("part", "part" + nPart).putExtra("part_number", nPart);
        KiranListActivity kiranList = Robolectric.buildActivity(KiranListActivity.class, intent).setup().get();
        RecyclerView rows = kiranList.findViewById(R.id.listKiran);
        // Waits for the part's full count, e.g. 170 for part 1; idleFor then runs main-thread work
        // posted with a delay of up to one second.
        TestDatabase.WaitUntil(() -> rows.getAdapter().getItemCount() == nKirans);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return kiranList;
    }

    static View Row(KiranListActivity kiranList, int nPosition)
    {
        RecyclerView rows = kiranList.findViewById(R.id.listKiran);
        // Scrolls first because rows away from the visible area have no view holder until the list
        // reaches them.
        rows.scrollToPosition(nPosition);
        TestDatabase.WaitUntil(() -> rows.findViewHolderForAdapterPosition(nPosition) != null);
        return rows.findViewHolderForAdapterPosition(nPosition).itemView;
    }

    static boolean IsBold(View row)
    {
        Typeface typeface = ((TextView) row.findViewById(R.id.textView_Title)).getTypeface();
        // A null typeface counts as not bold, and only the exact BOLD style counts, so BOLD_ITALIC
        // would not.
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    static List<String> ShownNumbers(KiranListActivity kiranList)
    {
        RecyclerView rows = kiranList.findViewById(R.id.listKiran);
        List<String> listNumbers = new ArrayList<>();
        // Each row goes through Row, which scrolls to it, so rows past the screen are read too;
        // the filtered lists checked here hold one or two rows.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++)
        {
            listNumbers.add(((TextView) Row(kiranList, i).findViewById(R.id.textView_Index)).getText().toString());
        }
        return listNumbers;
    }

    @Test
    public void AFavouriteMarkedWhileReadingShowsInThePartsList()
    {
        KiranActivity reading = Read("part1", 5);
        reading.findViewById(R.id.btnToggle_Favorite).performClick();
        // The list loads its rows from the database, so the test waits until the favourite is
        // stored before opening it.
        TestDatabase.WaitUntil(() -> TestDatabase.Kiran(5).getFavourite() == 1);

        KiranListActivity kiranList = OpenPart(1, 170);
        // Row position 4 is kiran 5, and its toggle must already be checked.
        assertTrue(((ToggleButton) Row(kiranList, 4).findViewById(R.id.btnToggle_Favorite)).isChecked());
        kiranList.findViewById(R.id.btnToggle_Favorite).performClick();
        TestDatabase.WaitUntil(() -> ((RecyclerView) kiranList.findViewById(R.id.listKiran)).getAdapter().getItemCount() == 1);
        assertEquals(List.of("5."), ShownNumbers(kiranList));
    }

    @Test
    public void ANoteWrittenWhileReadingIsListedAndReopensTheKiranWithItsNote()
    {
        KiranActivity reading = Read("part1", 7);
        reading.findViewById(R.id.btnNote).performClick();
        ((EditText) reading.findViewById(R.id.editText_Note)).setText("ફરી વાંચવું");
        // The Note button shows the editor; saving writes the text to kiran 7's row.
        reading.findViewById(R.id.btnSaveNote).performClick();
        TestDatabase.WaitUntil(() -> "ફરી વાંચવું".equals(TestDatabase.Kiran(7).getNote()));

        NoteListActivity notes = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        RecyclerView rows = notes.findViewById(R.id.listNote);
        TestDatabase.WaitUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("7.", ((TextView) row.findViewById(R.id.textView_Index)).getText().toString());
        assertEquals("ફરી વાંચવું", ((TextView) row.findViewById(R.id.textView_Content)).getText().toString());
        row.performClick();

        KiranActivity reopened = Screens.Open(notes, KiranActivity.class);
        // The reopened screen shows its note layout only after the note has loaded, so the test
        // waits for it before reading the text.
        TestDatabase.WaitUntil(() -> reopened.findViewById(R.id.layout_Note).getVisibility() == View.VISIBLE);
        assertEquals("કિરણ 7 પ્રેમ વાત", KiranActivityTest.Shown(reopened));
        assertEquals("ફરી વાંચવું", ((EditText) reopened.findViewById(R.id.editText_Note)).getText().toString());
    }

    @Test
    public void ABookmarkShowsInTheBookMenuAndThePartsListAndOpensTheKiran()
    {
        KiranActivity reading = Read("part2", 180);
        reading.findViewById(R.id.btnBookmark).performClick();

        BookMenuActivity bookMenu = Robolectric.buildActivity(BookMenuActivity.class).setup().get();
        ListView parts = bookMenu.findViewById(R.id.listBook);
        // Runs pending main-thread work so the part rows are laid out, with their bookmark state,
        // before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // Only part 2's row, the one holding kiran 180, shows the bookmark icon, and tapping that
        // icon opens kiran 180.
        assertEquals(View.INVISIBLE, parts.getChildAt(0).findViewById(R.id.imageView_Bookmark).getVisibility());
        View bookmark = parts.getChildAt(1).findViewById(R.id.imageView_Bookmark);
        assertEquals(View.VISIBLE, bookmark.getVisibility());
        bookmark.performClick();
        assertEquals("કિરણ 180 પ્રકાશ માર્ગ", KiranActivityTest.Shown(Screens.Open(bookMenu, KiranActivity.class)));

        KiranListActivity kiranList = OpenPart(2, 192);
        // Part 2 starts at 171, so position 9 is kiran 180 and position 8 is kiran 179, which has
        // no mark.
        assertEquals(View.VISIBLE, Row(kiranList, 9).findViewById(R.id.imageBook_BookmarkStatus).getVisibility());
        assertEquals(View.INVISIBLE, Row(kiranList, 8).findViewById(R.id.imageBook_BookmarkStatus).getVisibility());
    }

    @Test
    public void AKiranReadIsHighlightedInItsListAndShowsInTheHistory()
    {
        ActivityController<KiranActivity> controller = Robolectric.buildActivity(KiranActivity.class, Screens.ReadingIntent("part1", 3)).setup();
        TestDatabase.WaitUntil(() -> m_settings.contains("part1_last_kiran_index"));
        // 75 seconds of fake time pass while kiran 3 is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        controller.get().findViewById(R.id.btnBookmark).performClick();
        // Closing the screen is followed by a wait for three history entries: opened, read and
        // bookmarked.
        controller.pause().stop().destroy();
        TestDatabase.WaitUntil(() -> TestDatabase.History().size() == 3);

        KiranListActivity kiranList = OpenPart(1, 170);
        // Kiran 3, at position 2, is bold after being read, and kiran 4 is not.
        assertTrue(IsBold(Row(kiranList, 2)));
        assertFalse(IsBold(Row(kiranList, 3)));

        List<HistoryCategory> listCategories = new ArrayList<>();
        for (HistoryInfo info : TestDatabase.History())
        {
            listCategories.add(info.getCategory());
            assertEquals(3, (int) info.getKiranIndex());
            // Only the read entry carries a duration, the 75 seconds that passed; the open and
            // bookmark entries hold 0.
            assertEquals(info.getCategory() == HistoryCategory.KIRAN_READ ? 75 : 0, (int) info.getDurationSeconds());
        }
        assertTrue(listCategories.containsAll(List.of(HistoryCategory.KIRAN_OPEN, HistoryCategory.KIRAN_READ, HistoryCategory.KIRAN_BOOKMARKED)));

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.listHistory);
        TestDatabase.WaitUntil(() -> rows.getAdapter().getItemCount() == 4 && rows.findViewHolderForAdapterPosition(0) != null);
        // The first history row shows 75 seconds as 1 minute and 15 seconds.
        assertEquals("1 મિ 15 સે", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView_HistoryTotalDuration)).getText().toString());
    }

    @Test
    public void AutoScrollingAKiranToItsEndMarksItReadAndSetsTheReadingSpeed()
    {
        KiranActivity reading = Read("part1", 3);
        // Taken just after the screen opens; the speed check treats the time from here until the
        // kiran is marked read as the reading time.
        long lOpenedAt = SystemClock.elapsedRealtime();
        reading.findViewById(R.id.btnToggle_AutoScroll).performClick();
        TestDatabase.WaitUntil(() -> TestDatabase.Kiran(3).getReadCount() == 1 && TestDatabase.Kiran(3).getProgress() == 100);
        long lSeconds = (SystemClock.elapsedRealtime() - lOpenedAt) / 1000;
        // Kiran 3 has 12 words.
        assertEquals(Math.round(12 * 60.0f / lSeconds), m_settings.getInt("READING_SPEED", 150));

        KiranListActivity kiranList = OpenPart(1, 170);
        // Kiran 3's row shows the read mark, and the read filter leaves only that row.
        assertEquals(View.VISIBLE, Row(kiranList, 2).findViewById(R.id.imageView_ReadStatus).getVisibility());
        kiranList.findViewById(R.id.btnToggle_Read).performClick();
        TestDatabase.WaitUntil(() -> ((RecyclerView) kiranList.findViewById(R.id.listKiran)).getAdapter().getItemCount() == 1);
        assertEquals(List.of("3."), ShownNumbers(kiranList));
    }
}

/*
 * Checks the main menu grid, the book menu's parts with their reading times, and a part's kiran
 * list, including its scroll to the last opened kiran and its favourite and read filters.
 * Activities are built with Robolectric against a reset TestDatabase, and rows that bind later are
 * polled with TestDatabase.WaitUntil. Row helpers come from ReadingStateTest. The READING_SPEED
 * value in the "settings" preferences feeds the part timers, so a test that writes it changes the
 * text the book menu gives next.
 */
package com.lanlano.books.saxatsavita.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlano.books.saxatsavita.MeaningsManager;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.Screens;
import com.lanlano.books.saxatsavita.database.KiranMetaInfo;
import com.lanlano.books.saxatsavita.database.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu, the book menu and a part's kiran list.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest
{
    @Before
    public void SetUp()
    {
        TestDatabase.Reset();
    }

    /**
     * Reads the text of a TextView inside a grid cell or list row.
     */
    private static String Text(View row, int nId)
    {
        return ((TextView) row.findViewById(nId)).getText().toString();
    }

    @Test
    public void TheStartLoadsTheMeaningsAndTheMenuShowsItsSixItems()
    {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.gridView_Menu);

        // Building MainMenuActivity is the only step before this, so starting the menu is what
        // loads the meanings into MeaningsManager.
        assertEquals("સાચો માર્ગ", MeaningsManager.Get().GetMeaning("ધર્મ"));
        List<String> listNames = new ArrayList<>();
        // The grid's children are read in layout order, and that order is not the resource order:
        // menu_six comes third and menu_three last.
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            listNames.add(Text(grid.getChildAt(i), R.id.textView_Name));
        }
        assertEquals(List.of(menu.getString(R.string.menu_one), menu.getString(R.string.menu_two), menu.getString(R.string.menu_six),
                menu.getString(R.string.menu_four), menu.getString(R.string.menu_five), menu.getString(R.string.menu_three)), listNames);
    }

    @Test
    public void EachMenuItemAndTheSearchButtonOpenTheirScreen()
    {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.gridView_Menu);
        // Must match the grid order checked above, so position 2 opens HistoryActivity and
        // position 5 opens InfoListActivity.
        List<Class<?>> listScreens = List.of(BookMenuActivity.class, AshirvachanListActivity.class, HistoryActivity.class,
                NoteListActivity.class, SearchActivity.class, InfoListActivity.class);

        for (int i = 0; i < listScreens.size(); i++)
        {
            shadowOf(grid).performItemClick(i);
            // asSubclass gives the wildcard class an Activity bound so it can be passed to
            // Screens.Open.
            assertNotNull(Screens.Open(menu, listScreens.get(i).asSubclass(android.app.Activity.class)));
        }
        // The search button outside the grid opens the same SearchActivity as grid position 4.
        menu.findViewById(R.id.btnSearch).performClick();
        assertNotNull(Screens.Open(menu, SearchActivity.class));
    }

    private static View Part(BookMenuActivity bookMenu, int nPosition)
    {
        ListView parts = bookMenu.findViewById(R.id.listBook);
        // With a null convertView the adapter makes a fresh row each time, so a changed setting
        // shows up without the list laying out again.
        return parts.getAdapter().getView(nPosition, null, parts);
    }

    @Test
    public void TheBookMenuShowsTheFivePartsWithTheirReadingTimes()
    {
        BookMenuActivity bookMenu = Robolectric.buildActivity(BookMenuActivity.class).setup().get();

        assertEquals(5, ((ListView) bookMenu.findViewById(R.id.listBook)).getAdapter().getCount());
        View part1 = Part(bookMenu, 0);
        assertEquals(bookMenu.getString(R.string.sspart1), Text(part1, R.id.textView_Title));
        assertEquals(bookMenu.getString(R.string.range1), Text(part1, R.id.textView_Range));
        // Part 1 has 1458 words: at 150 words a minute, 9 minutes and 43 seconds.
        assertEquals("0 ક 9 મિ 43 સે", Text(part1, R.id.textView_PartTimer));
        assertEquals(bookMenu.getString(R.string.sspart5), Text(Part(bookMenu, 4), R.id.textView_Title));
        assertEquals("0 ક 5 મિ 34 સે", Text(Part(bookMenu, 4), R.id.textView_PartTimer));

        // A reader twice as fast needs half the time.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("READING_SPEED", 300).commit();
        // 1458 words at 300 a minute take 4.86 minutes, or 291.6 seconds, and the shown 4 min 52 s
        // means 291.6 became 292; cutting off the fraction would give 51 seconds.
        assertEquals("0 ક 4 મિ 52 સે", Text(Part(bookMenu, 0), R.id.textView_PartTimer));
    }

    @Test
    public void TappingAPartOpensItsKiranList()
    {
        BookMenuActivity bookMenu = Robolectric.buildActivity(BookMenuActivity.class).setup().get();
        // Position 2 is part 3, whose 139 kirans start at 363, right after part 2's 171 to 362.
        shadowOf((ListView) bookMenu.findViewById(R.id.listBook)).performItemClick(2);

        KiranListActivity kiranList = Screens.Open(bookMenu, KiranListActivity.class);
        RecyclerView rows = kiranList.findViewById(R.id.listKiran);
        // The test waits for both the full count and a bound first row, because the count can be
        // right before any row view exists.
        TestDatabase.WaitUntil(() -> rows.getAdapter().getItemCount() == 139 && rows.findViewHolderForAdapterPosition(0) != null);
        // The part's title is read from the screen's own layout, not from a row.
        assertEquals("ભાગ ૩", Text(kiranList.findViewById(R.id.parent_layout), R.id.textView_Title));
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("363.", Text(first, R.id.textView_Index));
        assertEquals("શાંતિ ઉપદેશ", Text(first, R.id.textView_Title));
    }

    @Test
    public void EachPartsKiranListScrollsToItsLastOpenedKiran()
    {
        // The kiran counts of the five parts; storing count minus one saves the zero-based
        // position of each part's last kiran, e.g. 169 for part 1.
        int[] aKirans = {170, 192, 139, 99, 97};
        for (int nPart = 1; nPart <= 5; nPart++)
        {
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putInt("part" + nPart + "_last_kiran_index", aKirans[nPart - 1] - 1).commit();
            KiranListActivity kiranList = ReadingStateTest.OpenPart(nPart, aKirans[nPart - 1]);
            RecyclerView rows = kiranList.findViewById(R.id.listKiran);
            // The last row gets a view holder only once the list has scrolled down to it, and it
            // must be the bold one.
            TestDatabase.WaitUntil(() -> rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1) != null);
            assertTrue(ReadingStateTest.IsBold(rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView));
        }
    }

    @Test
    public void TheRowToggleSavesTheFavouriteAndTheFiltersShowTheMatchingRows()
    {
        // Kiran 8 is only read, kiran 9 is a favourite with progress 100 and no read count, and
        // kiran 5 becomes a favourite through its row toggle below.
        KiranMetaInfo read = TestDatabase.Kiran(8);
        read.setReadCount(1);
        TestDatabase.Update(read);
        KiranMetaInfo favouriteAndRead = TestDatabase.Kiran(9);
        favouriteAndRead.setFavourite(1);
        favouriteAndRead.setProgress(100);
        TestDatabase.Update(favouriteAndRead);
        KiranListActivity kiranList = ReadingStateTest.OpenPart(1, 170);
        RecyclerView rows = kiranList.findViewById(R.id.listKiran);

        // Row position 4 is kiran 5.
        ReadingStateTest.Row(kiranList, 4).findViewById(R.id.btnToggle_Favorite).performClick();
        TestDatabase.WaitUntil(() -> TestDatabase.Kiran(5).getFavourite() == 1);

        ToggleButton favourites = kiranList.findViewById(R.id.btnToggle_Favorite);
        ToggleButton readOnes = kiranList.findViewById(R.id.btnToggle_Read);
        favourites.performClick();
        // Favourites alone show 5 and 9; adding the read filter leaves only 9, so both filters
        // apply together.
        TestDatabase.WaitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(List.of("5.", "9."), ReadingStateTest.ShownNumbers(kiranList));
        readOnes.performClick();
        TestDatabase.WaitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(List.of("9."), ReadingStateTest.ShownNumbers(kiranList));
        favourites.performClick();
        TestDatabase.WaitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // The read filter alone shows 8, with its read count, and 9, with progress 100, so either
        // one marks a kiran as read.
        assertEquals(List.of("8.", "9."), ReadingStateTest.ShownNumbers(kiranList));
        readOnes.performClick();
        // With both filters off, all 170 kirans of part 1 return.
        TestDatabase.WaitUntil(() -> rows.getAdapter().getItemCount() == 170);
    }
}

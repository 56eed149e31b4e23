/*
 * Drives the search screen: the test picks a tab, submits a query through the SearchView, then
 * checks the result message and result rows. The constants are result counts expected from the
 * test data. Result finds the tab's fragment through the fragment manager and binds a new view
 * holder at a position, so any row can be read without scrolling; IsHighlighted looks for a
 * background colour span over exactly one word. The tests cover query splitting, results and
 * ordering per tab, recreation, when a search runs again, and opening a kiran with the query
 * highlighted.
 */
package com.lanlano.books.saxatsavita.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanlano.books.saxatsavita.KiranSearchFragment;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.Screens;
import com.lanlano.books.saxatsavita.TitleSearchResultFragment;
import com.lanlano.books.saxatsavita.database.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Searching the titles (tab 0) and the kirans' texts (tab 1).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest
{
    // In the book's placeholder data: titles holding સેવા (kiran 2, 10, 18, ...), texts holding
    // સેવા, નદી or કરુણા, texts where one sentence holds ગુરુ then જ્ઞાન (kiran 7, 14, 21, ...), and
    // texts holding either of the two.
    static final int TITLES_WITH_SEVA = 87;
    static final int KIRANS_WITH_SEVA = 124;
    static final int KIRANS_WITH_NADI = 139;
    static final int KIRANS_WITH_KARUNA = 174;
    static final int KIRANS_WITH_GURU_THEN_GYAN = 99;
    /**
     * Shown in parentheses after the count of kirans with both words in one sentence, as in "99 (
     * 397 ) Results found.".
     */
    static final int KIRANS_WITH_GURU_OR_GYAN = 397;

    /**
     * Kept so the activity can be recreated, after which m_search and m_resultMessage must be
     * looked up again.
     */
    private ActivityController<SearchActivity> m_controller;
    private SearchActivity m_search;
    private TextView m_resultMessage;

    @Before
    public void SetUp()
    {
        TestDatabase.Reset();
        m_controller = Robolectric.buildActivity(SearchActivity.class).setup();
        m_search = m_controller.get();
        m_resultMessage = m_search.findViewById(R.id.textView_ResultMsg);
    }

    private void Search(int nTab, String strQuery)
    {
        ((TabLayout) m_search.findViewById(R.id.tabsSearch)).getTabAt(nTab).select();
        ((SearchView) m_search.findViewById(R.id.searchView)).setQuery(strQuery, true);
        // Idles the main looper so work posted by the submitted query runs before the test checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void WaitForMessage(String strMessage)
    {
        // The whole message must match exactly, e.g. "87 Results found.".
        TestDatabase.WaitUntil(() -> m_resultMessage.getText().toString().equals(strMessage));
    }

    /**
     * The result rows of a tab, bound by the tab's own adapter.
     */
    private RecyclerView.ViewHolder Result(int nTab, int nPosition)
    {
        // Tab 0 maps to the title results and any other number to the text results.
        Class<?> tab = nTab == 0 ? TitleSearchResultFragment.class : KiranSearchFragment.class;
        RecyclerView results = null;
        for (Fragment fragment : m_search.getSupportFragmentManager().getFragments())
        {
            // If several fragments match, the last one listed is used.
            if (tab.isInstance(fragment))
            {
                results = (RecyclerView) fragment.getView();
            }
        }
        RecyclerView.Adapter adapter = results.getAdapter();
        // A new holder of view type 0 is made and bound on each call, so rows far down the list
        // can be read without scrolling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(results, 0);
        adapter.bindViewHolder(holder, nPosition);
        return holder;
    }

    private static String Text(RecyclerView.ViewHolder holder, int nId)
    {
        return ((TextView) holder.itemView.findViewById(nId)).getText().toString();
    }

    private static boolean IsHighlighted(RecyclerView.ViewHolder holder, String strWord)
    {
        Spanned content = (Spanned) ((TextView) holder.itemView.findViewById(R.id.textView_ResultContent)).getText();
        // Only a BackgroundColorSpan counts, and its range must cover exactly the word; a span
        // over a longer stretch does not count.
        for (BackgroundColorSpan span : content.getSpans(0, content.length(), BackgroundColorSpan.class))
        {
            if (content.subSequence(content.getSpanStart(span), content.getSpanEnd(span)).toString().equals(strWord))
            {
                return true;
            }
        }
        return false;
    }

    @Test
    public void TheQueryDropsPunctuationAndSplitsOnWhiteSpace()
    {
        // The outer spaces, the comma, the tab and the exclamation mark are dropped, leaving two
        // words; a query of punctuation alone gives an empty list.
        assertEquals(List.of("ગુરુ", "જ્ઞાન"), SearchActivity.getQueryList("  ગુરુ,\tજ્ઞાન! ", RuntimeEnvironment.getApplication()));
        assertEquals(List.of(), SearchActivity.getQueryList("?! ...", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void TheTitlesTabListsTheTitlesHoldingTheWord()
    {
        Search(0, "સેવા");

        WaitForMessage(TITLES_WITH_SEVA + " Results found.");
        RecyclerView.ViewHolder first = Result(0, 0);
        assertEquals("કિરણ 2", Text(first, R.id.textVew_KiranNumber));
        assertTrue(IsHighlighted(first, "સેવા"));
        assertEquals("1", Text(first, R.id.textView_ResultCount));

        Search(0, "?!");
        // A query of punctuation alone has no words, so it reports zero results.
        WaitForMessage("0 Results found.");

        // Turned, the screen is made again and the pager gives back the fragments it kept.
        m_search = m_controller.recreate().get();
        // Looked up again because the old view belonged to the activity that was destroyed.
        m_resultMessage = m_search.findViewById(R.id.textView_ResultMsg);
        Search(0, "સેવા");
        WaitForMessage(TITLES_WITH_SEVA + " Results found.");
        assertEquals("કિરણ 2", Text(Result(0, 0), R.id.textVew_KiranNumber));
    }

    @Test
    public void TheTextTabListsTheKiransWhoseTextHoldsTheWord()
    {
        Search(1, "નદી");

        WaitForMessage(KIRANS_WITH_NADI + " Results found.");
        RecyclerView.ViewHolder first = Result(1, 0);
        assertEquals("કિરણ 5", Text(first, R.id.textVew_KiranNumber));
        assertTrue(IsHighlighted(first, "નદી"));
    }

    @Test
    public void TwoWordsInOneSentenceComeFirst()
    {
        Search(1, "ગુરુ જ્ઞાન");

        // The message gives the count with both words in one sentence, then in parentheses the
        // count with either word.
        WaitForMessage(KIRANS_WITH_GURU_THEN_GYAN + " ( " + KIRANS_WITH_GURU_OR_GYAN + " ) Results found.");
        assertEquals("કિરણ 7", Text(Result(1, 0), R.id.textVew_KiranNumber));
        assertEquals("1,0", Text(Result(1, 0), R.id.textView_ResultCount));
        // Position 98, the last of the 99 in-sentence results, starts with "1," and position 99
        // starts with "0,", so those results come first and the split falls exactly at 99.
        assertTrue(Text(Result(1, KIRANS_WITH_GURU_THEN_GYAN - 1), R.id.textView_ResultCount).startsWith("1,"));
        assertTrue(Text(Result(1, KIRANS_WITH_GURU_THEN_GYAN), R.id.textView_ResultCount).startsWith("0,"));
    }

    @Test
    public void SwitchingTabsSearchesTheQueryAgainButTheSameQueryDoesNot()
    {
        Search(0, "સેવા");
        WaitForMessage(TITLES_WITH_SEVA + " Results found.");

        ((TabLayout) m_search.findViewById(R.id.tabsSearch)).getTabAt(1).select();
        // Selecting the other tab alone runs the current query again on that tab, giving the 124
        // text results.
        WaitForMessage(KIRANS_WITH_SEVA + " Results found.");

        // With the message cleared, the same query is submitted on the same tab; the message
        // staying empty after a second shows that no new search ran.
        m_resultMessage.setText("");
        ((SearchView) m_search.findViewById(R.id.searchView)).setQuery("સેવા", true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("", m_resultMessage.getText().toString());
    }

    @Test
    public void AResultOfEitherTabOpensItsKiranWithTheQueryHighlighted()
    {
        Search(0, "સેવા");
        WaitForMessage(TITLES_WITH_SEVA + " Results found.");
        Result(0, 0).itemView.performClick();
        KiranActivity fromTitles = Screens.Open(m_search, KiranActivity.class);
        assertEquals("કિરણ 2 સેવા વાત", KiranActivityTest.Shown(fromTitles));
        // A background-color in the page shows that the query was highlighted in the opened kiran.
        assertTrue(KiranActivityTest.Page(fromTitles).contains("background-color"));

        Search(1, "નદી");
        WaitForMessage(KIRANS_WITH_NADI + " Results found.");
        // Position 1 of the text results is kiran 10, since position 0 is kiran 5.
        Result(1, 1).itemView.performClick();
        KiranActivity fromTexts = Screens.Open(m_search, KiranActivity.class);
        assertTrue(KiranActivityTest.Shown(fromTexts).startsWith("કિરણ 10 "));
        assertTrue(KiranActivityTest.Page(fromTexts).contains("background-color"));
        // The same kiran opened without a query has no background-color, so the highlight comes
        // from the search.
        assertFalse(KiranActivityTest.Page(Screens.Read("part1", 10)).contains("background-color"));
    }
}

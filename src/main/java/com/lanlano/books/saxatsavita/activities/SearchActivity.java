/*
 * Searches the book in two pager tabs. Tab 0 matches query words against kiran titles on the spot;
 * tab 1 hands the query to a SearchKiranTask. The SearchView's submit handler reads the selected
 * tab to choose the search, and stores the query in m_strLastSearchQuery so repeated submits are
 * skipped. Tapping a result in either fragment opens KiranActivity with that query. Switching tabs
 * cancels any running task and resubmits the last query, and a "WORD" extra is submitted as soon
 * as the screen is built.
 */
package com.lanlano.books.saxatsavita.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanlano.books.saxatsavita.AssetManager;
import com.lanlano.books.saxatsavita.KiranList;
import com.lanlano.books.saxatsavita.KiranSearchFragment;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.SearchKiranTask;
import com.lanlano.books.saxatsavita.TitleSearchResultFragment;
import com.lanlano.books.saxatsavita.dummy.KiranSearchContent;
import com.lanlano.books.saxatsavita.dummy.TitleSearchContent;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchActivity extends ParentActivity implements
        TitleSearchResultFragment.OnListFragmentInteractionListener,
        KiranSearchFragment.OnListFragmentInteractionListener
{
    /**
     * Set by the pager when the tab 1 fragment is created or restored.
     */
    public KiranSearchFragment m_KiranSearchFragment;
    /**
     * Last submitted query. It starts empty so the first submit always runs, and both result
     * handlers pass it on as SEARCH_QUERY.
     */
    private String m_strLastSearchQuery = "";

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager m_ViewPager;
    private SectionsPagerAdapter m_PagerAdapter;

    /**
     * Tab 0 fragment that receives title results; stays null until the pager creates or restores
     * it, and is checked before use.
     */
    private TitleSearchResultFragment m_TitleSearchFragment;

    /**
     * The running kiran search, if any; a new kiran search or a tab switch cancels it first.
     */
    private SearchKiranTask m_SearchTask;

    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        public SectionsPagerAdapter(FragmentManager fm)
        {
            // With this behavior only the visible fragment is moved to the resumed state.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position)
        {
            if (position == 2)
                return TitleSearchResultFragment.newInstance();

            // Positions 1 and 0 store the new fragment in the activity's fields, so results can be
            // pushed to it later.
            if (position == 1)
            {
                m_KiranSearchFragment = KiranSearchFragment.newInstance();
                return m_KiranSearchFragment;
            }

            m_TitleSearchFragment = TitleSearchResultFragment.newInstance();
            return m_TitleSearchFragment;
        }

        // A recreated screen gets back the fragments the pager kept, without getItem.
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Storing the instance here as well as in getItem makes the fields hold whichever
            // fragment the pager actually uses.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0)
                m_TitleSearchFragment = (TitleSearchResultFragment) fragment;
            else if (position == 1)
                m_KiranSearchFragment = (KiranSearchFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount()
        {
            // Two tabs: 0 for titles, 1 for kiran text.
            return 2;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        m_PagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        m_ViewPager = findViewById(R.id.container);
        m_ViewPager.setAdapter(m_PagerAdapter);

        // These two listeners keep the pager page and the selected tab in step both ways.
        TabLayout tabLayout = findViewById(R.id.tabsSearch);
        m_ViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(m_ViewPager));

        // The screen opens on the kiran tab.
        m_ViewPager.setCurrentItem(1);

        // Must run after the pager and tabs exist, since it reads the tab layout and may submit a
        // query at once.
        SearchPrivate();
    }

    @Override
    public void onListFragmentInteraction(TitleSearchContent.TitleSearchItem item)
    {
        // Hides the soft keyboard.
        final SearchView searchView = findViewById(R.id.searchView);
        searchView.clearFocus();

        // Both result handlers build the same extras. This one passes the item's KiranInfo as it
        // is; the other converts its item with GetKiranInfo.
        Intent kiranIntent = new Intent(this, KiranActivity.class);
        kiranIntent.putExtra("KIRAN_INFO", item.kiranInfo);
        kiranIntent.putExtra("PACKAGE_NAME", getString(R.string.bookname));
        kiranIntent.putExtra("PART_NAME", item.strPart);
        kiranIntent.putExtra("SEARCH_QUERY", m_strLastSearchQuery);
        startActivity(kiranIntent);
    }

    @Override
    public void onListFragmentInteraction(KiranSearchContent.KiranSearchItem item)
    {
        // Hides the soft keyboard.
        final SearchView searchView = findViewById(R.id.searchView);
        searchView.clearFocus();

        Intent kiranIntent = new Intent(this, KiranActivity.class);
        KiranList.KiranInfo info = item.kiranInfo.GetKiranInfo();
        kiranIntent.putExtra("KIRAN_INFO", info);
        kiranIntent.putExtra("PACKAGE_NAME", getString(R.string.bookname));
        kiranIntent.putExtra("PART_NAME", item.strPart);
        kiranIntent.putExtra("SEARCH_QUERY", m_strLastSearchQuery);
        startActivity(kiranIntent);
    }

    private void SearchPrivate()
    {
        final SearchView searchView = findViewById(R.id.searchView);

        // This function is called when user finishes the search query.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            public boolean onQueryTextChange(String newText)
            {
                // Returning false leaves typing to the default behaviour; searches run only on
                // submit.
                return false;
            }

            public boolean onQueryTextSubmit(String query)
            {
                // Only tabs 0 and 1 start a search, and returning true marks the submit as
                // handled.
                TabLayout tabLayout = findViewById(R.id.tabsSearch);
                if (tabLayout.getSelectedTabPosition() == 0)
                    UpdateTitleSearchResults(query);
                else if (tabLayout.getSelectedTabPosition() == 1)
                    UpdateKiranSearchResults(query);

                return true;
            }

            private void UpdateTitleSearchResults(String strQuery)
            {
                // If the search query is the same, do nothing.
                if (m_strLastSearchQuery.equals(strQuery))
                    return;

                // The query is stored before searching, so the same query is skipped next time
                // even if it found nothing.
                m_strLastSearchQuery = strQuery;

                AssetManager app = (AssetManager)getApplicationContext();
                List<KiranList> kiranList = app.LoadKiranList(getString(R.string.bookname));

                final TitleSearchContent searchContent = new TitleSearchContent();
                List<String> wordList = getQueryList(strQuery, getApplicationContext());

                for (KiranList kiranPart : kiranList)
                {
                    for (KiranList.KiranInfo info : kiranPart.getList())
                    {
                        String strTitle = info.getTitle();

                        // Counts each word in the title with split, where the number of pieces
                        // minus one is the number of matches. For example, "ab ab" split on "ab"
                        // gives 3 pieces, so 2 matches. Each word is used as a regex. iMinCount
                        // keeps the smallest count across all words and becomes the item's score
                        // and label.
                        int iOccurrence, iMinCount = 10000;
                        boolean bFound = false;
                        for (String word : wordList)
                        {
                            iOccurrence = strTitle.split(word, -1).length - 1;
                            iMinCount = Math.min(iMinCount, iOccurrence);

                            try
                            {
                                // Builds the highlight pattern: the word plus any following run of
                                // characters from the bracketed class. It is captured as a group
                                // so replaceAll can wrap the whole match in <hl> tags.
                                Pattern p = Pattern.compile("(" + word + "[\u0abf\u0ac0\u0ac1\u0ac2\u0abe\u0ac8\u0acb\u0ac0\u0ac7\u0ac7\u0acd\u0a82]*)");
                                if (iOccurrence > 0)
                                {
                                    bFound = true;
                                    strTitle = strTitle.replaceAll(p.pattern(), "<hl>$1</hl>");
                                }
                            } catch (PatternSyntaxException ex)
                            {
                                System.out.println("PatternSyntaxException: ");
                                System.out.println("Description: " + ex.getDescription());
                                System.out.println("Index: " + ex.getIndex());
                                System.out.println("Message: " + ex.getMessage());
                                System.out.println("Pattern: " + ex.getPattern());
                            }
                        }

                        // A title is listed when any word occurs in it, even when iMinCount is 0
                        // because another word is absent.
                        if (bFound)
                        {
                            // Dots in the number are turned into spaces and the result is trimmed
                            // before going into the kiran_name format; for example, "12." becomes
                            // "12".
                            String strNumber = getString(R.string.kiran_name, info.getNumber().replace('.', ' ').trim());
                            searchContent.AddItem(new TitleSearchContent.TitleSearchItem(info, strNumber, strTitle, kiranPart.getPart(), iMinCount, String.valueOf(iMinCount)));
                        }
                    }
                }

                // Closes the soft keyboard, on result found.
                if (searchContent.GetCount() > 0)
                {
                    searchView.clearFocus();
                }

                // Results are dropped if the title fragment has not been created yet.
                if (m_TitleSearchFragment != null)
                    m_TitleSearchFragment.SetSearchContent(searchContent);

                // The message shows even for no matches, as "0 Results found."
                String strSearchResult = searchContent.GetCount() + " Results found.";
                TextView textView_ResultMsg = findViewById(R.id.textView_ResultMsg);
                textView_ResultMsg.setText(strSearchResult);
                textView_ResultMsg.setVisibility(View.VISIBLE);
            }

            private void UpdateKiranSearchResults(final String strQuery)
            {
                // If the search query is the same, do nothing.
                if (m_strLastSearchQuery.equals(strQuery))
                    return;

                m_strLastSearchQuery = strQuery;

                // Cancels the previous task so its results cannot replace those of the new query.
                if (m_SearchTask != null)
                {
                    m_SearchTask.cancel(true);
                    m_SearchTask = null;
                }

                // A new task is created for each query; it receives the activity and runs with the
                // query string.
                m_SearchTask = new SearchKiranTask(SearchActivity.this);
                m_SearchTask.execute(strQuery);

                // Closes the soft keyboard.
                searchView.clearFocus();
            }
        });

        // A query passed in the "WORD" extra is submitted at once and searched in whichever tab is
        // selected then.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            searchView.setQuery(bundle.getString("WORD"), true);

            // Closes the soft keyboard.
            searchView.clearFocus();
        }

        // OnTabSelected when user clicks on different tabs.
        TabLayout tabLayout = findViewById(R.id.tabsSearch);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Stops a kiran search still running for the previous tab.
                if (m_SearchTask != null)
                {
                    m_SearchTask.cancel(true);
                    m_SearchTask = null;
                }

                // Clearing the stored query first gets past the same-query check, so setQuery(...,
                // true) reruns the search for the newly selected tab.
                if (!m_strLastSearchQuery.isEmpty())
                {
                    String strTemp = m_strLastSearchQuery;
                    m_strLastSearchQuery = "";
                    searchView.setQuery(strTemp, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // Gives focus to the search view.
        searchView.requestFocus();
    }

    /**
     * Turns a raw query into search words. It removes all matches of the Query_Cleanup regex
     * resource, splits on the Query_Splitter regex resource and drops empty pieces. A query that
     * cleans to nothing yields an empty list.
     */
    public static List<String> getQueryList(String strQuery, Context context)
    {
        String strFormattedQuery = strQuery.replaceAll(context.getString(R.string.Query_Cleanup), "");

        // Generates a word list.
        String[] words = strFormattedQuery.split(context.getString(R.string.Query_Splitter));

        List<String> wordList = new ArrayList<>();
        for (String s : words)
            if (!s.isEmpty())
                wordList.add(s);

        return wordList;
    }
}

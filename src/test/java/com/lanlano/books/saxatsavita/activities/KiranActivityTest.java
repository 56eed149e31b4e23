/*
 * Exercises the kiran reading screen under Robolectric, against a reset TestDatabase, with
 * ShadowPageWebView standing in for web views so the page HTML can be read back. The screen is
 * reached through the book menu and a part's kiran list, or straight from Screens.Read and
 * Screens.ReadingIntent. The tests check the index and title labels, the page text, the previous
 * and next buttons, recreation, dictionary links with their popup and the auto-scroll toggle, and
 * search highlighting. Shown and Page are also used by ReadingStateTest and SearchActivityTest,
 * and Request builds the navigation requests handed to the web view client.
 */
package com.lanlano.books.saxatsavita.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlano.books.saxatsavita.CustomWebView;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.Screens;
import com.lanlano.books.saxatsavita.ShadowPageWebView;
import com.lanlano.books.saxatsavita.database.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The Config shadow applies to every test in the class, so Page works the same way throughout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class KiranActivityTest
{
    @Before
    public void SetUp()
    {
        // Runs before every test, so each test starts from the state TestDatabase.Reset sets up
        // and not from an earlier test's writes.
        TestDatabase.Reset();
    }

    /**
     * Joins the index label and the title label with one space, so "કિરણ 173" and "સત્ય ઉપદેશ"
     * give "કિરણ 173 સત્ય ઉપદેશ"; the other test classes compare against this same form.
     */
    static String Shown(KiranActivity activity)
    {
        return ((TextView) activity.findViewById(R.id.textView_Index)).getText() + " "
                + ((TextView) activity.findViewById(R.id.textView_Title)).getText();
    }

    /**
     * The kiran web view's HTML as Screens.Page returns it; tests either search it for markup or
     * pass it through Html.fromHtml to check the visible text.
     */
    static String Page(KiranActivity activity)
    {
        return Screens.Page(activity.findViewById(R.id.webView_Kiran));
    }

    @Test
    public void ReadsTheKiranOpenedFromItsPartAndMovesWithinThePart()
    {
        BookMenuActivity bookMenu = Robolectric.buildActivity(BookMenuActivity.class).setup().get();
        ListView parts = bookMenu.findViewById(R.id.listBook);
        // Position 1 is the second part; the assertion below shows that its list's third row,
        // adapter position 2, is kiran 173.
        shadowOf(parts).performItemClick(1);
        KiranListActivity kiranList = Screens.Open(bookMenu, KiranListActivity.class);
        RecyclerView rows = kiranList.findViewById(R.id.listKiran);
        // The rows are bound later, so the test waits for position 2 to have a view holder;
        // clicking earlier would dereference null.
        TestDatabase.WaitUntil(() -> rows.findViewHolderForAdapterPosition(2) != null);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();

        KiranActivity reading = Screens.Open(kiranList, KiranActivity.class);
        assertEquals("કિરણ 173 સત્ય ઉપદેશ", Shown(reading));
        // Html.fromHtml drops the tags, so the sentence is matched as visible text even if markup
        // such as a link sits inside it.
        assertTrue(Html.fromHtml(Page(reading), 0).toString().contains("ઘરમાં પ્રકાશ છે."));

        // Next and then Previous twice step 173 to 174, back to 173 and on to 172, one kiran per
        // click in both directions.
        reading.findViewById(R.id.btnNext).performClick();
        assertEquals("કિરણ 174 ધર્મ ભાવ", Shown(reading));
        reading.findViewById(R.id.btnPrevious).performClick();
        reading.findViewById(R.id.btnPrevious).performClick();
        assertEquals("કિરણ 172 પ્રકાશ વાત", Shown(reading));
    }

    @Test
    public void PreviousAndNextAreOfferedOnlyWithinThePart()
    {
        KiranActivity first = Screens.Read("part2", 171);
        // Kiran 171 is the first of part 2 and 362 its last, so Previous is hidden on the first
        // and Next on the last; the test expects INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.btnPrevious).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnNext).getVisibility());

        KiranActivity last = Screens.Read("part2", 362);
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnPrevious).getVisibility());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.btnNext).getVisibility());
        // Stepping back from 362 to 361 must show Next again, so visibility is set on each move
        // and not only when the screen opens.
        last.findViewById(R.id.btnPrevious).performClick();
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnNext).getVisibility());
    }

    @Test
    public void ShowsTheSameKiranAfterItIsRecreated()
    {
        // The controller is kept instead of the activity alone, so the same screen can be
        // recreated below.
        ActivityController<KiranActivity> controller = Robolectric.buildActivity(KiranActivity.class, Screens.ReadingIntent("part2", 173)).setup();
        controller.get().findViewById(R.id.btnNext).performClick();

        // After recreation the screen must show 174, the kiran reached with Next, not the 173 from
        // its starting intent.
        controller.recreate();

        assertEquals("કિરણ 174 ધર્મ ભાવ", Shown(controller.get()));
    }

    @Test
    public void TappingALinkedWordShowsItsMeaningAndPausesTheAutoScroll()
    {
        KiranActivity reading = Screens.Read("part2", 173);
        CustomWebView webView = reading.findViewById(R.id.webView_Kiran);
        // Kiran 173's page holds a dict: link, and the request below imitates tapping such a link.
        assertTrue(Page(reading).contains("href=\"dict:ધર્મ\""));
        // With the choreographer paused, frame callbacks run only when the test advances time.
        ShadowChoreographer.setPaused(true);
        reading.findViewById(R.id.btnToggle_AutoScroll).performClick();
        AutoScrollTest.Idle(1000);
        ToggleButton autoScroll = reading.findViewById(R.id.btnToggle_AutoScroll);
        assertTrue(autoScroll.isChecked());

        // The web view client is called directly, as a tap on the link would call it; a true
        // result means the web view does not load the link itself.
        boolean bHandled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, Request("dict:%E0%AA%A7%E0%AA%B0%E0%AB%8D%E0%AA%AE"));

        assertTrue(bHandled);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup shows the word itself and its meaning, not the raw link text.
        assertEquals("ધર્મ", ((TextView) popup.findViewById(R.id.textView_Title)).getText().toString());
        assertEquals("સાચો માર્ગ", ((TextView) popup.findViewById(R.id.textView_Content)).getText().toString());
        // Opening the popup unchecks auto-scroll, and a single click on the toggle turns it back
        // on.
        assertFalse(autoScroll.isChecked());
        autoScroll.performClick();
        assertTrue(autoScroll.isChecked());

        // A link whose word is empty or has no meaning is still the page's own: the page stays.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, Request("dict:")));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, Request("dict:%E0%AA%98%E0%AA%B0")));
    }

    @Test
    public void APercentSignAndAnEncodedLinkAreShownAsTheyAre()
    {
        KiranActivity reading = Screens.Read("part2", 173);
        CustomWebView webView = reading.findViewById(R.id.webView_Kiran);
        // The link stays percent-encoded so the check can show that the page keeps it unchanged,
        // with nothing decoded or encoded twice.
        String strLink = "<a href=\"dict:%E0%AA%A7%E0%AA%B0%E0%AB%8D%E0%AA%AE\">";

        // A bare percent sign sits next to the encoded escapes, and both must reach the page
        // unchanged.
        webView.setText("50% " + strLink + "x</a>");
        assertTrue(Page(reading).contains("50% " + strLink));
        // Changing the size renders the page again with font-size:24px, and the same text must
        // come through this second rendering unchanged.
        webView.setTextSize(24);
        assertTrue(Page(reading).contains("font-size:24px"));
        assertTrue(Page(reading).contains("50% " + strLink));
    }

    @Test
    public void OnlyThePageTextIsHighlightedNeverTheInsideOfATag()
    {
        // The query holds the word used in a dict link's href and "a", which is also the anchor
        // tag's name; neither may be highlighted inside the tag, so the href keeps its exact word
        // and the visible text still ends as the plain sentence.
        KiranActivity seva = Robolectric.buildActivity(KiranActivity.class, Screens.ReadingIntent("part1", 2).putExtra("SEARCH_QUERY", "સેવા a")).setup().get();
        assertTrue(Page(seva).contains("href=\"dict:સેવા\""));
        assertTrue(Html.fromHtml(Page(seva), 0).toString().trim().endsWith("સૌ સેવા યાદ કરે."));
    }

    /**
     * A main-frame GET with a gesture and no headers; getUrl carries the link, and the other
     * methods return fixed values.
     */
    private static WebResourceRequest Request(String strUrl)
    {
        return new WebResourceRequest()
        {
            @Override public Uri getUrl() { return Uri.parse(strUrl); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}

/*
 * Checks the info screens under Robolectric. Each test opens a list activity, taps an entry
 * through the shadow's performItemClick, and takes the opened screen from Screens.Open, then
 * checks its texts and which views show. PageText reads the HTML of a CustomWebView back through
 * Screens.Page and Html.fromHtml, so pages can be compared with string resources as plain text.
 */
package com.lanlano.books.saxatsavita.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlano.books.saxatsavita.CustomWebView;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.Screens;
import com.lanlano.books.saxatsavita.database.TestDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The Ashirvachan list and pages, the info list and what each of its entries opens.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest
{
    private static String Text(View view)
    {
        return ((TextView) view).getText().toString();
    }

    /**
     * Html.fromHtml with flags 0 drops the markup, leaving the text a reader sees.
     */
    private static String PageText(View webView)
    {
        return Html.fromHtml(Screens.Page((CustomWebView) webView), 0).toString();
    }

    /**
     * Taps the entry through the list's item-click listener, then passes the list's context, which
     * must be an Activity, and the expected class to Screens.Open.
     */
    private static <T extends android.app.Activity> T OpenEntry(ListView list, int nPosition, Class<T> screen)
    {
        shadowOf(list).performItemClick(nPosition);
        return Screens.Open((android.app.Activity) list.getContext(), screen);
    }

    @Test
    public void TheAshirvachanListOpensTheTextOfTheFirstAndThePictureOfTheSecond()
    {
        AshirvachanListActivity ashirvachans = Robolectric.buildActivity(AshirvachanListActivity.class).setup().get();
        ListView list = ashirvachans.findViewById(R.id.listView_Ashirvachan);
        assertEquals(2, list.getAdapter().getCount());

        // The first entry shows its text in the page view and hides the picture. The second does
        // the reverse.
        AshirvachanActivity first = OpenEntry(list, 0, AshirvachanActivity.class);
        assertEquals("પ.પૂ. સદ્. શ્રી જોગીસ્વામી", Text(first.findViewById(R.id.textView_Name)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.textView_Ashirvachan).getVisibility());
        assertTrue(PageText(first.findViewById(R.id.textView_Ashirvachan)).length() > 0);
        assertEquals(View.GONE, first.findViewById(R.id.imageView_Ashirvachan).getVisibility());

        AshirvachanActivity second = OpenEntry(list, 1, AshirvachanActivity.class);
        assertEquals("પૂ. સ્વામીશ્રી", Text(second.findViewById(R.id.textView_Name)));
        assertEquals(View.GONE, second.findViewById(R.id.textView_Ashirvachan).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.imageView_Ashirvachan).getVisibility());
    }

    @Test
    public void TheInfoListOpensItsFiveTextPages()
    {
        InfoListActivity infos = Robolectric.buildActivity(InfoListActivity.class).setup().get();
        ListView list = infos.findViewById(R.id.listView_Info);
        // Eight entries, of which the first five open InfoActivity pages. aFooters gives the
        // signature's visibility for each of them.
        assertEquals(8, list.getAdapter().getCount());
        int[] aContents = {R.string.prastavna, R.string.swami_jeevan, R.string.saxat_savita, R.string.granth_darshan, R.string.about_us};
        int[] aFooters = {View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE};

        for (int i = 0; i < aContents.length; i++)
        {
            InfoActivity page = OpenEntry(list, i, InfoActivity.class);
            String strContent = Html.fromHtml(page.getString(aContents[i]), 0).toString();
            // Only the first line of the resource's plain text is looked for in the page.
            assertTrue(PageText(page.findViewById(R.id.textView_Info)).contains(strContent.trim().split("\n")[0]));
            assertEquals(aFooters[i], page.findViewById(R.id.textView_Signature).getVisibility());
            // Only entry 1 shows the header and the picture.
            int nPicture = i == 1 ? View.VISIBLE : View.GONE;
            assertEquals(nPicture, page.findViewById(R.id.textView_Header).getVisibility());
            assertEquals(nPicture, page.findViewById(R.id.imageView_Info).getVisibility());
        }
        // Entry 1 is opened again to check its own title and footer resources.
        InfoActivity swamiJeevan = OpenEntry(list, 1, InfoActivity.class);
        assertEquals(swamiJeevan.getString(R.string.swami_jeevan_title), Text(swamiJeevan.findViewById(R.id.textView_Title)));
        assertEquals(swamiJeevan.getString(R.string.swami_jeevan_footer), Text(swamiJeevan.findViewById(R.id.textView_Signature)));
    }

    @Test
    public void TheShastraListShowsItsFiftyEntries()
    {
        InfoListActivity infos = Robolectric.buildActivity(InfoListActivity.class).setup().get();
        ShastraListActivity shastras = OpenEntry(infos.findViewById(R.id.listView_Info), 5, ShastraListActivity.class);
        ListView list = shastras.findViewById(R.id.listView_Shastra);

        assertEquals(shastras.getString(R.string.shastra_list_title), Text(shastras.findViewById(R.id.textView_Title)));
        assertEquals(50, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("૧.", Text(first.findViewById(R.id.textView_Number)));
        assertEquals("વચનામૃત", Text(first.findViewById(R.id.textView_Name)));

        // Opened with other extras and no title, it keeps its own.
        Intent noTitle = new Intent(infos, ShastraListActivity.class).putExtra("WORD", "");
        ShastraListActivity withoutTitle = Robolectric.buildActivity(ShastraListActivity.class, noTitle).setup().get();
        assertEquals(shastras.getString(R.string.shastra_list_title), Text(withoutTitle.findViewById(R.id.textView_Title)));
    }

    @Test
    public void TheMeaningListShowsEveryMeaningAndAWordTappedIsSearched()
    {
        // The search this test reaches reads the database, so it starts from the reset rows.
        TestDatabase.Reset();
        InfoListActivity infos = Robolectric.buildActivity(InfoListActivity.class).setup().get();
        MeaningListActivity meanings = OpenEntry(infos.findViewById(R.id.listView_Info), 6, MeaningListActivity.class);
        ListView list = meanings.findViewById(R.id.listView_Meanings);

        assertEquals(meanings.getString(R.string.meaning_list_title), Text(meanings.findViewById(R.id.textView_Title)));
        // As with the shastra list, an intent without a title falls back to the list's own title.
        MeaningListActivity withoutTitle = Robolectric.buildActivity(MeaningListActivity.class, new Intent(infos, MeaningListActivity.class).putExtra("WORD", "")).setup().get();
        assertEquals(meanings.getString(R.string.meaning_list_title), Text(withoutTitle.findViewById(R.id.textView_Title)));
        assertEquals(8, list.getAdapter().getCount());
        // Position 5 is the sixth meaning, numbered "6.".
        View sixth = list.getAdapter().getView(5, null, list);
        assertEquals("6.", Text(sixth.findViewById(R.id.textView_Number)));
        assertEquals("ધર્મ", Text(sixth.findViewById(R.id.textView_Title)));
        assertEquals("સાચો માર્ગ", Text(sixth.findViewById(R.id.textView_Content)));

        // Every fifth kiran speaks of the river (નદી).
        SearchActivity search = OpenEntry(list, list.getAdapter().getCount() - 1, SearchActivity.class);
        TextView resultMessage = search.findViewById(R.id.textView_ResultMsg);
        // The search runs asynchronously, so wait until the result count matches
        // SearchActivityTest's constant.
        TestDatabase.WaitUntil(() -> resultMessage.getText().toString().equals(SearchActivityTest.KIRANS_WITH_KARUNA + " Results found."));
    }

    @Test
    public void FeedbackShowsTheAddressAndTheVersionAndSendsAnEmail()
    {
        InfoListActivity infos = Robolectric.buildActivity(InfoListActivity.class).setup().get();
        // Entry 7, the last of the eight, opens the feedback screen.
        FeedbackActivity feedback = OpenEntry(infos.findViewById(R.id.listView_Info), 7, FeedbackActivity.class);

        String strAddress = Text(feedback.findViewById(R.id.textView_Address));
        assertTrue(strAddress.startsWith("Example Centre,\nExample Village"));
        assertEquals("સાક્ષાત્ સવિતા આવૃત્તિ 96 (3rd Sept 2025)", Text(feedback.findViewById(R.id.textView_Version)));

        feedback.findViewById(R.id.btnSendFeedback).performClick();
        // The send button starts a chooser that wraps the ACTION_SEND email in EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject begins with a tag and the version label, leaving the topic for the user to
        // type.
        assertEquals("[અભિપ્રાય][version:3rd Sept 2025]વિષય: ", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

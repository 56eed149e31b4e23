/*
 * Runs a text search over every detailed kiran of the book on a background thread, building a
 * KiranSearchContent that the search activity's fragment and result label display. For each kiran
 * it first tries the query words as one ordered sentence match, then in reversed order, and only
 * then as separate words; a sentence hit raises the full-match counter. Partial content is pushed
 * to the UI through publishProgress every 50 kirans, and the final content is shown again in
 * onPostExecute. Query words are placed into regular expressions as they are, so any regex syntax
 * in a query acts as regex syntax.
 */
package com.lanlano.books.saxatsavita;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.lanlano.books.saxatsavita.activities.SearchActivity;
import com.lanlano.books.saxatsavita.dummy.KiranSearchContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@SuppressWarnings("deprecation")
public class SearchKiranTask extends AsyncTask<String, KiranSearchContent,KiranSearchContent>
{
    /**
     * The activity supplies the context, strings, fragment and result label, and is read from both
     * the background and the UI thread.
     */
    private final SearchActivity searchActivity;

    public SearchKiranTask(SearchActivity searchActivity)
    {
        this.searchActivity = searchActivity;
    }

    @Override
    protected KiranSearchContent doInBackground(String... params) {

        // Only the first parameter is read, so execute must be given at least one string.
        String strQuery = params[0];

        // The application context must be the app's AssetManager class, or this cast throws.
        AssetManager app = (AssetManager) searchActivity.getApplicationContext();
        List<KiranInfoDetailed> listKirans = app.LoadKiranInfoDetailedList(searchActivity.getString(R.string.bookname));

        KiranSearchContent content = new KiranSearchContent();
        List<String> listQueryWords = SearchActivity.getQueryList(strQuery,searchActivity.getApplicationContext());
        // The query is split twice so that reversing this second list leaves the first in its
        // original order, e.g. words [a, b] become [b, a] here.
        List<String> listInvertedQueryWords = SearchActivity.getQueryList(strQuery,searchActivity.getApplicationContext());
        Collections.reverse(listInvertedQueryWords);

        int counter = 0;
        for (KiranInfoDetailed kiran: listKirans)
        {
            // Checked once per kiran, so a cancel stops the loop before the next kiran and the
            // content gathered so far is returned.
            if ( isCancelled() )
            {
                break;
            }
            KiranSearchContent.KiranSearchItem item = SearchMultiWordQuery(
                    listQueryWords,
                    kiran
            );
            // The reversed word order is only tried when the original order found no sentence.
            if (item == null)
            {
                item = SearchMultiWordQuery(
                        listInvertedQueryWords,
                        kiran
                );
            }
            // Single-word search is the last resort; reaching the else branch means one of the two
            // sentence searches succeeded, which is exactly what the full-match counter counts.
            if (item == null)
            {
                item = SearchSingleWordQuery(
                        listQueryWords,
                        kiran
                );
            }
            else
            {
                content.m_nFullMatchCounter++;
            }

            if (item != null) {
                content.AddItem(item);
            }

            // counter starts at 0, so progress is published after the 1st, 51st, 101st kiran and
            // so on, each time handing over the same growing content object.
            if (counter %50 == 0)
            {
                publishProgress(content);
                try {
                    // If the thread was interrupted, the flag is cleared and the loop pauses 100
                    // ms before going on; an interrupt during that sleep is only printed.
                    if (Thread.interrupted())  // Clears interrupted status!
                    {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            counter++;
        }

        return content;
    }

    @Override
    protected void onProgressUpdate(KiranSearchContent... values) {
        super.onProgressUpdate(values);
        // Only the first published value is used.
        KiranSearchContent srchContent = values[0];
        if ( searchActivity.m_KiranSearchFragment != null )
        {
            searchActivity.m_KiranSearchFragment.SetSearchContent(srchContent);
        }
        String strResultMsg;
        // With sentence hits the label shows them before the total in brackets, e.g. 3 ( 7 )
        // Results found.; otherwise it shows just the total.
        if ( srchContent.m_nFullMatchCounter > 0 )
        {
            strResultMsg = srchContent.m_nFullMatchCounter + " ( "+srchContent.GetCount()+" ) Results found.";
        }
        else
        {
            strResultMsg = srchContent.GetCount()+" Results found.";
        }
        TextView viewResultMsg = searchActivity.findViewById(R.id.textView_ResultMsg);
        viewResultMsg.setText(strResultMsg);
        viewResultMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Returns an item for up to two sentence fragments of the kiran that contain every query word
     * in list order, or null when the list has fewer than two words, nothing matches or the built
     * pattern is invalid.
     */
    public KiranSearchContent.KiranSearchItem SearchMultiWordQuery(
            List<String> listQueryWords,
            KiranInfoDetailed kiran)
    {
        if ( listQueryWords.size() < 2 )
        {
            return null;
        }

        KiranList.KiranInfo kiranInfo = kiran.GetKiranInfo();
        // Markup tags, anchor tags with any attributes, and tabs are removed so only plain text is
        // searched; SearchSingleWordQuery repeats the same stripping.
        String strDocument = kiran.GetKiranInfoWrapper().getMain().getContent().
                replaceAll("<p>","").
                replaceAll("</p>","").
                replaceAll("<dq>","").
                replaceAll("</dq>","").
                replaceAll("<sq>","").
                replaceAll("</sq>","").
                replaceAll("<slok>","").
                replaceAll("</slok>","").
                replaceAll("<aref>","").
                replaceAll("</aref>","").
                replaceAll("<a(.*?)>","").
                replaceAll("</a>","").
                replaceAll("\t","").
                replaceAll("<b>","").
                replaceAll("</b>","");


        // Builds one pattern that starts at whitespace, allows any text except . ! ? around and
        // between the words, and ends at the next sentence punctuation; for words [a, b] it
        // becomes (\s+[^.!?]*a[^.!?]*b[^.!?]*[.!?]).
        String strRegExpression = "(\\s+[^.!?]*";
        for(String query: listQueryWords)
        {
            strRegExpression += query+"[^.!?]*";
        }
        strRegExpression += "[.!?])";

        try {

            Pattern sentencePattern = Pattern.compile(strRegExpression);
            Matcher sentenceMatcher = sentencePattern.matcher(strDocument);

            List<String> listMatches = new ArrayList<>();
            boolean bFoundMatches = false;
            int iLeftCounter = 0;
            // find() runs before the counter test, so at most two fragments are kept and
            // iLeftCounter ends as 1 or 2, which becomes the item's full-match count.
            while (sentenceMatcher.find() && iLeftCounter < 2)
            {
                iLeftCounter++;
                String strMatch = sentenceMatcher.group(1);
                // Each fragment gets two dots added on each side before highlighting.
                strMatch = ".."+strMatch+"..";


                for (String query: listQueryWords)
                {
                    if ( query.isEmpty())
                    {
                        continue;
                    }
                    // Each word plus any run of the listed trailing characters after it is wrapped
                    // in hl tags; empty words are skipped because an empty pattern would match at
                    // every position.
                    Pattern highlightPattern = Pattern.compile("(" + query + "[\u0abf\u0ac0\u0ac1\u0ac2\u0abe\u0ac8\u0acb\u0ac0\u0ac7\u0ac7\u0acd\u0a82]*)");
                    strMatch = strMatch.replaceAll(highlightPattern.pattern(), "<hl>$1</hl>");
                }

                bFoundMatches = true;
                listMatches.add(strMatch);
            }

            if (bFoundMatches)
            {
                boolean bAppendBrTag = false;

                // Joins the fragments with <br> between them and none before the first.
                String strMatchSnippets = "";
                for (String strMatch : listMatches)
                {
                    if (bAppendBrTag)
                    {
                        strMatchSnippets += "<br>";
                    }
                    if ( !bAppendBrTag )
                    {
                        bAppendBrTag = true;
                    }
                    strMatchSnippets += strMatch;
                }

                // The title uses the kiran number with dots turned into spaces and trimmed, e.g.
                // 12. becomes 12.
                String strTitle = searchActivity.getString(R.string.kiran_name, kiranInfo.getNumber().replace('.', ' ').trim());
                return new KiranSearchContent.KiranSearchItem(kiran, strTitle,
                        strMatchSnippets, kiran.GetPart(), iLeftCounter,0);
            }

        } catch (PatternSyntaxException ex) {
            // Syntax error in the regular expression
            System.out.println("PatternSyntaxException: ");
            // An invalid pattern built from the query is reported to standard output, and the
            // method then falls through to return null.
            System.out.println("Description: " + ex.getDescription());
            System.out.println("Index: " + ex.getIndex());
            System.out.println("Message: " + ex.getMessage());
            System.out.println("Pattern: " + ex.getPattern());
        }

        return null;
    }


    /**
     * Returns an item listing up to four short contexts for each query word found in the kiran, or
     * null when no cleaned word occurs; the partial-match count is the smallest occurrence count
     * over the non-empty words.
     */
    public KiranSearchContent.KiranSearchItem SearchSingleWordQuery(
            List<String> listQueryWords,
            KiranInfoDetailed kiran)
    {
        KiranList.KiranInfo kiranInfo = kiran.GetKiranInfo();
        String strDocument = kiran.GetKiranInfoWrapper().getMain().getContent().
                replaceAll("<p>","").
                replaceAll("</p>","").
                replaceAll("<dq>","").
                replaceAll("</dq>","").
                replaceAll("<sq>","").
                replaceAll("</sq>","").
                replaceAll("<slok>","").
                replaceAll("</slok>","").
                replaceAll("<aref>","").
                replaceAll("</aref>","").
                replaceAll("<a(.*?)>","").
                replaceAll("</a>","").
                replaceAll("\t","").
                replaceAll("<b>","").
                replaceAll("</b>","");

        List<String> listMatches = new ArrayList<>();
        boolean bFoundMatches = false;
        int iMinQueryCount = 10000;
        for(String query: listQueryWords)
        {
            // Both resource patterns are removed from each word before use; a word left empty is
            // skipped and does not affect the minimum.
            query = query.replaceAll(searchActivity.getString(R.string.Query_Cleanup),"");
            query = query.replaceAll(searchActivity.getString(R.string.Query_Splitter),"");
            if ( query.isEmpty())
            {
                continue;
            }

            try {
                // split with limit -1 keeps trailing empty pieces, so pieces minus one equals the
                // number of matches even at the end, e.g. x a y a split on a gives 3 pieces and a
                // count of 2.
                int thisQueryRes = strDocument.split(query, -1).length - 1;
                // Starting from 10000 lets the first word set the minimum; a word that never
                // occurs drives it to 0 even when other words matched.
                iMinQueryCount = Math.min(iMinQueryCount,thisQueryRes);
                Pattern highlightPattern = Pattern.compile("(" + query + "[\u0abf\u0ac0\u0ac1\u0ac2\u0abe\u0ac8\u0acb\u0ac0\u0ac7\u0ac7\u0acd\u0a82]*)");

                if (thisQueryRes > 0) {
                    bFoundMatches = true;
                    // A context is the token containing the word together with up to two
                    // whitespace-separated tokens on each side of it.
                    Pattern contextPattern = Pattern.compile("((?:\\S+\\s\\S+\\s)?\\S*" + query + "\\S*(?:\\s\\S+\\s\\S+)?)");
                    Matcher contextMatcher = contextPattern.matcher(strDocument);
                    // At most four contexts per word, fewer when the word occurs fewer times.
                    int iMaxMatches = Math.min(4, thisQueryRes);
                    int iLeftCounter = 0;
                    while (contextMatcher.find() && iLeftCounter < iMaxMatches) {
                        iLeftCounter++;
                        String strMatch = contextMatcher.group(1);
                        strMatch = ".." + strMatch + "..";
                        strMatch = strMatch.replaceAll(highlightPattern.pattern(), "<hl>$1</hl>");
                        listMatches.add(strMatch);
                    }
                }

            } catch (PatternSyntaxException ex) {
                // Syntax error in the regular expression
                System.out.println("PatternSyntaxException: ");
                System.out.println("Description: " + ex.getDescription());
                System.out.println("Index: " + ex.getIndex());
                System.out.println("Message: " + ex.getMessage());
                System.out.println("Pattern: " + ex.getPattern());
            }



        }

        String strFinalMatch = "";
        boolean bAppendBrTag = false;
        for ( String strMatch: listMatches)
        {
            if ( bAppendBrTag )
            {
                strFinalMatch +="<br>";
            }
            if ( !bAppendBrTag )
            {
                bAppendBrTag = true;
            }
            strFinalMatch += strMatch;
        }

        // bFoundMatches is set only when some word occurred, so a list of all-empty words returns
        // null instead of an item carrying 10000.
        if ( bFoundMatches )
        {
            String strTitle = searchActivity.getString(R.string.kiran_name, kiranInfo.getNumber().replace('.', ' ').trim());
            // Full-match count is 0 here; the partial-match count is the minimum occurrence count.
            return new KiranSearchContent.KiranSearchItem(kiran, strTitle, strFinalMatch, kiran.GetPart(), 0, iMinQueryCount);
        }
        return null;
    }

    /**
     * Shows the final content the same way a progress update does, so the fragment receives it and
     * sorts it once more.
     */
    @Override
    protected void onPostExecute(KiranSearchContent srchContent) {
        super.onPostExecute(srchContent);

        if ( searchActivity.m_KiranSearchFragment != null )
        {
            searchActivity.m_KiranSearchFragment.SetSearchContent(srchContent);
        }

        String strResultMsg;
        if ( srchContent.m_nFullMatchCounter > 0 )
        {
            strResultMsg = srchContent.m_nFullMatchCounter + " ( "+srchContent.GetCount()+" ) Results found.";
        }
        else
        {
            strResultMsg = srchContent.GetCount()+" Results found.";
        }
        TextView viewResultMsg = searchActivity.findViewById(R.id.textView_ResultMsg);
        viewResultMsg.setText(strResultMsg);
        viewResultMsg.setVisibility(View.VISIBLE);

    }

}

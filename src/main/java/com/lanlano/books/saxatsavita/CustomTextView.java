/*
 * A TextView that parses its String text as HTML and uses itself as the tag handler, turning
 * custom tags into styled spans: aref, slok, hl, dq and sq. For each custom tag, the opening call
 * puts a zero-length SPAN_MARK_MARK marker at the current end of the output. The closing call
 * finds the last open marker of that class with getLast, removes it, and sets a real span from the
 * marker's start to the current end. Span colors come from theme attributes that are resolved once
 * at construction.
 */
package com.lanlano.books.saxatsavita;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import org.xml.sax.XMLReader;

public class CustomTextView extends AppCompatTextView implements Html.TagHandler {

    private int m_colorWord = 0;
    private int m_colorQuote = 0;
    private int m_colorHighLight = 0;

    public CustomTextView(Context context) { // for constructing per code
        super(context);
        InitPrivate(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) { // for constructing from content view xml
        super(context, attrs);
        InitPrivate(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) { // for constructing from content view xml
        super(context, attrs, defStyleAttr);
        InitPrivate(context);
    }

    /**
     * Resolves a theme attribute, following references, and looks up the color by the resulting
     * resource id, so the attribute must lead to a color resource.
     */
    private int GetColorFromTheme(int id) {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(id, typedValue, true);
        return ContextCompat.getColor(getContext(), typedValue.resourceId);
    }

    /**
     * Reads the three span colors once, before any text is set.
     */
    private void InitPrivate(Context context) {

        m_colorWord = GetColorFromTheme(R.attr.colorSpecialWord);
        m_colorQuote = GetColorFromTheme(R.attr.colorQuote);
        m_colorHighLight = GetColorFromTheme(R.attr.colorHighlight);
    }

    /**
     * Overloads setText with a String parameter, so only String calls are parsed as HTML through
     * handleTag; other setText calls show their text as given.
     */
    public void setText(String input) {

        super.setText(Html.fromHtml("<html>" + input + "</html>", Html.FROM_HTML_MODE_LEGACY, null, this));
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        if (tag.equalsIgnoreCase("aref")) {
            processARefTag(opening, output);
        }
        else if (tag.equalsIgnoreCase("slok")) {
            processSlokTag(opening, output);
        }
        else if (tag.equalsIgnoreCase("hl")) {
            processHLTag(opening, output);
        }
        else if (tag.equalsIgnoreCase("dq")) {
            processDQTag(opening, output);
        }
        else if (tag.equalsIgnoreCase("sq")) {
            processSQTag(opening, output);
        }
    }

    private void processARefTag(boolean opening, Editable output) {
        // Closing turns the text since the marker into a tappable span drawn in the link color
        // without underline, plus the word color. If "ab" comes before "<aref>word</aref>", the
        // marker sits at 2 and the closing call sees length 6, so the spans cover 2 to 6. An empty
        // tag pair leaves no span.
        final int len = output.length();
        if (opening) {
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                }

            }, len, len, Spanned.SPAN_MARK_MARK);
        } else {
            ClickableSpan ref = (ClickableSpan) getLast(output, ClickableSpan.class);
            int where = output.getSpanStart(ref);
            output.removeSpan(ref);
            final String sValue = output.toString().substring(where, len);
            if (where != len) {
                output.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds .linkColor); // default link color
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view) {
                    }
                }, where, len, 0);
                output.setSpan(new ForegroundColorSpan(m_colorWord), where, len, 0);
            }
        }
    }

    private void processSlokTag(boolean opening, Editable output) {
        final int len = output.length();
        if (opening) {
            output.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), len, len, Spannable.SPAN_MARK_MARK);
        } else {
            AlignmentSpan.Standard ref = (AlignmentSpan.Standard) getLast(output, AlignmentSpan.Standard.class);
            int where = output.getSpanStart(ref);
            output.removeSpan(ref);
            if (where != len) {
                // The appended newline is included in the span (len + 1) because alignment applies
                // to whole paragraphs, so the centered text ends its own paragraph.
                output.append("\n");
                output.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), where, len + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void processHLTag(boolean opening, Editable output) {

        final int len = output.length();
        if (opening) {
            output.setSpan(new BackgroundColorSpan(m_colorHighLight), len, len, Spannable.SPAN_MARK_MARK);
        } else {
            BackgroundColorSpan ref = (BackgroundColorSpan) getLast(output, BackgroundColorSpan.class);
            int where = output.getSpanStart(ref);
            output.removeSpan(ref);
            if (where != len) {
                output.setSpan(new BackgroundColorSpan(m_colorHighLight), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void processDQTag(boolean opening, Editable output) {

        final int len = output.length();
        if (opening) {
            output.setSpan(new ForegroundColorSpan(m_colorQuote), len, len, Spannable.SPAN_MARK_MARK);
        } else {
            // aref's finished word-color span is also a ForegroundColorSpan, but it has flags 0,
            // so getLast passes it over and closes only the open dq marker.
            ForegroundColorSpan ref = (ForegroundColorSpan) getLast(output, ForegroundColorSpan.class);
            int where = output.getSpanStart(ref);
            output.removeSpan(ref);
            if (where != len) {
                output.setSpan(new ForegroundColorSpan(m_colorQuote), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void processSQTag(boolean opening, Editable output) {

        final int len = output.length();
        if (opening) {
            output.setSpan(new ForegroundColorSpan(m_colorQuote), len, len, Spannable.SPAN_MARK_MARK);
        } else {
            // Same handling as dq, with the same quote color.
            ForegroundColorSpan ref = (ForegroundColorSpan) getLast(output, ForegroundColorSpan.class);
            int where = output.getSpanStart(ref);
            output.removeSpan(ref);
            if (where != len) {
                output.setSpan(new ForegroundColorSpan(m_colorQuote), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Finds the marker to close by scanning spans of the class from the end of the getSpans result
     * and returning the first one whose flags are exactly SPAN_MARK_MARK; only opening markers use
     * that flag here, while finished spans use 0 or SPAN_EXCLUSIVE_EXCLUSIVE. Returns null when
     * there is none.
     */
    private Object getLast(Editable text, Class kind) {
        // Get the last element of the indicated kind.

        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            return null;
        } else {
            for (int i = objs.length; i > 0; i--) {
                if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                    return objs[i - 1];
                }
            }
            return null;
        }
    }

}

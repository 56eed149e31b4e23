/*
 * Renders book text in a WebView. setText parses the input with Html.fromHtml, using this class as
 * the handler for the aref, slok, hl, dq and sq tags, and writes the spanned result back out with
 * Html.toHtml. It then wraps that HTML in a page template styled with theme colours and loads it
 * as base64 data. The template is kept in m_input, so setTextSize can reformat it later with a new
 * size. A WebViewClient catches "dict:" links, looks the word up in MeaningsManager, shows the
 * meaning in a shared dialog and notifies the SpanClickListener. A JavaScript bridge and an
 * optional wrapping ActionMode callback add quote and screenshot items to the selection menu.
 */
package com.lanlano.books.saxatsavita;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.xml.sax.XMLReader;

/**
 * Implements Html.TagHandler so that the Html.fromHtml call in setText hands every tag it does not
 * know to handleTag.
 */
public final class CustomWebView extends WebView implements Html.TagHandler
{
    /**
     * Called just after a meaning dialog is shown. Both the dict: link path and the aref span
     * click call it.
     */
    public interface SpanClickListener
    {
        void OnSpanClicked();
    }

    /**
     * A single dialog reused for every lookup. Each click replaces its content view with a freshly
     * inflated layout.
     */
    private Dialog m_dialogMeaning = null;
    /**
     * The three colours are resolved from the theme once, in InitPrivate, and are then used by the
     * span-building tag handlers.
     */
    private int m_colorWord = 0;
    private int m_colorQuote = 0;
    private int m_colorHighLight = 0;
    /**
     * Holds the page template built by setText: two %d placeholders, with every literal % from the
     * text doubled. It stays empty until setText runs.
     */
    private String m_input = "";
    /**
     * The font size in px. Line height is derived as size*2-5, so the default 20 gives 35px.
     */
    private int m_nTextSize = 20;
    private Transition m_transitionDialog = null;

    /**
     * When true, InitPrivate creates the wrapping callback and both startActionMode overrides
     * route through it. Those overrides dereference m_customActionModeCallback, so it must exist
     * whenever this flag is true.
     */
    private boolean m_bEnableCustomActionMode = false;
    private CustomActionModeCallback m_customActionModeCallback = null;

    /**
     * Optional listener. Both callers check it for null before use.
     */
    private SpanClickListener m_spanClickListener = null;

    public CustomWebView(@NonNull Context context)
    {
        super(context);
        // InitPrivate runs after super so that getContext() and getSettings() are usable.
        InitPrivate(context);
    }

    public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        InitPrivate(context);
    }

    public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        InitPrivate(context);
    }

    /**
     * resolveAttribute with resolveRefs=true follows the attribute to a resource, and resourceId
     * is then loaded through ContextCompat. The attribute must therefore point at a colour
     * resource, not an inline value.
     */
    private int GetColorFromTheme(int attr)
    {
        final TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(attr, typedValue, true);
        return ContextCompat.getColor(getContext(), typedValue.resourceId);
    }

    /**
     * Converts an ARGB int into a CSS #RRGGBBAA string. For example, 0xFF336699 gives "ff336699"
     * from toHexString, and moving the first two characters to the end yields "#336699ff".
     */
    private String GetHexColorFromTheme(int attr)
    {
        int nColor = GetColorFromTheme(attr);

        String strHex = Integer.toHexString(nColor);

        // move the alpha byte from the front to the end and then add '#'.
        return "#" + strHex.substring(2) + strHex.substring(0,2);
    }

    /**
     * Steps run in this order: resolve theme colours, create the dialog and transition, enable
     * JavaScript, install the link client, register the bridge, and create the action mode wrapper
     * only if the flag is set.
     */
    private void InitPrivate(final @NonNull Context context)
    {
        m_colorWord = GetColorFromTheme(R.attr.colorSpecialWord);
        m_colorQuote = GetColorFromTheme(R.attr.colorQuote);
        m_colorHighLight = GetColorFromTheme(R.attr.colorHighlight);

        m_dialogMeaning = new Dialog(context, R.style.MeaningDialog);
        // The transparent window background means only the inflated meaning layout draws anything
        // behind the dialog content.
        m_dialogMeaning.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_transitionDialog = TransitionInflater.from(context).inflateTransition(R.transition.kiran_scrollview_transition);

        // JavaScript must be on for both the getSelectedHtmlInfo injection in onPageFinished and
        // the calls made through the Android bridge.
        getSettings().setJavaScriptEnabled(true);

        class MyWebViewClient extends WebViewClient
        {
            /**
             * The URL prefix that marks a link as a word lookup rather than a navigation.
             */
            private static final String APP_SCHEME = "dict:";

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Adds the getSelectedHtmlInfo definition to each finished page. setText and
                // setTextSize both reload the page, so the function is re-added after every load.
                view.evaluateJavascript(js_GetSelectedHtmlInfo, null);
                super.onPageFinished(view, url);
            }

            /**
             * Returns true on every path, so the WebView never leaves the loaded text. Only dict:
             * URLs trigger any action.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                String url = request.getUrl().toString();

                if(url.startsWith(APP_SCHEME))
                {
                    try
                    {
                        // Percent-decodes the part after "dict:" and strips highlight tags,
                        // leaving a plain lookup key. For example, "dict:%3Chl%3Eword%3C%2Fhl%3E"
                        // decodes to "<hl>word</hl>", which becomes "word". URLDecoder also turns
                        // '+' into a space.
                        String strWordClicked = URLDecoder.decode(url.substring(APP_SCHEME.length()), "UTF-8").replaceAll("<hl>","").replaceAll("</hl>","").trim();

                        // Empty words and words without a meaning show no dialog; the link is
                        // still handled, so the page stays.
                        if(strWordClicked.isEmpty())
                        {
                            return true;
                        }

                        String strMeaning = MeaningsManager.Get().GetMeaning(strWordClicked);

                        if(strMeaning == null || strMeaning.trim().isEmpty())
                        {
                            return true;
                        }

                        // Inflating and setting a new layout on each click drops the previous
                        // word's views from the shared dialog.
                        View viewLayout = View.inflate(getContext(), R.layout.meaning_item_layout, null);
                        m_dialogMeaning.setContentView(viewLayout);

                        TextView txt = viewLayout.findViewById(R.id.textView_Title);
                        txt.setText(strWordClicked.trim());

                        txt = viewLayout.findViewById(R.id.textView_Content);
                        txt.setText(strMeaning.trim());

                        // Starts a delayed transition on the dialog's linear layout, so the layout
                        // changes caused by showing it animate with m_transitionDialog.
                        TransitionManager.beginDelayedTransition((ViewGroup) viewLayout.findViewById(R.id.dialog_linearLayout), m_transitionDialog);

                        m_dialogMeaning.show();

                        if(m_spanClickListener != null)
                        {
                            m_spanClickListener.OnSpanClicked();
                        }
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // Every Java platform must support UTF-8, so this branch is not expected
                        // in practice. The URL is still consumed by the return below.
                        e.printStackTrace();
                    }

                    return true;
                }
                else
                {
                    // Non-dict URLs are consumed too, so ordinary links do not open anywhere.
                    return true;
                }
            }
        }

        setWebViewClient(new MyWebViewClient());

        // Exposed to page script under the name registered below. Only methods annotated with
        // @JavascriptInterface are callable from JavaScript.
        class WebAppInterface
        {
            final CustomWebView mWebView;

            WebAppInterface(CustomWebView webView)
            {
                mWebView = webView;
            }

            @JavascriptInterface
            public void sendSelectionInfo(String text, int start, int end)
            {
                mWebView.onTextSelection(text);
            }
        }

        // Registers the "Android" name that the script in getSelectedTextInfo_JavaScript calls.
        addJavascriptInterface(new WebAppInterface(this), "Android");

        if(m_bEnableCustomActionMode)
        {
            m_customActionModeCallback = new CustomActionModeCallback(this);
        }
    }

    /**
     * Runs a self-invoking script. It calls the getSelectedHtmlInfo function injected by
     * onPageFinished and passes the fragment to sendSelectionInfo. It relies on
     * m_customActionModeCallback being non-null, which holds when it is called from that
     * callback's menu handler.
     */
    public void getSelectedTextInfo_JavaScript()
    {
        String js = "(function() {" +
                "    var info = getSelectedHtmlInfo();" +
                "    Android.sendSelectionInfo(info.text, info.start, info.end);" +
                "})()";

        // The result callback runs later on the UI thread. It finishes the action mode that
        // onActionItemClicked stored.
        evaluateJavascript(js, (result) ->
        {
            m_customActionModeCallback.SetActionModeFinished();
        });
    }

    /**
     * An empty hook that receives the selected HTML fragment from the bridge.
     */
    public void onTextSelection(String text)
    {
    }

    /**
     * Wraps the system's selection callback. It delegates create, prepare, destroy and unknown
     * items, adds two menu entries, and handles those two entries itself.
     */
    private class CustomActionModeCallback implements ActionMode.Callback
    {
        private final CustomWebView parentWebView;
        /**
         * Menu item ids for the added entries. Clicks on any other id go to the wrapped callback.
         */
        private final int ACTION_CREATE_QUOTE = 1;
        private final int ACTION_SCREENSHOT = 2;

        // The original callback that calls are delegated to
        private ActionMode.Callback wrapped;
        /**
         * Set only while a Create Quote request is pending, and cleared by SetActionModeFinished.
         */
        private ActionMode currentActionMode;

        CustomActionModeCallback(CustomWebView webView)
        {
            parentWebView = webView;
        }

        /**
         * Must be called before the mode starts, because every delegating method dereferences
         * wrapped. Both startActionMode overrides call it first.
         */
        public void SetCallback(ActionMode.Callback callback)
        {
            wrapped = callback;
        }
        /**
         * Nulling the field after finish makes a second call a no-op.
         */
        public void SetActionModeFinished()
        {
            if (currentActionMode != null)
            {
                currentActionMode.finish();
                currentActionMode = null;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            // Delegate
            boolean bResult = wrapped.onCreateActionMode(mode, menu);
            // The two items are added after the wrapped callback has built its own menu. The
            // wrapped callback's return value still decides whether the mode starts.
            menu.add(Menu.NONE, ACTION_CREATE_QUOTE, Menu.NONE, "Create Quote");
            menu.add(Menu.NONE, ACTION_SCREENSHOT, Menu.NONE, "ScreenShot");
            return bResult;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            // Delegate
            return wrapped.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
        {
            if (menuItem.getItemId() == ACTION_CREATE_QUOTE)
            {
                parentWebView.getSelectedTextInfo_JavaScript();
                // Stored after the script is started. The evaluateJavascript callback runs
                // asynchronously, so the field is already set when SetActionModeFinished reads it.
                currentActionMode = actionMode;
                return true;
            }
            else if (menuItem.getItemId() == ACTION_SCREENSHOT)
            {
                // ScreenShot only closes the selection mode here.
                actionMode.finish();
                return true;
            }
            else
            {
                // Delegate
                return wrapped.onActionItemClicked(actionMode, menuItem);
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            // Delegate then destroy reference.
            wrapped.onDestroyActionMode(mode);
            // Cleared after destroy. The next selection supplies a fresh callback through
            // SetCallback.
            wrapped = null;
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback)
    {
        // This method will be called each time user selects on text
        if(m_bEnableCustomActionMode)
        {
            m_customActionModeCallback.SetCallback(callback);
            return super.startActionMode(m_customActionModeCallback);
        }
        else
        {
            return super.startActionMode(callback);
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type)
    {
        // This method will be called each time user selects on text
        if(m_bEnableCustomActionMode)
        {
            m_customActionModeCallback.SetCallback(callback);
            // When the custom mode is on, the requested type is ignored and the wrapper is always
            // started as a floating toolbar.
            return super.startActionMode(m_customActionModeCallback, ActionMode.TYPE_FLOATING);
        }
        else
        {
            return super.startActionMode(callback, type);
        }
    }

    public void setSpanClickListener(SpanClickListener spanClickListener)
    {
        m_spanClickListener = spanClickListener;
    }

    /**
     * Builds the styled page and loads it. Custom tags become spans during parsing, and those
     * spans are then serialised back to HTML for the WebView.
     */
    public void setText(String input)
    {
        String strHtml = "<html>" + input + "</html>";
        Spanned spanned = Html.fromHtml(strHtml, Html.FROM_HTML_MODE_LEGACY, null, this);
        // TO_HTML_PARAGRAPH_LINES_INDIVIDUAL emits each line as its own paragraph. The replaceAll
        // then removes "<br>\n<br>" pairs between them.
        strHtml = Html.toHtml(spanned, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL).replaceAll("<br>\n<br>", "");

        String wordColor = GetHexColorFromTheme(R.attr.colorSpecialWord);
        String textColor = GetHexColorFromTheme(R.attr.colorText);
        String selectedTextBackgroundColor = GetHexColorFromTheme(R.attr.colorSelectedTextBackground);

        // kept as a format template so setTextSize() can fill in new sizes
        m_input = "<html><style>\n" +
                "    a { color:" + wordColor + ";\n" +
                "        text-decoration:none;\n" +
                "        font-weight:bold;\n" +
                "        }\n" +
                "   ::selection {\n" +
                "       background:" + selectedTextBackgroundColor + ";\n" +
                "       color:" + textColor + ";\n" +
                "       }\n" +
                "    </style>" +
                "<body style='text-align:justify;" +
                "color:" + textColor + ";"+
                "font-size:%dpx;" +
                "line-height:%dpx;" +
                "'>" + strHtml.replace("%", "%%") +
                "</body></html>";

        // String.format fills font-size and line-height and turns each doubled %% back into a
        // single %. For example, size 20 gives 20px and 35px. Base64 encoding of the UTF-8 bytes
        // keeps characters such as # and % out of loadData's URL handling.
        byte[] bytes = String.format(m_input, m_nTextSize, m_nTextSize * 2 - 5).getBytes(StandardCharsets.UTF_8);
        super.loadData(Base64.encodeToString(bytes, Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        // Clears the view's background so whatever is behind it shows through the page.
        super.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Re-renders the stored template with the new size, so no re-parsing is needed. For example,
     * 18 gives font-size 18px and line-height 31px. Before setText, m_input is "", so an empty
     * page is loaded.
     */
    public void setTextSize(int nSize)
    {
        m_nTextSize = nSize;

        byte[] bytes = String.format(m_input, m_nTextSize, m_nTextSize * 2 - 5).getBytes(StandardCharsets.UTF_8);
        super.loadData(Base64.encodeToString(bytes, Base64.DEFAULT), "text/html; charset=utf-8", "base64");
    }

    /**
     * Returns the template, with %d placeholders and doubled %, not the original input or the
     * formatted page.
     */
    public String getText()
    {
        return m_input;
    }

    /**
     * Html.fromHtml calls this for both the opening and closing of each tag it does not handle.
     * Names match case-insensitively, and any other tag is ignored.
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
    {
        if (tag.equalsIgnoreCase("aref"))
        {
            processARefTag(opening, output);
        }
        else if (tag.equalsIgnoreCase("slok"))
        {
            processSlokTag(opening, output);
        }
        else if (tag.equalsIgnoreCase("hl"))
        {
            processHLTag(opening, output);
        }
        else if (tag.equalsIgnoreCase("dq"))
        {
            processDQTag(opening, output);
        }
        else if (tag.equalsIgnoreCase("sq"))
        {
            processSQTag(opening, output);
        }
    }

    /**
     * Opening drops a zero-length ClickableSpan marker at the current end. Closing finds the
     * newest marker, removes it, and covers the text added since with a clickable span and the
     * word colour. For example, if "word" follows "ab", then where=2 and len=6, giving "word".
     */
    private void processARefTag(boolean opening, Editable output)
    {
        int len = output.length();
        if (opening)
        {
            output.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(@NonNull View widget)
                {
                }
            }, len, len, Spannable.SPAN_MARK_MARK);
        }
        else
        {
            Object obj = getLast(output, ClickableSpan.class);
            int where = output.getSpanStart(obj);
            output.removeSpan(obj);

            // This is the empty string when nothing was written between the tags. In that case no
            // span is added below.
            final String strWordClicked = output.toString().substring(where, len);

            if (where != len)
            {
                output.setSpan(new ClickableSpan()
                {
                    @Override
                    public void onClick(@NonNull View widget)
                    {
                        String strMeaning = MeaningsManager.Get().GetMeaning(strWordClicked);

                        View viewLayout = View.inflate(getContext(), R.layout.meaning_item_layout, null);
                        m_dialogMeaning.setContentView(viewLayout);

                        TextView txt = viewLayout.findViewById(R.id.textView_Title);
                        txt.setText(strWordClicked.trim());
                        txt = viewLayout.findViewById(R.id.textView_Content);
                        txt.setText(strMeaning.trim());

                        m_dialogMeaning.show();

                        if(m_spanClickListener != null)
                        {
                            m_spanClickListener.OnSpanClicked();
                        }
                    }

                    // Draws the span in the paint's link colour with no underline.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds)
                    {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                }, where, len, 0);

                output.setSpan(new ForegroundColorSpan(m_colorWord), where, len, 0);
            }
        }
    }

    /**
     * AlignmentSpan affects whole paragraphs. Closing therefore appends a newline so the span ends
     * on a paragraph boundary. For example, where=10 and len=25 becomes a span over 10..26.
     */
    private void processSlokTag(boolean opening, Editable output)
    {
        int len = output.length();

        if (opening)
        {
            output.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), len, len, Spannable.SPAN_MARK_MARK);
        }
        else
        {
            Object obj = getLast(output, AlignmentSpan.Standard.class);
            int where = output.getSpanStart(obj);

            output.removeSpan(obj);

            if (where != len)
            {
                output.append("\n");
                len++;
                output.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Same marker-then-replace scheme as the other handlers, applying the highlight background
     * over the enclosed text.
     */
    private void processHLTag(boolean opening, Editable output)
    {
        int len = output.length();

        if (opening)
        {
            output.setSpan(new BackgroundColorSpan(m_colorHighLight), len, len, Spannable.SPAN_MARK_MARK);
        }
        else
        {
            Object obj = getLast(output, BackgroundColorSpan.class);
            int where = output.getSpanStart(obj);

            output.removeSpan(obj);

            if (where != len)
            {
                output.setSpan(new BackgroundColorSpan(m_colorHighLight), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * dq and sq share the quote colour and the same logic. Markers use SPAN_MARK_MARK while
     * finished spans use other flags, so a closing tag matches the innermost open marker even when
     * dq and sq nest.
     */
    private void processDQTag(boolean opening, Editable output)
    {
        int len = output.length();

        if (opening)
        {
            output.setSpan(new ForegroundColorSpan(m_colorQuote), len, len, Spannable.SPAN_MARK_MARK);
        }
        else
        {
            Object obj = getLast(output, ForegroundColorSpan.class);
            int where = output.getSpanStart(obj);

            output.removeSpan(obj);

            if (where != len)
            {
                output.setSpan(new ForegroundColorSpan(m_colorQuote), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void processSQTag(boolean opening, Editable output)
    {
        int len = output.length();

        if (opening)
        {
            output.setSpan(new ForegroundColorSpan(m_colorQuote), len, len, Spannable.SPAN_MARK_MARK);
        }
        else
        {
            Object obj = getLast(output, ForegroundColorSpan.class);
            int where = output.getSpanStart(obj);

            output.removeSpan(obj);

            if (where != len)
            {
                output.setSpan(new ForegroundColorSpan(m_colorQuote), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Returns the newest span of the given kind whose flags are exactly SPAN_MARK_MARK, or null if
     * there is none. Spans already set by closing branches carry other flags, so they are never
     * picked.
     */
    private Object getLast(Editable text, Class<?> kind)
    {
    /*
     * This knows that the last returned object from getSpans() will be the most recently added.
     */
        Object[] objs = text.getSpans(0, text.length(), kind);
        if (objs.length == 0)
        {
            return null;
        }
        for (int i = objs.length; i > 0; i--)
        {
            if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK)
            {
                return objs[i - 1];
            }
        }
        return null;
    }

    /**
     * Returns the first range's contents as HTML, along with its start and end offsets. Each
     * offset is relative to its own container node, not to the document. For no selection or a
     * collapsed one, it returns empty text and zeros.
     */
    private static final String js_GetSelectedHtmlInfo = "function getSelectedHtmlInfo() {" +
            "   var selection = window.getSelection();" +
            "   if (selection.rangeCount > 0) {" +
            "       if (!selection.isCollapsed) {" +
            "           var range = selection.getRangeAt(0);" +
            "           var selectedHtml = range.cloneContents();" +
            "           var div = document.createElement('div');" +
            "           div.appendChild(selectedHtml);" +
            "           var html = div.innerHTML;" +
            "           var start = range.startOffset;" +
            "           var end = range.endOffset;" +
            "           return { start: start, end: end, text: html };" +
            "       } else {" +
            "           return { start: 0, end: 0, text: ''};" +
            "        }" +
            "   } else {" +
            "       return { start: 0, end: 0, text: ''};" +
            "    }" +
            "}";
}

package com.lanlano.books.saxatsavita;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric lays no HTML out, and a WebView leaves its size to the browser engine, so it stays
 * empty; with this shadow a page is as wide as it is given and as tall as the text of a few
 * screens, so that it can scroll.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView
{
    public static final int PAGE_HEIGHT = 5000;

    @RealObject
    private WebView m_webView;

    @Implementation
    protected void onMeasure(int nWidthMeasureSpec, int nHeightMeasureSpec)
    {
        reflector(ViewReflector.class, m_webView).setMeasuredDimension(View.MeasureSpec.getSize(nWidthMeasureSpec), PAGE_HEIGHT);
    }

    @Implementation
    protected boolean setFrame(int nLeft, int nTop, int nRight, int nBottom)
    {
        return reflector(ViewReflector.class, m_webView).setFrame(nLeft, nTop, nRight, nBottom);
    }

    @ForType(View.class)
    interface ViewReflector
    {
        @Direct
        boolean setFrame(int nLeft, int nTop, int nRight, int nBottom);

        @Direct
        void setMeasuredDimension(int nWidth, int nHeight);
    }
}

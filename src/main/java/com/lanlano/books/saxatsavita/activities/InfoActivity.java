/*
 * Shows one information page whose title, web-view content and optional footer and image come from
 * resource IDs in the launching intent. When there are no extras, it falls back to the
 * introduction title and text.
 */
package com.lanlano.books.saxatsavita.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanlano.books.saxatsavita.CustomWebView;
import com.lanlano.books.saxatsavita.R;

public class InfoActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        int iTitle, iContent;
        // -1 marks "not shown". Bundle.getInt returns 0 for a missing key, so callers have to send
        // -1 explicitly to hide the footer or image.
        int iFooter = -1;
        int iImage = -1;
        if (extras != null) {
            iTitle = extras.getInt("title");
            iContent = extras.getInt("content");
            iFooter = extras.getInt("footer");
            iImage = extras.getInt("image");
        } else {
            iTitle = R.string.prastavna_menu;
            iContent = R.string.prastavna;
        }

        TextView view = findViewById(R.id.textView_Title);
        view.setText(getString(iTitle));
        CustomWebView webView = findViewById(R.id.textView_Info);
        webView.setText(getString(iContent));
        if(iFooter != -1){
            view = findViewById(R.id.textView_Signature);
            view.setText(getString(iFooter));
            view.setVisibility(View.VISIBLE);
        }

        // The value is only checked against -1. The header and image views are simply made
        // visible, and which picture they show is not chosen here.
        if(iImage != -1){
            findViewById(R.id.textView_Header).setVisibility(View.VISIBLE);
            findViewById(R.id.imageView_Info).setVisibility(View.VISIBLE);
        }

    }
}

/*
 * Shows one blessing screen built from an image resource id and a name taken from the launching
 * intent's "id" and "name" extras. When the intent has no extras, it uses the first entry's id and
 * name instead. The id then picks the layout. For that first entry's image id, it fills and
 * reveals a web view with a string resource, plus a heading text view. For any other id, it
 * reveals a second image view.
 */
package com.lanlano.books.saxatsavita.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlano.books.saxatsavita.CustomWebView;
import com.lanlano.books.saxatsavita.R;

public class AshirvachanActivity extends ParentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ashirvachan);

        int id;
        String name;

        Bundle  bundle = getIntent().getExtras();
        if ( bundle != null ) {
            id = bundle.getInt("id");
            name = bundle.getString("name");
        } else {
            id = R.drawable.z_ashirvachan_jogiswami_image;
            name = "પ.પૂ. સદ્. શ્રી જોગીસ્વામી";
        }

        ImageView imgView = findViewById(R.id.imageView_Swami);
        imgView.setImageDrawable(getDrawable(id));

        TextView txtView = findViewById(R.id.textView_Name);
        txtView.setText(name);

        // Compares resource ids by value, so this branch runs both when there are no extras and
        // when the list screen passes this same id.
        if ( id == R.drawable.z_ashirvachan_jogiswami_image ) {
                CustomWebView customWebView = findViewById(R.id.textView_Ashirvachan);
                customWebView.setText(getString(R.string.ashirvachan_jogiswami_content));
                customWebView.setVisibility(View.VISIBLE);
                txtView = findViewById(R.id.textView_Ashirvad);
                txtView.setVisibility(View.VISIBLE);
        } else {
                imgView = findViewById(R.id.imageView_Ashirvachan);
                imgView.setVisibility(View.VISIBLE);
        }
    }
}

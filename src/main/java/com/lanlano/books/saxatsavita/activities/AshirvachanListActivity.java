/*
 * Lists two fixed blessing entries, each an image resource plus a name, and opens
 * AshirvachanActivity for the one tapped. It passes the entry's image id and name as the "id" and
 * "name" extras that activity reads. The rows come from a hand-written ListAdapter that reads the
 * member list by position. The list is filled in onCreate before the adapter is set. The adapter
 * keeps no data set observers, so it never signals that the list changed.
 */
package com.lanlano.books.saxatsavita.activities;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.lanlano.books.saxatsavita.AshirvachanItem;
import com.lanlano.books.saxatsavita.R;

import java.util.ArrayList;
import java.util.List;

public class AshirvachanListActivity extends ParentActivity {
    /**
     * Filled once in onCreate. A row's list position is also its index here, which both the
     * adapter and the click handler rely on.
     */
    private final List<AshirvachanItem> m_listAshirvachan = new ArrayList<AshirvachanItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ashirvachan_list);

        m_listAshirvachan.add(new AshirvachanItem(R.drawable.z_ashirvachan_jogiswami_image, "પ.પૂ. સદ્. શ્રી જોગીસ્વામી"));
        m_listAshirvachan.add(new AshirvachanItem(R.drawable.z_ashirvachan_swami_shree_image, "પૂ. સ્વામીશ્રી"));

        ListView listView = findViewById(R.id.listView_Ashirvachan);
        AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {
            // The cast holds because getItem below returns the list element itself.
            AshirvachanItem ashirvachanItem = (AshirvachanItem) parent.getItemAtPosition(position);

            Intent intent = new Intent(AshirvachanListActivity.this, AshirvachanActivity.class);
            intent.putExtra("id", ashirvachanItem.GetImageId());
            intent.putExtra("name", ashirvachanItem.GetName());
            startActivity(intent);
        };

        listView.setOnItemClickListener(onItemClickListener);
        listView.setAdapter(new ListAdapter() {
            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            // Observers are dropped rather than stored, so a ListView cannot be told to redraw
            // after the list changes.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getCount() {
                return m_listAshirvachan.size();
            }

            @Override
            public Object getItem(int position) {
                return m_listAshirvachan.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id. Stable ids stay true only because the list is not
                // changed after onCreate.
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a new row on every call and ignores convertView. With a null root, the
                // layout's own root layout params are not applied.
                View view = getLayoutInflater().inflate(R.layout.ashirvachan_item_layout, null);

                TextView nameTextView = view.findViewById(R.id.textView_Ashirvachan);
                ImageView imgView = view.findViewById(R.id.imageView_Ashirvachan);

                AshirvachanItem ashirvachanItem = m_listAshirvachan.get(position);
                nameTextView.setText(ashirvachanItem.GetName());
                // Resolves the drawable through ResourcesCompat using the application's resources
                // and theme.
                imgView.setImageDrawable(ResourcesCompat.getDrawable(getApplication().getResources(), ashirvachanItem.GetImageId(), getApplicationContext().getTheme()));

                return view;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                // Hard-coded false, which matches the list since onCreate always adds two entries
                // before the adapter is set.
                return false;
            }
        });
    }
}

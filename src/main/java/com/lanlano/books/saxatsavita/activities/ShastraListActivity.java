/*
 * Lists the shastra entries from ShastraItem.PopulateList, one row each with number and name,
 * under a title that callers may change. The list is filled once in onCreate and shown through an
 * inline ListAdapter whose row ids are the row positions.
 */
package com.lanlano.books.saxatsavita.activities;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.ShastraItem;

import java.util.ArrayList;
import java.util.List;

public class ShastraListActivity extends ParentActivity
{
    /**
     * Replaced in onCreate before the adapter is set; the adapter reads this field on every call.
     */
    List<ShastraItem> m_listShastra = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shastra_list);

        // When extras are present, "title" may hold a string resource id; without that key this
        // default stays.
        int titleID = R.string.shastra_list_title;

        Bundle extra = getIntent().getExtras();
        // getInt falls back to the default resource id when the key is absent.
        if (extra != null)
            titleID = extra.getInt("title", titleID);

        TextView textView_Title = findViewById(R.id.textView_Title);
        textView_Title.setText(getString(titleID));

        m_listShastra = ShastraItem.PopulateList();

        ListView listView_Shastra = findViewById(R.id.listView_Shastra);
        // Registering an observer does nothing, so the list view sees the data only through its
        // own getCount and getView calls.
        listView_Shastra.setAdapter(new ListAdapter()
        {
            @Override
            public int getCount()
            {
                return m_listShastra.size();
            }

            @Override
            public Object getItem(int position)
            {
                return m_listShastra.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                // The position is used as the id, which hasStableIds reports as stable; the shown
                // code never changes the list after onCreate.
                return position;
            }

            @Override
            public int getItemViewType(int position)
            {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Inflates a row from shastra_item_layout on every call and fills it with the
                // number and name of the item at this position.
                View view = getLayoutInflater().inflate(R.layout.shastra_item_layout, null);

                TextView textView_Number = view.findViewById(R.id.textView_Number);
                TextView textView_Name = view.findViewById(R.id.textView_Name);

                ShastraItem item = m_listShastra.get(position);
                textView_Number.setText(item.GetNumber());
                textView_Name.setText(item.GetName());

                return view;
            }

            @Override
            public int getViewTypeCount()
            {
                // All rows share the single view type 0 returned by getItemViewType.
                return 1;
            }

            @Override
            public boolean hasStableIds()
            {
                return true;
            }

            @Override
            public boolean isEmpty()
            {
                return false;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer)
            {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer)
            {
            }

            @Override
            public boolean areAllItemsEnabled()
            {
                return true;
            }

            @Override
            public boolean isEnabled(int position)
            {
                return true;
            }
        });
    }
}

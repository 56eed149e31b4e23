/*
 * Shows each word and its meaning from the MeaningsManager singleton in a ListView, and opens
 * SearchActivity for the word of a tapped row. The title is a string resource id that callers may
 * pass as the "title" extra. The list is read once in onCreate, and the hand-written ListAdapter
 * ignores data set observers, so the rows do not refresh while the screen is open.
 */
package com.lanlano.books.saxatsavita.activities;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlano.books.saxatsavita.MeaningList;
import com.lanlano.books.saxatsavita.MeaningsManager;
import com.lanlano.books.saxatsavita.R;

import java.util.ArrayList;
import java.util.List;

public class MeaningListActivity extends ParentActivity {

    List<MeaningList.MeaningInfo> m_meaningList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meaning_list);

        Bundle b = getIntent().getExtras();
        int titleID = R.string.meaning_list_title;
        // When extras are passed without "title", this default stays.
        if(b != null)
        {
            titleID = b.getInt("title", titleID);
        }

        TextView textView = findViewById(R.id.textView_Title);
        textView.setText(getString(titleID));

        m_meaningList = MeaningsManager.Get().GetMeaningList().getList();

        ListView listView = findViewById(R.id.listView_Meanings);
        // ListAdapter is implemented directly, so registering an observer does nothing and the
        // ListView is never told of data changes.
        listView.setAdapter(new ListAdapter() {
            @Override
            public int getCount() {
                return m_meaningList.size();
            }

            @Override
            public Object getItem(int i) {
                return m_meaningList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public int getItemViewType(int i) {
                return 0;
            }

            // Reports non-empty even when there are no meanings.
            @Override
            public boolean isEmpty() {
                return false;
            }


            // Ids are positions; they stay stable only because the list is not changed after
            // onCreate.
            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int i) {
                return true;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver dataSetObserver) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A new row is inflated on each call and the recycled view argument is ignored.
                View v = getLayoutInflater().inflate(R.layout.meaning_list_item_layout, null);

                TextView index = v.findViewById(R.id.textView_Number);
                TextView title = v.findViewById(R.id.textView_Title);
                TextView content = v.findViewById(R.id.textView_Content);

                MeaningList.MeaningInfo meaningInfo = m_meaningList.get(i);

                // The number is followed by a dot, so index 3 shows as "3.".
                index.setText(meaningInfo.getIndex() + ".");
                title.setText(meaningInfo.getWord());
                content.setText(meaningInfo.getMeaning());

                return v;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tapped word is passed to SearchActivity as the "WORD" extra.
                MeaningList.MeaningInfo meaningInfo = m_meaningList.get(position);
                Intent intent = new Intent(MeaningListActivity.this, SearchActivity.class);
                intent.putExtra("WORD",meaningInfo.getWord());
                startActivity(intent);
            }
        });
    }


}

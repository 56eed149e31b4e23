/*
 * Presents a fixed menu of information entries and opens the selected entry's target activity. The
 * entries are built once in onCreate. An anonymous adapter displays their names, and the click
 * handler copies each entry's resource IDs into the intent extras that InfoActivity reads.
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

import com.lanlano.books.saxatsavita.InfoItem;
import com.lanlano.books.saxatsavita.R;

import java.util.ArrayList;
import java.util.List;

public class InfoListActivity extends ParentActivity {

    /**
     * The list is filled once in onCreate before the adapter is attached and never changes
     * afterwards, which is what the adapter's fixed count, stable ids and ignored observers rely
     * on.
     */
    private List<InfoItem> m_listInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);

        // For entries that open InfoActivity, -1 values reach it as footer or image extras and
        // keep those views hidden.
        m_listInfos.add(new InfoItem(InfoActivity.class, R.string.prastavna_menu, R.string.prastavna_menu, R.string.prastavna, -1, -1));
        m_listInfos.add(new InfoItem(InfoActivity.class, R.string.swami_jeevan_menu, R.string.swami_jeevan_title, R.string.swami_jeevan, R.string.swami_jeevan_footer, 1));
        m_listInfos.add(new InfoItem(InfoActivity.class, R.string.saxat_savita_menu, R.string.saxat_savita_menu, R.string.saxat_savita, R.string.saxat_savita_footer, -1));
        m_listInfos.add(new InfoItem(InfoActivity.class, R.string.granth_darshan_menu, R.string.granth_darshan_menu, R.string.granth_darshan, R.string.granth_darshan_footer, -1));
        m_listInfos.add(new InfoItem(InfoActivity.class, R.string.about_us_menu, R.string.about_us_menu, R.string.about_us, -1, -1));
        // Entries for other activities still send all four extras. Here their content, footer and
        // image are -1.
        m_listInfos.add(new InfoItem(ShastraListActivity.class, R.string.shastra_list_menu, R.string.shastra_list_title, -1, -1, -1));
        m_listInfos.add(new InfoItem(MeaningListActivity.class, R.string.meaning_list_menu, R.string.meaning_list_title, -1, -1, -1));
        m_listInfos.add(new InfoItem(FeedbackActivity.class, R.string.feedback_menu, R.string.feedback_menu, -1, -1, -1));

        ListView listView = findViewById(R.id.listView_Info);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry comes back through getItem, which returns the list element at the same
                // position.
                InfoItem infoItem = (InfoItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(InfoListActivity.this, infoItem.GetTargetClass());
                intent.putExtra("title", infoItem.GetTitle());
                intent.putExtra("content", infoItem.GetContentId());
                intent.putExtra("footer",infoItem.GetFooterId());
                intent.putExtra("image",infoItem.GetImage());
                startActivity(intent);
            }
        });

        listView.setAdapter(new ListAdapter() {
            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            // No observers are kept, so the list view is never told about changes. This is
            // consistent with the list being fixed after creation.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getCount() {
                return m_listInfos.size();
            }

            @Override
            public Object getItem(int position) {
                return m_listInfos.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Positions double as ids. Declaring them stable holds only because the list never
                // reorders.
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is not reused. Passing a
                // null parent means the row's root layout parameters from the XML are not applied
                // against the list.
                View itemView = getLayoutInflater().inflate(R.layout.info_item_layout, null);
                TextView textView = itemView.findViewById(R.id.textView_Info);
                textView.setText(m_listInfos.get(position).GetName());
                return itemView;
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
                // Always reports non-empty, because the menu is always filled with its eight
                // entries before display.
                return false;
            }
        });
    }
}

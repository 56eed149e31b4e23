/*
 * Shows a menu of the book's five parts. Each row has a title, a range, an estimated reading time
 * and, when a bookmark is saved, a bookmark icon. onCreate builds the menu items, tints the header
 * image from four theme attributes, and sends row taps to KiranListActivity. It also sums each
 * part's word counts from the loaded kiran lists. onResume reads bookmark indices from the
 * "settings" preferences and sets a fresh adapter, so bookmarks are refreshed whenever the screen
 * comes back. Tapping a row's bookmark icon loads that part and opens KiranActivity directly at
 * the saved kiran.
 */
package com.lanlano.books.saxatsavita.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.lanlano.books.saxatsavita.AssetManager;
import com.lanlano.books.saxatsavita.ColorFilterGenerator;
import com.lanlano.books.saxatsavita.KiranList;
import com.lanlano.books.saxatsavita.MenuItem;
import com.lanlano.books.saxatsavita.R;

import java.util.ArrayList;
import java.util.List;

public class BookMenuActivity extends ParentActivity {
    /**
     * The preference file is read both through m_sharedPref and by the adapter's per-row lookup of
     * "READING_SPEED".
     */
    private final String PREF_NAME = "settings";

    private SharedPreferences   m_sharedPref;
    /**
     * The items are kept in part order 1 to 5. The word-count loop, the adapter and the bookmark
     * click all match items by list position.
     */
    private List<MenuItem>      m_listMenuItems = new ArrayList<MenuItem>();
    /**
     * Replaced by a new adapter on every onResume.
     */
    private ListAdapter         m_listAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_menu);

        m_sharedPref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // The fourth argument, "partN", is the source key. It is used as the "part" extra, as the
        // prefix of the bookmark preference key, and to load that part's kiran list.
        m_listMenuItems.add(new MenuItem(getString(R.string.bookname), getString(R.string.sspart1), getString(R.string.range1), "part1", 1));
        m_listMenuItems.add(new MenuItem(getString(R.string.bookname), getString(R.string.sspart2), getString(R.string.range2), "part2", 2));
        m_listMenuItems.add(new MenuItem(getString(R.string.bookname), getString(R.string.sspart3), getString(R.string.range3), "part3", 3));
        m_listMenuItems.add(new MenuItem(getString(R.string.bookname), getString(R.string.sspart4), getString(R.string.range4), "part4", 4));
        m_listMenuItems.add(new MenuItem(getString(R.string.bookname), getString(R.string.sspart5), getString(R.string.range5), "part5", 5));

        ImageView imgView = findViewById(R.id.imageView_Aashirvad);
        // The four theme attributes are passed as brightness, contrast, saturation and hue, in
        // that order.
        imgView.setColorFilter(ColorFilterGenerator.adjustColor(
                            ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterBrightness),
                            ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterContrast),
                            ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterSaturation),
                            ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterHue)));

        ListView listView = findViewById(R.id.listBook);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Sends the name, source and part number as the "package", "part" and
                // "part_number" extras.
                MenuItem itemSelected = (MenuItem) adapterView.getItemAtPosition(position);

                Intent intent = new Intent(BookMenuActivity.this, KiranListActivity.class);
                intent.putExtra("package", itemSelected.GetName());
                intent.putExtra("part", itemSelected.GetSource());
                intent.putExtra("part_number", itemSelected.GetPartNumber());
                startActivity(intent);
            }
        });

        // Load book
        AssetManager appContext = (AssetManager) getApplicationContext();
        // The counter i pairs the n-th returned list with the n-th menu item, so the lists must
        // come back in part order.
        List<KiranList> listBook = appContext.LoadKiranList(getString(R.string.bookname));
        int i = 0;
        for ( KiranList kiranList: listBook ) {
            int count = 0;
            // A part's total is the sum of word_count over all of its kirans; the adapter turns
            // this total into the reading time.
            for ( KiranList.KiranInfo kiranStructure: kiranList.getList() ) {
                count += kiranStructure.getWord_count();
            }

            m_listMenuItems.get(i++).SetTotalWordCount(count);
        }
   }

    /**
     * Resolves a theme attribute, following references, and returns its raw data word. The
     * adapter's helper calls this through the activity.
     */
    protected int GetValueFromTheme(int attrResId) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attrResId, typedValue, true);

        return  typedValue.data;
    }

    @Override
    protected void onResume() {
        super.onResume();

        for ( MenuItem menuItem: m_listMenuItems) {
            // The same key is read for every item. If it still holds the "invalid" default, no
            // bookmark was ever saved, and every item gets -1.
            String savedPackageName = m_sharedPref.getString("bookmark_package", "invalid");

            // Makes sure that there is a package set
            if( !savedPackageName.equals("invalid") ) {
                // The key is built per part, for example "part3_bookmark_kiran_index". A part with
                // no saved index gets -1.
                menuItem.SetBookmark(m_sharedPref.getInt(menuItem.GetSource() + "_bookmark_kiran_index", -1));
            } else {
                menuItem.SetBookmark(-1);
            }
        }

        // On clicking this image view
        ListView listView = findViewById(R.id.listBook);
        View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get the view of parent
                View parentView = (View) view.getParent();

                // Get position of this parent
                int position = listView.getPositionForView(parentView);

                // Get The MenuItem we are concerned with.
                MenuItem menuItem = m_listMenuItems.get(position);
                AssetManager appContext = (AssetManager) getApplicationContext();
                // Loads the whole part. The bookmark stores a kiran index rather than a list
                // position, so the position is the bookmark minus the first kiran's index. For
                // example, a first index of 101 and a bookmark of 105 give get(4).
                KiranList kiranList = appContext.LoadKiranList( menuItem.GetName(), menuItem.GetSource());
                KiranList.KiranInfo kiranStructure = kiranList.getList().get(0);
                Intent intent = new Intent(BookMenuActivity.this, KiranActivity.class);
                intent.putExtra("KIRAN_INFO", kiranList.getList().get(menuItem.GetBookmark() - kiranStructure.getIndex()));
                intent.putExtra("PACKAGE_NAME", menuItem.GetName());
                intent.putExtra("PART_NAME", menuItem.GetSource());
                startActivity(intent);
            }
        };

        // Setting a new adapter here makes every row redraw with the bookmarks just loaded.
        listView.setAdapter(m_listAdapter = new ListAdapter() {
            BookMenuActivity m_Context;

            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getCount() {
                return m_listMenuItems.size();
            }

            @Override
            public Object getItem(int position) {
                return m_listMenuItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            // Casts the context to BookMenuActivity, so it throws a ClassCastException if the
            // row's context is anything else.
            private int GetValueFromTheme(Context context, int attrResId) {
                BookMenuActivity bookMenuActivity = (BookMenuActivity) context;
                return bookMenuActivity.GetValueFromTheme(attrResId);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a new row on every call and ignores convertView.
                View view = getLayoutInflater().inflate(R.layout.book_item_layout_new2, null);

                TextView titleTextView = view.findViewById(R.id.textView_Title);
                TextView rangeTextView = view.findViewById(R.id.textView_Range);
                TextView partTimerTextView = view.findViewById(R.id.textView_PartTimer);

                LinearLayoutCompat linearLayout = view.findViewById(R.id.linearLayoutCompat);
                // Tints the row background with the same four theme attributes as the header
                // image.
                linearLayout.getBackground().setColorFilter(ColorFilterGenerator.adjustColor(
                        GetValueFromTheme(view.getContext(), R.attr.colorFilterBrightness),
                        GetValueFromTheme(view.getContext(), R.attr.colorFilterContrast),
                        GetValueFromTheme(view.getContext(), R.attr.colorFilterSaturation),
                        GetValueFromTheme(view.getContext(), R.attr.colorFilterHue)));

                MenuItem  menuItem = m_listMenuItems.get(position);
                int       wordCount = menuItem.GetTotalWordCount();

                SharedPreferences pref = view.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                // Defaults to 150 words per minute. A stored 0 is also replaced with 150, which
                // keeps the divisions below from dividing by zero.
                int readingSpeed = pref.getInt("READING_SPEED", 150);
                if ( readingSpeed == 0 ) {
                    // default value
                    readingSpeed = 150;
                }

                // Splits the word count into h:m:s at readingSpeed words per minute, rounded to
                // the second. At 150, 10000 words give 1 h with 1000 words left, that is 400 s:
                // 6 min 40 s.
                int hour = Math.round(wordCount * 60.0f / readingSpeed) / 3600;
                int remainingWords = wordCount - readingSpeed * hour * 60;
                int minutes = Math.round(remainingWords * 60.0f / readingSpeed) / 60;
                int seconds = Math.round(remainingWords * 60.0f / readingSpeed) % 60;

                // The format string receives hours, minutes and seconds, in that order.
                String duration = view.getContext().getString(R.string.HistoryDuraionHMS, hour, minutes, seconds);

                titleTextView.setText(menuItem.GetTitle());
                rangeTextView.setText(menuItem.GetRange());
                partTimerTextView.setText(duration);
                ImageView bookmarkImageView = view.findViewById(R.id.imageView_Bookmark);
                // -1 is the no-bookmark marker set in onResume. Only a visible icon gets the click
                // listener. INVISIBLE keeps the icon's space, so rows keep the same layout.
                if ( menuItem.GetBookmark() != -1 ) {
                    bookmarkImageView.setVisibility(View.VISIBLE);
                    bookmarkImageView.setOnClickListener(imageClickListener);
                } else {
                    bookmarkImageView.setVisibility(View.INVISIBLE);
                }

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
                // Hard-coded false, which matches the five items always added in onCreate.
                return false;
            }
        });
    }
}

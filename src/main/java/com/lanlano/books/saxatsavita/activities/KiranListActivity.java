/*
 * Shows the kirans of one part of a package as a list. Each row joins a static entry from
 * KiranList with the kiran's progress, read and favourite state from the KiranMetaInfo rows that
 * the view model supplies. onCreate loads the list and wires up the adapter and the two filter
 * toggles. onResume subscribes once to the meta info stream, hands the first non-empty list to the
 * adapter, then scrolls to the last opened kiran saved in shared preferences. The adapter keeps a
 * full and a filtered meta info list, rebuilds the filtered one through an asynchronous Filter
 * driven by a token string, and matches each row's meta info to a KiranInfo by kiran index.
 */
package com.lanlano.books.saxatsavita.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlano.books.saxatsavita.AssetManager;
import com.lanlano.books.saxatsavita.KiranList;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.database.KiranMetaInfo;
import com.lanlano.books.saxatsavita.database.KiranMetaInfoViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class KiranListActivity extends ParentActivity {
    private KiranListAdapter m_Adapter = null;
    private SharedPreferences m_sharedPref = null;
    private final String PREF_NAME = "settings";
    /**
     * These defaults apply only when the activity is started with no extras at all.
     */
    private String m_strPackage = "saxatsavita";
    private String m_strPart = "part1";
    private int m_PartNumber = 1;
    private KiranMetaInfoViewModel m_ViewModel = null;
    /**
     * Set from the start of a load in onResume until the rows are filled and scrolled, or the
     * stream ends; while it is set, another onResume does not subscribe again.
     */
    private boolean m_Resuming = false;
    /**
     * Created once in onCreate and reused for each restore scroll by setting a new target
     * position.
     */
    private RecyclerView.SmoothScroller m_smoothScroller = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiran_list);

        Bundle b = getIntent().getExtras();

        // When extras exist, all three values are read from them, so a missing key replaces the
        // default with null for the strings or 0 for part_number.
        if(b != null)
        {
            m_strPackage = b.getString("package");
            m_strPart    = b.getString("part");
            m_PartNumber = b.getInt("part_number");
        }

        // The application object is cast to the project's AssetManager, so the manifest's
        // application class must be that type or this throws ClassCastException. The returned list
        // supplies the title and each row's number, title and word count.
        KiranList kiranList = ((AssetManager)getApplicationContext()).LoadKiranList(m_strPackage, m_strPart);
        m_ViewModel = new ViewModelProvider(this).get(KiranMetaInfoViewModel.class);
        m_sharedPref = getSharedPreferences(
        PREF_NAME, Context.MODE_PRIVATE);

        TextView textView = findViewById(R.id.textView_Title);
        textView.setText(kiranList.getName());

        RecyclerView listView = findViewById(R.id.listKiran);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this ,R.drawable.round_rect_row1));
        listView.addItemDecoration(dividerItemDecoration);
        // The listener keeps navigation and database writes in the activity, so the adapter only
        // reports which row or toggle was tapped.
        m_Adapter = new KiranListAdapter(kiranList, new KiranListAdapter.OnListInteractionListener(){

            @Override
            public void OnListInteraction(KiranList.KiranInfo item) {
                Intent intent = new Intent(KiranListActivity.this, KiranActivity.class);
                // The chosen KiranInfo travels as an intent extra, which requires it to be
                // Serializable or Parcelable.
                intent.putExtra("KIRAN_INFO", item);
                intent.putExtra("PACKAGE_NAME",m_strPackage);
                intent.putExtra("PART_NAME",m_strPart);
                startActivity(intent);
            }

            @Override
            public void OnFavoriteButtonToggle(KiranList.KiranInfo item, KiranMetaInfo metaInfo) {
                // 0 becomes 1 and any other value becomes 0. The object changed here is the one
                // held in the adapter's lists, so the rebind that follows shows the new heart
                // without a reload from the database.
                metaInfo.setFavourite(metaInfo.getFavourite() == 0 ? 1 : 0);
                metaInfo.setUpdatedAt(Calendar.getInstance().getTime());
                m_ViewModel.Update(metaInfo, true);
            }
        });
        listView.setAdapter(m_Adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));

        // Speed is time per pixel: 50 ms per inch divided by the screen density. For example, 50 /
        // 400 dpi = 0.125 ms per pixel, so a 4000 px jump takes about 500 ms.
        m_smoothScroller = new LinearSmoothScroller(getApplicationContext()) {
            private static final float MILLISECONDS_PER_INCH = 50f;

            @Override
            protected float calculateSpeedPerPixel (DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_ANY;
            }
        };


        ToggleButton btnToggle_Favorite = findViewById(R.id.btnToggle_Favorite);
        // Each toggle adds or removes its own token in the adapter's filter string, so both
        // filters can be on at once.
        btnToggle_Favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                m_Adapter.SetFavouriteChecked(isChecked);
            }
        });

        ToggleButton btnToggle_Read = findViewById(R.id.btnToggle_Read);
        btnToggle_Read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                m_Adapter.SetReadChecked(isChecked);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag stops repeated resumes from stacking subscriptions while a load is still
        // pending.
        if(!m_Resuming){
            m_Resuming = true;

            Flowable<List<KiranMetaInfo>> kiranMetaInfos = m_ViewModel.GetAllKiranMetaInfos_Flow(m_PartNumber);
            // take(1) uses only the first list that holds rows, so later database changes do not
            // refresh the rows while the screen stays open. On the first start the table is still
            // being seeded in the background when the first, empty, list comes.
            kiranMetaInfos
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(list -> !list.isEmpty())
                    .take(1)
                    .subscribe(new FlowableSubscriber<List<KiranMetaInfo>>() {
                        private org.reactivestreams.Subscription subscription;
                        @Override
                        public void onSubscribe(org.reactivestreams.Subscription s) {
                            subscription = s;
                            // Integer.MAX_VALUE asks for effectively unbounded items; take(1)
                            // still cancels upstream after the first list.
                            subscription.request(Integer.MAX_VALUE);
                        }

                        @Override
                        public void onNext(List<KiranMetaInfo> kiranMetaInfos) {
                            if(m_Resuming){
                                // The key is a format string filled with the part number, so each
                                // part keeps its own last opened index; -1 means none and turns
                                // the row highlight off.
                                int nLastKiranIndex = m_sharedPref.getInt(getString(R.string.LastKiranIndex, m_PartNumber), -1);
                                // The index is set before the rows, so the first bind after the
                                // filter publishes already highlights the right row.
                                m_Adapter.SetLastOpenedListIndex(nLastKiranIndex);
                                m_Adapter.SetKiranMetaInfos(kiranMetaInfos);
                                // Scrolling is deferred 100 ms on the main looper. The filter
                                // started by SetKiranMetaInfos publishes through a later
                                // main-thread message, so the list has not yet been told of the
                                // new rows at this point.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int nLastKiranIndex = m_sharedPref.getInt(getString(R.string.LastKiranIndex, m_PartNumber), -1);
                                        // With no saved index, -1 becomes 0, so the list scrolls
                                        // to the top.
                                        nLastKiranIndex = Math.max(nLastKiranIndex, 0);

                                        final RecyclerView listView = findViewById(R.id.listKiran);
                                        m_smoothScroller.setTargetPosition(nLastKiranIndex);
                                        listView.getLayoutManager().startSmoothScroll(m_smoothScroller);
                                        m_Resuming = false;
                                    }
                                }, 100);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Cleared on error as well, so a failed stream does not block loading
                            // on the next resume.
                            m_Resuming = false;
                        }

                        @Override
                        public void onComplete() {
                            // Because of take(1), this runs right after the first onNext returns,
                            // so the flag is already cleared before the delayed scroll runs.
                            m_Resuming = false;
                        }
                    });
        }
    }

    /**
     * Binds meta info rows, each matched to its KiranInfo, and filters them by favourite and read
     * state through Android's Filter.
     */
    private static class KiranListAdapter extends RecyclerView.Adapter<KiranListAdapter.KiranListHolder> implements Filterable {
        /**
         * Caches the views of one inflated row, found once, plus the data from its last bind.
         */
        public class KiranListHolder extends RecyclerView.ViewHolder {

            public final View m_View;
            public final TextView m_TextViewIndex;
            public final TextView m_TextViewTitle;
            public final ToggleButton m_btnFavourite;
            public ProgressBar m_ProgressBarKiran;
            public ImageView m_imageViewKiranRead;
            public ImageView m_imageViewKiranReadStatus;
            public ImageView m_imageViewBookmarkStatus;
            public TextView m_textViewKiranEstimatedTime;
            public ImageView m_imageViewKiranFavouriteStatus;
            /**
             * Animator of the last-opened highlight; it is set only on holders that showed it.
             */
            public ViewPropertyAnimator m_animator;
            /**
             * Click listeners read these fields at click time, so a reused holder always reports
             * the row it is currently showing.
             */
            public KiranMetaInfo m_MetaInfo;
            public KiranList.KiranInfo m_Item;

            public KiranListHolder(View view) {
                super(view);
                m_View = view;
                m_TextViewIndex = view.findViewById(R.id.textView_Index);
                m_TextViewTitle = view.findViewById(R.id.textView_Title);
                m_btnFavourite  = view.findViewById(R.id.btnToggle_Favorite);
                m_ProgressBarKiran = view.findViewById(R.id.progressKiran);
                m_imageViewKiranRead = view.findViewById(R.id.imageBook_Read);
                m_imageViewKiranReadStatus = view.findViewById(R.id.imageView_ReadStatus);
                m_imageViewBookmarkStatus = view.findViewById(R.id.imageBook_BookmarkStatus);
                m_textViewKiranEstimatedTime = view.findViewById(R.id.textView_KiranEstimatedTime);
                m_imageViewKiranFavouriteStatus = view.findViewById(R.id.imageFavourite);
                m_animator = null;
            }
        }

        private final String PREF_NAME = "settings";
        private KiranList m_Kirans = null;
        /**
         * The full list from the database and the subset on screen; getItemCount and binding use
         * only the filtered one. Both start as empty lists.
         */
        private List<KiranMetaInfo> m_KiranMetaInfos = Collections.emptyList();
        private List<KiranMetaInfo> m_KiranMetaInfos_Filtered = Collections.emptyList();
        /**
         * Tokens appended and removed by the toggles. For example, Favourite on then Read on gives
         * "FavouriteRead", and turning Favourite off then leaves "Read".
         */
        private String m_strLastFilter = "";
        /**
         * Compared with KiranMetaInfo.getListIndex during binding; -1 means no row is highlighted.
         */
        private int m_nLastOpenedListIndex = -1;
        /**
         * Assigned in onCreateViewHolder, which RecyclerView runs before any bind, so the reading
         * estimate and bookmark checks can use it.
         */
        private SharedPreferences m_sharedPref = null;


        public interface OnListInteractionListener {
            void OnListInteraction(KiranList.KiranInfo item);
            void OnFavoriteButtonToggle(KiranList.KiranInfo item, KiranMetaInfo metaInfo);
        }

        private final OnListInteractionListener mListener;
        /**
         * Holds the holder that was last highlighted, so its animation can be
         * cancelled if that holder is rebound.
         */
        private KiranListHolder m_PreviousHolder = null;


        KiranListAdapter(KiranList chapters, OnListInteractionListener listener) {
            m_Kirans = chapters;
            mListener = listener;
        }

        @Override
        public KiranListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kiran_item_layout, parent, false);

            m_sharedPref = view.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return new KiranListHolder(view);
        }

        /**
         * Example: 400 words at 150 per minute are round(400 * 60 / 150) = 160 s, so mins = 2 and
         * secs = 40. READING_SPEED must be positive.
         */
        private String GetKiranReadingEstimate(KiranListHolder kiranListHolder,int nWordCount){
            int nReadingSpeedPerMin = m_sharedPref.getInt("READING_SPEED", 150);
            int mins = Math.round(nWordCount * 60.0f / nReadingSpeedPerMin) / 60;
            int secs = Math.round(nWordCount * 60.0f / nReadingSpeedPerMin) % 60;
            return kiranListHolder.m_View.getContext().getString(R.string.Timer, mins, secs);
        }

        @Override
        public void onBindViewHolder(final KiranListHolder kiranListHolder, final int position) {
            // Rows follow the filtered meta info list. The KiranInfo at the same position is only
            // a fallback; it is replaced by the entry whose index equals the meta info's kiran
            // index, so rows stay matched when filtering shifts positions.
            final KiranMetaInfo kiranMetaInfo = m_KiranMetaInfos_Filtered.get(position);
            KiranList.KiranInfo kiran = m_Kirans.getList().get(position);
            for(KiranList.KiranInfo info : m_Kirans.getList()){
                if(info.getIndex() == kiranMetaInfo.getKiranIndex()){
                    kiran = info;
                    break;
                }
            }
            kiranListHolder.m_MetaInfo = kiranMetaInfo;
            kiranListHolder.m_Item = kiran;
            kiranListHolder.m_TextViewIndex.setText(kiran.getNumber());
            kiranListHolder.m_TextViewTitle.setText(kiran.getTitle());
            kiranListHolder.m_btnFavourite.setChecked(kiranMetaInfo.getFavourite() == 1);
            kiranListHolder.m_ProgressBarKiran.setProgress(kiranMetaInfo.getProgress());
            kiranListHolder.m_textViewKiranEstimatedTime.setText(GetKiranReadingEstimate(kiranListHolder, kiran.getWord_count()));
            // The heart shows as selected only when favourite is exactly 1.
            kiranListHolder.m_imageViewKiranFavouriteStatus.setImageDrawable(kiranMetaInfo.getFavourite() == 1 ? kiranListHolder.m_View.getContext().getDrawable(R.drawable.heart_icon_selected) : kiranListHolder.m_View.getContext().getDrawable(R.drawable.heart_icon_unselected));

            if(kiranListHolder == m_PreviousHolder){
                kiranListHolder.m_animator.cancel();
            }

            // Listeners are set again on each bind and replace those from the holder's previous
            // row.
            kiranListHolder.m_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the listener that an item has been selected.
                        mListener.OnListInteraction(kiranListHolder.m_Item);
                    }
                }
            });

            // The row's toggle is how a kiran is marked a favourite here; the row is bound again
            // so that its heart follows.
            kiranListHolder.m_btnFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.OnFavoriteButtonToggle(kiranListHolder.m_Item, kiranListHolder.m_MetaInfo);
                        // The position is read at click time, so the row redrawn is the one
                        // currently shown by this holder.
                        notifyItemChanged(kiranListHolder.getAdapterPosition());
                    }
                }
            });

            // A kiran counts as read when its progress is 100 or its read count is above 0; the
            // Read filter uses the same test.
            if (!(kiranMetaInfo.getProgress() == 100 || kiranMetaInfo.getReadCount() > 0)){
                kiranListHolder.m_imageViewKiranReadStatus.setVisibility(View.INVISIBLE);
            }
            else{
                kiranListHolder.m_imageViewKiranReadStatus.setVisibility(View.VISIBLE);
            }

            // Background and typefaces are reset on each bind because holders are reused; only the
            // highlighted row changes them below.
            kiranListHolder.m_View.setBackground(kiranListHolder.m_View.getContext().getDrawable(R.drawable.kiran_item_bg_unread));

            boolean bShowBookmarkedIcon = false;
            // Any stored package value other than "invalid" enables the check. The bookmarked
            // index is kept per part, so part 2 reads "part2_bookmark_kiran_index".
            String strBookmarked_Package = m_sharedPref.getString("bookmark_package", "invalid");

            if(!strBookmarked_Package.equals("invalid")) {
                int nBookmarkedIndex = m_sharedPref.getInt("part" + kiranMetaInfo.getPartNumber() + "_bookmark_kiran_index", -1);

                if (nBookmarkedIndex != -1 && nBookmarkedIndex == kiranMetaInfo.getKiranIndex()) {
                    bShowBookmarkedIcon = true;
                }
            }

            kiranListHolder.m_imageViewBookmarkStatus.setVisibility(bShowBookmarkedIcon ? View.VISIBLE : View.INVISIBLE);

            kiranListHolder.m_TextViewIndex.setTypeface(null, Typeface.NORMAL);
            kiranListHolder.m_TextViewTitle.setTypeface(null, Typeface.NORMAL);

            // Set/Reset animation properties
            kiranListHolder.m_imageViewKiranRead.setAlpha(0);
            // Start state of the read icon: invisible, shrunk to nothing and 200 px below its
            // resting place.
            kiranListHolder.m_imageViewKiranRead.setScaleX(0);
            kiranListHolder.m_imageViewKiranRead.setScaleY(0);
            kiranListHolder.m_imageViewKiranRead.setTranslationY(200);

            // Only the row whose list index matches the last opened one is highlighted; -1 matches
            // nothing.
            if( m_nLastOpenedListIndex != -1 && m_nLastOpenedListIndex == kiranListHolder.m_MetaInfo.getListIndex()) {

                kiranListHolder.m_imageViewKiranRead.setAlpha(0);
                // The icon fades in while rising back to its place (translation 200 - 200 = 0) and
                // growing to twice its size. It runs for 500 ms after a 100 ms delay, and the
                // animator is kept so a rebind can cancel it.
                kiranListHolder.m_animator = kiranListHolder.m_imageViewKiranRead.animate()
                        .alpha(1)
                        .translationYBy(-200)
                        .scaleX(2.0f ).scaleY(2.0f )
                        .setStartDelay(100)
                        .setDuration(500).setListener(null);

                kiranListHolder.m_View.setBackground(kiranListHolder.m_View.getContext().getDrawable(R.drawable.kiran_item_bg));

                kiranListHolder.m_TextViewIndex.setTypeface(null, Typeface.BOLD);
                kiranListHolder.m_TextViewTitle.setTypeface(null, Typeface.BOLD);
                m_PreviousHolder = kiranListHolder;
            }
        }

        @Override
        public int getItemCount() {
            // The field starts as an empty list and is replaced only by filter results.
            return m_KiranMetaInfos_Filtered != null ?  m_KiranMetaInfos_Filtered.size() : 0;
        }

        /**
         * Both lists point at the new list at once, then the saved filter string is applied again,
         * so toggles that are on stay in effect after a reload.
         */
        public void SetKiranMetaInfos(List<KiranMetaInfo> kiranMetaInfos){
            if(m_KiranMetaInfos != null)
                m_KiranMetaInfos.clear();

            if(m_KiranMetaInfos_Filtered != null)
                m_KiranMetaInfos_Filtered.clear();

            m_KiranMetaInfos = kiranMetaInfos;

            m_KiranMetaInfos_Filtered = m_KiranMetaInfos;
            getFilter().filter(m_strLastFilter);
        }

        public void SetLastOpenedListIndex(int nListIndex){
            m_nLastOpenedListIndex = nListIndex;
        }

        /**
         * replace removes every occurrence of the token, so unchecking clears it whatever the
         * state of the other toggle.
         */
        public void SetFavouriteChecked(boolean isChecked){
            if(isChecked)
                m_strLastFilter = m_strLastFilter + "Favourite";
            else
                m_strLastFilter = m_strLastFilter.replace("Favourite", "");

            getFilter().filter(m_strLastFilter);
        }

        public void SetReadChecked(boolean isChecked){
            if(isChecked)
                m_strLastFilter = m_strLastFilter + "Read";
            else
                m_strLastFilter = m_strLastFilter.replace("Read", "");

            getFilter().filter(m_strLastFilter);
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call; Filter runs performFiltering on a worker thread
            // and publishResults on the main thread.
            Filter filter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();

                    List<KiranMetaInfo> tempList=new ArrayList<>();
                    // An empty constraint yields the full list itself rather than a copy.
                    if(constraint.length() > 0)
                    {
                        boolean bFavourite = constraint.toString().contains("Favourite");
                        boolean bRead = constraint.toString().contains("Read");

                        for(KiranMetaInfo meta : m_KiranMetaInfos)
                        {
                            // With both filters on, a row must be a favourite and read, as in the
                            // Read-only case.
                            if(bFavourite && bRead) {
                                if(meta.getFavourite() == 1 && (meta.getProgress() == 100 || meta.getReadCount() > 0))
                                {
                                    tempList.add(meta);
                                }
                            }
                            else
                            if(bFavourite && meta.getFavourite() == 1)
                            {
                                tempList.add(meta);
                            }
                            else
                            if(bRead && (meta.getProgress() == 100 || meta.getReadCount() > 0))
                            {
                                tempList.add(meta);
                            }
                        }
                    }
                    else {
                        tempList= m_KiranMetaInfos;
                    }

                    filterResults.values = tempList;
                    filterResults.count = tempList.size();

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replacing the list and calling notifyDataSetChanged rebinds every row, which
                    // also reapplies the last-opened highlight.
                    m_KiranMetaInfos_Filtered = (List<KiranMetaInfo>) results.values;
                    notifyDataSetChanged();
                }
            };

            return filter;
        }

        @Override
        public void onViewRecycled(KiranListHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void onViewDetachedFromWindow(KiranListHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

    }
}

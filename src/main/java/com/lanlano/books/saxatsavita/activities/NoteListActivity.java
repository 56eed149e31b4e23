/*
 * Shows the stored kiran notes as a list and opens the matching kiran when a row is tapped.
 * onCreate builds the adapter and its click listener. Each onResume reads the book's kiran list,
 * takes one snapshot of all meta rows from the view model, and pairs each non-empty note with its
 * kiran by index before handing both lists to the adapter. The adapter then narrows the meta rows
 * to those with notes through its filter, and looks each row's kiran up again by index when
 * binding.
 */
package com.lanlano.books.saxatsavita.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlano.books.saxatsavita.AssetManager;
import com.lanlano.books.saxatsavita.KiranList;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.database.KiranMetaInfo;
import com.lanlano.books.saxatsavita.database.KiranMetaInfoViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscription;

public class NoteListActivity extends ParentActivity
{
    /**
     * Supplies the stream of all kiran meta rows; created once in onCreate and read in every
     * onResume.
     */
    private KiranMetaInfoViewModel m_ViewModel;
    /**
     * Created in onCreate, which runs before onResume, so onResume always has an adapter to hand
     * data to.
     */
    private NoteListAdapter m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);

        m_ViewModel = new ViewModelProvider(this).get(KiranMetaInfoViewModel.class);

        // Turns a tapped meta row into a KiranActivity launch. It resolves the kiran info from the
        // application by book name and kiran index, and passes the part as "part" plus the part
        // number, so part 3 becomes "part3". OPEN_NOTE is set so the kiran screen opens with its
        // note.
        m_adapter = new NoteListAdapter(new NoteListAdapter.OnListInteractionListener()
        {
            @Override
            public void OnListInteraction(KiranMetaInfo item)
            {
                AssetManager app = (AssetManager)getApplicationContext();
                String strPackageName = getString(R.string.bookname);
                KiranList.KiranInfo info = app.GetKiranInfo(strPackageName, item.getKiranIndex());

                Intent kiranIntent = new Intent(NoteListActivity.this, KiranActivity.class);
                kiranIntent.putExtra("KIRAN_INFO", info);
                kiranIntent.putExtra("PACKAGE_NAME", strPackageName);
                kiranIntent.putExtra("PART_NAME", "part" + item.getPartNumber());
                kiranIntent.putExtra("OPEN_NOTE", true);

                NoteListActivity.this.startActivity(kiranIntent);
            }
        });
        // The adapter and layout manager are set once here; onResume only replaces the adapter's
        // data.
        RecyclerView rv = findViewById(R.id.listNote);
        rv.setAdapter(m_adapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Collects the kiran infos that have user notes.
        final List<KiranList> kiranList = ((AssetManager)getApplicationContext()).LoadKiranList(getString(R.string.bookname));

        // The query runs on the IO scheduler and results arrive on the main thread, so the adapter
        // is only touched on the UI thread. take(1) keeps just the first snapshot, so later table
        // changes show only after the next onResume.
        m_ViewModel.GetAllKiranMetaInfosFlow().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).take(1)
                .subscribe(new FlowableSubscriber<List<KiranMetaInfo>>()
                {
                    private Subscription subscription;

                    @Override
                    public void onComplete()
                    {
                    }

                    @Override
                    public void onSubscribe(Subscription subscription)
                    {
                        this.subscription = subscription;
                        // Asks for unbounded demand; with take(1) at most one list arrives anyway.
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<KiranMetaInfo> listMetaInfo)
                    {
                        // Builds the kiran list in note order. Each meta row with a non-null,
                        // non-empty note is matched to the first kiran with the same index,
                        // searching part by part, and both loops stop at the first hit. A note
                        // whose index matches no kiran adds nothing, so this list can be shorter
                        // than the notes.
                        List<KiranList.KiranInfo> listKiran = new ArrayList<>();
                        for(KiranMetaInfo meta: listMetaInfo)
                        {
                            if ((meta.getNote() == null) || (meta.getNote().isEmpty()))
                                continue;

                            boolean bFound = false;
                            for (KiranList kiranPart : kiranList)
                            {
                                for (KiranList.KiranInfo kiranInfo : kiranPart.getList())
                                {
                                    if (kiranInfo.getIndex() == meta.getKiranIndex())
                                    {
                                        listKiran.add(kiranInfo);
                                        bFound = true;
                                        break;
                                    }
                                }

                                if (bFound)
                                    break;
                            }
                        }

                        // Passes all meta rows, including those without notes; the adapter's
                        // filter removes the empty ones.
                        m_adapter.Set(listKiran, listMetaInfo);
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                    }
                });

        RecyclerView rv = findViewById(R.id.listNote);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL);
        // The divider drawable replaces the default only when the resource resolves to non-null.
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.round_rect_row1);
        if (divider != null)
        {
            dividerItemDecoration.setDrawable(divider);
        }
        // onResume runs on every return, and the divider is added only once.
        if (rv.getItemDecorationCount() == 0)
            rv.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Holds the matched kirans and the meta rows, both replaced together by Set. A filtered view
     * of the meta rows is the list the bound rows are actually drawn from.
     */
    private static class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.NoteListHolder> implements Filterable
    {
        public class NoteListHolder extends RecyclerView.ViewHolder
        {
            public final View m_View;
            public final TextView m_TextViewIndex;
            public final TextView m_TextViewTitle;
            public final TextView m_TextViewContent;
            /**
             * The meta row last bound to this holder; set in onBindViewHolder.
             */
            public KiranMetaInfo m_MetaInfo;

            public NoteListHolder(View view)
            {
                super(view);
                m_View = view;
                m_TextViewIndex = view.findViewById(R.id.textView_Index);
                m_TextViewTitle = view.findViewById(R.id.textView_Title);
                m_TextViewContent = view.findViewById(R.id.textView_Content);
            }
        }

        private final OnListInteractionListener mListener;

        private List<KiranList.KiranInfo> m_Kirans = new ArrayList<>();
        private List<KiranMetaInfo> m_KiranMetaInfos = new ArrayList<>();

        /**
         * Replaced in publishResults after each filter pass, and read by getItemCount and
         * onBindViewHolder.
         */
        private List<KiranMetaInfo> m_KiranMetaInfos_Filtered = new ArrayList<>();

        NoteListAdapter(OnListInteractionListener listener)
        {
            mListener = listener;
        }

        /**
         * Stores both lists, then shows the unfiltered rows until the asynchronous filter
         * publishes the narrowed list.
         */
        public void Set(List<KiranList.KiranInfo> listKirans, List<KiranMetaInfo> metaRows)
        {
            m_Kirans = listKirans;
            m_KiranMetaInfos = metaRows;
            m_KiranMetaInfos_Filtered = metaRows;

            Filter();
        }

        public void Filter()
        {
            // Any non-empty constraint makes performFiltering keep only rows with notes; the text
            // "1" itself is never compared.
            this.getFilter().filter("1");
        }

        @Override
        public NoteListHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_item_layout, parent, false);
            return new NoteListHolder(view);
        }

        @Override
        public void onBindViewHolder(final NoteListHolder holder, int position)
        {
            // Finds this row's kiran by index; if none matches, the first kiran is shown. m_Kirans
            // is non-empty here because getItemCount returns 0 when it is empty.
            KiranMetaInfo metainfo = m_KiranMetaInfos_Filtered.get(position);
            KiranList.KiranInfo kiran = m_Kirans.get(0);

            for (KiranList.KiranInfo info : m_Kirans)
                if (info.getIndex() == metainfo.getKiranIndex())
                {
                    kiran = info;
                    break;
                }

            holder.m_MetaInfo = metainfo;

            holder.m_TextViewIndex.setText(kiran.getNumber());
            holder.m_TextViewTitle.setText(kiran.getTitle());

            // Notes over 150 characters are shortened for the preview. For example, a
            // 200-character note is cut to 150 characters, then back to the last space within
            // them, and "..." is appended. A cut with no space keeps all 150 characters.
            String note = metainfo.getNote() == null? "" : metainfo.getNote().trim();
            if (note.length() > 150)
            {
                note = note.substring(0, 150);
                // Cuts at the last word boundary, if there is one.
                int iSpace = note.lastIndexOf(' ');
                note = (iSpace >= 0 ? note.substring(0, iSpace) : note) + "...";
            }
            holder.m_TextViewContent.setText(note);

            // Each bind sets a new listener that captures this row's meta info, so a recycled view
            // reports the row it currently shows.
            holder.m_View.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (null != mListener)
                    {
                        mListener.OnListInteraction(metainfo);
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // Shows as many rows as the shorter list. For example, 5 rows with notes and 4 matched
            // kirans give 4 rows. An empty kiran list gives 0, so onBindViewHolder never runs
            // get(0) on an empty list.
            return Math.min(m_KiranMetaInfos_Filtered.size(), m_Kirans.size());
        }

        @Override
        public Filter getFilter()
        {
            // android.widget.Filter runs performFiltering off the main thread and publishResults
            // on it. An empty constraint passes the full meta list through; a non-empty one keeps
            // only rows whose note is non-null and non-empty.
            return new Filter()
            {
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    FilterResults results = new FilterResults();
                    List<KiranMetaInfo> listFiltered = m_KiranMetaInfos;

                    if (constraint.length() > 0)
                    {
                        listFiltered = new ArrayList<>();

                        for (KiranMetaInfo meta : m_KiranMetaInfos)
                        {
                            if ((meta.getNote() != null) && (!meta.getNote().isEmpty()))
                                listFiltered.add(meta);
                        }
                    }

                    results.values = listFiltered;
                    results.count = listFiltered.size();

                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    // Swaps in the filtered list and redraws every row, with no per-item change
                    // tracking.
                    m_KiranMetaInfos_Filtered = (List<KiranMetaInfo>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Supplied by the activity to react to a tapped note row.
         */
        public interface OnListInteractionListener
        {
            void OnListInteraction(KiranMetaInfo item);
        }
    }
}

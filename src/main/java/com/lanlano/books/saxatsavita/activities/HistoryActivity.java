/*
 * Shows the reading history as a list of events grouped under day headers. On creation it loads
 * the book's part list, sets up the view model and the recycler adapter, and asks the view model
 * to delete dirty history. Each resume reads one snapshot of the history flow off the main thread
 * and passes it to the adapter. The adapter flattens the records into alternating header and event
 * items, totals each day's seconds on its header, and binds the two row types with their own
 * holders.
 */
package com.lanlano.books.saxatsavita.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlano.books.saxatsavita.AssetManager;
import com.lanlano.books.saxatsavita.HistoryEventItem;
import com.lanlano.books.saxatsavita.HistoryHeaderItem;
import com.lanlano.books.saxatsavita.HistoryItem;
import com.lanlano.books.saxatsavita.KiranList;
import com.lanlano.books.saxatsavita.R;
import com.lanlano.books.saxatsavita.database.HistoryCategory;
import com.lanlano.books.saxatsavita.database.HistoryInfo;
import com.lanlano.books.saxatsavita.database.HistoryInfoViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTimeComparator;
import org.reactivestreams.Subscription;

public class HistoryActivity extends AppCompatActivity {

    private HistoryInfoViewModel m_ViewModel;
    private HistoryListAdapter m_Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // The part list is loaded once per creation and kept by the adapter, which indexes it by a
        // record's part number minus one.
        List<KiranList> listKiransList = ((AssetManager)getApplicationContext()).LoadKiranList(getString(R.string.bookname));

        // The view model is scoped to this activity, so it survives configuration changes while
        // the adapter is rebuilt.
        m_ViewModel = new ViewModelProvider(this).get(HistoryInfoViewModel.class);
        m_Adapter = new HistoryListAdapter(this, this, listKiransList);
        RecyclerView recyclerView = findViewById(R.id.listHistory);
        recyclerView.setAdapter(m_Adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This runs on every creation of the activity, before onResume subscribes to the history
        // flow.
        m_ViewModel.DeleteAllDirtyHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Load the history once and hand it to the adapter.
        m_ViewModel.GetHistoryFlow()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(new FlowableSubscriber<List<HistoryInfo>>() {
                    @Override public void onSubscribe(Subscription s) {
                        // Although the request is unbounded, take(1) cancels the subscription
                        // after the first list, so onNext runs at most once per resume and each
                        // resume reloads the history.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override public void onNext(List<HistoryInfo> historyInfoList) {
                        m_Adapter.SetHistoryInfos(historyInfoList);
                    }

                    // A failed load leaves the adapter showing whatever list it already had.
                    @Override public void onError(Throwable t) {}
                    @Override public void onComplete() {}
                });
    }

    /**
     * Serves two row types from one flat list: TYPE_HEADER is a day header, TYPE_EVENT is an event.
     */
    private static class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final HistoryActivity m_activity;
        private final Context m_context;
        /**
         * Formats the time of day on event rows as a 12-hour clock with an AM/PM marker.
         */
        private final SimpleDateFormat m_simpleTimeFormat = new SimpleDateFormat("h:mm a");
        /**
         * Holds headers and events in display order, and is replaced as a whole by
         * SetHistoryInfos.
         */
        private final List<HistoryItem> m_listHistoryItems = new ArrayList<>();
        private final List<KiranList> m_listKiransList;

        /**
         * Compares only the calendar date, so two times on the same day compare as equal.
         */
        DateTimeComparator m_dateTimeComparator = DateTimeComparator.getDateOnlyInstance();

        HistoryListAdapter(HistoryActivity activity, Context context, List<KiranList> listKiransList) {
            m_activity = activity;
            this.m_context = context;
            this.m_listKiransList = listKiransList;
        }

        /**
         * Builds the flat list in a single pass, tracking the current header. For records at day D
         * 21:00, day D 09:00 and day D-1 18:00, the result is header D, event, event, header D-1,
         * event, and header D's total is the sum of the first two durations.
         */
        public void SetHistoryInfos(List<HistoryInfo> listHistoryInfo) {
            HistoryHeaderItem lastDateItem;
            Date lastDate = null;

            m_listHistoryItems.clear();
            lastDateItem = null;
            for(HistoryInfo info : listHistoryInfo){
                if (lastDate == null) {
                    lastDate = info.getCreatedAt();
                    lastDateItem = new HistoryHeaderItem();
                    lastDateItem.setDate(lastDate);
                    lastDateItem.addDuration(info.getDurationSeconds());
                    m_listHistoryItems.add(lastDateItem);
                    HistoryEventItem eventItem = new HistoryEventItem();
                    eventItem.setEvent(info);
                    m_listHistoryItems.add(eventItem);
                } else {
                    // A record on an earlier day than the current header opens a new header, which
                    // starts its total with this record's seconds.
                    if(m_dateTimeComparator.compare(lastDate, info.getCreatedAt()) > 0) {
                        lastDate = info.getCreatedAt();
                        lastDateItem = new HistoryHeaderItem();
                        lastDateItem.setDate(lastDate);
                        lastDateItem.addDuration(info.getDurationSeconds());
                        m_listHistoryItems.add(lastDateItem);
                        HistoryEventItem eventItem = new HistoryEventItem();
                        eventItem.setEvent(info);
                        m_listHistoryItems.add(eventItem);
                    } else if(m_dateTimeComparator.compare(lastDate, info.getCreatedAt()) == 0) {
                        HistoryEventItem eventItem = new HistoryEventItem();
                        eventItem.setEvent(info);
                        m_listHistoryItems.add(eventItem);
                        // The header total counts every same-day record, including opens and
                        // bookmarks whose own duration is hidden in their row.
                        lastDateItem.addDuration(info.getDurationSeconds());
                    }
                }
            }
            // Every position is rebound, because the whole list is rebuilt.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return m_listHistoryItems.get(position).getType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type other than TYPE_HEADER gets an event row.
            if(viewType == HistoryItem.TYPE_HEADER) {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_header_item_layout, parent, false);
                return new HistoryHeaderHolder(v1);
            } else {
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_layout, parent, false);
                return new HistoryInfoHolder(v2);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder selectedHolder, int position) {
            HistoryItem current;
            int viewType = getItemViewType(position);

            if (viewType == HistoryItem.TYPE_HEADER) {
                current = m_listHistoryItems.get(position);
                HistoryHeaderHolder headerHolder = (HistoryHeaderHolder) selectedHolder;

                // Uses day resolution, so the header reads as a relative day measured against the
                // current clock time, not as a time of day.
                CharSequence dateDiff = DateUtils.getRelativeTimeSpanString(
                        ((HistoryHeaderItem) current).getDate().getTime(),
                        Calendar.getInstance().getTimeInMillis(),
                        DateUtils.DAY_IN_MILLIS);
                String date = dateDiff.toString();
                headerHolder.m_textViewHistoryDate.setText(date);

                String strDuration = GetDuration(((HistoryHeaderItem) current).getTotalDuration());
                headerHolder.m_textViewHistoryTotalDuration.setText(strDuration);
            } else if (viewType == HistoryItem.TYPE_EVENT) {
                // Casting here selects the overload below that binds event rows.
                onBindViewHolder((HistoryInfoHolder) selectedHolder, position);
            }
            // Animation is keyed on the holder's adapter position and not on the bind position, so
            // both have to agree for the last-position check to work.
            setAnimation(selectedHolder.itemView, selectedHolder.getAdapterPosition());
        }

        /**
         * Splits the seconds into hours, minutes and seconds and picks the shortest matching
         * format. For example, 3725 gives 1, 2 and 5 with the hour format, 125 gives 2 and 5 with
         * the minute format, and 45 uses the seconds-only format.
         */
        private String GetDuration(int duration) {
            int hours = 0, minutes = 0, seconds = 0;
            String strDuration = "";

            hours = duration / 3600;
            minutes = (duration % 3600) / 60;
            seconds = duration % 60;

            if(hours > 0){
                strDuration = m_context.getString(R.string.HistoryDuraionHMS, hours, minutes, seconds);
            } else if(minutes > 0){
                strDuration = m_context.getString(R.string.HistoryDuraionMS, minutes, seconds);
            } else if(seconds >= 0){
                strDuration = m_context.getString(R.string.HistoryDuraionS, seconds);
            }
            return strDuration;
        }

        public void onBindViewHolder(@NonNull HistoryInfoHolder selectedHolder, int position) {
            HistoryEventItem current = (HistoryEventItem)m_listHistoryItems.get(position);
            HistoryInfo historyInfo = current.getEvent();
            // Part numbers start at 1, while the list starts at 0.
            KiranList kiranList = m_listKiransList.get(historyInfo.getPartNumber() - 1);
            KiranList.KiranInfo kiranInfo = kiranList.getKiranInfo(historyInfo.getKiranIndex());
            String strDuration = GetDuration(historyInfo.getDurationSeconds());

            selectedHolder.m_historyInfo = historyInfo;
            // Only read events show the duration block. INVISIBLE keeps its space, so the rows
            // stay aligned.
            if(historyInfo.getCategory() == HistoryCategory.KIRAN_OPEN) {
                selectedHolder.m_imageViewHistoryCategory.setImageDrawable(m_context.getTheme().getDrawable(R.drawable.book_5_fill1_wght400_grad0_opsz24));
                selectedHolder.m_layoutHistoryDuration.setVisibility(View.INVISIBLE);
            } else if(historyInfo.getCategory() == HistoryCategory.KIRAN_READ){
                selectedHolder.m_imageViewHistoryCategory.setImageDrawable(m_context.getTheme().getDrawable(R.drawable.book_fill1_wght400_grad0_opsz24));
                selectedHolder.m_layoutHistoryDuration.setVisibility(View.VISIBLE);
            } else if(historyInfo.getCategory() == HistoryCategory.KIRAN_BOOKMARKED){
                selectedHolder.m_imageViewHistoryCategory.setImageDrawable(m_context.getTheme().getDrawable(R.drawable.bookmark_add_icon));
                selectedHolder.m_layoutHistoryDuration.setVisibility(View.INVISIBLE);
            }

            selectedHolder.m_textViewKiranInfo.setText(m_context.getString(R.string.HistoryKiranInfo, kiranList.getName(), kiranInfo.getNumber()));
            selectedHolder.m_textViewKiranTitle.setText(kiranInfo.getTitle());
            selectedHolder.m_textViewHistoryTime.setText(m_simpleTimeFormat.format(historyInfo.getCreatedAt()));
            selectedHolder.m_textViewHistoryDuration.setText(strDuration);
            // The listener reads the part number from the holder when it is clicked, while the
            // part extra comes from the part list captured at bind time.
            selectedHolder.m_viewParent.setOnClickListener(view -> {
                Intent intent=new Intent(m_context, KiranListActivity.class);
                intent.putExtra("package",m_context.getString(R.string.bookname));
                intent.putExtra("part",kiranList.getPart());
                intent.putExtra("part_number", selectedHolder.m_historyInfo.getPartNumber());
                m_activity.startActivity(intent);
            });
        }

        /**
         * Holds a single remembered position, so binding positions 0, 1 and 2 animates each of
         * them, but binding position 2 again straight after does not.
         */
        private int lastPosition = -1;
        private void setAnimation(View viewToAnimate, int position) {

            // If the bound view wasn't previously displayed on screen, it's animated
            if (position != lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(m_context, R.anim.item_anim_fall_down);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            return m_listHistoryItems.size();
        }

        public class HistoryInfoHolder extends RecyclerView.ViewHolder {
            private final View m_viewParent;
            private final LinearLayoutCompat m_layoutHistoryDuration;
            private final ImageView m_imageViewHistoryCategory;
            private final TextView m_textViewKiranInfo;
            private final TextView m_textViewKiranTitle;
            private final TextView m_textViewHistoryTime;
            private final TextView m_textViewHistoryDuration;
            /**
             * Starts as null and is set on each bind, so the click listener always sees the record
             * now shown in this row.
             */
            private HistoryInfo m_historyInfo;

            public HistoryInfoHolder(View itemView) {
                super(itemView);
                m_viewParent = itemView.findViewById(R.id.linearLayout_history);
                m_layoutHistoryDuration = itemView.findViewById(R.id.layout_HistoryDuration);
                m_imageViewHistoryCategory = itemView.findViewById(R.id.imageView_HistoryIcon);
                m_textViewKiranInfo = itemView.findViewById(R.id.textView_KiranInfo);
                m_textViewKiranTitle = itemView.findViewById(R.id.textView_KiranTitle);
                m_textViewHistoryTime = itemView.findViewById(R.id.textView_HistoryTime);
                m_textViewHistoryDuration = itemView.findViewById(R.id.textView_HistoryDuration);
                m_historyInfo = null;
            }
        }

        public class HistoryHeaderHolder extends RecyclerView.ViewHolder {
            private final TextView m_textViewHistoryDate;
            private final TextView m_textViewHistoryTotalDuration;

            public HistoryHeaderHolder(View itemView) {
                super(itemView);
                m_textViewHistoryDate = itemView.findViewById(R.id.textView_HistoryDate);
                m_textViewHistoryTotalDuration = itemView.findViewById(R.id.textView_HistoryTotalDuration);
            }
        }
    }

}

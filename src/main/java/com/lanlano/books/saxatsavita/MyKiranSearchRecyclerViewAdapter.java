/*
 * Binds the items of a KiranSearchContent into the rows of the kiran search result list, showing
 * each kiran title, its highlighted snippet text and its match counts. The fragment creates it
 * with empty content and later swaps in new content through SetSearchContent, which sorts it and
 * redraws every row. A row tap forwards the item bound to that row to the listener given at
 * construction.
 */
package com.lanlano.books.saxatsavita;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlano.books.saxatsavita.dummy.KiranSearchContent;

/**
 * {@link RecyclerView.Adapter} that can display a {@link KiranSearchContent.KiranSearchItem} and makes a call to the
 * specified {@link KiranSearchFragment.OnListFragmentInteractionListener}.
 */
public class MyKiranSearchRecyclerViewAdapter extends RecyclerView.Adapter<MyKiranSearchRecyclerViewAdapter.ViewHolder> {

    /**
     * Replaced whole by SetSearchContent; both the item count and row binding read from whichever
     * content is current.
     */
    private KiranSearchContent m_Content;
    private final KiranSearchFragment.OnListFragmentInteractionListener mListener;

    public MyKiranSearchRecyclerViewAdapter(KiranSearchContent _content, KiranSearchFragment.OnListFragmentInteractionListener listener) {
        m_Content = _content;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_kiransearch, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Storing the item in the holder lets the click handler read whichever item the reused row
        // shows at tap time.
        holder.mItem = m_Content.GetItems().get(position);
        holder.mIdView.setText(holder.mItem.strTitle);
        holder.mContentView.setText(holder.mItem.strContent);
        // Counts are shown as full,partial, e.g. 2,0 for a kiran matched by two sentence fragments
        // and 0,5 for a word-only match.
        String strCount  = holder.mItem.nFullMatchCount+","+holder.mItem.nPartialMatchCount;
        holder.mCountView.setText(strCount);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps do nothing.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return m_Content.GetItems().size();
    }

    public void SetSearchContent(KiranSearchContent _searchResult)
    {
        m_Content = _searchResult;
        // Sorts the passed object in place before every row is redrawn, so any other holder of
        // that object sees the new order too.
        m_Content.Sort();
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        /**
         * The snippet view is a CustomTextView, so textView_ResultContent in the row layout must
         * be that type or this assignment throws.
         */
        public final CustomTextView mContentView;
        public final TextView mCountView;
        public KiranSearchContent.KiranSearchItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = view.findViewById(R.id.textVew_KiranNumber);
            mContentView = view.findViewById(R.id.textView_ResultContent);
            mCountView = view.findViewById(R.id.textView_ResultCount);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}

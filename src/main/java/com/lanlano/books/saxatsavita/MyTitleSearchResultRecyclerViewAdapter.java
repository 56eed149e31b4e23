/*
 * Binds the items of a TitleSearchContent into rows of the title search result list, showing a
 * title, snippet text and a count string per row. SetSearchContent replaces the content, sorts it
 * and redraws every row. Tapping a row passes the item bound to it to the listener given at
 * construction, if one was given.
 */
package com.lanlano.books.saxatsavita;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlano.books.saxatsavita.dummy.TitleSearchContent;

/**
 * {@link RecyclerView.Adapter} that can display a {@link TitleSearchContent.TitleSearchItem} and makes a call to the
 * specified {@link TitleSearchResultFragment.OnListFragmentInteractionListener}.
 */
public class MyTitleSearchResultRecyclerViewAdapter extends RecyclerView.Adapter<MyTitleSearchResultRecyclerViewAdapter.ViewHolder> {

    private TitleSearchContent m_Content;
    private final TitleSearchResultFragment.OnListFragmentInteractionListener mListener;

    public MyTitleSearchResultRecyclerViewAdapter(TitleSearchContent _Content, TitleSearchResultFragment.OnListFragmentInteractionListener listener) {
        m_Content = _Content;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_titlesearchresult, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the item so the click handler reports whatever item this reused row
        // currently shows.
        holder.mItem = m_Content.GetItems().get(position);
        holder.mIdView.setText(holder.mItem.strTitle);
        holder.mContentView.setText(holder.mItem.strContent);
        // The count text comes ready-made from the item, unlike the kiran adapter, which builds it
        // from two numbers.
        holder.mCountView.setText(holder.mItem.strCount);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Nothing happens on a tap when no listener was supplied.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return m_Content.GetItems().size();
    }

    public void SetSearchContent(TitleSearchContent _searchResult)
    {
        m_Content = _searchResult;
        // Sorting changes the passed object in place before the full redraw.
        m_Content.Sort();
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final CustomTextView mContentView;
        public final TextView mCountView;
        public TitleSearchContent.TitleSearchItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Uses the same view ids as the kiran result rows, so the title row layout must define
            // all three.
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

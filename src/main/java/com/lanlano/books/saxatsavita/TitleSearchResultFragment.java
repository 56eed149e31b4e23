package com.lanlano.books.saxatsavita;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlano.books.saxatsavita.dummy.TitleSearchContent;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class TitleSearchResultFragment extends Fragment
{
    private OnListFragmentInteractionListener mListener;
    private MyTitleSearchResultRecyclerViewAdapter m_ViewAdapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TitleSearchResultFragment ()
    {
    }

    @SuppressWarnings("unused")
    public static TitleSearchResultFragment newInstance ()
    {
        return new TitleSearchResultFragment();
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_titlesearchresult_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView)
        {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // onAttach runs before onCreateView, so mListener already holds the host here and the
            // adapter receives it. The adapter starts with a new TitleSearchContent until
            // SetSearchContent supplies results.
            m_ViewAdapter = new MyTitleSearchResultRecyclerViewAdapter(new TitleSearchContent(), mListener);
            recyclerView.setAdapter(m_ViewAdapter);

            DividerItemDecoration Divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            Divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.round_rect_row1));
            recyclerView.addItemDecoration(Divider);
        }

        return (view);
    }

    /**
     * Content passed before onCreateView has run is dropped, not queued. Call this only after the
     * view exists.
     */
    public void SetSearchContent(TitleSearchContent a_Content)
    {
        if (m_ViewAdapter != null)
        {
            m_ViewAdapter.SetSearchContent(a_Content);
        }
    }

    @Override
    public void onAttach (Context context)
    {
        super.onAttach(context);
        // Fails at attach time, so a host that cannot receive item selections is caught at once.
        if (context instanceof OnListFragmentInteractionListener)
        {
            mListener = (OnListFragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach ()
    {
        super.onDetach();
        // Drops this fragment's reference to the host activity once detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener
    {
        void onListFragmentInteraction (TitleSearchContent.TitleSearchItem item);
    }
}

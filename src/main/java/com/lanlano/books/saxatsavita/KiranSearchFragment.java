package com.lanlano.books.saxatsavita;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlano.books.saxatsavita.dummy.KiranSearchContent;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class KiranSearchFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; item clicks reach the host activity through it.
     */
    private OnListFragmentInteractionListener mListener;
    /**
     * Stays null when the inflated root is not a RecyclerView, and SetSearchContent then does
     * nothing.
     */
    private MyKiranSearchRecyclerViewAdapter m_ViewAdapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public KiranSearchFragment() {
    }

    /**
     * Takes no arguments, so the fragment is created with no arguments bundle.
     */
    @SuppressWarnings("unused")
    public static KiranSearchFragment newInstance() {
        return new KiranSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kiransearch_list, container, false);


        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            // onAttach runs before onCreateView, so the adapter receives the host listener here.
            // The adapter keeps its own reference, so clearing mListener in onDetach does not
            // clear the adapter's copy.
            m_ViewAdapter = new MyKiranSearchRecyclerViewAdapter(new KiranSearchContent(),mListener);
            recyclerView.setAdapter(m_ViewAdapter);

            DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(),
                    layoutManager.getOrientation());
            // Rows are separated by a divider drawn with the round_rect_row1 drawable.
            Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect_row1);
            divider.setDrawable(dividerDrawable);

            recyclerView.addItemDecoration(divider);

        }


        return view;
    }

    /**
     * Ignored until onCreateView has built the adapter.
     */
    public void SetSearchContent(KiranSearchContent content)
    {
        if ( m_ViewAdapter != null)
        {
            m_ViewAdapter.SetSearchContent(content);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context fails at attach time with a
        // RuntimeException.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(KiranSearchContent.KiranSearchItem item);
    }
}

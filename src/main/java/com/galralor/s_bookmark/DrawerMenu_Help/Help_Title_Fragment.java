/*
 * List fragment that shows the help titles and passes the tapped row position to its host activity
 * through OnTitleSelectedListener, which it picks up in onAttach.
 */
package com.galralor.s_bookmark.DrawerMenu_Help;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

public class Help_Title_Fragment extends ListFragment {
    public interface OnTitleSelectedListener{
        public void onTitleSelected(int position);
    }

    /**
     * Set in onAttach from the host; it stays null if the context is not an Activity.
     */
    public OnTitleSelectedListener listener;

    public void selectTitle(int position){
        listener.onTitleSelected(position);
    }

    @Override public void onListItemClick(ListView l, View v, int position, long id){
        selectTitle(position);
    }

    @Override public void onAttach(Context context){
        super.onAttach(context);

        try {
            if(context instanceof Activity){
                // A host that does not implement the interface fails this cast, and the exception
                // is rethrown with a message naming the host.
                listener = (OnTitleSelectedListener)context;
            }
        } catch(ClassCastException e){
            throw new ClassCastException(context.toString()
                + " must implement OnTitleSelectedListener");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}

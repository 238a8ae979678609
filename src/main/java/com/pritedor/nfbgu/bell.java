/*
 * Lists the fixed daily class times in a ListView, rendering each entry with the platform's
 * one-line list item layout and black text.
 */
package com.pritedor.nfbgu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class bell extends Fragment {

    /**
     * Ten rows: eight numbered periods plus two indented break rows, shown in array order, so the
     * breaks fall after periods 2 and 4.
     */
    private static final String[] bellTimes = {
            "1 пара 08.30-09.50",
            "2 пара 10.00-11.20",
            "   Перерыв 30 мин",
            "3 пара 11.50-13.10",
            "4 пара 13.20-14.40",
            "   Перерыв 30 мин",
            "5 пара 15.10-16.30",
            "6 пара 16.40-18.00",
            "7 пара 18.10-19.30",
            "8 пара 19.40-21.00"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bell, container, false);
        // The adapter is built on the application context rather than on the activity.
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, bellTimes){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView creates or reuses the row and sets its text; only the text colour
                // is changed here.
                View view =super.getView(position, convertView, parent);
                TextView textView=view.findViewById(android.R.id.text1);
                //ListView item color
                textView.setTextColor(Color.BLACK);
                return view;
            }
        };
        ListView bellListView = v.findViewById(R.id.bellListView);
        bellListView.setAdapter(adapter);
        return v;
    }
}

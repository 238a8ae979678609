package com.pritedor.nfbgu;

import android.os.Bundle;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's start: a drawer of the screens (RecyclerViewAdapter) beside containerView, which
 * shows the bell schedule first.
 */
public class MainActivity extends FragmentActivity {
    // Set by the pick screens and the drawer, read by timetableActivity.
    static String groupName, lectorName;
    static boolean findLector;
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        drawerLayout = findViewById(R.id.drawerLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerViewAdapter(getResources().getStringArray(R.array.titles),
                getResources().obtainTypedArray(R.array.icons), this));
        getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new bell()).commit();
    }

    /** Shows the timetable of the chosen group or lector. */
    public void open() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.containerView, new timetableActivity());
        transaction.commit();
    }
}

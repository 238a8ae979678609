/*
 * Lets the user choose a study group by typing into an autocomplete field whose suggestions come
 * from two comma-separated string resources. When the view is built, the last saved group is read
 * from the "myPreferences" file under "GROUP_NAME" and shown in the field. The find button copies
 * the field text into the static MainActivity.groupName, saves it when it is long enough, and then
 * calls MainActivity.open(). Picking a suggestion only hides the keyboard.
 */
package com.pritedor.nfbgu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class PickGroupActivity extends Fragment {
    private SharedPreferences myPreferences;
    TextView selection;
    String[] groups;
    private Button findButton;


    private AutoCompleteTextView AutoTextView1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.group, container,false);
        // The preferences handle is set only here, so getValuePref and setValuePref throw a
        // NullPointerException if they are called before onCreateView.
        myPreferences = getActivity().getSharedPreferences("myPreferences",
                Context.MODE_PRIVATE);

        selection=v.findViewById(R.id.textView1);

        String from = getResources().getString(R.string.zo_groups);
        String[] zo = from.split(",");
        from = getResources().getString(R.string.do_groups);
        String[] d0 = from.split(",");
        // The merged array has the do_groups entries first and then the zo_groups entries, each
        // trimmed so spaces after commas are dropped; for example, "A, B" and "C" give
        // {"A","B","C"}. An empty resource still adds one "" entry, because split returns a single
        // empty string.
        groups = new String[d0.length + zo.length];
        for (int i = 0; i < d0.length; i++)
            groups[i] = d0[i].trim();
        for(int j = 0; j < zo.length; j++)
            groups[d0.length + j] = zo[j].trim();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.select_dialog_item, groups);
        AutoTextView1 = v.findViewById(R.id.autoCompleteTextView1);
        // A threshold of 1 shows suggestions as soon as one character is typed.
        AutoTextView1.setThreshold(1);
        AutoTextView1.setAdapter(adapter);
        AutoTextView1.setTextColor(Color.BLACK);
        // A missing key yields "", so the field starts blank on first run.
        MainActivity.groupName = getValuePref("GROUP_NAME");

        AutoTextView1.setText(MainActivity.groupName);

        AutoTextView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // getCurrentFocus may return null when nothing has focus, so the keyboard is
                // hidden only when there is a focused view whose window token can be used.
                View currentF = getActivity().getCurrentFocus();
                if (currentF != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentF.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        View.OnClickListener findGroupListener = new View.OnClickListener() {
            public void onClick(View v) {

                MainActivity.groupName = AutoTextView1.getText().toString();
                // Only text longer than one character is saved and announced. Shorter text still
                // replaces MainActivity.groupName for this session, and open() runs in every case.
                if (MainActivity.groupName.length() > 1) {
                    setValuePref("GROUP_NAME", MainActivity.groupName);

                    Toast.makeText(getActivity(), "Выбрана группа " + MainActivity.groupName,
                            Toast.LENGTH_SHORT).show();
                }
                ((MainActivity) getActivity()).open();
            }
        };
        findButton = v.findViewById(R.id.new_game_button);

        findButton.setOnClickListener(findGroupListener);
        return v;
    }
    public String getValuePref(String pref) {
        return myPreferences.getString(pref, "");
    }
    public void setValuePref(String pref, String group) {
        SharedPreferences.Editor prefEditor = myPreferences.edit();
        prefEditor.putString(pref, group);
        // commit writes synchronously before it returns.
        prefEditor.commit();
    }
}

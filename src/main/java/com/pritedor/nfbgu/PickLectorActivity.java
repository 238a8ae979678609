/*
 * Lets the user enter a lecturer name in an autocomplete field backed by a fixed in-code list,
 * pre-filled from "LECTOR_NAME" in the shared "myPreferences" file. Two paths save the trimmed
 * text into the static MainActivity.lectorName and into preferences, then call
 * MainActivity.open(): the button, which also hides the keyboard and shows a toast, and the Enter
 * key or IME Done action in the field. Choosing a suggestion only hides the keyboard. The
 * listeners and the preference helpers depend on fields that are assigned in onCreateView.
 */
package com.pritedor.nfbgu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class PickLectorActivity extends Fragment {
    private SharedPreferences myPreferences;
    private Button myButton;
    /**
     * These are the suggestion entries passed to the adapter; they are shown exactly as written,
     * without trimming or sorting.
     */
    String[] fromName = {"Петрова А.И.", "Соколова Н.В.",
            "Орлов Д.С.", "Лебедева Е.П.", "Комарова О.Н.",
            "Белова Т.М.", "Зайцев В.К.", "Морозова И.Д.",
            "Волков П.А.", "Ершов К.Л.", "Тихонов М.Г.",
            "Фролова Ю.С.", "Киселева Н.Р.", "Данилова В.А.",
            "Романова С.П.", "Полякова Л.Е.", "Егорова Т.В.",
            "Никитин Б.О.", "Сорокин Е.И.", "Гусева А.Л.",
            "Федоров Н.Н.", "Медведев Г.С.",
            "Антонова М.К.", "Жуков С.В.", "Виноградова Е.А.",
            "Богданов Р.Р.", "Кузьмина О.Т.", "Павлова Д.И",
            "Семенова И.Ю.", "Голубев А.М.", "Карпов И.В.",
            "Осипов Л.Д.", "Маркова З.А.", "Андреев Ф.Е.",
            "Ковалева Р.С", "Макаров Т.Н.", "Захарова В.Г.",
            "Степанова К.О.", "Жуков С.В.", "Баранов Ю.П.",
            "Титова А.Б.", "Григорьев Н.С.", "Ильина Е.В.",
            "Филиппов Д.А.", "Борисов С.С.", "Широкова Н.Л.",
            "Денисов В.М."};
    /**
     * A missing key returns the "" default rather than null.
     */
    public String getValuePref(String pref) {
        return myPreferences.getString(pref, "");
    }
    public void setValuePref(String pref, String group) {
        SharedPreferences.Editor prefEditor = myPreferences.edit();
        prefEditor.putString(pref, group);
        prefEditor.commit();
    }
    /**
     * This listener is created when the fragment is constructed, but it reads AutoTextView1 and
     * myPreferences only on click, after onCreateView has assigned them.
     */
    private View.OnClickListener myButtonOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is trimmed before saving, and there is no length check here, so an empty
            // entry is also stored and passed on.
            MainActivity.lectorName = AutoTextView1.getText().toString().trim();
            setValuePref("LECTOR_NAME", MainActivity.lectorName);
            View currentF = getActivity().getCurrentFocus();
            if (currentF != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentF.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

            Toast.makeText(getActivity(), "Преподаватель указан " + MainActivity.lectorName, Toast.LENGTH_SHORT).show();
            ((MainActivity) getActivity()).open();
        }
    };

    private AutoCompleteTextView AutoTextView1;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lector, container, false);
        // This is the same preferences file the group screen uses, with a separate key, so the two
        // saved values coexist.
        myPreferences = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
        myButton = v.findViewById(R.id.button2);
        myButton.setOnClickListener(myButtonOnClick);
        // Because the default is "", a missing key leaves the field empty rather than showing
        // null.
        String s = getValuePref("LECTOR_NAME");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.select_dialog_item, fromName);
        AutoTextView1 = v.findViewById(R.id.autoCompleteTextView1);
        if (s != null) {
            AutoTextView1.setText(s);
        }
        // Two typed characters are needed before the suggestion list appears.
        AutoTextView1.setThreshold(2);
        AutoTextView1.setAdapter(adapter);

        // A hardware Enter key delivers a KeyEvent, while the soft keyboard's Done action may pass
        // a null event. That is why the event is null-checked before its key code is read.
        AutoTextView1.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key or the "Done" action saves the lector and goes back
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    MainActivity.lectorName=AutoTextView1.getText().toString().trim();
                    setValuePref("LECTOR_NAME", MainActivity.lectorName);
                    ((MainActivity)getActivity()).open();
                    // Returning true marks the action as handled. Returning false leaves other
                    // keys and actions to the default editor behaviour.
                    return true;}
                return false;
            }
        });
        // Selecting a suggestion fills the field but saves nothing; the user still has to press
        // the button or Enter.
        AutoTextView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                View currentF = getActivity().getCurrentFocus();
                if (currentF != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentF.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        return v;
    }
}

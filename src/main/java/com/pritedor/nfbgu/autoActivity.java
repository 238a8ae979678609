/*
 * Login screen that shows and saves two credential pairs, a main login and password and an EIOS
 * login and password, in the shared "myPreferences" file that the drawer adapter reads.
 * onCreateView opens the preferences, binds the fields and fills them with the saved values. The
 * save button writes all four back, hides the keyboard and calls MainActivity.open(). A checkbox
 * can copy the main pair into the EIOS fields.
 */
package com.pritedor.nfbgu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class autoActivity extends Fragment {

    private Button myButton;
    private EditText myEditText1;
    private EditText myEditText2;

    private EditText myEditTextEIOS1;
    private EditText myEditTextEIOS2;
    private CheckBox CheckBoxView;

    String log;
    String pass;
    String logEIOS;
    String passEIOS;

    /**
     * Saves all four fields even when empty; an empty or blank LOGIN is what sends the drawer's
     * schedule rows back to this screen.
     */
    private View.OnClickListener myOnClick = new View.OnClickListener(){

        public void onClick(View v) {
            log = myEditText1.getText().toString();
            setValuePref("LOGIN", log);

            pass = myEditText2.getText().toString();
            setValuePref("PASSWORD", pass);

            logEIOS = myEditTextEIOS1.getText().toString();
            setValuePref("LOGINEIOS", logEIOS);

            passEIOS = myEditTextEIOS2.getText().toString();
            setValuePref("PASSWORDEIOS", passEIOS);

            // The keyboard is hidden only if some view currently holds focus.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            Toast.makeText(getActivity(), "Логин и пароль сохранены",Toast.LENGTH_SHORT).show();
            ((MainActivity) getActivity()).open();
        }
    };

    public String getValuePref(String key){
        // Missing keys read as empty strings, so on first launch the fields show blank.
        return myPreferences.getString(key,"");
    }

    public void setValuePref(String key, String data){
        SharedPreferences.Editor e = myPreferences.edit();
        e.putString(key, data);
        // commit is synchronous, so each of the four saves is written before the next one starts.
        e.commit();
    }

    /**
     * Set in onCreateView; the preference helpers above fail if they are called before the view is
     * created.
     */
    private SharedPreferences myPreferences;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)     {
        View v = inflater.inflate(R.layout.auto, container, false);

        myPreferences = getActivity().getSharedPreferences("myPreferences",Context.MODE_PRIVATE);

        myButton = v.findViewById(R.id.button1);
        myButton.setOnClickListener(myOnClick);
        myEditText1 = v.findViewById(R.id.editText1);
        myEditText2 = v.findViewById(R.id.editText2);

        log = getValuePref("LOGIN");
        pass = getValuePref("PASSWORD");
        myEditText1.setText(log);
        myEditText2.setText(pass);

        myEditTextEIOS1 = v.findViewById(R.id.editTextEIOS1);
        myEditTextEIOS2 = v.findViewById(R.id.editTextEIOS2);
        logEIOS = getValuePref("LOGINEIOS");
        passEIOS = getValuePref("PASSWORDEIOS");
        myEditTextEIOS1.setText(logEIOS);
        myEditTextEIOS2.setText(passEIOS);

        CheckBoxView = v.findViewById(R.id.checkBoxAuto);

        // copy the login and password into the EIOS fields when checked
        CheckBoxView.setOnClickListener(new View.OnClickListener()   {
            public void onClick(View v) {
                // Copies only at the moment the box becomes checked; later edits to the main
                // fields are not mirrored, and unchecking clears nothing.
                if (((CompoundButton)v).isChecked()) {
                    myEditTextEIOS1.setText(myEditText1.getText().toString());
                    myEditTextEIOS2.setText(myEditText2.getText().toString());
                }
            }
        });
        return v;
    }
}

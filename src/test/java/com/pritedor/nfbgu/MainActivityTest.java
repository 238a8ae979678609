/*
 * Drives the real MainActivity under Robolectric and checks each drawer item by clicking it as a
 * user would, then inspecting the screen left in containerView, the toasts shown and the values
 * left in the "myPreferences" store. The helpers are shared: drawer lays the list out so its rows
 * exist, click taps a row or a view, and shown drains the main looper and, for a timetable, waits
 * for its load before returning the fragment. TimetableTest imports these same static helpers, so
 * changing their signatures affects both classes.
 */
package com.pritedor.nfbgu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void start() {
        // setup() runs create, start and resume, so onCreate has already put the bell screen in
        // containerView before each test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens the same preference file the app's screens write to, by name, so a test can seed
     * values before a click and read back what a screen saved.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
    }

    static RecyclerView drawer(MainActivity activity) {
        RecyclerView drawer = activity.findViewById(R.id.recyclerView);
        // A RecyclerView binds view holders only during layout, so without this measure and layout
        // findViewHolderForAdapterPosition returns null; 4000 pixels is tall enough that row 9,
        // the last, is bound too.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 800, 4000);
        return drawer;
    }

    /** Clicks a drawer item as a person would and returns the screen it leads to. */
    static Fragment click(MainActivity activity, int position) throws Exception {
        // Positions as the tests use them: 1 group timetable, 2 lector timetable, 3 authorization,
        // 4 and 5 the pick screens, 6 the cabinet link, 7 and 8 the text screens, 9 exit.
        drawer(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        return shown(activity);
    }

    static Fragment click(MainActivity activity, View view) throws Exception {
        view.performClick();
        return shown(activity);
    }

    /** The screen in containerView, once what it posts and a timetable's loading have run. */
    static Fragment shown(MainActivity activity) throws Exception {
        // Clicks post fragment transactions to the main looper, which Robolectric's paused looper
        // runs only when idled here.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
        if (fragment instanceof timetableActivity) {
            ((timetableActivity) fragment).nfParseTask.get(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    @Test
    public void startShowsBellScheduleAndDrawer() throws Exception {
        assertTrue(shown(activity) instanceof bell);
        ListView bells = activity.findViewById(R.id.bellListView);
        // Ten rows, so index 9 is the last bell row.
        assertEquals(10, bells.getAdapter().getCount());
        assertEquals("8 пара 19.40-21.00", bells.getAdapter().getItem(9));
        assertEquals(Color.BLACK, ((TextView) bells.getAdapter().getView(0, null, bells)).getCurrentTextColor());

        RecyclerView drawer = drawer(activity);
        // Ten drawer rows, one per title; the last must also have its icon bound from the icons
        // array.
        assertEquals(10, drawer.getAdapter().getItemCount());
        View exit = drawer.findViewHolderForAdapterPosition(9).itemView;
        assertEquals("Выход", ((TextView) exit.findViewById(R.id.tv_NavTitle)).getText().toString());
        assertNotNull(((ImageView) exit.findViewById(R.id.iv_NavIcon)).getDrawable());
    }

    @Test
    public void pickGroupSavesNamesLongerThanOneLetter() throws Exception {
        click(activity, 4);
        AutoCompleteTextView field = activity.findViewById(R.id.autoCompleteTextView1);
        // The group field suggests after one typed letter, the lector field after two.
        assertEquals(1, field.getThreshold());
        assertEquals("ИВТ-21", field.getAdapter().getItem(0));
        assertEquals("ИВТз-21", field.getAdapter().getItem(7));
        // A single letter still opens the timetable but nothing is saved, so GROUP_NAME stays
        // empty, while the full group name below is saved and announced by a toast.
        field.setText("И");
        assertTrue(click(activity, activity.findViewById(R.id.new_game_button)) instanceof timetableActivity);
        assertEquals("", prefs().getString("GROUP_NAME", ""));

        click(activity, 4);
        ((TextView) activity.findViewById(R.id.autoCompleteTextView1)).setText("ИВТ-21");
        assertTrue(click(activity, activity.findViewById(R.id.new_game_button)) instanceof timetableActivity);
        assertEquals("ИВТ-21", prefs().getString("GROUP_NAME", ""));
        assertTrue(ShadowToast.showedToast("Выбрана группа ИВТ-21"));
    }

    @Test
    public void pickLectorSavesByButtonAndByDone() throws Exception {
        click(activity, 5);
        AutoCompleteTextView field = activity.findViewById(R.id.autoCompleteTextView1);
        assertEquals(2, field.getThreshold());
        // The surrounding spaces check that the saved name is trimmed.
        field.setText(" Петрова А.И. ");
        assertTrue(click(activity, activity.findViewById(R.id.button2)) instanceof timetableActivity);
        assertEquals("Петрова А.И.", prefs().getString("LECTOR_NAME", ""));
        assertTrue(ShadowToast.showedToast("Преподаватель указан Петрова А.И."));

        click(activity, 5);
        field = activity.findViewById(R.id.autoCompleteTextView1);
        // Reopening the pick screen refills the field with the saved lector.
        assertEquals("Петрова А.И.", field.getText().toString());
        field.setText("Орлов Д.С.");
        // Pressing Done saves and opens the timetable like the button does, but shows no toast.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(shown(activity) instanceof timetableActivity);
        assertEquals("Орлов Д.С.", prefs().getString("LECTOR_NAME", ""));
        assertFalse(ShadowToast.showedToast("Преподаватель указан Орлов Д.С."));
    }

    @Test
    public void authorizationSavesLoginsAndCopiesThemForEios() throws Exception {
        click(activity, 3);
        ((EditText) activity.findViewById(R.id.editText1)).setText("student");
        ((EditText) activity.findViewById(R.id.editText2)).setText("12345");
        // Ticking checkBoxAuto copies the login into the EIOS field at once; after saving, both
        // pairs are stored, and reopening the screen shows the copied password.
        activity.findViewById(R.id.checkBoxAuto).performClick();
        assertEquals("student", ((EditText) activity.findViewById(R.id.editTextEIOS1)).getText().toString());
        assertTrue(click(activity, activity.findViewById(R.id.button1)) instanceof timetableActivity);
        assertTrue(ShadowToast.showedToast("Логин и пароль сохранены"));
        assertEquals("student", prefs().getString("LOGIN", ""));
        assertEquals("12345", prefs().getString("PASSWORD", ""));
        assertEquals("student", prefs().getString("LOGINEIOS", ""));
        assertEquals("12345", prefs().getString("PASSWORDEIOS", ""));

        click(activity, 3);
        assertEquals("12345", ((EditText) activity.findViewById(R.id.editTextEIOS2)).getText().toString());
    }

    @Test
    public void groupTimetableAsksForGroupThenLogin() throws Exception {
        // Without a saved group the group item leads to the group picker first; once a group is
        // saved but no login is, it leads to authorization.
        assertTrue(click(activity, 1) instanceof PickGroupActivity);
        assertEquals("Выберите группу", ShadowToast.getTextOfLatestToast());
        prefs().edit().putString("GROUP_NAME", "ИВТ-21").commit();
        assertTrue(click(activity, 1) instanceof autoActivity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Введите логин и пароль!"));
    }

    @Test
    public void lectorTimetableAsksForLoginThenLector() throws Exception {
        // The lector item checks in the other order: login first, then the lector name.
        assertTrue(click(activity, 2) instanceof autoActivity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Введите логин и пароль!"));
        prefs().edit().putString("LOGIN", "student").commit();
        assertTrue(click(activity, 2) instanceof PickLectorActivity);
        assertEquals("Укажите ФИО преподавателя", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studentCabinetOpensInBrowser() throws Exception {
        click(activity, 6);
        // The cabinet item starts a VIEW intent instead of a fragment, so it is read from the
        // shadow's queue of started activities.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://cabinet.nfbgu.ru/", intent.getDataString());
    }

    @Test
    public void ebsAndInfoScreens() throws Exception {
        assertTrue(click(activity, 7) instanceof ebs);
        // These screens' root view is itself a TextView.
        assertTrue(((TextView) shown(activity).getView()).getText().toString().startsWith("Электронно-библиотечная система"));
        assertTrue(click(activity, 8) instanceof info);
        assertTrue(((TextView) shown(activity).getView()).getText().toString().startsWith("Справочная информация"));
    }
}

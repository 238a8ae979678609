/*
 * Runs the timetable screens against the local HTTPS server from CollegeSite, started before each
 * test and stopped after it, with login, password and group or lector seeded in preferences and
 * the list's rows compared. timetable goes through MainActivityTest's click, so each call waits
 * for the load to finish before the rows are read. The tests cover the login path, the trust date
 * that lets a later load skip login, the offline cache, the distance page read without login, and
 * the site's failure answers.
 */
package com.pritedor.nfbgu;

import static com.pritedor.nfbgu.MainActivityTest.click;
import static com.pritedor.nfbgu.MainActivityTest.drawer;
import static com.pritedor.nfbgu.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpsServer;

import nfuunit.CollegeSite;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The timetable screens, loading from the site stand-in in stubs/site. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
    HttpsServer site;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        site = CollegeSite.start(Paths.get("stubs/site/www"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        // Stopping with a delay of 0 frees port 443 at once, so the next test's start can bind it
        // again.
        site.stop(0);
    }

    /** Opens drawer item 1 (group) or 2 (lector) and returns the rows shown once loaded. */
    List<String> timetable(int item) throws Exception {
        ListAdapter rows = ((timetableActivity) click(activity, item)).listView.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Any run of whitespace, line breaks included, becomes one space, so a multi-line row
            // compares as a single line.
            shown.add(rows.getItem(i).toString().replaceAll("\\s+", " ").trim());
        }
        return shown;
    }

    static String date(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        // Shifts today by amount of the Calendar field and formats it as the app stores dates,
        // year then month then day separated by spaces; date(Calendar.MONTH, 1) is the same day a
        // month ahead.
        return new SimpleDateFormat("yyyy MM dd").format(calendar.getTime());
    }

    @Test
    public void groupTimetableAfterLoginIsSortedAndCached() throws Exception {
        prefs().edit().putString("LOGIN", "student").putString("PASSWORD", "12345").putString("GROUP_NAME", "ИВТ-21").commit();
        List<String> rows = Arrays.asList("ИВТ-21",
                "2026 09 01 Вторник",
                "1 История Зайцев В.К. ауд. 20",
                "3 (1 подгруппа) Информатика Белова Т.М. ауд. 5",
                "2026 09 02 Среда",
                "2 Физика Орлов Д.С. ауд. 12");
        // Rows come under date headers in date order, with pair numbers ascending within a day.
        assertEquals(rows, timetable(1));
        // A successful login stores a trust date one month ahead and the group it was for.
        assertEquals(date(Calendar.MONTH, 1), prefs().getString("TRUSTED_DATE", ""));
        assertEquals("ИВТ-21", prefs().getString("GROUP_NAME_Saved", ""));
        assertEquals(rows, timetable(1)); // trusted now: the fulltime page without a new login

        // With the server stopped, the saved copy is shown instead, each date header marked [кэш]
        // and still six rows.
        site.stop(0);
        List<String> cached = timetable(1);
        assertTrue(ShadowToast.showedToast("Отсутствует подключение, или сайт недоступен"));
        assertEquals("2026 09 01 [кэш] Вторник", cached.get(1));
        assertEquals(6, cached.size());

        // The load is awaited, but its result is delivered only by the idle after authorization
        // has replaced the screen, so it reaches a fragment no longer shown; the test passes only
        // if that raises nothing.
        activity.open(); // and left for another screen before its load is shown
        activity.getSupportFragmentManager().executePendingTransactions();
        ((timetableActivity) activity.getSupportFragmentManager().findFragmentById(R.id.containerView)).nfParseTask.get();
        drawer(activity).findViewHolderForAdapterPosition(3).itemView.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trustedGroupsReadTheDistancePageWithoutLogin() throws Exception {
        // The password is wrong, yet rows appear and no toast is shown, because this group comes
        // from the distance page, which the server gives to anyone.
        prefs().edit().putString("LOGIN", "student").putString("PASSWORD", "wrong").putString("GROUP_NAME", "ИВТз-21").commit();
        assertEquals(Arrays.asList("ИВТз-21",
                "2026 09 05 Суббота",
                "1 Математика Петрова А.И. ауд. 7",
                "2 Экономика Соколова Н.В. ауд. 8"), timetable(1));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void lectorTimetableNamesTheGroups() throws Exception {
        prefs().edit().putString("LOGIN", "student").putString("LECTOR_NAME", "Петрова А.И.").commit();
        assertEquals(Arrays.asList("Петрова А.И.",
                "2026 09 05 Суббота",
                "1 ИВТз-21_ПИз-21 Математика Петрова А.И. ауд. 7",
                "2026 09 06 Воскресенье",
                "1 ЭКз-21 Право Петрова А.И. ауд. 9"), timetable(2));
        // The lector timetable is kept in preferences with its date headers already marked for
        // later offline display.
        assertTrue(prefs().getString("LECTOR_TIMETABLE", "").contains(" [кэш]"));
    }

    @Test
    public void siteAnswersThatAreNotATimetable() throws Exception {
        // A trust date of yesterday has run out, so a login is needed, and with the wrong password
        // the list keeps only its loading placeholder.
        prefs().edit().putString("LOGIN", "student").putString("PASSWORD", "wrong").putString("GROUP_NAME", "ИВТ-21")
                .putString("TRUSTED_DATE", date(Calendar.DATE, -1)).commit();
        assertEquals(Arrays.asList("Расписание загружается..."), timetable(1));
        assertTrue(ShadowToast.showedToast("Проверьте логин или пароль и повторите попытку!"));

        // A login the server answers with its no-money page is reported by its own toast.
        prefs().edit().putString("LOGIN", "debtor").putString("PASSWORD", "12345").commit();
        timetable(1);
        assertTrue(ShadowToast.showedToast("Возможно, на счету отсутствуют деньги для доступа в Интернет"));

        // A group missing from the page gives only its name and the not-found row, and no group
        // timetable is cached.
        prefs().edit().putString("LOGIN", "student").putString("GROUP_NAME", "ЭК-21").commit();
        assertEquals(Arrays.asList("ЭК-21", "Ничего не найдено!"), timetable(1));
        assertEquals("", prefs().getString("GROUP_TIMETABLE", ""));
    }
}

/*
 * Shows the timetable of the group or lecturer held in preferences, first from a cached copy and
 * then from a fresh page download. onCreateView reads preferences, may start a full-screen ad (one
 * chance in five), always loads a banner, fills the list with the cached rows or a loading row,
 * and starts an nfparse task. That task's background step decides whether a login is needed, puts
 * a bundled certificate into the default HTTPS socket factory, fetches a page with Jsoup and turns
 * the matching table cells into sortable strings. Its UI-thread step rebuilds the list, saves a
 * recoloured cache and may push TRUSTED_DATE one month ahead. The task reads fields set in
 * onCreateView and passes results to its UI step through the Boolean flags.
 */
package com.pritedor.nfbgu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Reads MainActivity.findLector on every branch: when true it works with the lecturer name and
 * lecturer cache keys, otherwise with the group name and group cache keys.
 */
public class timetableActivity extends Fragment {

    // Admob Interstitial
    private InterstitialAd mInterstitialAd;
    private final String ad_unit_idmy_timetable="ca-app-pub-0000000000000000/0000000000";

    private final String MobileAdsmy2="ca-app-pub-0000000000000000~0000000000";
    private final String MobileAdsmy3="ca-app-pub-0000000000000000~0000000000";
    /**
     * Set at the start of onCreateView; getValuePref and setValuePref need it, so neither may be
     * called before then.
     */
    private SharedPreferences myPreferences;
    Calendar myCalendar;
    /**
     * Static, so it is shared by every instance; each onCreateView replaces it with a new adapter
     * over that view's beginSpanned.
     */
    static ArrayAdapter<Spanned> adapter;
    Parcelable state;
    String pass, log;
    /**
     * Set in doInBackground and read in onPostExecute to choose between an error toast and
     * rebuilding the list.
     */
    private Boolean trustedUser,nullMoney,connectExists,errorAuto,addTrustedUser,raspExists,showAdmob;
    ListView listView;
    /**
     * trustedDate is null when TRUSTED_DATE is missing or cannot be parsed; selectDate is the
     * moment the view was created.
     */
    Date trustedDate, selectDate;
    Random random;
    String GROUP_NAME_Saved,GROUP_TIMETABLE_Saved,LECTOR_NAME_Saved,LECTOR_TIMETABLE_Saved,groupName,lectorName,TIMETABLE_Saved,todayDate;
    /**
     * timetableCount is the number of sortable entries before duplicates are dropped. selectItem
     * counts matched cells, not displayed rows.
     */
    int timetableCount, selectItem = 0;
    /**
     * Index roles as used below: 0 pair number and weekday, 3 date, 6 lesson text, 7 name header
     * and lecturer's group. The colors1 entries at 3, 6 and 7 replace the colors0 ones in the
     * cached copy.
     */
    public final ArrayList<String> colors0 = new ArrayList<String>(), colors1 = new ArrayList<String>();
    public ArrayList<Spanned> beginSpanned=null;
    nfparse nfParseTask;

    /**
     * Parses the cell's data attribute, which has a two-digit year.
     */
    SimpleDateFormat oldDateFormat = new SimpleDateFormat("dd.MM.yy");
    /**
     * Year first with zero-padded fields, so plain string order equals date order; the sort of the
     * entries relies on this, and TRUSTED_DATE is stored in this format too.
     */
    SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy MM dd");
    String sertFileName="der_encoded_nf_05_19_2022.cer";
    private AdView mAdView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timetablelayout, container, false);

        myPreferences = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);

        random = new Random();
        // nextInt(5) gives 0 to 4, so on average one view creation in five requests the
        // interstitial.
        int r_int = random.nextInt(5);
        if (r_int == 0) {//показать межстраничный ролик
            // -> на весь экран
            showAdmob=true;
        }else{
            showAdmob=false;
        }
        if (showAdmob){//Admob
            MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();

            // The ad is shown as soon as it loads; on failure the reference stays null and nothing
            // is shown.
            InterstitialAd.load(getActivity(), ad_unit_idmy_timetable, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.show(getActivity());
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }});
            }////Admob Interstitial - end
        //
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner is requested on every creation, whatever showAdmob is.
        mAdView = view.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //

        colors0.add("#0080FF");//0 синий
        colors1.add("#00bbff");
        colors0.add("#ff9849");//1 оранжевый
        colors1.add("#ffad49");
        colors0.add("#A9D0F5");//2
        colors1.add("#a9f5e7");
        colors0.add("#0B610B");//3 дата  зеленый
        colors1.add("#088A08");
        colors0.add("#A4A4A4");//4 серый
        colors1.add("#404040");
        colors0.add("#A4A4A4");//5
        colors1.add("#404040");
        colors0.add("#000000");//6 текст занятия
        colors1.add("#191919");
        colors0.add("#83352b");//7 преподаватель/группа 	коричневый
        colors1.add("#8A4B08");
        // This list backs the adapter, so the later clear and add calls plus notifyDataSetChanged
        // change what the ListView shows.
        beginSpanned = new ArrayList<Spanned>(1);
        // Initialize a new adapter for list view
        adapter = new ArrayAdapter<Spanned>(getActivity().getApplicationContext(), R.layout.my_list_item2, beginSpanned);
        //
        groupName = getValuePref("GROUP_NAME");
        lectorName  = getValuePref("LECTOR_NAME");
        // A single loading row, visible until a usable cache or the download replaces it.
        Spanned TimetableText=Html.fromHtml(addColor("Расписание загружается...", colors0.get(7)));
        beginSpanned.add(TimetableText);
        //
        log = getValuePref("LOGIN");
        pass = getValuePref("PASSWORD");
        //
        if (MainActivity.findLector) {
            LECTOR_TIMETABLE_Saved = getValuePref("LECTOR_TIMETABLE");
            LECTOR_NAME_Saved=getValuePref("LECTOR_NAME_Saved");
            // The cache is used only if it was saved for the same lecturer name; otherwise the
            // loading row stays.
            if (LECTOR_NAME_Saved.equals(lectorName)) {
                String[]  TimetableArray = LECTOR_TIMETABLE_Saved.split("&\\$\\#");//экранируем $#  так "\\$\\#"
                // A saved cache is a header plus at least one row joined by "&$#", so it splits
                // into two or more parts; an empty or missing value splits into one part and is
                // ignored.
                if (TimetableArray.length > 1) {
                    beginSpanned.clear();//т.к. надо кэшированное показать
                    int arrLen = TimetableArray.length;
                    for (int i = 0; i < arrLen; i++) {
                        TimetableText = Html.fromHtml(TimetableArray[i]);
                        beginSpanned.add(TimetableText);
                    }
                }
            }
        }else{
            GROUP_TIMETABLE_Saved = getValuePref("GROUP_TIMETABLE");
            GROUP_NAME_Saved=getValuePref("GROUP_NAME_Saved");
            // Same cache rule as for lecturers, keyed on the group name.
            if (GROUP_NAME_Saved.equals(groupName)){
                String[]  TimetableArray = GROUP_TIMETABLE_Saved.split("&\\$\\#");//экранируем $#
                if (TimetableArray.length > 1) {
                    beginSpanned.clear();//т.к. кэшированное показать
                    int arrLen = TimetableArray.length;
                    for (int i = 0; i < arrLen; i++) {
                        TimetableText = Html.fromHtml(TimetableArray[i]);
                        beginSpanned.add(TimetableText);
                    }
                }
            }
        }
        //
        try {
            // An empty or malformed value throws ParseException and leaves trustedDate null, so no
            // login is skipped on account of the date.
            trustedDate = newDateFormat.parse(getValuePref("TRUSTED_DATE"));
        } catch (ParseException e) {
            trustedDate = null;
        }
        //
        myCalendar = Calendar.getInstance();
        selectDate = myCalendar.getTime();//сейчас
        // Compared with each cell's date string to find the cells dated today.
        todayDate = newDateFormat.format(selectDate);// сейчас
        //
        listView = view.findViewById(R.id.listView);
        // отступ в 110 dp (переводим в пиксели)
        int paddingPx =(int) (110.0f * Resources.getSystem().getDisplayMetrics().density);
        listView.setPadding(0, 0, 0, paddingPx);
        listView.setClipToPadding(false);
        // назначим адаптер для списка
        listView.setAdapter(adapter);
        //
        random = new Random();
        // A new task is made for each view, so its names list starts empty on every load.
        nfParseTask=new nfparse();
        nfParseTask.execute();
        return view;
        }
    @Override
    public void onDestroyView() {
        // a load still running has no screen to show in, so it is cancelled
        nfParseTask.cancel(true);
        super.onDestroyView();
    }
    private String addColor(String txt, String color) {
        // addColor("X", "#83352b") returns <font color="#83352b">X</font>, which Html.fromHtml
        // renders as coloured text.
        txt = "<font color=\"" + color + "\">" + txt + "</font>";
        return txt;
    }
    public String getValuePref(String tag) {
        // A missing key gives "", never null, so callers can call equals and split on the result
        // directly.
        return myPreferences.getString(tag, "");
    }
    public void setValuePref(String tag, String val) {
        // commit writes synchronously, so the value is on disk before the method returns.
        SharedPreferences.Editor ed = myPreferences.edit();
        ed.putString(tag, val);
        ed.commit();
    }
    /**
     * AsyncTask whose background step fills names with entries of the form "sortKey&html" and
     * whose UI step turns them into list rows and a cache string.
     */
    class nfparse extends AsyncTask<Void, Void, Void> {

        final String fulltime = new StringBuilder().append("https://nfuunit.ru/").append("timetable/fulltime/files/fullinfo.html").toString();
        final String distance = new StringBuilder().append("https://nfuunit.ru/").append("timetable/distance/files/fullinfo.html").toString();
        ArrayList<String> names = new ArrayList<String>();



        /**
         * Login is needed only for a fulltime group whose TRUSTED_DATE is not in the future. Every
         * lecturer search, and every group whose name contains "з" or "с", sets trustedUser and
         * reads its page without logging in.
         */
        @Override
        protected Void doInBackground(Void... params) {
            Document document = null;
            Connection.Response response = null;
            Map<String, String> cookies = null;
            trustedUser = false;
            addTrustedUser = false;
            // доверенному пользователю расписание загружается без авторизации
            if (trustedDate != null) {
                if (trustedDate.after(selectDate)) {
                    trustedUser = true;
                }
            }
            if (!MainActivity.findLector) {
                if (groupName.contains("з") || groupName.contains("с")) {
                    trustedUser = true;
                }
            } else trustedUser = true;

                // добавляем сертификат сервера из assets в доверенные
                CertificateFactory cf=null;
                // If this fails, cf stays null and generateCertificate below throws.
                try {
                    cf = CertificateFactory.getInstance("X.509");
                } catch (CertificateException e) {
                    e.printStackTrace();
                }
                try {
                    // Reads the bundled certificate from the app assets.
                    AssetFileDescriptor afd=getActivity().getAssets().openFd(sertFileName);
                    FileInputStream fis = afd.createInputStream();
                    InputStream caInput  = new BufferedInputStream(fis);
                    Certificate ca;
                    try {
                        ca = cf.generateCertificate(caInput);
                        System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
                    } finally {
                        caInput.close();
                    }
                    // Create a KeyStore containing our trusted CAs
                    String keyStoreType = KeyStore.getDefaultType();
                    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                    // Loading with null makes an empty keystore, so the certificate added next is
                    // its only entry.
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("ca", ca);
                    // Create a TrustManager that trusts the CAs in our KeyStore
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);
                    // Create an SSLContext that uses our TrustManager
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, tmf.getTrustManagers(), null);
                    // Replaces the process-wide default factory used by every HttpsURLConnection
                    // opened afterwards that sets none of its own. On any failure above, the stack
                    // trace is printed and the download is still tried.
                    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
                } catch (CertificateException | IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
                    e.printStackTrace();
                }
                //
                errorAuto = false;
                connectExists = false;
                nullMoney = false;
                raspExists = false;
                String siteNewAuth = new StringBuilder().append("https://nfuunit.ru/").append("login/").toString();

                try {
                    if (!trustedUser) {
                        // Redirects are not followed, so the body and cookies checked below belong
                        // to the login response itself. Each request waits at most 7000 ms.
                        response = Jsoup.connect(siteNewAuth).followRedirects(false).timeout(7000)
                                .data("login", log)
                                .data("password", pass)
                                .method(Connection.Method.POST)
                                .execute();
                        // Set only after the POST returns; an IOException before this leaves it
                        // false, and the UI step shows the no-connection message.
                        connectExists = true;
                        // когда не хватает денег на счету, сайт отвечает "Для продолжения перейдите по ссылке"
                        if (response.body().contains("Для продолжения перейдите по ссылке")) {
                            nullMoney = true;
                        }
                        cookies = response.cookies();
                        raspExists = true;
                        document = Jsoup.connect(fulltime).timeout(7000).cookies(cookies).get();
                        //
                        if (document.body().toString().contains("<span class=\"text\">Авторизация")) {
                            errorAuto = true;
                        } else {
                            addTrustedUser = true;
                        }
                    } else if (MainActivity.findLector || groupName.contains("з") || groupName.contains("с")) {
                        // The response is decoded as windows-1251 explicitly instead of using the
                        // charset from the response. Lectors and distance groups get the distance
                        // page, while fulltime groups get the fulltime page.
                        document = Jsoup.parse(Jsoup.connect(distance).timeout(7000).method(Connection.Method.GET).execute().bodyStream(), "windows-1251", distance);
                        connectExists = true;
                        raspExists = true;
                    } else {
                        // a fulltime group trusted by an earlier login reads the fulltime page without login
                        document = Jsoup.connect(fulltime).timeout(7000).get();
                        connectExists = true;
                        raspExists = true;
                    }
                    // Every td cell of the page is examined; the cell's attributes carry the group
                    // id, date, weekday, pair and subgroup.
                    Elements tds = document.select("td");
                    System.out.println("::Total Count::" + tds.size());

                    StringBuilder n = new StringBuilder();
                    // currentDate starts as "$", which no formatted date equals, so the first
                    // match always emits a date header.
                    String text, cdate, currentDate = "$", day, para, subgroup, groupNameCompare;
                    Date date;
                    int matchCount = 0;

                    for (Iterator<Element> li = tds.listIterator(); li.hasNext(); ) {
                        Element rightElement = li.next();
                        groupNameCompare = rightElement.attr("id").trim();
                        text = rightElement.text().trim();//название предмета, преподаватель, аудитория
                        // Cells with at most one character of text are skipped. With groupName
                        // "A1", id "A1_x" matches at position 0, "B_A1_x" matches through "_A1_",
                        // and "BA1_x" is rejected. Lecturer search matches on the cell text
                        // instead.
                        if (text.length() > 1 &&
                                ((groupNameCompare.indexOf(groupName + "_") >= 0 && (groupNameCompare.indexOf(groupName + "_") == 0 || groupNameCompare.indexOf("_" + groupName + "_") >= 0) && !MainActivity.findLector) ||
                                        (text.indexOf(lectorName) >= 0 && MainActivity.findLector))
                        ) {
                            String data = rightElement.attr("data");
                            try {
                                // A missing or unparsable data attribute skips the cell before it
                                // is counted.
                                date = oldDateFormat.parse(data);
                                cdate = newDateFormat.format(date);
                            } catch (ParseException ex) {
                                continue;
                            }
                            // matchCount counts matched cells only, not the date header rows.
                            // selectItem ends at the last match dated today, and stays 0 if none
                            // matches.
                            matchCount++;
                            if (cdate.equals(todayDate)) {
                                selectItem = matchCount;
                            }

                            day = rightElement.attr("day");
                            para = rightElement.attr("para");
                            subgroup = rightElement.attr("subgr");
                            // attr returns "" for a missing attribute; "0" then means no subgroup
                            // label is printed.
                            if (subgroup == null || subgroup.length() < 1) {
                                subgroup = "0";
                            }
                            // новая дата - отдельная строка-заголовок с датой и днём недели
                            if (!cdate.equals(currentDate)) {
                                currentDate = cdate;
                                // Header key "D|0D|day " against lesson key "D|1 " for the same
                                // date D: both start with "D|", and '0' sorts before a pair number
                                // starting with '1' to '9', so the header sorts ahead of that
                                // date's lessons.
                                n.append(currentDate).append("|0").append(currentDate).append("|").append(day).append(" ").append("&");
                                n.append("<font color=\"");
                                n.append(colors0.get(3)); // дата 0B610B
                                n.append("\">").append(currentDate);
                                n.append("<k>"); //метка, при сохранении в кэш заменяется на " [кэш]"
                                n.append("</font>");
                                n.append("<h2>");
                                n.append("<font color=\"");
                                n.append(colors0.get(0)); // день недели
                                n.append("\">").append(day).append("</font>");
                                n.append("</h2>");
                                // Cells of one date need not be adjacent; each return to a date
                                // adds another identical header, which the UI step drops after
                                // sorting.
                                names.add(n.toString());
                                n.setLength(0);
                            }

                            // The lesson key is the date and pair number, so after sorting,
                            // lessons follow date order and then pair order.
                            n.append(currentDate).append("|");
                            n.append(para).append(" ").append("&");//1|&
                            n.append("<b>");
                            n.append("<font color=\"");
                            n.append(colors0.get(0)); // номер пары
                            n.append("\">");
                            n.append(para);
                            n.append(" ");
                            n.append("</font>").append("</b>").append(" ");
                            if (MainActivity.findLector) {
                                n.append("<font color=\"");
                                n.append(colors0.get(7)); // группа
                                n.append("\">");
                                n.append("<b>");
                                // Drops the last character of the cell id; id "A1_" shows as "A1".
                                n.append(removeLastChar(groupNameCompare)).append(" ");
                                n.append("</b>");
                                n.append("</font>");
                            }
                            if (!subgroup.equals("0")) {
                                n.append("(").append(subgroup).append(" ").append("подгруппа").append(") ");
                            }
                            n.append("<font color=\"");
                            n.append(colors0.get(6)); // текст занятия
                            n.append("\">");
                            n.append(text);
                            n.append("</font>");

                            names.add(n.toString());
                            n.setLength(0);
                        }
                    }
                    // The sort key comes before the first "&", so order is by date, then header
                    // before lessons, then pair.
                    Collections.sort(names);
                } catch (IOException e) {
                    // When the login POST or the trusted-branch fetch fails, connectExists is
                    // still false and the no-connection message wins; a failure of the fetch after
                    // a login shows the login or password message instead.
                    errorAuto = true;
                }
            //
            return null;
        }

        /**
         * Runs on the UI thread. If there was no connection, or the login failed while a page was
         * requested, only a toast is shown and the cached or loading rows stay.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //
            if (nullMoney) {
                Toast.makeText(getActivity(), "Возможно, на счету отсутствуют деньги для доступа в Интернет", Toast.LENGTH_SHORT).show();
            }
            //
            if (!connectExists) {
                Toast.makeText(getActivity(), "Отсутствует подключение, или сайт недоступен", Toast.LENGTH_SHORT).show();
            } else if (errorAuto && raspExists) {
                Toast.makeText(getActivity(), "Проверьте логин или пароль и повторите попытку!", Toast.LENGTH_SHORT).show();
            } else {
                // Clears both the loading row and any cached rows shown in onCreateView.
                beginSpanned.clear();//  убираем "Расписание загружается"
                String header;
                Spanned TimetableText = null;
                if (MainActivity.findLector) {
                    header = "<h2>" + addColor(lectorName, colors0.get(7)) + "</h2>";
                    TimetableText = Html.fromHtml(header);
                } else {
                    header = "<h2>" + addColor(groupName, colors0.get(7)) + "</h2>";
                    TimetableText = Html.fromHtml(header);
                }
                beginSpanned.add(TimetableText);
                //
                timetableCount = names.size();
                String name, temp = "";
                if (timetableCount > 0) {
                    // Uses the same "&$#" separator that onCreateView splits on, with the header
                    // as the first part.
                    TIMETABLE_Saved = header + "&$#";
                    for (int i = 0; i < timetableCount; i++) {
                        name = names.get(i);
                        // The limit of 2 splits only at the first "&", so any "&" inside the HTML
                        // part stays intact.
                        String arr[] = name.split("&", 2);//1|&
                        // Drops a row equal, ignoring case, to the one just before it. After
                        // sorting, repeated headers for one date are adjacent, so only the first
                        // is kept.
                        if (!temp.equalsIgnoreCase(arr[1])) {
                            TimetableText = Html.fromHtml(arr[1]);
                            temp = arr[1];
                            beginSpanned.add(TimetableText);
                            TIMETABLE_Saved = TIMETABLE_Saved + arr[1] + "&$#";
                        }
                    }
                }
                // With no matches, a "nothing found" row is shown and nothing is saved, so the
                // earlier cache stays.
                if (timetableCount == 0) {
                    TimetableText = Html.fromHtml("Ничего не найдено!");
                    beginSpanned.add(TimetableText);
                }
                if (addTrustedUser) {
                    // One month from now, which later runs compare with
                    // trustedDate.after(selectDate). todayDate is reused for it, since the task no
                    // longer needs today's date.
                    myCalendar.add(Calendar.MONTH, +1);
                    todayDate = newDateFormat.format(myCalendar.getTime()); //дата + 1 месяц
                    setValuePref("TRUSTED_DATE", todayDate);
                }
                //
                adapter.notifyDataSetChanged();
                //
                if (timetableCount > 0) {
                    // Only the lesson text, date and name colours change in the cached copy, so
                    // cached rows look different from fresh ones; the header uses colour 7 and is
                    // recoloured too.
                    TIMETABLE_Saved = TIMETABLE_Saved.replace(colors0.get(6), colors1.get(6));
                    TIMETABLE_Saved = TIMETABLE_Saved.replace(colors0.get(3), colors1.get(3));
                    TIMETABLE_Saved = TIMETABLE_Saved.replace(colors0.get(7), colors1.get(7));
                    // The marker placed after each date becomes " [кэш]" ("cache"), so cached date
                    // headers are labelled.
                    TIMETABLE_Saved = TIMETABLE_Saved.replace("<k>", " [кэш]");
                    if (MainActivity.findLector) {
                        // The saved name is what onCreateView compares with the current name
                        // before it shows this cache.
                        setValuePref("LECTOR_TIMETABLE", TIMETABLE_Saved);
                        setValuePref("LECTOR_NAME_Saved", lectorName);
                    } else {
                        setValuePref("GROUP_TIMETABLE", TIMETABLE_Saved);
                        setValuePref("GROUP_NAME_Saved", groupName);
                    }
                }
            }
        }//stop onPostExecute
    }//stop конец  extends AsyncTask ***********************************
    public String removeLastChar(String s) {
        // null or empty input is returned as it is; otherwise exactly one character is removed
        // from the end.
        if (s == null || s.length() == 0) {
            return s;
        }
        return s.substring(0, s.length() - 1);
    }
}

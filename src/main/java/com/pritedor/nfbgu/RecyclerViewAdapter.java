/*
 * Drives the navigation drawer list: row 0 is a header, and each later row shows one title and
 * icon from the arrays passed in, shifted by one. Each ViewHolder's constructor opens the shared
 * "myPreferences" file and loads the saved login, group, lecturer and EIOS login into adapter
 * fields, and its click handler rereads them before routing. A click closes MainActivity's drawer
 * and then, by row position, swaps a fragment into containerView, opens a browser, or ends the
 * process. The two schedule rows first check the saved values and redirect to login, group or
 * lecturer selection when one is empty.
 */
package com.pritedor.nfbgu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    String[] titles;
    /**
     * Icon resources indexed in step with titles, so icon i belongs to titles[i].
     */
    TypedArray icons;
    Context context;
    /**
     * Assigned only in the ViewHolder constructor, so getValuePref and setValuePref throw a
     * NullPointerException until the first holder has been created.
     */
    private SharedPreferences myPreferences;
    /**
     * Cached copies of saved preferences; every new holder and every click overwrite them, so they
     * hold whatever was read last.
     */
    String log;
    String groupName;
    String lectorName;
    String logEIOS;

    RecyclerViewAdapter(String[] titles,TypedArray icons,Context context){
        this.titles = titles;
        this.icons = icons;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Stays null only for a view type other than 0 or 1, which getItemViewType never returns.
        ViewHolder viewHolder= null;
        LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(viewType == 1) {
            view = mInflater.inflate(R.layout.drawer_item_layout, null);
            viewHolder = new ViewHolder(view, viewType, context);
        }
        else if(viewType == 0) {
            view = mInflater.inflate(R.layout.header_layout, null);
            viewHolder = new ViewHolder(view,viewType,context);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position 0 is the header, menu items start at 1
        if(position!=0){
            // Titles are shifted by one to make room for the header: position 3 shows titles[2]
            // and icons entry 2.
            holder.navTitle.setText(titles[position-1]);

            // -1 is the fallback returned when the typed array entry at that index is not a
            // resource.
            holder.navIcon.setImageResource(icons.getResourceId(position-1,-1));
        }
    }

    @Override
    public int getItemCount() { return titles.length+1; }

    public String getValuePref(String key){

        // Returns an empty string for a key that was never saved, which the click checks treat as
        // unset.
        return myPreferences.getString(key,"");
    }

    public void setValuePref(String key, String data){
        SharedPreferences.Editor e = myPreferences.edit();
        e.putString(key, data);
        // commit writes synchronously on the calling thread, so the value is stored by the time
        // this returns.
        e.commit();
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0 (header layout); every other position gets type 1 (menu
        // item).
        int classType=0;
        if(position==0){
            classType=0;
        } else classType=1;
        return classType;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView navTitle;
        ImageView navIcon;
        Context context;

        public ViewHolder(final View view, final int viewType, Context context) {
            super(view);
            this.context = context;
            // Every holder reopens the same preferences file and refreshes the adapter's cached
            // fields; the keys match those that autoActivity writes.
            myPreferences = context.getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
            log = getValuePref("LOGIN");
            groupName = getValuePref("GROUP_NAME");
            lectorName = getValuePref("LECTOR_NAME");
            logEIOS = getValuePref("LOGINEIOS");
            // The listener is set for both view types, so the header is clickable too; position 0
            // matches no case below and only closes the drawer.
            view.setOnClickListener(this);

            // Header views have no title or icon, so these stay null for type 0, which is why
            // onBindViewHolder skips position 0.
            if(viewType == 1){
                navTitle = itemView.findViewById(R.id.tv_NavTitle);
                navIcon = itemView.findViewById(R.id.iv_NavIcon);
            }
        }

        @Override
        public void onClick(View view) {
            FragmentTransaction transaction;
            // The adapter's context must be MainActivity, or this cast throws ClassCastException.
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.drawerLayout.closeDrawers();
            transaction = mainActivity.getSupportFragmentManager().beginTransaction();
            // Reread on each click so that values saved after the holder was built, for example by
            // autoActivity, are used.
            log = getValuePref("LOGIN");
            groupName = getValuePref("GROUP_NAME");
            lectorName = getValuePref("LECTOR_NAME");
            logEIOS = getValuePref("LOGINEIOS");

            // Positions map to titles shifted by one, so case 1 is titles[0]; a transaction is
            // begun on every click but committed only in the branches that switch fragments.
            switch(getAdapterPosition()){

                case 1 :  // "Расписание по группе"
                    // The static flag is cleared before any branch, so group mode is recorded even
                    // when the user is redirected to pick a group or log in.
                    MainActivity.findLector = false;

                    // The group is checked before the login, so a user with neither sees group
                    // selection first; unlike the login check, a name made only of spaces passes
                    // here.
                    if(groupName==null||groupName.length()<1){ // если имя группы пусто, то перейти в выбор группы

                        Toast.makeText(context, "Выберите группу", Toast.LENGTH_SHORT).show();
                        transaction.replace(R.id.containerView, new PickGroupActivity());
                        transaction.commit();
                        break;
                    } else {
                        if(log==null ||log.trim().length()<1  ){ // если логин пуст, то перейти в авторизацию
                            Toast.makeText(context, "Введите логин и пароль! Если у вас их нет, обратитесь в ЦИТ НФ БашГУ", Toast.LENGTH_SHORT).show();
                            transaction.replace(R.id.containerView, new autoActivity());
                            transaction.commit();
                        }else {
                            transaction.replace(R.id.containerView, new timetableActivity() );  // если логин не пуст, переходим к расписанию
                            transaction.commit();}
                    }

                    break;

                case 2: // "Расписание по преподавателю"

                    // Lecturer mode reverses the order: the login is checked first, then the
                    // lecturer name.
                    MainActivity.findLector = true;
                    if(log==null||log.trim().length()<1){  // если логин пуст, переходим к авторизации

                        Toast.makeText(context, "Введите логин и пароль! Если у вас их нет, обратитесь в ЦИТ НФ БашГУ", Toast.LENGTH_SHORT).show();
                        transaction.replace(R.id.containerView, new autoActivity());
                        transaction.commit();
                        break;
                    }

                    else {
                        if(lectorName==null || lectorName.length()<1){ // если поле с именем препода пустое, то переходим к поиску препода

                            Toast.makeText(context, "Укажите ФИО преподавателя", Toast.LENGTH_SHORT).show();
                            transaction.replace(R.id.containerView, new PickLectorActivity());
                            transaction.commit();
                        }else {
                            transaction.replace(R.id.containerView, new timetableActivity());  // просто переход к расписанию
                            transaction.commit();}
                    }

                    break;

                case 3:  // "Авторизация"
                    transaction.replace(R.id.containerView, new autoActivity());
                    transaction.commit();
                    break;

                case 4:  // "Выбор группы"
                    transaction.replace(R.id.containerView, new PickGroupActivity());
                    transaction.commit();
                    break;

                case 5:  // "Выбор препода"
                    transaction.replace(R.id.containerView, new PickLectorActivity());
                    transaction.commit();
                    break;
                case 6: // "Кабинет студента"
                    // Hands the page to an external app via ACTION_VIEW; the transaction begun
                    // above is left uncommitted.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://cabinet.nfbgu.ru/")));
                    break;
                case 7: // "ЭБС"
                    transaction.replace(R.id.containerView, new ebs());
                    transaction.commit();

                    break;
                case 8: // "Справочная информация"
                    transaction.replace(R.id.containerView, new info());
                    transaction.commit();
                    break;

                case 9: // "Выход"
                    // Ends the app's own process instead of finishing the activity.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    break;

            }
        }

    }
}

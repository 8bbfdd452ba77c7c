/*
 * Shows one holiday's details. onCreate tints the system bars and reports a screen view to
 * analytics. onResume reads the holiday index and epoch-millisecond time from the launching
 * intent, looks the holiday up in ConfigInfo's shared static maps, and fills in its title, date,
 * weekday and state list. onResume also keeps the index, title and time in fields, which the
 * options menu later passes to addCalendarEvent, so the menu action depends on onResume having run
 * first.
 */
package com.my.mph;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.my.mph.config.ConfigInfo;
import com.my.mph.config.HolidayInfoBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;

public class HolidayDetailActivity extends Activity {

    private Tracker tracker;
    /**
     * These three fields are set in onResume and read by onOptionsItemSelected; they stay null or
     * zero until the first resume.
     */
    private String title;
    private String index;
    private long datetime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor and setNavigationBarColor exist only from API 21, and the colors are
        // drawn only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the flag is added before
        // the colors.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
            window.setNavigationBarColor(getResources().getColor(R.color.navigation_bar));
        }
        setContentView(R.layout.activity_holiday_detail);

        // The cast requires the app's Application class to be MyApplication; one screen-view hit
        // is sent per creation of the activity, not per resume.
        tracker = ((MyApplication) this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        tracker.enableAdvertisingIdCollection(true);
        tracker.setScreenName("HolidayDetailActivity");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        String index =intent.getStringExtra("HOLIDAY_INDEX");
        // A missing extra yields 0, which formats below as the epoch date in the device timezone.
        long datetime = intent.getLongExtra("DATETIME", 0L);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(datetime);

        HolidayInfoBean bean = ConfigInfo.holidayInfoMap.get(index);
        title = bean.getTitle();
        this.datetime = datetime;
        this.index = index;

        TextView holidayName = findViewById(R.id.holiday_detail_name);
        TextView holidayString1 = findViewById(R.id.holiday_detail_string1);
        TextView holidayString2 = findViewById(R.id.holiday_detail_string2);
        TextView holidayString3 = findViewById(R.id.holiday_detail_string3);
        ImageView holidayImage1 = findViewById(R.id.holiday_detail_image1);
        ImageView holidayImage2 = findViewById(R.id.holiday_detail_image2);
        ImageView holidayImage3 = findViewById(R.id.holiday_detail_image3);

        holidayName.setText(bean.getTitle());
        holidayImage1.setColorFilter(Color.parseColor("#F44336"));
        holidayImage2.setColorFilter(Color.parseColor("#F44336"));
        holidayImage3.setColorFilter(Color.parseColor("#F44336"));

        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        String temp=formatter.format(cal.getTime());
        holidayString1.setText(temp);

        // "EEEE" gives the full weekday name, such as "Monday" (the JVM has no "cccc").
        formatter = new SimpleDateFormat("EEEE");
        temp=formatter.format(cal.getTime());
        holidayString2.setText(temp);

        temp = "";
        // stateMap maps each state key to the set of holiday indices it observes; the loop keeps
        // the states whose set holds this index, in HashMap order, so keys sel and kul give "SEL,
        // KUL, ".
        for(String state: ConfigInfo.stateMap.keySet()) {
            Set<String> holidayIndex = ConfigInfo.stateMap.get(state);
            if(!holidayIndex.contains(index)) continue;
            if(state.equalsIgnoreCase("all")) {
                // The two trailing spaces let the shared trim below leave "All States", and the
                // break stops other states being appended after the catch-all entry.
                temp="All States  ";
                break;
            }
            temp=temp+state.toUpperCase()+", ";
        }
        // drop the trailing two-character separator
        temp=temp.substring(0, temp.length()-2);
        holidayString3.setText(temp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_holiday_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            // Uses the fields saved by onResume rather than the intent, so the event matches the
            // holiday currently shown.
            addCalendarEvent(index, title, datetime);
        }

        return super.onOptionsItemSelected(item);
    }

    public void addCalendarEvent(String index, String title, long datetime) {
        // ACTION_EDIT with the calendar event item type opens an event editor prefilled with these
        // extras; the title fills both title and description, and beginTime with allDay marks the
        // whole day of the holiday.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("description",title);
        intent.putExtra("title", title);
        intent.putExtra("beginTime", datetime);
        intent.putExtra("allDay", true);
        startActivity(intent);
    }
}

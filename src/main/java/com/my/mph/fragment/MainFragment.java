/*
 * Renders the home screen's two cards. onCreateView inflates the layout and requests a banner ad.
 * Each onResume rebuilds the holiday list through HolidayAppUtil, fills one card for today's
 * holiday and one for the next upcoming holiday, and hides either card when there is none. The
 * views are looked up through the host activity rather than the inflated root, so they must be
 * attached by the time onResume runs. The index and time of each shown holiday are kept in fields
 * that the two click listeners read when they open HolidayDetailActivity.
 */
package com.my.mph.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.my.mph.HolidayDetailActivity;
import com.my.mph.R;
import com.my.mph.config.ConfigInfo;
import com.my.mph.config.HolidayInfoBean;
import com.my.mph.util.HolidayAppUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class MainFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * These are saved during onResume, so the click listeners, created with the fragment, send the
     * holiday shown by the latest resume.
     */
    private String nextHolidayIndex;
    private long nextHolidayDatetime;

    private String todayHolidayIndex;
    private long todayHolidayDatetime;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static MainFragment newInstance(int sectionNumber) {
        // The section number is stored only in the arguments bundle, which Android restores when
        // it recreates the fragment.
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public MainFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        AdView mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad request is built once per view creation, not on every resume.
        mAdView.loadAd(adRequest);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();


        Activity activity = this.getActivity();

        // The list is rebuilt on every resume, so the dates and the today/next choice follow the
        // current clock.
        List<HolidayInfoBean> beanList = HolidayAppUtil.createList(getActivity().getApplicationContext());

        HolidayInfoBean todayBean = HolidayAppUtil.getTodayHoliday(beanList);

        // With no holiday today, the first card and its separator are hidden; a later resume that
        // finds one shows them again.
        if(todayBean != null){

            TextView holidayTodayTitle = activity.findViewById(R.id.main_today_holiday_title);
            TextView holidayTodayDatetime = activity.findViewById(R.id.main_today_datetime);

            this.todayHolidayIndex = todayBean.getIndex();
            this.todayHolidayDatetime = todayBean.getDatetime();

            holidayTodayTitle.setText(todayBean.getTitle());

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(todayBean.getDatetime());
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            String tempText=formatter.format(cal.getTime());
            holidayTodayDatetime.setText(tempText);

            View cardview1 = activity.findViewById(R.id.main_card_view1);
            cardview1.setVisibility(View.VISIBLE);
            cardview1.setOnClickListener(todayHolidayOnclickListener);
            activity.findViewById(R.id.main_seperator1).setVisibility(View.VISIBLE);
        } else {
            View layout = activity.findViewById(R.id.main_card_view1);
            layout.setVisibility(View.GONE);

            View separateLayout = activity.findViewById(R.id.main_seperator1);
            separateLayout.setVisibility(View.GONE);
        }

        // A value of -1 means there is no upcoming holiday, which hides the second card.
        int position = HolidayAppUtil.getNextHolidayPosition(beanList);

        if(position != -1) {

            HolidayInfoBean nextHoliday = beanList.get(position);

            this.nextHolidayIndex = nextHoliday.getIndex();
            this.nextHolidayDatetime = nextHoliday.getDatetime();

            TextView holidayTitle = activity.findViewById(R.id.main_holiday_title);
            TextView holidayCountdown = activity.findViewById(R.id.main_countdown_day);
            TextView holidayDatetime = activity.findViewById(R.id.main_holiday_date);
            TextView holidayDatetimeStr = activity.findViewById(R.id.main_holiday_date_str);
            TextView holidayState = activity.findViewById(R.id.main_holiday_state);

            holidayTitle.setText(nextHoliday.getTitle());
            Calendar cal = Calendar.getInstance();  //current date
            // Whole days until the holiday, truncated. With the holiday at midnight and now at
            // 10:00 the day before, 14 hours gives 0, which shows "tomorrow". At 10:00 two days
            // before, 38 hours gives 1, which shows "2 days", because the +1 below restores the
            // partial day dropped by truncation. The divisor 86,400,000 fits in an int.
            int counter = (int) ((nextHoliday.getDatetime() - cal.getTimeInMillis()) / (24 * 60 * 60 * 1000));
            if (counter == 0) {
                holidayCountdown.setText(R.string.tomorrow);
            } else {
                holidayCountdown.setText((counter + 1) + " " + getResources().getString(R.string.days));
            }

            cal.setTimeInMillis(nextHoliday.getDatetime());
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            String tempText = formatter.format(cal.getTime());
            holidayDatetime.setText(tempText);

            formatter = new SimpleDateFormat("EEEE");
            tempText = formatter.format(cal.getTime());
            holidayDatetimeStr.setText(tempText);

            tempText = "";
            // This is the same state lookup as in HolidayDetailActivity: the catch-all key yields
            // the localized all-states string plus two spaces for the trim, and otherwise the
            // matching state keys are upper-cased and comma-joined in HashMap order.
            for (String state : ConfigInfo.stateMap.keySet()) {
                Set<String> holidayIndex = ConfigInfo.stateMap.get(state);
                if (!holidayIndex.contains(nextHoliday.getIndex())) continue;
                if (state.equalsIgnoreCase("all")) {
                    tempText = getResources().getString(R.string.all_states) + "  ";
                    break;
                }
                tempText = tempText + state.toUpperCase() + ", ";
            }
            // drop the trailing two-character separator
            tempText = tempText.substring(0, tempText.length() - 2);
            holidayState.setText(tempText);

            View cardview2 = activity.findViewById(R.id.main_card_view2);
            cardview2.setVisibility(View.VISIBLE);
            cardview2.setOnClickListener(nextHolidayOnClickListener);
        } else {
            View layout = activity.findViewById(R.id.main_card_view2);
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Field initializers run at construction, but the listener reads nextHolidayIndex and
     * nextHolidayDatetime only at click time, and it passes them under the extra keys that
     * HolidayDetailActivity reads in onResume.
     */
    View.OnClickListener nextHolidayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), HolidayDetailActivity.class);
            intent.putExtra("HOLIDAY_INDEX", nextHolidayIndex);
            intent.putExtra("DATETIME", nextHolidayDatetime);
            startActivity(intent);
        }
    };

    /**
     * Works like the next-holiday listener, for the today card.
     */
    View.OnClickListener todayHolidayOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), HolidayDetailActivity.class);
            intent.putExtra("HOLIDAY_INDEX", todayHolidayIndex);
            intent.putExtra("DATETIME", todayHolidayDatetime);
            startActivity(intent);
        }
    };

}

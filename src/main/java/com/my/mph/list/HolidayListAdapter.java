/*
 * Binds a list of holiday beans to RecyclerView rows and opens a detail screen when a row is
 * tapped. onCreateViewHolder inflates a row and hands its ViewHolder a click callback that starts
 * HolidayDetailActivity. onBindViewHolder fills the row's texts and tint from the bean at that
 * position and stores the bean's index and datetime on the holder. The holder's onClick later
 * passes those stored values to the callback. Rows are recycled, and every bind overwrites both
 * stored values, so a tap reports the bean most recently bound to that row.
 */
package com.my.mph.list;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.mph.HolidayDetailActivity;
import com.my.mph.R;
import com.my.mph.config.HolidayInfoBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class HolidayListAdapter extends RecyclerView.Adapter<HolidayListAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied; getItemCount and onBindViewHolder read it directly, so a null
     * list throws on the first getItemCount.
     */
    private List<HolidayInfoBean> holidayBeanList;

    public HolidayListAdapter(List<HolidayInfoBean> holidayBeanList) {
        this.holidayBeanList = holidayBeanList;
    }

    @Override
    public int getItemCount() {
        return holidayBeanList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // position comes from RecyclerView and is within 0..getItemCount()-1.
        HolidayInfoBean bean = holidayBeanList.get(position);

        // The click listener has no access to the list, so the holder must carry what it needs to
        // report. Both fields are rewritten on every bind, which keeps a recycled row from
        // reporting the bean it showed before.
        viewHolder.holidayIndex = bean.getIndex();
        viewHolder.datetime = bean.getDatetime();

        viewHolder.vHolidayName.setText(bean.getTitle());
        // getType() must not be null, or equalsIgnoreCase throws before anything below runs.
        if (bean.getType().equalsIgnoreCase("public")) {
            viewHolder.vHolidayType.setText(bean.getType());
        } else {
            viewHolder.vHolidayType.setText(bean.getType());
        }
        // The datetime is epoch milliseconds read in the device's default time zone, so the
        // weekday, day, month and year shown can shift with the zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(bean.getDatetime());

        // "EEEE" is the full weekday name in the default locale, such as
        // "Monday".
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
        String formattedCal = formatter.format(cal.getTime());
        viewHolder.vHolidayDatetime.setText(formattedCal);
        // Appending "" turns the int into text; passing a bare int to setText would make Android
        // treat it as a string resource id.
        viewHolder.vHolidayDay.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
        viewHolder.vHolidayYear.setText(cal.get(Calendar.YEAR) + "");

        // Calendar.MONTH counts from zero, so one is added to get 1..12. For example, a March
        // datetime gives MONTH 2, monthofyear 3, and case 3 is taken.
        int monthofyear = cal.get(Calendar.MONTH) + 1;
        // Each month case sets both the month label and its own tint on the image. Both must be
        // set here, because a recycled row otherwise keeps the previous bean's label and tint. The
        // default case leaves them unchanged.
        switch (monthofyear) {
            case 1:
                viewHolder.vHolidayDayStr.setText(R.string.holiday_item_january);
                viewHolder.vHolidayImage.setColorFilter(Color.parseColor("#F44336"));
                break;
            case 2:
                viewHolder.vHolidayDayStr.setText(R.string.holiday_item_febuary);
                viewHolder.vHolidayImage.setColorFilter(Color.parseColor("#E91E63"));
                break;
            case 3:
                viewHolder.vHolidayDayStr.setText(R.string.holiday_item_march);
                viewHolder.vHolidayImage.setColorFilter(Color.parseColor("#9C27B0"));
                break;
            case 4:
                viewHolder.vHolidayDayStr.setText(R.string.holiday_item_april);
                viewHolder.vHolidayImage.setColorFilter(Color.parseColor("#673AB7"));
                break;
            case 5:
                viewHolder.vHolidayDayStr.setText(R.string.holiday_item_may);
                viewHolder.vHolidayImage.setColorFilter(Color.parseColor("#3F51B5"));
                break;
            case 6:
                viewHolder.vHolidayDayStr.setText(R.string.holiday_item_june);
                viewHolder.vHolidayImage.setColorFilter(Color.parseColor("#2196F3"));
                break;
            case 7:
                viewHolder.vHolidayDayStr.setText(R.string.holiday_item_july);
                viewHolder.vHolidayImage.setColorFilter(Color.parseColor("#03A9F4"));
                break;
            case 8:
                viewHolder.vHolidayDayStr.setText(R.string.holiday_item_august);
                viewHolder.vHolidayImage.setColorFilter(Color.parseColor("#00BCD4"));
                break;
            case 9:
                viewHolder.vHolidayDayStr.setText(R.string.holiday_item_september);
                viewHolder.vHolidayImage.setColorFilter(Color.parseColor("#009688"));
                break;
            case 10:
                viewHolder.vHolidayDayStr.setText(R.string.holiday_item_october);
                viewHolder.vHolidayImage.setColorFilter(Color.parseColor("#4CAF50"));
                break;
            case 11:
                viewHolder.vHolidayDayStr.setText(R.string.holiday_item_november);
                viewHolder.vHolidayImage.setColorFilter(Color.parseColor("#8BC34A"));
                break;
            case 12:
                viewHolder.vHolidayDayStr.setText(R.string.holiday_item_december);
                viewHolder.vHolidayImage.setColorFilter(Color.parseColor("#CDDC39"));
                break;
            default:
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving it to RecyclerView to attach the view.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_holiday_list_item, viewGroup, false);
        // Every holder gets its own callback, which builds an Intent from the values the holder
        // stored at bind time.
        return new ViewHolder(itemView, new ViewHolder.IMyViewHolderClicks() {
            @Override
            public void onClick(View caller, String holidayIndex, long datetime) {
                // The clicked view's context starts the activity, and the receiving screen must
                // read the same "HOLIDAY_INDEX" and "DATETIME" extra keys.
                Intent intent = new Intent(caller.getContext(), HolidayDetailActivity.class);
                intent.putExtra("HOLIDAY_INDEX", holidayIndex);
                intent.putExtra("DATETIME", datetime);
                caller.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Looks up the row's views once in the constructor, then forwards a tap anywhere on the row to
     * the callback together with the index and datetime from the last bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView vHolidayName;
        protected TextView vHolidayYear;
        protected TextView vHolidayType;
        protected TextView vHolidayDay;
        protected TextView vHolidayDayStr;
        protected TextView vHolidayDatetime;
        public IMyViewHolderClicks mListener;

        protected ImageView vHolidayImage;

        /**
         * Null and 0 until onBindViewHolder first runs for this holder.
         */
        protected String holidayIndex;
        protected long datetime;

        public ViewHolder(View v, IMyViewHolderClicks listener) {
            super(v);

            vHolidayName = v.findViewById(R.id.adapter_holiday_name);
            vHolidayType = v.findViewById(R.id.adapter_holiday_type);
            vHolidayYear = v.findViewById(R.id.adapter_holiday_year);
            vHolidayDay = v.findViewById(R.id.adapter_holiday_day);
            vHolidayDayStr = v.findViewById(R.id.adapter_holiday_day_str);
            vHolidayDatetime = v.findViewById(R.id.adapter_holiday_datetime);
            vHolidayImage = v.findViewById(R.id.colorImageView);
            // Define click listener for the ViewHolder's View.
            mListener = listener;
            // The listener is set on the whole item view, so a tap anywhere in the row counts.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // mListener is never null here, because onCreateViewHolder always builds the holder
            // with a callback.
            mListener.onClick(v, holidayIndex, datetime);
        }

        /**
         * This callback is how the adapter, not the holder, decides what a tap does; the holder
         * stays free of navigation logic.
         */
        public static interface IMyViewHolderClicks {
            public void onClick(View caller, String holidayIndex, long datetime);
        }

    }


}

/*
 * Builds the rows once, when the view is made, from HolidayAppUtil.createList, and hands them to a
 * HolidayListAdapter in a vertical RecyclerView.
 */
package com.my.mph.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.mph.R;
import com.my.mph.list.HolidayListAdapter;
import com.my.mph.util.HolidayAppUtil;

/**
 * The list section: every holiday of the chosen years and states, in date order.
 */
public class HolidayListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_holiday_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The settings read at this moment decide the rows; a later change shows only after the
        // menu makes a new fragment.
        recyclerView.setAdapter(new HolidayListAdapter(HolidayAppUtil.createList(getActivity().getApplicationContext())));
        return recyclerView;
    }
}

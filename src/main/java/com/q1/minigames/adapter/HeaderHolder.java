package com.q1.minigames.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.q1.minigames.R;

/**
 * Section header row of a SectionedRecyclerViewAdapter: one title text (tv_title).
 */
public class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public HeaderHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
    }
}

/*
 * Holds the views of one RecyclerView row. The constructor looks up a LinearLayout, a TextView and
 * an ImageView by id once, so binding code can read the public fields instead of searching the row
 * again.
 */
package com.q1.minigames.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.minigames.R;

public class DescHolder extends RecyclerView.ViewHolder {
    public LinearLayout toview;
    public TextView descView;
    public ImageView tv_pic;

    public DescHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        toview = (LinearLayout) itemView.findViewById(R.id.toview);
        descView = (TextView) itemView.findViewById(R.id.tv_desc);
        tv_pic = (ImageView) itemView.findViewById(R.id.tv_pic);

    }
}

/*
 * Shows Address names in a grid, padded with blank cells so the count is a multiple of four.
 * Tapping a real cell sends its id and name to the SelectArea listener, which must be set with
 * onAreaSelect before any tap.
 */
package com.beldalia.sun.toocle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.Address;

import java.util.List;

public class ReleaseCityAdapter extends RecyclerView.Adapter<ReleaseCityAdapter.ViewHolder> {
    private List<Address> list1;
    private Context mContext;
    public SelectArea selectArea;
    /**
     * The number of blank cells needed to reach the next multiple of four, recomputed on each
     * getItemCount call.
     */
    int added = 0;

    public ReleaseCityAdapter(List<Address> list1) {
        this.list1 = list1;
        Log.i("Recycler-------", "ReleaseCityAdapter: " + list1.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.release_bottom_city, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Positions past the end of the list are padding cells.
        if (position < list1.size()) {
            holder.tv_select.setText(list1.get(position).getName().toString());
            holder.tv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry whose id is "71" ignores taps; every other entry reports its id and
                    // name.
                    if (!list1.get(position).getId().toString().equals("71")) {
                        selectArea.selectArea(list1.get(position).getId().toString(), list1.get(position).getName().toString());
                    }
                }
            });
        } else {
            // 补齐到4的倍数的空白格
            holder.tv_select.setText("");
            // The empty listener replaces any listener left from a recycled real cell, so a blank
            // cell never reports a city.
            holder.tv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 addresses give 10 % 4 = 2, so added = 2 and the count is 12. With 8
        // addresses, added = 4 but the count stays 8, because the remainder is 0.
        added = 4 - list1.size() % 4;
        return list1.size() % 4 == 0 ? list1.size() : list1.size() + added;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_select;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_select = (TextView) itemView.findViewById(R.id.tv_select);
        }
    }

    public interface SelectArea {
        void selectArea(String ids, String name);
    }

    public void onAreaSelect(SelectArea selectArea) {
        this.selectArea = selectArea;
    }

}

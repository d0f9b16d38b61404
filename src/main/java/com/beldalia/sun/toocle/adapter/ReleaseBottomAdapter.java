/*
 * Shows named options as RecyclerView cells, with at most one option selected at a time. The
 * selection lives in each BottomSelect's flag. A tap updates the flags across the shared list and
 * hands the whole list to the ChangeList listener, which must be set before any tap.
 */
package com.beldalia.sun.toocle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.BottomSelect;

import java.util.List;

public class ReleaseBottomAdapter extends RecyclerView.Adapter<ReleaseBottomAdapter.ViewHolder> {
    private List<BottomSelect> list;
    private ChangeList changeList;
    private Context mContext;
    private Drawable drawable,drawables;
    public ReleaseBottomAdapter(List<BottomSelect> list) {
        this.list = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the first parent and kept, while both backgrounds are reloaded
        // for every new holder.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        drawable=mContext.getResources().getDrawable(R.mipmap.choice_b);
        drawables=mContext.getResources().getDrawable(R.drawable.bottom_select_bg);
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.release_bottom, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_select.setText(list.get(position).getName().toString());
        // The background follows only the item's flag, so a new choice shows only after the cell
        // is rebound.
        if (list.get(position).isSelect()) {
            holder.tv_select.setBackground(drawable);
        } else {
            holder.tv_select.setBackground(drawables);
        }
        holder.tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("-------", "onClick: " + list.get(position).getName() + list.get(position).isSelect() + "---" + position);
                // Tapping the selected option clears it and leaves none selected. Tapping another
                // option first clears every flag and then sets its own, so at most one stays true.
                // Example: with option 2 selected, tapping option 4 leaves only option 4 true.
                if (list.get(position).isSelect()) {
                    list.get(position).setSelect(false);
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(false);
                    }
                    list.get(position).setSelect(true);
                    Log.i("-------", "onClick: " + list.get(position).getName() + list.get(position).isSelect() + "---" + position);
                }
                // The listener receives the same list object the adapter reads from, so any change
                // it makes shows on the next bind.
                changeList.changeList(list);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_select;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_select = (TextView) itemView.findViewById(R.id.tv_select);
        }
    }

    /**
     * Called after every tap with the updated list.
     */
    public interface ChangeList {
        void changeList(List<BottomSelect> list);
    }

    public void setChangeList(ChangeList changeList) {
        this.changeList = changeList;
    }
}

/*
 * Shows named options where several may be selected, with rules chosen by the from string. In
 * "chechang" mode up to five names can be picked, and a "不限" entry clears the others. In "chexing"
 * mode up to three can be picked. Each tap updates the item flags and the tapped cell's
 * background, keeps a parallel list of selected names for the active mode, and then passes the
 * whole list to the ChangeList listener, which must be set before any tap.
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

import java.util.ArrayList;
import java.util.List;

public class ReleaseBottomsAdapter extends RecyclerView.Adapter<ReleaseBottomsAdapter.ViewHolder> {
    private List<BottomSelect> list;
    private ChangeList changeList;
    private Context mContext;
    private Drawable drawable, drawables;
    private List<String> isSelect = new ArrayList<>();
    /**
     * Names picked in "chechang" mode, in tap order; its size drives the limit of five and the
     * reset of the last entry.
     */
    private List<String> lengthSelect = new ArrayList<>();
    /**
     * Names picked in "chexing" mode, capped at three.
     */
    private List<String> ccList = new ArrayList<>();
    private String from;

    public ReleaseBottomsAdapter(List<BottomSelect> list, String form) {
        this.list = list;
        this.from = form;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        drawable = mContext.getResources().getDrawable(R.mipmap.choice_b);
        drawables = mContext.getResources().getDrawable(R.drawable.bottom_select_bg);
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.release_bottom, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_select.setText(list.get(position).getName().toString());
        if (list.get(position).isSelect()) {
            holder.tv_select.setBackground(drawable);
        } else {
            holder.tv_select.setBackground(drawables);
        }
        holder.tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting removes the first matching name from the mode's list, so the cap
                // counts down again.
                if (list.get(position).isSelect()) {
                    Log.i("t-f--------", "onClick: " + from);
                    if (from.equals("chechang")) {
                        lengthSelect.remove(list.get(position).getName());
                        logList(lengthSelect);
                    } else if (from.equals("chexing")) {
                        ccList.remove(list.get(position).getName());
                        logList(ccList);
                    }
                    holder.tv_select.setBackground(drawables);
                    list.get(position).setSelect(false);
                } else {
                    Log.i("f-t--------", "onClick: " + from);
                    if (from.equals("chechang")) {

                        // Choosing "不限" clears every flag except the last entry's, marks the
                        // tapped entry and empties the length list. No background is set here, so
                        // these cells change only when rebound.
                        if (list.get(position).getName().toString().equals("不限")) {
                            for (int i = 0; i < list.size() - 1; i++) {
                                list.get(i).setSelect(false);
                            }
                            list.get(position).setSelect(true);
                            lengthSelect.clear();
                        } else if (lengthSelect.size() < 5) {
                            Log.i("f-t--------", "车长小于5，增加选中: " + from);
                            holder.tv_select.setBackground(drawable);
                            list.get(position).setSelect(true);
                            lengthSelect.add(list.get(position).getName());
                            logList(lengthSelect);
                        }
                    } else if (from.equals("chexing")) {
                        // Same pattern with a cap of three. In any other mode, a tap on an
                        // unselected option changes nothing.
                        if (ccList.size() < 3) {
                            holder.tv_select.setBackground(drawable);
                            list.get(position).setSelect(true);
                            ccList.add(list.get(position).getName());
                            logList(ccList);
                        }
                    }

                }
                // Whenever at least one length is recorded, the last list entry is switched off.
                // This runs in every mode, but only the length list is checked.
                if (lengthSelect.size() > 0) {
                    list.get(list.size()-1).setSelect(false);
                }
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

    public interface ChangeList {
        void changeList(List<BottomSelect> list);
    }

    public void setChangeList(ChangeList changeList) {
        this.changeList = changeList;
    }

    /**
     * Joins the names into one log line, each followed by "---"; for example, ["a","b"] gives
     * "a---b---".
     */
    private void logList(List<String> list1) {
        String lists = "";
        for (int i = 0; i < list1.size(); i++) {
            lists = lists + list1.get(i) + "---";
        }
        Log.i("已经选中-------", "logList: " + lists);
    }
}

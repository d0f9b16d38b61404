/*
 * Shows Informations records as RecyclerView rows with origin and destination names, a one-line
 * goods summary and the post time. Each holder looks up its views once in its constructor, and
 * onBindViewHolder fills them for the record at the given position. Binding builds the summary
 * from product type, product, weight, volume and price. It also sets a row click that opens
 * SupplyTheDetailsActivity with the record and a "centerOrmine" flag of true.
 */
package com.beldalia.sun.toocle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.activity.SupplyTheDetailsActivity;
import com.beldalia.sun.toocle.beans.Informations;

import java.util.List;

public class IWantToReleaseAdapter extends RecyclerView.Adapter<IWantToReleaseAdapter.ViewHolder> {
    private List<Informations> releaseList;
    private Activity context;

    public IWantToReleaseAdapter(List<Informations> releaseList, Activity context) {
        this.releaseList = releaseList;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_from;
        TextView tv_to;
        ImageView iv_tel;
        TextView tv_goods_info;
        TextView tv_goods_time ;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_from = (TextView) view.findViewById(R.id.tv_from);
            tv_to = (TextView) view.findViewById(R.id.tv_to);
            iv_tel = (ImageView) view.findViewById(R.id.iv_tel);
            tv_goods_info = (TextView) view.findViewById(R.id.tv_goods_info);
            tv_goods_time = (TextView) view.findViewById(R.id.tv_goods_time);
        }
    }

    @Override
    public IWantToReleaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the item its parent's layout
        // params while leaving the RecyclerView to add it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_want_to_release_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Log.i("-----", "onBindViewHolder: "+position);
        final Informations info = releaseList.get(position);
        Log.i("", "onBindViewHolder: "+info.getFrom_area());
        String from = info.getFromName();
        String to = info.getToName();
        holder.tv_from.setText(from);
        holder.tv_to.setText(to);
        // Each place name is capped at 37% of the screen width. A 1080 px screen gives 399.6,
        // which the cast truncates to 399 px.
        int maxWidth = (int) (0.37 * context.getResources().getDisplayMetrics().widthPixels);
        holder.tv_from.setMaxWidth(maxWidth);
        holder.tv_to.setMaxWidth(maxWidth);
        String s;
        // The summary is built piece by piece: type A, product B, weight 5, no volume and amount
        // "0.00" give "A/B/5吨/协商". A null type leaves just the product at the start.
        if (info.getProduct_type() == null) {
            s = info.getProduct();
        } else {
            s = info.getProduct_type() + "/" + info.getProduct();
        }
        if (!info.getNum1().isEmpty()) {
            s += "/" + info.getNum1() + "吨";
        }
        if (!info.getNum2().isEmpty()) {
            s += "　" + info.getNum2() + "立方";
        }
        // Only the exact text "0.00" shows as negotiable; an amount such as "0" or "0.0" prints as
        // a price of 0元.
        if (info.getAmount().equals("0.00")) {
            s += "/协商";
        } else {
            s += "/" + info.getAmount() + "元";
        }
        holder.tv_goods_info.setText(s);
        holder.tv_goods_time.setText(info.getPost_time());
        // The listener is set on each bind so it opens the record now bound to this holder.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SupplyTheDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                // This list sends true under "centerOrmine", while the list in MyReleaseAdapter
                // sends false for the same extra.
                bundle.putBoolean("centerOrmine", true);
                i.putExtras(bundle);
                context.startActivity(i);
                context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so releaseList must be non-null while the adapter is in use.
        return releaseList.size();
    }

}

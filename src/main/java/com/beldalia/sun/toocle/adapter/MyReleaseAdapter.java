/*
 * Shows Informations records as RecyclerView rows of origin, destination, state text, goods
 * summary and post time. Each holder finds its views once in its constructor, and onBindViewHolder
 * fills them for the record at the given position. Binding caps the width of the place names and
 * builds the summary from product type, product, weight, volume and price. It also sets a row
 * click that opens SupplyTheDetailsActivity with the record and a "centerOrmine" flag of false.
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
import android.widget.TextView;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.activity.SupplyTheDetailsActivity;
import com.beldalia.sun.toocle.beans.Informations;

import java.util.List;

public class MyReleaseAdapter extends RecyclerView.Adapter<MyReleaseAdapter.ViewHolder> {
    private List<Informations> releaseList;
    private Activity context;


    public MyReleaseAdapter(List<Informations> releaseList, Activity context) {
        this.releaseList = releaseList;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_from;
        TextView tv_to;
        TextView tv_goods_info;
        TextView tv_goods_time;
        TextView tv_status;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_from = (TextView) view.findViewById(R.id.tv_from);
            tv_to = (TextView) view.findViewById(R.id.tv_to);
            tv_goods_info = (TextView) view.findViewById(R.id.tv_goods_info);
            tv_goods_time = (TextView) view.findViewById(R.id.tv_goods_time);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
        }
    }

    @Override
    public MyReleaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Attach is false so the item gets the parent's layout params without being added to it
        // here; the RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_release_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyReleaseAdapter.ViewHolder holder, int position) {
        Log.i("-------", "onBindViewHolder: "+position);
        final Informations info = releaseList.get(position);
        holder.tv_from.setText(info.getFromName());
        holder.tv_to.setText(info.getToName());
        // The state text from the record is shown exactly as given.
        holder.tv_status.setText(info.getState());
        // Place names are capped at 37% of the screen width. A 720 px screen gives 266.4, which is
        // truncated to 266 px.
        int maxWidth = (int) (0.37 * context.getResources().getDisplayMetrics().widthPixels);
        holder.tv_from.setMaxWidth(maxWidth);
        holder.tv_to.setMaxWidth(maxWidth);
        String s;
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
        // Only the exact text "0.00" is shown as negotiable (协商); any other text is printed
        // followed by 元.
        if (info.getAmount().equals("0.00")) {
            s += "/协商";
        } else {
            s += "/" + info.getAmount() + "元";
        }
        holder.tv_goods_info.setText(s);
        holder.tv_goods_time.setText(info.getPost_time());

        // The listener is reattached on each bind so a recycled holder opens the record it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SupplyTheDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                // False here is what sets this list apart from IWantToReleaseAdapter, which passes
                // true for the same extra.
                bundle.putBoolean("centerOrmine", false);
                i.putExtras(bundle);
                context.startActivity(i);
                context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so releaseList must be non-null while the adapter is attached.
        return releaseList.size();
    }

}

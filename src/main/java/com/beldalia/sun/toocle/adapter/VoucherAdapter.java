/*
 * Adapts a list of picture names to a grid of ImageViews. Each image is loaded by one shared
 * xUtils BitmapUtils from a fixed address plus the name.
 */
package com.beldalia.sun.toocle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beldalia.sun.toocle.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Voucher pictures by name, shown as thumbnails. The screen that holds the grid handles taps.
 */
public class VoucherAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Built once in the constructor and used for every row, so all thumbnails go through the same
     * loader.
     */
    private BitmapUtils bitmapUtils;

    public VoucherAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // New rows are inflated once and keep their ViewHolder in the tag; recycled rows reuse it,
        // and display() then points the same ImageView at the new name.
        final ViewHolder vHolder;
        if (view == null) {
            vHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_voucher, null);
            vHolder.img_voucher = (ImageView) view.findViewById(R.id.img_voucher);
            view.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) view.getTag();
        }
        // The same address ShowPhotoAty shows in full.
        bitmapUtils.display(vHolder.img_voucher, "https://photo-album.example/show/" + getItem(i));
        return view;
    }

    private class ViewHolder {
        private ImageView img_voucher;
    }
}

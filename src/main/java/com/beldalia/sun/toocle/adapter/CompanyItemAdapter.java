/*
 * Feeds AllCompany rows to a list view, binds each row's text to getCompany(), and reuses row
 * views through a holder kept in the view's tag.
 */
package com.beldalia.sun.toocle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.AllCompany;

import java.util.List;

/**
 * Companies matching a name search, one name per row.
 */
public class CompanyItemAdapter extends BaseAdapter {
    private Context context;
    private List<AllCompany> list;

    public CompanyItemAdapter(Context context, List<AllCompany> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps in a new list and redraws; null is allowed and shows no rows.
     */
    public void setList(List<AllCompany> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public AllCompany getItem(int i) {
        // The index comes from the list view and stays below getCount(), so this is not reached
        // while the list is null.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled view already carries its ViewHolder as its tag, so findViewById runs only when a
     * row is first inflated.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder vHolder;
        if (view == null) {
            vHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_company_item, null);
            vHolder.company_item_name = (TextView) view.findViewById(R.id.company_item_name);
            view.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) view.getTag();
        }
        vHolder.company_item_name.setText(getItem(i).getCompany());
        return view;
    }

    private class ViewHolder {
        private TextView company_item_name;
    }
}

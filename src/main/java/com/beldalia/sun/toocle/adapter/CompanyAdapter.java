/*
 * Binds Company entries to rows of name and remark, in one of two modes fixed at construction. In
 * release mode a check icon marks only the row at selectedPos, which setSelectItem sets and
 * setNewList shifts. Otherwise the icon is hidden and an edit area is shown. A click on that area
 * passes the row's Company to the EditCompany listener set by setEditCompany.
 */
package com.beldalia.sun.toocle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.Company;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {
    /**
     * Position of the checked row; -1 means nothing is checked.
     */
    private int selectedPos = -1;
    private EditCompany editListener;
    private Context context;
    private List<Company> list;
    /**
     * Boxed flag that getView reads in an if, where a null value would throw on unboxing.
     */
    private
    Boolean isRelease;
    public CompanyAdapter(Context context, List<Company> list,Boolean isRelease) {
        this.context = context;
        this.list = list;
        this.isRelease = isRelease;
    }
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Company getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Swaps the list and moves a non-negative selection one place later, so 0 becomes 1. The mark
     * stays on the same company only if the new list has one added entry before it.
     */
    public void setNewList(List<Company> list) {
        this.list = list;
        if (selectedPos >= 0)
            selectedPos++;
        notifyDataSetChanged();
    }
    public void setSelectItem(int selectPosition) {
        this.selectedPos = selectPosition;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder vHolder;
        final Company bean = getItem(i);
        // Child views are looked up once per inflated row and kept in its tag for later binds.
        if(view == null){
            vHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_company,null);
            vHolder.company_name = (TextView)view.findViewById(R.id.company_name);
            vHolder.company_remark = (TextView)view.findViewById(R.id.company_remark);
            vHolder.img_company_checked = (ImageView)view.findViewById(R.id.img_company_checked);
            vHolder.ll_company_edit = (LinearLayout)view.findViewById(R.id.ll_company_edit);
            view.setTag(vHolder);
        }else{
            vHolder = (ViewHolder)view.getTag();
        }
        vHolder.company_name.setText(bean.getCompany());
        vHolder.company_remark.setText(bean.getRemark());
        // Visibility and icon are set on every bind, because a recycled row keeps the state of the
        // row it showed last.
        if (isRelease){
            vHolder.ll_company_edit.setVisibility(View.GONE);
            vHolder.img_company_checked.setVisibility(View.VISIBLE);
            if(selectedPos==i){
                vHolder.img_company_checked.setImageResource(R.mipmap.setchecked);
            }else {
                vHolder.img_company_checked.setImageResource(R.mipmap.setunchecked);
            }
        }else{
            vHolder.img_company_checked.setVisibility(View.GONE);
            vHolder.ll_company_edit.setVisibility(View.VISIBLE);
        }
        // The listener is rebuilt on each bind so the click captures the Company now in this row.
        edit(vHolder,bean);
        return view;
    }
    private void edit(final ViewHolder vHolder,final Company company){
        vHolder.ll_company_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setEditCompany must be called before this click, otherwise editListener is null.
                editListener.getCompany(company);
            }
        });
    }

    public void setEditCompany(EditCompany editListener) {
        this.editListener = editListener;
    }

    public interface EditCompany {
        public void setCompanyName(Company company);
        public void getCompany(Company company);
    }


    private class ViewHolder {
        private TextView company_name;
        private TextView company_remark;
        private ImageView img_company_checked;
        private LinearLayout ll_company_edit;
    }

}

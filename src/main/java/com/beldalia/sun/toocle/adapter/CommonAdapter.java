/*
 * Binds a list of InforBean entries to rows that show contact, mobile and a joined address line,
 * in one of two modes fixed when the adapter is built. With isRelease true each row shows a check
 * icon, and only the row whose position equals selectedPos is drawn checked; setSelectItem and
 * setNewList move that mark and redraw. With isRelease false the icon is hidden and an edit area
 * is shown instead. A click on the edit area hands the row's bean and position to the EditAddress
 * listener registered through setEditLinsener.
 */
package com.beldalia.sun.toocle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.InforBean;

import java.util.List;

public class CommonAdapter extends BaseAdapter {
    /**
     * Position of the checked row in release mode. The value -1 means none, and because positions
     * start at 0 no row can match it.
     */
    private int selectedPos = -1;
    private SelectAddress selectListener;
    private EditAddress editListener;
    private Activity context;
    private List<InforBean> list;
    private boolean isRelease;

    public CommonAdapter(Activity context, List<InforBean> list, boolean isRelease) {
        this.context = context;
        this.list = list;
        this.isRelease = isRelease;
    }
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public InforBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * Replaces the data and shifts any selection one place later, so 2 becomes 3. The mark stays
     * on the same item only when the new list has exactly one extra entry ahead of it, and -1
     * stays -1.
     */
    public void setNewList(List<InforBean> list) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder vHolder;
        final InforBean bean = getItem(i);
        // A recycled row keeps its child views in its tag, so findViewById runs only when a row is
        // first inflated.
        if(view == null){
            vHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_common,null);
            vHolder.common_contact = (TextView)view.findViewById(R.id.common_contact);
            vHolder.common_mobile = (TextView)view.findViewById(R.id.common_mobile);
            vHolder.common_address = (TextView)view.findViewById(R.id.common_address);
            vHolder.common_edit = (LinearLayout) view.findViewById(R.id.common_edit);
            vHolder.img_address_checked = (ImageView)view.findViewById(R.id.img_address_checked);
            view.setTag(vHolder);
        }else{
            vHolder = (ViewHolder)view.getTag();
        }
        vHolder.common_contact.setText(bean.getContact());
        vHolder.common_mobile.setText(bean.getMobile());
        if (bean.getCompany().isEmpty()){
            vHolder.common_address.setText(bean.getArea_name()+"　"+bean.getAddress());
        } else{
            vHolder.common_address.setText(bean.getArea_name()+"　"+bean.getAddress()+"　"+bean.getCompany());
        }
        // Both branches set every visibility and, in release mode, the icon on each bind, because
        // a recycled row still shows whatever the row it last held had.
        if (isRelease){
            vHolder.common_edit.setVisibility(View.GONE);
            vHolder.img_address_checked.setVisibility(View.VISIBLE);
            if(selectedPos==i){
                vHolder.img_address_checked.setImageResource(R.mipmap.setchecked);
            }else {
                vHolder.img_address_checked.setImageResource(R.mipmap.setunchecked);
            }
        }else{
            vHolder.img_address_checked.setVisibility(View.GONE);
            vHolder.common_edit.setVisibility(View.VISIBLE);
        }
        // The click listener is reattached on every bind, so a recycled row reports its current
        // bean and position and not those of the row it showed before.
        edit(vHolder,bean,i);
        return view;
    }
    private void edit(final ViewHolder vHolder,final InforBean bean,final int position){
        vHolder.common_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setEditLinsener must be called before this click, otherwise editListener is null.
                editListener.getAddress(bean,position);
            }
        });
    }
    public void setAddressLinster(SelectAddress selectListener) {
        this.selectListener = selectListener;
    }
    public interface SelectAddress {
        public void returnAddress(InforBean bean);
    }
    public void setEditLinsener(EditAddress editListener) {
        this.editListener = editListener;
    }
    public interface EditAddress {
        public void getAddress(InforBean bean,int position);
    }

    private class ViewHolder {
        private TextView common_contact;
        private TextView common_mobile;
        private TextView common_address;
        private LinearLayout common_edit;
        private ImageView img_address_checked;
    }

}

/*
 * Binds Driver entries to rows of name, mobile, car number, car type and remark, and lets several
 * drivers be picked at once. In release mode a row is drawn checked when its driver's id is in the
 * checkedIds list passed to setNewList. Tapping the row flips its icon and reports the driver and
 * its new state to the SelectDriver listener; the adapter itself never updates checkedIds. Outside
 * release mode the icon is hidden and an edit area passes the driver to the EditDriver listener.
 * Until setNewList is first called, checkedIds is null and every row is drawn unchecked.
 */
package com.beldalia.sun.toocle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.Driver;

import java.util.List;

public class DriverAdapter extends BaseAdapter {
    private SelectDriver selectListener;//选中某一个司机
    private EditDriver editListener;//修改司机
    /**
     * Ids of the drivers to draw checked, matched with contains against each bean's getId().
     */
    private List<String> checkedIds;
    private Context context;
    private List<Driver> list;
    private Boolean isRelease;

    public DriverAdapter(Context context, List<Driver> list, Boolean isRelease) {
        this.context = context;
        this.list = list;
        this.isRelease = isRelease;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Driver getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * There is no selection index to shift here, because the checked state comes wholly from the
     * given ids.
     */
    public void setNewList(List<Driver> list, List<String> checkedIds) {
        this.checkedIds = checkedIds;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder vHolder;
        final Driver bean = getItem(i);
        // Child views are found once per inflated row and reused through the tag on later binds.
        if (view == null) {
            vHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_driver, null);
            vHolder.driverName = (TextView) view.findViewById(R.id.adapter_driver_name);
            vHolder.driverMobile = (TextView) view.findViewById(R.id.adapter_driver_mobile);
            vHolder.driverChecked = (ImageView) view.findViewById(R.id.img_driver_checked);
            vHolder.driverEdit = (LinearLayout) view.findViewById(R.id.adapter_driver_edit);
            vHolder.driverRemark = (TextView) view.findViewById(R.id.adapter_driver_remark);
            vHolder.selectDriver = (RelativeLayout) view.findViewById(R.id.ll_select_driver);
            vHolder.tv_car_number = (TextView) view.findViewById(R.id.tv_car_number);
            vHolder.tv_car_type = (TextView) view.findViewById(R.id.tv_car_type);
            view.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) view.getTag();
        }
        vHolder.driverName.setText(bean.getName());
        vHolder.driverMobile.setText(bean.getMobile());
        vHolder.tv_car_number.setText(bean.getCar_num());
        vHolder.tv_car_type.setText(bean.getCar_type());
        vHolder.driverRemark.setText(bean.getRemark());
        if (isRelease) {
            vHolder.driverEdit.setVisibility(View.GONE);
            vHolder.driverChecked.setVisibility(View.VISIBLE);
            // The null and size checks make a missing or empty id list mean nothing is checked.
            // With ids ["a","b"], only drivers whose getId() is "a" or "b" get the checked icon.
            if (checkedIds != null && checkedIds.size() > 0 && checkedIds.contains(bean.getId())) {
                vHolder.driverChecked.setImageResource(R.mipmap.setchecked);
            } else {
                vHolder.driverChecked.setImageResource(R.mipmap.setunchecked);
            }
        } else {
            vHolder.driverChecked.setVisibility(View.GONE);
            vHolder.driverEdit.setVisibility(View.VISIBLE);
        }
        // Both listeners are reattached on every bind so a recycled row acts on the driver it now
        // shows.
        edit(vHolder, bean);
        return view;
    }

    private void edit(final ViewHolder viewHolder, final Driver driver) {
        viewHolder.driverEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setEditDriver must be called before this click, otherwise editListener is null.
                editListener.getDriver(driver);
            }
        });
        viewHolder.selectDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps outside release mode do nothing, since the icon is hidden then. In release
                // mode the current state is read back from the shown icon by comparing its
                // ConstantState with that of the unchecked image.
                if (isRelease) {
                    // toggle the check mark based on the currently shown drawable
                    if (viewHolder.driverChecked.getDrawable().getConstantState().equals(context.getResources().getDrawable(R.mipmap.setunchecked).getConstantState())) {
                        viewHolder.driverChecked.setImageResource(R.mipmap.setchecked);
                        // This changes only this row's icon; a later bind redraws it from
                        // checkedIds alone. setAddDriver must be called before any click in
                        // release mode, otherwise selectListener is null.
                        selectListener.returnDriver(driver, true);
                    } else {
                        // Any icon that does not match the unchecked image counts as checked, so
                        // it is flipped to unchecked and false is reported.
                        viewHolder.driverChecked.setImageResource(R.mipmap.setunchecked);
                        selectListener.returnDriver(driver, false);
                    }
                }
            }
        });
    }

    public void setAddDriver(SelectDriver selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * isChecked is true when the tap checked the row and false when it cleared it.
     */
    public interface SelectDriver {
        public void returnDriver(Driver driver, Boolean isChecked);
    }

    public void setEditDriver(EditDriver editListener) {
        this.editListener = editListener;
    }

    public interface EditDriver {
        public void getDriver(Driver driver);
    }

    private class ViewHolder {
        private TextView driverName;
        private TextView driverMobile;
        private TextView driverRemark;
        private ImageView driverChecked;
        private LinearLayout driverEdit;
        private RelativeLayout selectDriver;
        private TextView tv_car_number;
        private TextView tv_car_type;
    }
}

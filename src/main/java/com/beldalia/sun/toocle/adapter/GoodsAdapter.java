/*
 * Binds goods-name entries to rows in one of two modes fixed at construction; each entry is a map
 * from an id to a name. getView first pulls the id and name out of the map, then binds the name.
 * In release mode a check icon marks only the row at selectedPos, which setSelectItem sets and
 * setNameList shifts. Otherwise an edit area is shown, and its click passes the row's id, name and
 * position to the SelectNameofGoods listener set through setNameLinsener.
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GoodsAdapter extends BaseAdapter {
    /**
     * Position of the checked row; -1 means none.
     */
    private int selectedPos = -1;
    private SelectNameofGoods goods;
    private Context context;
    private List<HashMap<String,String>>list;
    private boolean isRelease;

    public GoodsAdapter(Context context, List<HashMap<String,String>>list,boolean isRelease) {
        this.context = context;
        this.list = list;
        this.isRelease = isRelease;
    }
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public HashMap<String,String> getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * Replaces the list and shifts a non-negative selection one place later, so 1 becomes 2. That
     * keeps the same name marked only when one entry was added before it.
     */
    public void setNameList(List<HashMap<String,String>> list) {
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
        //通过key获取去品名id
        final ViewHolder vHolder;
        String vid = "";
        final String vname;
        String name = "";
        final HashMap<String,String> goodIdAndName = getItem(i);
        // The loop keeps the last entry it visits, so a one-entry map yields its only pair. An
        // empty map leaves id and name as empty strings. With several entries, which one is kept
        // follows HashMap's unspecified order.
        Iterator<Map.Entry<String,String>> iterator = goodIdAndName.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String,String> entry = iterator.next();
            vid = entry.getKey().toString();
            name = entry.getValue().toString();
        }
        vname = name;
        // Child views are found once per inflated row and reused through its tag.
        if(view == null){
            vHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_goods,null);
            vHolder.goods_name = (TextView)view.findViewById(R.id.goods_name);
            vHolder.rl_adapter_goods = (RelativeLayout) view.findViewById(R.id.rl_adapter_goods);
            vHolder.img_goods_checked = (ImageView)view.findViewById(R.id.img_goods_checked);
            vHolder.ll_img_edit = (LinearLayout)view.findViewById(R.id.ll_img_edit);
            view.setTag(vHolder);
        }else{
            vHolder = (ViewHolder)view.getTag();
        }
        // Only the map's value is shown; the key is passed on to the listener alone.
        vHolder.goods_name.setText(name);
        // Visibility and icon are reset on every bind, because a recycled row still carries the
        // last row's state.
        if (isRelease){
            vHolder.ll_img_edit.setVisibility(View.GONE);
            vHolder.img_goods_checked.setVisibility(View.VISIBLE);
            if(selectedPos==i){
                vHolder.img_goods_checked.setImageResource(R.mipmap.setchecked);
            }else {
                vHolder.img_goods_checked.setImageResource(R.mipmap.setunchecked);
            }
        }else{
            vHolder.img_goods_checked.setVisibility(View.GONE);
            vHolder.ll_img_edit.setVisibility(View.VISIBLE);
        }
        // The listener is rebuilt per bind so it reports this row's id, name and position.
        edit(vHolder,vid,vname,i);
        return view;
    }

    private void edit(final ViewHolder viewHolder,final String vid,final String vname,final int position){
        viewHolder.ll_img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked is always true from this click. setNameLinsener must be called before
                // this click, otherwise goods is null.
                goods.returnName(vid,vname,position,true);
            }
        });
    }
    public void setNameLinsener(SelectNameofGoods goods) {
        this.goods = goods;
    }
    public interface SelectNameofGoods {
        public void returnName(String vid,String vname,int position,Boolean isChecked);
    }

    private class ViewHolder {
        private TextView goods_name;
        private RelativeLayout rl_adapter_goods;
        private ImageView img_goods_checked;
        private LinearLayout ll_img_edit;
    }

}

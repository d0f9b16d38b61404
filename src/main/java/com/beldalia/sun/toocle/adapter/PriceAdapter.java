/*
 * Shows a list of price quotes as ListView rows, each with a title, price, contact, a tap-to-dial
 * phone, a foldable remark and a choice mark. getView recycles rows through a ViewHolder kept in
 * the row tag, then refills every field from the quote at that position. When the adapter holds
 * already-accepted quotes, each quote's status sets its choice mark. Otherwise the mark follows
 * the position and flag passed to setCurrentPos, which take effect only when rows are next bound.
 */
package com.beldalia.sun.toocle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.Price;

import java.util.List;

public class PriceAdapter extends BaseAdapter {
    private Context context;
    private List<Price> list;
    /**
     * Fixed at construction; it picks whether the choice mark comes from each quote's own status
     * or from the single tapped position.
     */
    private Boolean alreadyPrice; // 是否是已经中了价的报价信息
    private String  model;        // 模式：2为车源页面
    /**
     * -1 matches no position, so no row is marked until setCurrentPos is called.
     */
    private int     choesePos = -1;    // 点击位置

    /**
     * Only the value 1 marks the row at choesePos; any other value leaves every row unmarked when
     * the quotes are not yet accepted.
     */
    private int           num; // 判断选中还是取消选中

    public PriceAdapter(Context context, List<Price> list, Boolean alreadyPrice,String model) {
        this.context = context;
        this.list = list;
        this.alreadyPrice = alreadyPrice;
        this.model = model;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Price getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Stores the tapped position and flag without refreshing; the caller must redraw the list for
     * the mark to move. Example: setCurrentPos(3, 1) marks row 3, while setCurrentPos(3, 0) clears
     * it.
     */
    public void setCurrentPos(int position,int chnum) {
        this.choesePos=position;
        this.num = chnum;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Price price = getItem(position);

        // Child views are looked up once per new row and cached; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_allprice, null);
            holder = new ViewHolder();
            holder.allprice_company = (TextView) convertView.findViewById(R.id.allprice_company);
            holder.allprice_price = (TextView) convertView.findViewById(R.id.allprice_price);
            holder.contacts = (TextView) convertView.findViewById(R.id.contacts);
            holder.allprice_phone = (TextView) convertView.findViewById(R.id.allprice_phone);
            holder.ll_allprice_phone = (LinearLayout) convertView.findViewById(R.id.ll_allprice_phone);
            holder.allprice_remarks = (LinearLayout) convertView.findViewById(R.id.allprice_remarks);
            holder.img_price_choice = (ImageView) convertView.findViewById(R.id.img_price_choice);
            holder.price_remark = (TextView) convertView.findViewById(R.id.price_remark);
            holder.img_price_remark = (ImageView) convertView.findViewById(R.id.img_price_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (alreadyPrice) {// 已中价的报价

            // Status "1" shows the filled mark, and any other status shows the empty one. A null
            // status would throw here.
            if (price.getStatus().equals("1")) {
                holder.img_price_choice.setImageResource(R.mipmap.choicec);
            } else {
                holder.img_price_choice.setImageResource(R.mipmap.choiceuc);
            }
        } else {
            // Both branches set an image, so a recycled row never keeps the mark of the position
            // it showed before.
            if (position==choesePos && num==1) holder.img_price_choice.setImageResource(R.mipmap.choicec);
            else holder.img_price_choice.setImageResource(R.mipmap.choiceuc);
        }

        if (model.equals("2")){  //  车源模式
            holder.allprice_company.setText(price.getCar_num()+"　"+price.getCar_type()+"　"+price.getCar_height()+"吨");
        }else holder.allprice_company.setText(price.getCompany());

        holder.allprice_price.setText(price.getPrice());
        holder.contacts.setText(price.getContact());
        // An empty mobile falls back to the landline, and the dial handler below uses the same
        // rule, so the dialed number matches the one shown. getMobile must not return null.
        if (price.getMobile().isEmpty()) {
            holder.allprice_phone.setText(price.getTel());
        } else {
            holder.allprice_phone.setText(price.getMobile());
        }
        // Only the remark toggle bar is shown or hidden here; the remark text is filled in
        // setRemark when the bar is expanded.
        if (price.getRemark() != null && price.getRemark().length() > 0) {
            holder.allprice_remarks.setVisibility(View.VISIBLE);
        } else
            holder.allprice_remarks.setVisibility(View.GONE);
        // A new listener is attached on every bind so it captures the quote now at this position,
        // not the one the row was first built for.
        holder.ll_allprice_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拨打显示的号码：手机为空时用座机
                String number = price.getMobile().isEmpty() ? price.getTel() : price.getMobile();
                Intent phoneIntent = new Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:"
                        + number));
                context.startActivity(phoneIntent);
            }
        });

        // A recycled row starts with its remark folded, so it never shows the previous quote's text.
        holder.img_price_remark.setImageResource(R.mipmap.down);
        holder.price_remark.setVisibility(View.GONE);
        setRemark(holder, price);
        return convertView;
    }

    /**
     * Each tap on the bar flips the remark text and its arrow. The remark is copied into the text
     * view only when opening, and the listener is replaced on each bind so it always refers to the
     * row's current quote.
     */
    private void setRemark(final ViewHolder holder, final Price price) {
        holder.allprice_remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.price_remark.getVisibility() == View.VISIBLE) {
                    holder.img_price_remark.setImageResource(R.mipmap.down);
                    holder.price_remark.setVisibility(View.GONE);
                } else {
                    holder.img_price_remark.setImageResource(R.mipmap.up);
                    holder.price_remark.setVisibility(View.VISIBLE);
                    holder.price_remark.setText(price.getRemark());
                }

            }
        });
    }


    /**
     * Holds the row's child views so getView avoids repeated findViewById calls.
     */
    public class ViewHolder {
        private TextView allprice_company, allprice_price, contacts, allprice_phone, price_remark;

        private LinearLayout allprice_remarks, ll_allprice_phone;

        private ImageView img_price_choice, img_price_remark;
    }
}

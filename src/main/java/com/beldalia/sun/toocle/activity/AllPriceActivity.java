/*
 * Shows a list of quotes passed in by the caller and lets the user pick one and accept it on the
 * server. onCreate reads the quote list, a mode string and an id from the intent. initData then
 * wires the views and the adapter, and setData sets the title and the row tap handler. A row tap
 * toggles chesePrice, which the accept button reads. After the confirmation listener fires, the
 * mode decides which server action gets the selected quote's id and the sid. An "active" reply
 * leads back to LogisticsActivity, and the other known reply codes only show a toast.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.PriceAdapter;
import com.beldalia.sun.toocle.beans.Price;
import com.beldalia.sun.toocle.utils.ProgressUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;
import com.beldalia.sun.toocle.utils.ToocleHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//全部报价
public class AllPriceActivity extends Activity implements View.OnClickListener{

    private ListView allpriceList;
    private TextView tv_acceptprice;
    /**
     * Quotes read from the "PRICE" extra; initData scans them for a status of "1" and hands them
     * to PriceAdapter.
     */
    private List<Price> list;
    private PriceAdapter adapter;
    /**
     * Position of the last tapped row. It starts at 0, so a first tap on row 0 counts as a repeat,
     * but it still selects because num is still 0 and becomes 1.
     */
    private int beforeChoice;
    /**
     * Tap count on the current row: odd means selected and even means deselected. It resets to 1
     * whenever a different row is tapped.
     */
    private int num;
    /**
     * Mode from the "MODEL" extra; "2" changes the title text and sends the acceptance to
     * cheseDriverPrice instead of chesePrice.
     */
    private String model;
    /**
     * Null while no row is selected, and again after a second tap on the selected row.
     */
    private Price chesePrice; //被选选择的报价
    /**
     * Id from the "ID" extra, sent as sid with every accept request.
     */
    private String sid;
    private TextView allprice_title;
    private LinearLayout price_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_price);
        //设置顶部状态栏的颜色
        StatusBarCompat.setWindowStatusBarColor(this,R.color.head);
        Intent priceIntent = getIntent();
        // The list has to be read before initData, which iterates it and builds the adapter from
        // it.
        list = (List<Price>) priceIntent.getExtras().get("PRICE");
        model = priceIntent.getStringExtra("MODEL");
        sid = priceIntent.getStringExtra("ID");
        // initData must run before setData, because setData uses allprice_title and price_back,
        // which are looked up in initData.
        initData();
        setData();
    }

    private void initData() {
        allprice_title = (TextView) findViewById(R.id.allprice_title);
        tv_acceptprice = (TextView) findViewById(R.id.tv_acceptprice);
        price_back = (LinearLayout) findViewById(R.id.price_back);
        allpriceList = (ListView) findViewById(R.id.allpriceList);
        // Set when any quote has status "1". The accept button is then hidden and the adapter is
        // told through its third argument. Example: statuses "0","1" make the loop break at the
        // second item, and the button is gone.
        Boolean alreadyPrice = false;
        for (Price price : list) {
            if (price.getStatus().equals("1")) {
                alreadyPrice = true;
                tv_acceptprice.setVisibility(View.GONE);
                break;
            }
        }
        if (!alreadyPrice) {
            tv_acceptprice.setVisibility(View.VISIBLE);
        }
        adapter = new PriceAdapter(this,list,alreadyPrice,model);
        allpriceList.setAdapter(adapter);

        tv_acceptprice.setOnClickListener(this);
        price_back.setOnClickListener(this);
    }
    private void setData() {
        if (model.equals("2")) {
            allprice_title.setText("司机报价");
        } else {
            allprice_title.setText("全部报价");
        }

        price_back.setOnClickListener(this);
        allpriceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping row 2 while beforeChoice is 0 gives num=1, so the row is
                // selected. Tapping row 2 again gives num=2, so it is deselected and chesePrice
                // becomes null. A third tap gives num=3 and selects it again.
                int ischecked = 0;
                if (position == beforeChoice) {
                    num ++;
                } else {
                    num = 1;
                }
                if (num %2 == 1) {
                    chesePrice = adapter.getItem(position);
                    ischecked = 1;
                } else {
                    chesePrice = null;
                }
                // The adapter gets the position and a 1 or 0 so it can draw the selection;
                // notifyDataSetChanged then redraws the rows.
                adapter.setCurrentPos(position,ischecked);
                adapter.notifyDataSetChanged();
                // Recorded after the check, so the next tap is compared against this row.
                beforeChoice = position;
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_acceptprice:
                // Without a selection only the prompt toast is shown. The request is sent only
                // from the listener handed to ProgressUtils together with the confirmation text.
                if (chesePrice != null) {
                    new ProgressUtils(this, "确定接受报价吗?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (model.equals("2")) {
                                acceptDriverPrice();
                            } else {
                                acceptPrice();
                            }
                        }
                    });
                } else {
                    toast("请选择报价");
                }
                break;
            case R.id.price_back:
                finish();
                // Same reverse slide animation the back key uses.
                overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
                break;
        }
    }

    private void acceptDriverPrice() {
        Map<String, Object> priceMap = new HashMap<String, Object>();
        // Sends the selected quote's id and the sid. This is reached only from the accept
        // confirmation in onClick.
        priceMap.put("id", chesePrice.getId());
        priceMap.put("sid",sid);
        ToocleHttpUtils.httpPost("https://app.freight.example/", "cheseDriverPrice", priceMap, new ToocleHttpUtils.ToocleCallBack() {
            @Override
            public void result(JSONObject resData) {
                // Reply codes: "active" means success and leads back, while "10000", "error" and
                // "id_error" each map to a toast. Any other value shows nothing.
                if (resData.getString("exp").equals("active")) {
                    toast("选择报价成功");
                    Intent returnIntent = new Intent(AllPriceActivity.this, LogisticsActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing LogisticsActivity in the
                    // task and closes the screens above it, this one included.
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(returnIntent);
                    overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
                } else if (resData.getString("exp").equals("10000")) {
                    toast("网络连接错误,请检查后重试");
                } else if (resData.getString("exp").equals("error")) {
                    toast("没有选择成功,请重新选择");
                } else if (resData.getString("exp").equals("id_error")) {
                    toast("该报价不存在");
                }
            }
        });
    }

    private void acceptPrice() {
        Map<String, Object> priceMap = new HashMap<String, Object>();
        // Same request and reply handling as acceptDriverPrice, but posted to the chesePrice
        // action; it is chosen when model is not "2".
        priceMap.put("id", chesePrice.getId());
        priceMap.put("sid",sid);
        ToocleHttpUtils.httpPost("https://app.freight.example/", "chesePrice", priceMap, new ToocleHttpUtils.ToocleCallBack() {
            @Override
            public void result(JSONObject resData) {
                if (resData.getString("exp").equals("active")) {
                    toast("选择报价成功");
                    Intent returnIntent = new Intent(AllPriceActivity.this, LogisticsActivity.class);
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(returnIntent);
                    overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
                } else if (resData.getString("exp").equals("10000")) {
                    toast("网络连接错误,请检查后重试");
                } else if (resData.getString("exp").equals("error")) {
                    toast("没有选择成功,请重新选择");
                } else if (resData.getString("exp").equals("id_error")) {
                    toast("该报价不存在");
                }
            }
        });
    }

    private void toast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the screen closes with the same reverse animation as
        // the back button instead of the default one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

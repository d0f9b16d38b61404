/*
 * Shows the goods names cached in MyApplication and, when opened with SETORRELEASE true, works as
 * a picker that returns the chosen id and name to the caller with RESULT_OK. readGoodsName fills
 * the adapter on create and again each time AutoLogin's goods listener fires. While the cache is
 * null it shows a progress indicator until that callback. Adding or editing a name opens
 * AddnameofgoodsAty for a result. A RESULT_OK from it clears the cache, calls
 * autoLogin.getDefaultname() and re-reads. The tapped item's id and name, together with the
 * confirm button's label, decide whether confirming may finish.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.GoodsAdapter;
import com.beldalia.sun.toocle.utils.AutoLogin;
import com.beldalia.sun.toocle.utils.ProgressUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonGoodsAty extends Activity implements View.OnClickListener {
    private ListView goodsList;
    private boolean isGoods, isRelease;
    private LinearLayout add, back, noGoods;
    private Button btn_confirm_goods;
    private AutoLogin autoLogin;
    private GoodsAdapter adapter;
    private List<HashMap<String, String>> nameList;
    private HashMap<String, String> goodIdAndName;
    /**
     * Stay empty until a list item is tapped; the confirm button returns these two values.
     */
    private String selectId = "", selectName = "";
    private ProgressUtils progressUtils;
    /**
     * Request codes for the add and edit screens; onActivityResult checks only resultCode, so both
     * are handled alike.
     */
    private static final int ADDGOODSNAME_BACK = 1, EDITGOODSNAME_BACK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_goods_aty);
        StatusBarCompat.setWindowStatusBarColor(this, R.color.head);

        Intent intent = getIntent();
        // The launching intent must carry extras; true turns on picking mode, which shows the
        // confirm button and is also passed to the adapter.
        isRelease = intent.getExtras().getBoolean("SETORRELEASE");

        // initData must run first because setData and readGoodsName use the views and adapter it
        // creates.
        initData();
        setData();
        setGoodsListener();
        readGoodsName();
    }

    private void initData() {
        autoLogin = new AutoLogin(this);
        progressUtils = new ProgressUtils(this);
        btn_confirm_goods = (Button) findViewById(R.id.btn_confirm_goods);
        add = (LinearLayout) findViewById(R.id.goods_add);
        back = (LinearLayout) findViewById(R.id.goods_back);
        noGoods = (LinearLayout) findViewById(R.id.no_goods);
        nameList = new ArrayList<HashMap<String, String>>();
        goodsList = (ListView) findViewById(R.id.goods_list);
        // The adapter starts on an empty list; readGoodsName later hands it the cached list
        // through setNameList.
        adapter = new GoodsAdapter(this, nameList, isRelease);
        goodsList.setAdapter(adapter);
    }

    private void setData() {
        if (isRelease) {
            btn_confirm_goods.setVisibility(View.VISIBLE);
            // The label also acts as state: while it shows this initial text nothing is selected,
            // and onClick checks for it.
            btn_confirm_goods.setText("点击选择");
        } else {
            btn_confirm_goods.setVisibility(View.GONE);
        }

        back.setOnClickListener(this);
        add.setOnClickListener(this);
        btn_confirm_goods.setOnClickListener(this);

        goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goodIdAndName = adapter.getItem(position);
                // Each item is a map from id to name; the loop keeps the last entry, so an item
                // {"12":"Steel"} gives selectId "12" and selectName "Steel".
                for (Map.Entry<String, String> entry : goodIdAndName.entrySet()) {
                    selectId = entry.getKey().toString();
                    selectName = entry.getValue().toString();

                }
                adapter.setSelectItem(position);
                // Changing the label is what lets the confirm button return a result.
                btn_confirm_goods.setText("确定选择");
            }
        });

        adapter.setNameLinsener(new GoodsAdapter.SelectNameofGoods() {

            @Override
            public void returnName(String id, String nameofgoods, int position, Boolean isEdit) {
                // Callbacks with isEdit false do nothing; in edit mode the id, name and position
                // go to the editor under EDITGOODSNAME_BACK.
                if (isEdit) {// 编辑状态
                    Intent intent = new Intent(CommonGoodsAty.this, AddnameofgoodsAty.class);
                    intent.putExtra("GOODSID", id);
                    intent.putExtra("GOODSNAME", nameofgoods);
                    intent.putExtra("GOODSPOSITION", position);
                    startActivityForResult(intent, EDITGOODSNAME_BACK);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

    private void setGoodsListener() {
        autoLogin.setGoodsListener(new AutoLogin.BackGoods() {

            @Override
            public void setGoods(List<HashMap<String, String>> pro) {

                // The list passed in is ignored; the view is rebuilt from the MyApplication cache.
                readGoodsName();
            }
        });
    }

    /*
     * 读取货物名称列表
     */
    private void readGoodsName() {
        // null means the list has not arrived yet, so wait behind the progress indicator; an empty
        // list shows the no-goods panel instead.
        if (MyApplication.getGoodsList() == null) {
            progressUtils.showProgress();
        } else {
            if (MyApplication.getGoodsList().size() == 0) {
                progressUtils.hideProgress();
                goodsList.setVisibility(View.GONE);
                noGoods.setVisibility(View.VISIBLE);
            } else {
                progressUtils.hideProgress();
                goodsList.setVisibility(View.VISIBLE);
                noGoods.setVisibility(View.GONE);
                adapter.setNameList(MyApplication.getGoodsList());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.goods_back:
            finish();
            // No result is set here, so a caller waiting for a picked item gets the default
            // cancelled result.
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            break;

        case R.id.goods_add:
            Intent intent = new Intent(CommonGoodsAty.this, AddnameofgoodsAty.class);
            intent.putExtra("ADDOREDIT", true);
            startActivityForResult(intent, ADDGOODSNAME_BACK);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            break;
        case R.id.btn_confirm_goods:
            // The label still shows its initial text when no item has been tapped, so only a toast
            // appears and the screen stays open.
            if (btn_confirm_goods.getText().toString().equals("点击选择")) {
                Toast.makeText(CommonGoodsAty.this, "点击选择", Toast.LENGTH_LONG).show();
            } else {
                Intent intentR = new Intent();
                intentR.putExtra("GOODSID", selectId);
                intentR.putExtra("GOODSNAME", selectName);
                setResult(Activity.RESULT_OK, intentR);
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (resultCode) {
        case Activity.RESULT_OK:
            // Clearing the cache first makes readGoodsName show progress until the listener
            // delivers the list again.
            MyApplication.setGoodsList(null);
            autoLogin.getDefaultname();
            readGoodsName();
            break;

        default:
            break;
        }
        // Any result other than RESULT_OK leaves the list as it is.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backflag = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back closes the screen with the same animation as the back button and reports the
            // key as handled.
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            break;
        default:
            backflag = super.onKeyDown(keyCode, event);
            break;
        }
        return backflag;
    }
}

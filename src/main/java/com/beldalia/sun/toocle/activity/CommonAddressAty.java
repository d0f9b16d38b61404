/*
 * Lists the user's saved sender-side or receiver-side addresses, read from lists cached in
 * MyApplication. The user can add or edit entries, and in selection mode can return one chosen
 * address to the caller. onCreate reads the LINK and SETORRELEASE extras, binds the views and
 * adapter, wires the listeners, registers an AutoLogin callback and then renders.
 * readDataFromServer shows a progress indicator while the cached list is null, a placeholder when
 * it is empty, and the rows otherwise; the AutoLogin callback runs it again. When an add or edit
 * screen returns OK, the cached list is cleared and reloaded, which starts that cycle over.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.CommonAdapter;
import com.beldalia.sun.toocle.beans.InforBean;
import com.beldalia.sun.toocle.utils.AutoLogin;
import com.beldalia.sun.toocle.utils.ProgressUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class CommonAddressAty extends Activity implements View.OnClickListener {

    /**
     * Request codes for the add and edit screens. onActivityResult does not tell them apart, so an
     * OK result from either one triggers a reload.
     */
    private static final int ADDOREDIT_SUCCESS = 1;
    private static final int EDIT_SUCCESS = 2;
    private List<InforBean> list;
    private LinearLayout commonBack, commonAdd, noCommon;
    private ListView commonList;
    private TextView commonTitle;
    private ImageView noCommonAddress;
    /**
     * linkForm picks the sender-side list (true) or the receiver-side list (false), and isRelease
     * turns on selection mode. Both are boxed and come from the launching intent.
     */
    private Boolean linkForm, isRelease;
    private Button btn_confirm_address;
    private CommonAdapter adapter;
    private ProgressUtils progressUtils;
    private AutoLogin autoLogin;
    /**
     * Row most recently tapped; it is sent back as the ADDRESS result when the confirm button is
     * pressed.
     */
    private InforBean selectAddress;

    /**
     * The extras are read before initData because the adapter is built with isRelease and setData
     * branches on both flags. Views must also be bound before setData attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_address_aty);
        StatusBarCompat.setWindowStatusBarColor(this, R.color.head);
        Intent intent = getIntent();
        if (intent != null) {
            linkForm = intent.getExtras().getBoolean("LINK");
            isRelease = intent.getExtras().getBoolean("SETORRELEASE");
        }
        initData();
        setData();
        setAddressListener();
        readDataFromServer();
    }

    private void initData() {
        progressUtils = new ProgressUtils(CommonAddressAty.this);
        list = new ArrayList<InforBean>();
        commonBack = (LinearLayout) findViewById(R.id.common_back);
        btn_confirm_address= (Button) findViewById(R.id.btn_confirm_address);
        noCommonAddress = (ImageView) findViewById(R.id.no_common_address);
        noCommon = (LinearLayout) findViewById(R.id.no_common_list);
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonAdd = (LinearLayout) findViewById(R.id.common_add);
        commonList = (ListView) findViewById(R.id.common_list);
        // The adapter starts over an empty list; rows appear only once readDataFromServer hands it
        // a cached list.
        adapter = new CommonAdapter(CommonAddressAty.this, list, isRelease);
        commonList.setAdapter(adapter);
    }

    private void setData() {
        // In selection mode the button starts on the prompt text, and onClick reads that text as
        // meaning no row has been picked yet.
        if (isRelease) {
            btn_confirm_address.setVisibility(View.VISIBLE);
            btn_confirm_address.setText("点击选择");
        } else {
            btn_confirm_address.setVisibility(View.GONE);
        }
        if (linkForm) {
            commonTitle.setText("常用发货地址");
        } else {
            commonTitle.setText("常用收货地址");
        }
        btn_confirm_address.setOnClickListener(this);
        commonBack.setOnClickListener(this);
        commonAdd.setOnClickListener(this);
        // An edit tap on a row opens the add/edit screen in edit mode (ADDOREDIT false), passing
        // the row's bean, its position and the current side, under EDIT_SUCCESS.
        adapter.setEditLinsener(new CommonAdapter.EditAddress() {
            @Override
            public void getAddress(InforBean bean, int position) {
                Intent intent = new Intent(CommonAddressAty.this, AddAddressAty.class);
                intent.putExtra("ADDOREDIT", false);
                intent.putExtra("FROMORTO", linkForm);
                intent.putExtra("SELECTINFOR", bean);
                intent.putExtra("POSITION", position);
                startActivityForResult(intent, EDIT_SUCCESS);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        commonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing the button text is what lets the next confirm click return this row.
                selectAddress = adapter.getItem(position);
                adapter.setSelectItem(position);
                btn_confirm_address.setText("确定选择");
            }
        });
    }

    /**
     * Renders only from the MyApplication cache for the current side. Null is treated as not
     * loaded yet, so only the progress indicator shows until the AutoLogin callback calls this
     * again. An empty list shows that side's placeholder image.
     */
    private void readDataFromServer() {
        if (linkForm) {
            if (MyApplication.getFromList() == null) {
                progressUtils.showProgress();
            } else if (MyApplication.getFromList().size() == 0) {
                progressUtils.hideProgress();
                noCommonAddress.setImageResource(R.mipmap.nofromaddress);
                noCommon.setVisibility(View.VISIBLE);
                commonList.setVisibility(View.GONE);
            } else {
                progressUtils.hideProgress();
                noCommon.setVisibility(View.GONE);
                commonList.setVisibility(View.VISIBLE);
                adapter.setNewList(MyApplication.getFromList());
            }
        } else {
            if (MyApplication.getToList() == null) {
                progressUtils.showProgress();
            } else if (MyApplication.getToList().size() == 0) {
                progressUtils.hideProgress();
                noCommonAddress.setImageResource(R.mipmap.notoaddress);
                noCommon.setVisibility(View.VISIBLE);
                commonList.setVisibility(View.GONE);
            } else {
                progressUtils.hideProgress();
                noCommon.setVisibility(View.GONE);
                commonList.setVisibility(View.VISIBLE);
                adapter.setNewList(MyApplication.getToList());
            }
        }
    }

    /**
     * The callback ignores the list it receives and re-renders from the shared cache, so what
     * appears is whatever the cache holds when the callback runs.
     */
    private void setAddressListener() {
        autoLogin = new AutoLogin(CommonAddressAty.this);
        autoLogin.setAddressListener(new AutoLogin.BackAddress() {
            @Override
            public void setAddressList(List<InforBean> addresslist) {
                readDataFromServer();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
            case R.id.common_add:
                Intent intent = new Intent(CommonAddressAty.this, AddAddressAty.class);
                intent.putExtra("ADDOREDIT", true);
                intent.putExtra("FROMORTO", linkForm);
                startActivityForResult(intent, ADDOREDIT_SUCCESS);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.btn_confirm_address:
                // The button text doubles as selection state. The prompt text means no row has
                // been tapped, so only a toast is shown; otherwise the tapped bean goes back with
                // RESULT_OK.
                if (btn_confirm_address.getText().toString().equals("点击选择")) {
                    Toast.makeText(this,"点击选择",Toast.LENGTH_LONG).show();
                } else {//确定选择
                    Intent intent01 = new Intent();
                    intent01.putExtra("ADDRESS", selectAddress);
                    setResult(RESULT_OK, intent01);
                    finish();
                }
                break;
        }
    }

    /**
     * Clearing the cache to null before asking AutoLogin to reload makes the readDataFromServer
     * call below show progress instead of stale rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (linkForm) {
                MyApplication.setFromList(null);
                autoLogin.getFromAddress();
            } else {
                MyApplication.setToList(null);
                autoLogin.getToAddress();
            }
            readDataFromServer();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back key is consumed by returning true, so it plays the same reverse slide animation as
     * the on-screen back control.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

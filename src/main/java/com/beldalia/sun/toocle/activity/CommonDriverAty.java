/*
 * Lists saved drivers from the MyApplication cache. The user can add or edit drivers, and in
 * selection mode can tick several of them and return their ids and names. Ticks arrive from the
 * adapter through setCheckIds, which keeps idsList and two comma-terminated strings, checkedId and
 * checkedName, in step and switches the confirm button text. readDataFromServer renders from the
 * cache, showing progress while it is null, and the AutoLogin driver callback runs it again. After
 * the add/edit screen returns OK, a deleted driver is unticked and the cache is cleared and
 * reloaded.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.DriverAdapter;
import com.beldalia.sun.toocle.beans.Company;
import com.beldalia.sun.toocle.beans.Driver;
import com.beldalia.sun.toocle.utils.AutoLogin;
import com.beldalia.sun.toocle.utils.ProgressUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CommonDriverAty extends Activity implements View.OnClickListener {

    private LinearLayout driver_back, no_driver_list, driver_add;
    private ImageView no_driver_infor;
    private ListView driver_list;
    private DriverAdapter adapter;
    private ProgressUtils progressUtils;
    private AutoLogin autoLogin;
    /**
     * Boxed flag from SETORRELEASE, passed to the adapter in initData.
     */
    private Boolean isRelease;
    /**
     * Ids of the ticked drivers, handed to the adapter together with the driver list on every
     * render.
     */
    private List<String> idsList;
    /**
     * Each ticked entry is the value plus a trailing comma, for example "12,5," for ids 12 and 5.
     * The final comma is cut only when confirming.
     */
    private String checkedId = "";
    private String checkedName = "";
    private Button btn_confirm_selection;
    private static final int add_driver_return = 1;

    /**
     * The flag is read before initData because the adapter is constructed with it.
     * setDriverListener creates autoLogin before any result can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_driver_aty);
        StatusBarCompat.setWindowStatusBarColor(this, R.color.head);
        Intent intent = getIntent();
        if (intent != null) {
            isRelease = intent.getExtras().getBoolean("SETORRELEASE");
        }
        initData();
        setData();
        setDriverListener();
        readDataFromServer();
    }

    /**
     * Null is treated as not loaded yet, so only progress shows until the driver callback
     * re-renders. An empty list shows the no-driver image; otherwise the rows and the current
     * ticks go to the adapter.
     */
    private void readDataFromServer() {
        if (MyApplication.getdList() == null) {
            progressUtils.showProgress();
        } else if (MyApplication.getdList().size() == 0) {
            progressUtils.hideProgress();
            no_driver_infor.setImageResource(R.mipmap.no_driver);
            no_driver_list.setVisibility(View.VISIBLE);
            driver_list.setVisibility(View.GONE);
        } else {
            progressUtils.hideProgress();
            no_driver_list.setVisibility(View.GONE);
            driver_list.setVisibility(View.VISIBLE);
            adapter.setNewList(MyApplication.getdList(), idsList);
        }
    }

    private void setDriverListener() {
        autoLogin = new AutoLogin(CommonDriverAty.this);
        // Only driver-list updates trigger a re-render here; the company callback is empty.
        autoLogin.setDriverListener(new AutoLogin.BackDriver() {
            @Override
            public void setDriverList(List<Driver> dList) {
                readDataFromServer();
            }

            @Override
            public void setCompanyList(List<Company> cList) {

            }
        });
    }

    private void initData() {
        progressUtils = new ProgressUtils(CommonDriverAty.this);
        idsList = new ArrayList<>();
        driver_back = (LinearLayout) findViewById(R.id.driver_back);
        no_driver_list = (LinearLayout) findViewById(R.id.no_driver_list);
        driver_add = (LinearLayout) findViewById(R.id.driver_add);
        no_driver_infor = (ImageView) findViewById(R.id.no_driver_infor);
        driver_list = (ListView) findViewById(R.id.driver_list);
        adapter = new DriverAdapter(CommonDriverAty.this, new ArrayList<Driver>(), isRelease);
        driver_list.setAdapter(adapter);
        btn_confirm_selection = (Button) findViewById(R.id.btn_confirm_selection);
    }

    private void setData() {
        driver_back.setOnClickListener(this);
        driver_add.setOnClickListener(this);
        btn_confirm_selection.setOnClickListener(this);
        adapter.setEditDriver(new DriverAdapter.EditDriver() {
            @Override
            public void getDriver(Driver driver) {
                Intent intent = new Intent(CommonDriverAty.this, AddDriverAty.class);
                intent.putExtra("addOrEdit", false);
                intent.putExtra("editBean", driver);
                startActivityForResult(intent, add_driver_return);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        // Tick and untick events from the rows all feed setCheckIds.
        adapter.setAddDriver(new DriverAdapter.SelectDriver() {
            @Override
            public void returnDriver(Driver driver, Boolean check) {
                setCheckIds(driver, check);
            }
        });
        // The confirm button is made visible only in selection mode, where it starts on the prompt
        // text.
        if (isRelease) {
            btn_confirm_selection.setVisibility(View.VISIBLE);
            btn_confirm_selection.setText("点击选择");
        }
    }

    /**
     * Ticking appends the id and the name, each followed by a comma. Unticking removes one
     * matching entry from idsList and from each string. Afterwards the button text reflects
     * whether any id remains.
     */
    private void setCheckIds(Driver driver, Boolean check) {
        if (check) {
            idsList.add(driver.getId());
            checkedId += driver.getId() + ",";
            checkedName += driver.getName() + ",";
        } else {
            idsList.remove(driver.getId());
            // Only one whole entry goes, never the tail of another id or name.
            checkedId = ("," + checkedId).replaceFirst(Pattern.quote("," + driver.getId() + ","), ",").substring(1);
            // Worked example for ids: removing "2" from "12,2," first gives ",12,2,". The only
            // match for ",2," is the last entry, and dropping the added leading comma leaves
            // "12,". Names go through the same steps.
            checkedName = ("," + checkedName).replaceFirst(Pattern.quote("," + driver.getName() + ","), ",").substring(1);
        }
        // After the last untick checkedId is empty and the button goes back to the prompt, so
        // confirming needs at least one tick.
        if (checkedId != null && checkedId.length() > 0) {
            btn_confirm_selection.setText("确认选择");
        } else {
            btn_confirm_selection.setText("点击选择");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver_back:
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
            case R.id.driver_add:
                Intent intent = new Intent(CommonDriverAty.this, AddDriverAty.class);
                intent.putExtra("addOrEdit", true);
                startActivityForResult(intent, add_driver_return);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.btn_confirm_selection:
                // The confirm text is the only state in which a result is returned; with the
                // prompt text a toast is shown instead.
                if (btn_confirm_selection.getText().toString().equals("确认选择")) {
                    Intent intent01 = new Intent();
                    if (!checkedId.isEmpty()) {
                        // Cuts the trailing comma from both strings, so "12,5," is returned as
                        // "12,5".
                        checkedId = checkedId.substring(0, checkedId.length() - 1);
                        checkedName = checkedName.substring(0, checkedName.length() - 1);
                        intent01.putExtra("driverIds", checkedId);
                        intent01.putExtra("driverNames", checkedName);
                    }
                    setResult(RESULT_OK, intent01);
                    finish();
                } else {
                    Toast.makeText(this,"请点击选择",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result, add or edit, reloads the list; the delete check comes first.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Boolean isDelete = data.getBooleanExtra("isDelete", false);
                // If the edit screen reports a deletion and that driver was ticked, it is
                // unticked, which drops it from the ids and names that would be returned.
                if (isDelete) {
                    Driver driver = (Driver) data.getExtras().get("deleteBean");
                    if (idsList.contains(driver.getId())) {
                        setCheckIds(driver, false);//取消选择
                    }
                }
            }
            // Clearing the cache to null makes the render below show progress until the driver
            // callback fires.
            MyApplication.setdList(null);
            autoLogin.getDefaultDriver();
            readDataFromServer();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it plays the same reverse animation as the back control.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

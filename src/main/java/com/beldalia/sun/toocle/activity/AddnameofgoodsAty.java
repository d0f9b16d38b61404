/*
 * Shows a form for adding a goods name or editing an existing one, chosen by the ADDOREDIT extra,
 * and posts the name to the server. In edit mode the GOODSID and GOODSNAME extras supply the
 * record's id and current name, and a delete action becomes available behind a confirmation
 * dialog. A successful save or delete sets RESULT_OK and finishes, so the caller can reload. Other
 * replies show a toast and keep the screen open.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.utils.ProgressUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;
import com.beldalia.sun.toocle.utils.ToocleHttpUtils;

import java.util.HashMap;
import java.util.Map;

/*
* 添加货物名称界面
* */
public class AddnameofgoodsAty extends Activity implements View.OnClickListener {
    private LinearLayout back, ll_edit_delete_goods;
    private TextView save, title, deletegoods;
    private EditText nameofgoods;
    private Boolean addorEdit; //添加还是编辑
    private ProgressUtils progressUtils;
    private CheckBox setdefault;
    private String goodsId = "", goodsName = ""; //ID 默认是""

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnameofgoods_aty    );
        StatusBarCompat.setWindowStatusBarColor(this, R.color.head);
        Intent intent = getIntent();
        // getExtras() is used with no null check, so the starting intent must carry extras. A
        // missing ADDOREDIT key reads as false, which means edit mode.
        addorEdit = intent.getExtras().getBoolean("ADDOREDIT");
        // A missing id or name extra leaves the empty-string default.
        if (intent.getExtras().getString("GOODSID") != null) {
            goodsId = intent.getExtras().getString("GOODSID");
        }
        if (intent.getExtras().getString("GOODSNAME") != null) {
            goodsName = intent.getExtras().getString("GOODSNAME");
        }
        initData();
        setData();
    }

    /*
    * 初始化数据
    * */
    private void initData() {
        back = (LinearLayout) findViewById(R.id.addGoods_back);
        save = (TextView) findViewById(R.id.goodsNamesave);
        nameofgoods = (EditText) findViewById(R.id.et_goodsname);
        title = (TextView) findViewById(R.id.addGoods_title);
        ll_edit_delete_goods = (LinearLayout) findViewById(R.id.ll_edit_delete_goods);
        deletegoods = (TextView) findViewById(R.id.delete_goods);
        progressUtils = new ProgressUtils(this, "正在添加货物中...");
    }

    /*
    * 傻瓜式设置
    * */
    private void setData() {
        // Add mode forces the soft keyboard to show for the empty field. Edit mode fills in the
        // current name, reveals the delete row and makes the back button focusable.
        if (addorEdit) {
            title.setText("添加货物名称");
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            title.setText("编辑货物名称");
            ll_edit_delete_goods.setVisibility(View.VISIBLE);
            back.setFocusable(true);
            back.setFocusableInTouchMode(true);
            nameofgoods.setText(goodsName);
        }
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        deletegoods.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addGoods_back:
                finish();
                this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
            case R.id.goodsNamesave:
                LostFoucusAndSoft();
                saveNameOfGoods();
                break;
            case R.id.delete_goods:
                LostFoucusAndSoft();
                // deleteGoodsName runs only from the listener handed to this confirmation; nothing
                // is sent at this point.
                new ProgressUtils(this, "确定删除货物吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteGoodsName();
                    }
                });
                break;
        }
    }
    /*
    * 删除货物名称
    * */
    private void deleteGoodsName() {
        // Only the id is sent. "delete_success" returns RESULT_OK and closes the screen;
        // "delete_failed" and "10000" only show a toast; any other value does nothing.
        Map<String, Object> map = new HashMap<>();
        map.put("id", goodsId);
        ToocleHttpUtils.httpPost("https://app.freight.example/", "deleteNameOfGoods", map, new ToocleHttpUtils.ToocleCallBack() {
            @Override
            public void result(JSONObject result) {
                if (result.getString("exp").equals("delete_success")) {
                    toast("删除成功");
                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                    finish();
                } else if (result.getString("exp").equals("delete_failed")) {
                    toast("删除失败");
                } else if (result.getString("exp").equals("10000")) {
                    toast("网络连接错误,请检查后重试");
                }
            }
        });
    }

    /*
    * 保存
    * */
    private void saveNameOfGoods() {
        // The progress dialog is shown before validation, so the empty-input branch must hide it
        // again. Once a request is sent, the callback hides it first, whatever the reply.
        progressUtils.showProgress();
        final String etInput = nameofgoods.getText().toString().trim();
        if (etInput.isEmpty()) {
            toast("请输入货物名称");
            progressUtils.hideProgress();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("inputName", etInput);
            // An edit sends the record id along with the new name. An add sends only the name, to
            // the same goodsCreate action.
            if (!addorEdit) {
                map.put("id", goodsId);
            }
            ToocleHttpUtils.httpPost("https://app.freight.example/", "goodsCreate",
                    map, new ToocleHttpUtils.ToocleCallBack() {
                        @Override
                        public void result(JSONObject result) {
                            progressUtils.hideProgress();
                            // "active" is treated as success in both modes. "error" and "10000"
                            // show the failure and network toasts, and the screen stays open so
                            // the user can retry.
                            if (result.getString("exp").equals("active")) {
                                if (addorEdit) {
                                    toast("货物添加成功");
                                } else {
                                    toast("货物修改成功");
                                }
                                Intent i = new Intent();
                                setResult(RESULT_OK, i);
                                finish();
                            } else if (result.getString("exp").equals("error")) {
                                if (addorEdit) {
                                    toast("货物添加失败");
                                } else {
                                    toast("货物修改失败");
                                }
                            } else if (result.getString("exp").equals("10000")) {
                                toast("网络连接错误,请检查后重试");
                            }

                        }
                    });
        }
    }

    /*
    * 失去焦点与软键盘隐藏
    * */
    private void LostFoucusAndSoft() {
        // back is made focusable so focus cleared from the name field has somewhere to land.
        back.setFocusable(true);
        back.setFocusableInTouchMode(true);
        // This runs before a save and before the delete confirmation, so the field loses focus and
        // the keyboard is dismissed before the progress or confirmation dialog shows.
        nameofgoods.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameofgoods.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /*
    * Toast方法
    * */
    private void toast(String text) {
        // Every message on this screen uses the long duration.
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen without setting a result, so the caller gets
        // RESULT_CANCELED; the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Collects the parts of a freight posting (departure and arrival area, goods name, goods type,
 * weight and volume) and hands them to ReleaseNextActivity when the publish button is tapped.
 * Departure, arrival and goods name are picked in CommonAddressAty and CommonGoodsAty, which are
 * started for a result; onActivityResult then writes the chosen values into the input fields and
 * into checkedFromInfor, checkedToInfor and product. Goods type, weight and volume come from popup
 * windows whose callbacks fill the field text and product_type, num1 or num2. release checks the
 * required values in a fixed order and only builds the Intent when all of them are set, so the
 * pickers and popups must have filled them first.
 */
package com.beldalia.sun.toocle.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.InforBean;
import com.beldalia.sun.toocle.beans.Informations;
import com.beldalia.sun.toocle.popupwindow.CityPopupWindow;
import com.beldalia.sun.toocle.popupwindow.GoodsNamePopup;
import com.beldalia.sun.toocle.popupwindow.GoodsTypePopupWindow;
import com.beldalia.sun.toocle.popupwindow.PopupWindowBackground;
import com.beldalia.sun.toocle.popupwindow.QuantityOfGoodsPop;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我要发布
 */

public class IWantToReleaseActivity extends Activity implements View.OnClickListener {

    private TextView nextFrom, nextDestination,et_select_name;
    private Informations info;
    private LinearLayout iv_release_back,ll_release;
    private EditText et_from, tv_to;
    private EditText tv_type_of_goods,et_ton,et_fang;
    private View rootView;
    private CityPopupWindow cityPopupWindow;
    private GoodsTypePopupWindow goodsTypePopupWindow;
    private GoodsNamePopup nameofgoodsPopup;
    private QuantityOfGoodsPop quantityOfGoodsPop;
    private JSONArray pArr;
    private JSONObject json;
    public  String area;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * which picker returned.
     */
    private static final int FROM_ADDRESS_BACK = 1;//出发地
    private static final int TO_ADDRESS_BACK = 2;
    private static final int GOODS_NAME_BACK = 3;
    private InforBean checkedFromInfor,checkedToInfor;
    private static final String TAG = "我要发布-------";
    private static GeoCoder geoCoder = GeoCoder.newInstance();
    private List<String> productList;
    private RecyclerView recycler_view_zcfs;
    private Button btn_fb;
    private Context context;
    private List<String> zcfsList;
    private List<String> fkfsList;
    private List<String> typeList;
    private List<HashMap<String,String>> nameList;

    private String from_area = "";//出发地id
    private String to_area = "";//到达地id
    private String product = "";//货物id
    private String product_type = "";//产品类型id
    /**
     * Holds either one value or a "low-high" range built by the weight popup callback, for example
     * "3-8"; release refuses to continue while it is empty.
     */
    private String num1 = "";//重量
    private String num2 = "";//体积
    private String unit1 = "";
    private String unit2 = "";
    private String remark = "";//备注
    private String fromName = "";
    private String toName = "";
    private boolean fromIsSelect = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_want_to_release_activity);
        StatusBarCompat.setWindowStatusBarColor(this, R.color.head);
        this.context = this;
        // initView has to run after setContentView, because its findViewById calls look up views
        // in the layout set just before.
        initView();
        initDate();
    }

    /**
     * Fills two fixed option lists, zcfsList with six entries and fkfsList with three; productList
     * starts empty.
     */
    private void initDate() {
        productList = new ArrayList<>();
        zcfsList = new ArrayList<>();
        zcfsList.add("一装一卸");
        zcfsList.add("一装两卸");
        zcfsList.add("一装多卸");
        zcfsList.add("两装一卸");
        zcfsList.add("两装两卸");
        zcfsList.add("两装多卸");
        fkfsList = new ArrayList<>();
        fkfsList.add("全现金");
        fkfsList.add("需回单");
        fkfsList.add("三段付");
    }


    private void initView() {
        // A second, detached inflation of the same layout; the shown code uses it only as the
        // parent view passed to showAtLocation for the popups.
        rootView = LayoutInflater.from(this).inflate(R.layout.i_want_to_release_activity, null);
        ll_release = (LinearLayout) findViewById(R.id.ll_release);
        // Touching the background moves focus onto the layout and hides the keyboard; returning
        // false leaves the touch free for other handlers.
        ll_release.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "onTouch: ------------");
                ll_release.setFocusable(true);
                ll_release.setFocusableInTouchMode(true);
                ll_release.requestFocus();
                hideKeyboard();
                return false;
            }
        });
        nameList = new ArrayList<>();
        nextFrom = (TextView) findViewById(R.id.next_from);
        nextDestination = (TextView) findViewById(R.id.next_destination);
        iv_release_back = (LinearLayout) findViewById(R.id.iv_release_back);
        iv_release_back.setOnClickListener(this);
        et_from = (EditText) findViewById(R.id.et_from);
        et_from.setOnClickListener(this);
        // The picker fields are made non-focusable and cursorless, so a tap only fires onClick and
        // opens a picker instead of the keyboard; their text is set from code.
        et_from.setCursorVisible(false);
        et_from.setFocusable(false);
        et_from.setFocusableInTouchMode(false);
        tv_to = (EditText) findViewById(R.id.tv_to);
        tv_to.setOnClickListener(this);
        tv_to.setCursorVisible(false);
        tv_to.setFocusable(false);
        tv_to.setFocusableInTouchMode(false);
        et_select_name = (TextView) findViewById(R.id.et_select_name);
        et_select_name.setOnClickListener(this);
        tv_type_of_goods = (EditText) findViewById(R.id.tv_type_of_goods);
        tv_type_of_goods.setOnClickListener(this);
        tv_type_of_goods.setCursorVisible(false);
        tv_type_of_goods.setFocusable(false);
        tv_type_of_goods.setFocusableInTouchMode(false);
        et_ton = (EditText) findViewById(R.id.et_ton);
        et_ton.setOnClickListener(this);
        et_ton.setCursorVisible(false);
        et_ton.setFocusable(false);
        et_ton.setFocusableInTouchMode(false);
        et_fang = (EditText) findViewById(R.id.et_fang);
        et_fang.setOnClickListener(this);
        et_fang.setCursorVisible(false);
        et_fang.setFocusable(false);
        et_fang.setFocusableInTouchMode(false);
        btn_fb = (Button) findViewById(R.id.btn_fb);
        btn_fb.setOnClickListener(this);
    }

    /**
     * Only logs whether fine-location permission is granted to the given package name; nothing
     * else reads the result.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //先判断有无权限
        boolean b = (getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, "com.beldalia.sun.toocle") == PackageManager.PERMISSION_GRANTED);
        if (b) {
            Log.i(TAG, "onStart: 有权限");
        } else {
            Log.i(TAG, "onStart: 没权限");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_release_back:
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
            // LINK true marks a departure request and LINK false an arrival request; the chosen
            // address comes back in onActivityResult under FROM_ADDRESS_BACK or TO_ADDRESS_BACK.
            case R.id.et_from:
                editLostFocus();
                Intent fromIntent = new Intent(this, CommonAddressAty.class);
                fromIntent.putExtra("LINK", true);
                fromIntent.putExtra("SETORRELEASE", true);
                startActivityForResult(fromIntent,FROM_ADDRESS_BACK);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.tv_to:
                editLostFocus();
                Intent toIntent = new Intent(this, CommonAddressAty.class);
                toIntent.putExtra("LINK", false);
                toIntent.putExtra("SETORRELEASE", true);
                startActivityForResult(toIntent,TO_ADDRESS_BACK);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.tv_type_of_goods:   //商品类型
                editLostFocus();
                // The type popup is created on the first tap and reused on later taps.
                if(goodsTypePopupWindow == null){
                    goodsTypePopupWindow = new GoodsTypePopupWindow(this);
                }
                // Dims the window behind the popup to half opacity before it is shown.
                PopupWindowBackground pb = new PopupWindowBackground(this);
                pb.backgroundAlpha(0.5f);
                goodsTypePopupWindow.showAtLocation(rootView,Gravity.BOTTOM,0,0);
                goodsTypePopupWindow.setType(new GoodsTypePopupWindow.SetType() {
                    @Override
                    public void setType(String type,int index) {
                        tv_type_of_goods.setText(type);//回显类型
                        // The popup's zero-based index is offset by 11 to form the type id, for
                        // example index 0 gives "11" and index 3 gives "14".
                        product_type = (index + 11)+"";
                    }
                });
                break;
            case R.id.et_select_name:
                editLostFocus();
                Intent nameIntent = new Intent(this, CommonGoodsAty.class);
                nameIntent.putExtra("SETORRELEASE", true);
                // The current goods id is passed only once one has been chosen, so a first visit
                // sends no SELECTPRODUCT extra.
                if(!product.isEmpty()) {
                    nameIntent.putExtra("SELECTPRODUCT", product);
                }
                startActivityForResult(nameIntent,GOODS_NAME_BACK);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.et_ton:
                editLostFocus();
                // A new popup in "ton" mode is built on every tap; its callback fills both et_ton
                // and num1.
                quantityOfGoodsPop = new QuantityOfGoodsPop(this,"ton");
                quantityOfGoodsPop.showAtLocation(rootView,Gravity.BOTTOM,0, 0);
                quantityOfGoodsPop.returnQuantity(new QuantityOfGoodsPop.Quantity() {
                    @Override
                    public void returnQuantity(final String ton1, final String ton2) {
                        // runOnUiThread makes the view and Toast updates run on the main thread,
                        // whichever thread the popup calls back on.
                        IWantToReleaseActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the exact string "0" counts as empty; if both are empty a
                                // toast appears and num1 keeps its old value, if one is empty the
                                // other is used, otherwise the smaller value goes first: ("5","0")
                                // gives "5", ("8","3") gives "3-8", ("3","3") gives "3". Values
                                // other than "0" go through Float.parseFloat, which throws
                                // NumberFormatException on text that is not a number.
                                if (ton1.equals("0") && ton2.equals("0") ){
                                    Toast.makeText(IWantToReleaseActivity.this,"请输入重量",Toast.LENGTH_LONG).show();
                                }else if (ton1.equals("0")) {
                                    et_ton.setText(ton2);
                                    num1 = ton2;
                                }else if (ton2.equals("0")){
                                    et_ton.setText(ton1);
                                    num1 = ton1;
                                } else if (Float.parseFloat(ton1) < Float.parseFloat(ton2)) {
                                    et_ton.setText(ton1 +"-"+ ton2);
                                    num1 = ton1 +"-"+ ton2;
                                } else if (Float.parseFloat(ton1) > Float.parseFloat(ton2)) {
                                    et_ton.setText(ton2 +"-"+ ton1);
                                    num1 = ton2 +"-"+ ton1;
                                } else if (Float.parseFloat(ton1) == Float.parseFloat(ton2)) {
                                    et_ton.setText(ton1);
                                    num1 = ton1;
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.et_fang:
                editLostFocus();
                // Same flow in "fang" mode for volume into et_fang and num2; with equal values
                // fang2 is the one kept.
                quantityOfGoodsPop = new QuantityOfGoodsPop(this,"fang");
                quantityOfGoodsPop.showAtLocation(rootView,Gravity.BOTTOM,0, 0);
                quantityOfGoodsPop.returnQuantity(new QuantityOfGoodsPop.Quantity() {
                    @Override
                    public void returnQuantity(final String fang1, final String fang2) {
                        IWantToReleaseActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fang1.equals("0") && fang2.equals("0") ){
                                    Toast.makeText(IWantToReleaseActivity.this,"请输入体积",Toast.LENGTH_LONG).show();
                                }else if (fang1.equals("0")) {
                                    et_fang.setText(fang2);
                                    num2 = fang2;
                                }else if (fang2.equals("0")){
                                    et_fang.setText(fang1);
                                    num2 = fang1;
                                } else if (Float.parseFloat(fang1) < Float.parseFloat(fang2)) {
                                    et_fang.setText(fang1 +"-"+ fang2);
                                    num2 = fang1 +"-"+ fang2;
                                } else if (Float.parseFloat(fang1) > Float.parseFloat(fang2)) {
                                    et_fang.setText(fang2 +"-"+ fang1);
                                    num2 = fang2 +"-"+ fang1;
                                } else if (Float.parseFloat(fang1) == Float.parseFloat(fang2)) {
                                    et_fang.setText(fang2);
                                    num2 = fang2;
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.btn_fb:   //点击发布
                release();
                break;
            default:
                break;
        }
    }

    /**
     * Checks departure text, arrival text, goods id and weight in that order and shows a toast for
     * the first one missing; goods type and volume are optional and may be sent as empty strings.
     */
    private void release() {
        String dizhi = nextFrom.getText().toString();
        String dizhi1 = nextDestination.getText().toString();
        String addressFrom  = et_from.getText().toString();
        String addressTo  = tv_to.getText().toString();
        if(addressFrom.isEmpty()){
            toast("请输入出发地");
        }else if(addressTo.isEmpty()){
            toast("请输入到达地");
        }else if(product.isEmpty()){
            toast("请输入货物名称");
        }else if(num1.isEmpty()){
            toast("请输入货物重量");
        }else {
            Intent nextIntent = new Intent(this,ReleaseNextActivity.class);
            // Each end is sent as its id, its display text and the full InforBean that
            // onActivityResult stored.
            nextIntent.putExtra("FROMAREA",from_area);
            nextIntent.putExtra("FROMAREANAME",addressFrom);
            nextIntent.putExtra("FROMID",checkedFromInfor);
            nextIntent.putExtra("TOAREA",to_area);
            nextIntent.putExtra("TOAREANAME",addressTo);
            nextIntent.putExtra("TOID",checkedToInfor);
            nextIntent.putExtra("TYPE",product_type);
            nextIntent.putExtra("NAME",product);
            nextIntent.putExtra("WEIGHT",num1);
            nextIntent.putExtra("VOLUME",num2);
            startActivity(nextIntent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private void toast(String s) {
        Toast.makeText(this,s,Toast.LENGTH_SHORT).show();
    }

    /**
     * Called at the start of every picker branch in onClick, so the keyboard is closed before a
     * popup or a new screen opens.
     */
    private void editLostFocus() {
        hideKeyboard();
    }
    //隐藏软键盘
    protected void hideKeyboard() {
        // The keyboard is hidden through the window token of the focused view; with no focused
        // view nothing happens.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are read, so a cancelled picker leaves the fields as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GOODS_NAME_BACK: //选择货物名称返回
                    // getExtras is called without a null check, so an OK result from the goods
                    // screen has to carry GOODSNAME and GOODSID extras.
                    et_select_name.setText(data.getExtras().getString("GOODSNAME"));
                    product = data.getExtras().getString("GOODSID");
                    break;
                case FROM_ADDRESS_BACK://出发地返回
                    // checkedFromInfor is overwritten even when the ADDRESS extra is null, but the
                    // visible texts change only for a non-null bean.
                    checkedFromInfor = (InforBean) data.getExtras().get("ADDRESS");
                    if(checkedFromInfor != null){
                        et_from.setText(checkedFromInfor.getArea_name());
                        nextFrom.setText(checkedFromInfor.getAddress());
                    }
                    break;
                case TO_ADDRESS_BACK://到达地返回
                    checkedToInfor = (InforBean) data.getExtras().get("ADDRESS");
                    if(checkedToInfor != null){
                        tv_to.setText(checkedToInfor.getArea_name());
                        nextDestination.setText(checkedToInfor.getAddress());
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same reverse slide as the back button and consumes the
        // key event.
        if (keyCode == KeyEvent.KEYCODE_BACK){//点击返回按钮的操作
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Top popup for choosing a departure and a destination region through a three-level province, city
 * and district picker shared by both. Tapping the departure row or the destination field toggles
 * the same picker panel, records which side is open in fromShow or toShow, and reloads the
 * province list into the grid. The adapter's selection callback walks down the levels by id length
 * and refills the shared list from LocalJsonResolutionUtils. When a district is chosen, it writes
 * the name to the open side and closes the panel. The radio-group tabs reload the list for a level
 * once its parent has been chosen.
 */
package com.beldalia.sun.toocle.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.ReleaseCityAdapter;
import com.beldalia.sun.toocle.beans.Address;
import com.beldalia.sun.toocle.utils.LocalJsonResolutionUtils;

import java.util.ArrayList;
import java.util.List;

public class PathPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity context;
    private String area;
    private RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    private List<Address> list;
    private RadioGroup radio;
    private RadioButton rb_province, rb_city, rb_area;
    private RelativeLayout rl_from, rl_to;
    private EditText et_to;
    private TextView tv_zx_from;
    private boolean fromShow = false;//true表示子窗口打开，false表示子窗口关闭
    private boolean toShow = false;
    private LinearLayout ll_path;//子弹窗布局
    private ImageView im_from, im_to;//小三角
    private View contentView;

    public PathPopupWindow(Activity context) {
        this.context = context;
        // The single backing list for the grid. Every level change clears and refills it in place
        // rather than replacing it, which keeps the instance passed to the adapter's constructor,
        // and then notifies the adapter.
        list = new ArrayList<>();
        area = LocalJsonResolutionUtils.getJson(context, "regions.json");
        contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.top_from_to, null);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // backgroundAlpha is called with 0.5f as the popup is built; PopupDismissListener calls it
        // with 1f on dismiss.
        new PopupWindowBackground(context).backgroundAlpha(0.5f);
        PopupDismissListener pd = new PopupDismissListener(context);
        this.setOnDismissListener(pd);
        initData();
    }

    //子弹窗省 市 区的选择
    ReleaseCityAdapter adapter;

    private void initData() {
        ll_path = (LinearLayout) contentView.findViewById(R.id.ll_path);
        ll_path.setVisibility(View.GONE);
        rl_from = (RelativeLayout) contentView.findViewById(R.id.rl_from);
        rl_from.setOnClickListener(this);
        im_from = (ImageView) contentView.findViewById(R.id.im_from);
        rl_to = (RelativeLayout) contentView.findViewById(R.id.rl_to);
        rl_to.setOnClickListener(this);
        im_to = (ImageView) contentView.findViewById(R.id.im_to);
        et_to = (EditText) contentView.findViewById(R.id.et_to);
        et_to.setOnClickListener(this);
        // The destination field is made non-focusable and cursorless, so a tap reaches onClick and
        // opens the picker instead of the keyboard.
        et_to.setCursorVisible(false);//不可编辑
        et_to.setFocusable(false);
        et_to.setFocusableInTouchMode(false);
        tv_zx_from = (TextView) contentView.findViewById(R.id.tv_zx_from);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view_path);
        layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReleaseCityAdapter(list);
        recyclerView.setAdapter(adapter);
        // This callback is registered before rb_province, rb_city and rb_area are looked up at the
        // end of initData. That works because it only runs on user taps, after the constructor has
        // finished.
        adapter.onAreaSelect(new ReleaseCityAdapter.SelectArea() {
            @Override
            public void selectArea(String id, String name) {
                Log.i("地址选择---------", "selectArea: " + id + "----" + id.length());
                Log.i(TAG, "selectArea: " + id + "-----" + name);
                // Id length picks the level: two characters is a province, four is a city, and
                // anything else is treated as a district. Choosing a province clears the city and
                // district choices, resets their tab labels, then loads that province's cities.
                if (id.length() == 2) {
                    province = name;
                    pId = id;
                    city = "";
                    cId = "";
                    areas = "";
                    rb_province.setText(province);
                    rb_city.setText("市");
                    rb_area.setText("区");
                    list.clear();
                    list.addAll(LocalJsonResolutionUtils.getCityOrArea(context, pId));
                    adapter.notifyDataSetChanged();
                    // Checking the city tab also fires the group's listener, whose rb_city case
                    // loads the cities for pId again.
                    rb_city.setChecked(true);
                } else if (id.length() == 4) {
                    city = name;
                    cId = id;
                    areas = "";
                    list.clear();
                    list.addAll(LocalJsonResolutionUtils.getCityOrArea(context, cId));
                    adapter.notifyDataSetChanged();
                    // Checking the district tab likewise fires the listener, whose rb_area case
                    // reloads the districts for cId.
                    rb_area.setChecked(true);
                } else {
                    areas = name;
                    // fromShow decides the target: if the departure panel is open the district
                    // goes to tv_zx_from, otherwise to et_to.
                    if (fromShow) {
                        tv_zx_from.setText(areas);
                    } else {
                        et_to.setText(areas);
                    }
                    ll_path.setVisibility(View.GONE);
                    // Both flags and both arrow icons are reset, so the next tap on either row
                    // opens the panel again.
                    fromShow = toShow = false;
                    im_from.setImageResource(R.mipmap.triangle_c_down);
                    im_to.setImageResource(R.mipmap.triangle_c_down);
                }
            }
        });
        radio = (RadioGroup) contentView.findViewById(R.id.rg_radios);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_province:
                        list.clear();
                        list.addAll(LocalJsonResolutionUtils.getProvince(context));
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.rb_city:
                        // The province and city names start as empty strings from their field
                        // initializers, which run before the constructor body, so these isEmpty
                        // checks never see null.
                        if (province.isEmpty())
                            Toast.makeText(context, "请先选择省", Toast.LENGTH_SHORT).show();
                        else {
                            list.clear();
                            list.addAll(LocalJsonResolutionUtils.getCityOrArea(context, pId));
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.rb_area:
                        // The district tab needs both a province and a city; otherwise a toast is
                        // shown and the grid keeps its current items.
                        if (province.isEmpty())
                            Toast.makeText(context, "请先选择省", Toast.LENGTH_SHORT).show();
                        else if (city.isEmpty())
                            Toast.makeText(context, "请先选择市", Toast.LENGTH_SHORT).show();
                        else {
                            list.clear();
                            list.addAll(LocalJsonResolutionUtils.getCityOrArea(context, cId));
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
        rb_province = (RadioButton) contentView.findViewById(R.id.rb_province);
        rb_city = (RadioButton) contentView.findViewById(R.id.rb_city);
        rb_area = (RadioButton) contentView.findViewById(R.id.rb_area);
    }

    //省
    private String province = "", pId = "";
    //市
    private String city = "", cId = "";
    //县
    private String areas = "", areasId = "";
    private static final String TAG = "PathPopupWindow--------";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_from:
                // Opening the departure panel forces toShow off, so at most one side is marked
                // open, and it restarts the grid at the province list.
                if (!fromShow) {
                    ll_path.setVisibility(View.VISIBLE);
                    im_from.setImageResource(R.mipmap.triangle_b_up);
                    toShow = false;
                    im_to.setImageResource(R.mipmap.triangle_c_down);
                    list.clear();
                    list.addAll(LocalJsonResolutionUtils.getProvince(context));
                    adapter.notifyDataSetChanged();
                } else {
                    ll_path.setVisibility(View.GONE);
                    im_from.setImageResource(R.mipmap.triangle_c_down);
                }
                // The flag flips after either branch, so it stays in step with the panel's
                // visibility for the next tap.
                fromShow = !fromShow;
                break;
            case R.id.rl_to:
            // The destination row and its text field share one handler.
            case R.id.et_to:
                Log.i("---------到达", "onClick: ");
                if (!toShow) {
                    ll_path.setVisibility(View.VISIBLE);
                    im_to.setImageResource(R.mipmap.triangle_b_up);
                    fromShow = false;
                    im_from.setImageResource(R.mipmap.triangle_c_down);
                    list.clear();
                    list.addAll(LocalJsonResolutionUtils.getProvince(context));
                    adapter.notifyDataSetChanged();
                } else {
                    ll_path.setVisibility(View.GONE);
                    im_to.setImageResource(R.mipmap.triangle_c_down);
                }
                toShow = !toShow;
                break;
        }
    }
}

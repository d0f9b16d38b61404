/*
 * Bottom popup that walks the user through a three-level province, city and area choice and
 * reports the final pick through the AreaSelect callback. One shared list backs a four-column grid
 * adapter. Each level reload clears that list and refills it from LocalJsonResolutionUtils, using
 * the stored parent id: pId for cities, cId for areas. Tapping a grid item stores that level's
 * name and id, then checks the next radio button, and the radio listener performs the reload. An
 * area-level pick, or an area tab with no entries, ends the flow by calling areaSelect and
 * dismissing.
 */
package com.beldalia.sun.toocle.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.ReleaseCityAdapter;
import com.beldalia.sun.toocle.beans.Address;
import com.beldalia.sun.toocle.utils.LocalJsonResolutionUtils;

import java.util.ArrayList;
import java.util.List;

public class CityPopupWindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "省市区pop----------";
    private View contentView;
    private ImageView iv_close;
    private RadioGroup radio;
    private RadioButton rb_province;
    private RadioButton rb_city;
    private RadioButton rb_area;
    private TextView tv_bottom_title;
    private Drawable drawable;
    private Drawable drawables;
    StaggeredGridLayoutManager layoutManager;
    ReleaseCityAdapter adapter;
    private List<Address> list;
    private RecyclerView recyclerView;
    private Activity context;
    public AreaSelect areaSelect;
    /**
     * Selection state starts empty; the radio listener uses the emptiness of province and city to
     * block moving to a level whose parent is not yet chosen.
     */
    private String province ="";
    private String pId ="";
    private String city= "";
    private String cId= "";
    private String areas;
    String from;


    /**
     * form becomes the header title text. context must be assigned before getProvinceList, which
     * needs it to read the local data, and the list must be filled before initView hands it to the
     * adapter.
     */
    public CityPopupWindow(Activity context, String form) {
        this.from = form;
        list = new ArrayList<>();
        this.context = context;
        getProvinceList();
        drawable = context.getResources().getDrawable(R.mipmap.choice_b);
        drawables = context.getResources().getDrawable(R.drawable.bottom_select_bg);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.dialog_bottom_release_city, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        PopupWindowBackground pb = new PopupWindowBackground(context);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // Dims the host activity as soon as the popup is built, not when it is shown.
        pb.backgroundAlpha(0.5f);
        PopupDismissListener pd = new PopupDismissListener(context);
        this.setOnDismissListener(pd);
        initView();
    }

    private void getProvinceList() {
        list.addAll(LocalJsonResolutionUtils.getProvince(context));
    }
    private void getCityList() {
        list.addAll(LocalJsonResolutionUtils.getCityOrArea(context,pId));
    }
    private void getAreaList() {
        list.addAll(LocalJsonResolutionUtils.getCityOrArea(context,cId));
    }

    private void initView() {
        iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_bottom_title = (TextView) contentView.findViewById(R.id.tv_bottom_title);
        tv_bottom_title.setText(from);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view_city);
        layoutManager = new StaggeredGridLayoutManager(4,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReleaseCityAdapter(list);
        recyclerView.setAdapter(adapter);
        // The level comes from the id length alone: length 2 is a province, length 4 a city,
        // anything else an area. For example, picking id "12" stores it as pId, clears the city
        // and area state, resets the lower tab labels and checks the city tab, whose listener then
        // loads the cities of "12".
        adapter.onAreaSelect(new ReleaseCityAdapter.SelectArea() {
            @Override
            public void selectArea(String id, String value) {
                Log.i("地址选择---------", "selectArea: "+id+"----"+id.length());
                Log.i(TAG, "selectArea: "+id+"-----"+value);
                if (id.length()==2){
                    province = value;
                    pId = id;
                    city= "";
                    cId = "";
                    areas = "";
                    rb_province.setText(province);
                    rb_city.setText("市");
                    rb_area.setText("区");
                    rb_city.setChecked(true);
                }else if (id.length() == 4) {
                    city= value;
                    cId = id;
                    areas = "";
                    rb_city.setText(value);
                    rb_area.setText("区");
                    rb_area.setChecked(true);
                }else {
                    areas = value;
                    if (city.contains("辖县")) {
                        areaSelect.selectAreas(province,"",areas,id);
                    }else {
                        areaSelect.selectAreas(province,city,areas,id);
                    }
                    dismiss();
                }
            }
        });
        radio = (RadioGroup) contentView.findViewById(R.id.rg_radios);
        // Every level change goes through here: the list is cleared, refilled and the adapter
        // notified. The city and area tabs only show a toast when their parent is unset; the
        // checked tab stays where the user put it.
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.rb_province:
                        list.clear();
                        getProvinceList();
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.rb_city:
                        if (province.isEmpty()) {
                            Toast.makeText(context, "请先选择省", Toast.LENGTH_SHORT).show();
                        }else {
                            list.clear();
                            getCityList();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.rb_area:
                        if (province.isEmpty()){
                            Toast.makeText(context, "请先选择省", Toast.LENGTH_SHORT).show();
                        }else {
                            if (city.isEmpty()){
                                Toast.makeText(context, "请先选择市", Toast.LENGTH_SHORT).show();
                            }else {
                                list.clear();
                                getAreaList();
                                // An empty area list means the chosen city has no lower level. The
                                // city is then reported with an empty area and cId as the code,
                                // and the popup closes.
                                if (list.size()>0) {

                                    adapter.notifyDataSetChanged();
                                }else {
                                    areaSelect.selectAreas(province,city,"",cId);
                                    dismiss();
                                }
                            }
                        }
                        break;
                }
            }
        });
        // The buttons are looked up after the listener is registered. Checking the province tab
        // here fires the group listener, which clears and reloads the province list that the
        // constructor already filled.
        rb_province = (RadioButton) contentView.findViewById(R.id.rb_province);
        rb_city = (RadioButton) contentView.findViewById(R.id.rb_city);
        rb_area = (RadioButton) contentView.findViewById(R.id.rb_area);
        rb_province.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public  interface AreaSelect {
        void selectAreas(String province, String city, String area, String adcode);
    }
    /**
     * Registers the receiver of the final province, city, area and code.
     */
    public void selectAreas(AreaSelect t) {
        areaSelect = t;
    }
}

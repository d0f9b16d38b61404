/*
 * Bottom popup listing goods types in a four-column grid and reporting the chosen one to a SetType
 * callback. initData builds the grid over list1, then fills list1 from the local
 * type_of_goods.json data through LocalJsonResolutionUtils. When the adapter reports a list
 * change, the handler scans list1 for selected entries, passes each one's name and index to
 * setType, and dismisses. Dismissal resets the host activity's background alpha to 1.
 */
package com.beldalia.sun.toocle.popupwindow;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.activity.IWantToReleaseActivity;
import com.beldalia.sun.toocle.adapter.ReleaseBottomAdapter;
import com.beldalia.sun.toocle.beans.BottomSelect;
import com.beldalia.sun.toocle.utils.HttpUtils;
import com.beldalia.sun.toocle.utils.LocalJsonResolutionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTypePopupWindow extends PopupWindow implements View.OnClickListener{

    private View contentView;
    private LinearLayout iv_close;
    private Drawable drawable;
    private Drawable drawables;
    private RecyclerView recyclerView;
    private List<BottomSelect> list1;
    private IWantToReleaseActivity context;
    private String hwlx = "";
    private SetType setType;

    public GoodsTypePopupWindow(IWantToReleaseActivity context) {
        this.context = context;
        drawable = context.getResources().getDrawable(R.mipmap.choice_b);
        drawables = context.getResources().getDrawable(R.drawable.bottom_select_bg);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_bottom_release_type_of_goods, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Restores full opacity of the activity background on every dismissal.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowBackground pb = new PopupWindowBackground(context);
                pb.backgroundAlpha(1f);
            }
        });
        initData();
    }

    /**
     * Called from the constructor after contentView is inflated, because it looks up views inside
     * it.
     */
    public void initData() {
        list1 = new ArrayList<>();
        HttpUtils.PreferenceUtils p = new HttpUtils.PreferenceUtils(context, "Logistics_owners");
        p.getStringParam("userName");
        p.getStringParam("token");
        iv_close = (LinearLayout) contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view_type_of_goods);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        final ReleaseBottomAdapter adapter = new ReleaseBottomAdapter(list1);
        recyclerView.setAdapter(adapter);
        // The callback's parameter is not read; the selection is read back from the isSelect flags
        // in list1. For example, if the entry at index 2 is marked selected, setType receives its
        // name and 2. setType must be registered before the user picks.
        adapter.setChangeList(new ReleaseBottomAdapter.ChangeList() {
            @Override
            public void changeList(List<BottomSelect> list) {
                adapter.notifyDataSetChanged();
                for (int i = 0; i < list1.size(); i++) {
                    if (list1.get(i).isSelect()) {
                        hwlx = list1.get(i).getName();
                        Log.i("货物类型", ": " + hwlx);
                        setType.setType(hwlx, i);
                        dismiss();
                    }
                }
            }
        });
        /**
         * 获取本地货物类型
         */
        String json = LocalJsonResolutionUtils.getJson(context, "type_of_goods.json");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each array element is turned back into a string and parsed as a JSONObject. A
                // missing cate_id becomes 0 through optInt, and every entry starts unselected.
                JSONObject obj = new JSONObject(array.opt(i).toString());
                list1.add(new BottomSelect(obj.optInt("cate_id"), obj.opt("name").toString(), false));
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public  interface SetType {
        void setType(String type, int position);
    }

    /**
     * Stores the receiver of the chosen type name and its index.
     */
    public void setType(SetType setType) {
        this.setType = setType;
    }
}

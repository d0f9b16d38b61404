/*
 * Bottom popup that shows a list of goods names on a non-looping wheel and passes the chosen name
 * to a nameofgoodsSelect callback when the confirm button is pressed. The first item is
 * preselected, and the wheel listener keeps selectName current. The close icon dismisses without
 * reporting anything.
 */
package com.beldalia.sun.toocle.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.wheelview.WheelView;

import java.util.List;

public class GoodsNamePopup extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private Button nameofgoods;
    private Activity context;
    private ImageView close;
    private WheelView wheel;
    private List<String> list;
    private String title;
    private nameofgoodsSelect nameSelect;
    private String selectName;

    public GoodsNamePopup(Activity context, List<String> list) {
        this.list = list;
        this.context = context;
        this.title = title;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.dialog_bottom_nameofgoods, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // PopupDismissListener is given the activity and runs on every dismissal, whether it comes
        // from close or from confirm.
        PopupDismissListener pd = new PopupDismissListener(context);
        this.setOnDismissListener(pd);
        initView();
    }

    private void initView() {
        nameofgoods = (Button) contentView.findViewById(R.id.btn_nameofgoods);
        nameofgoods.setOnClickListener(this);
        close = (ImageView) contentView.findViewById(R.id.iv_nameofgoods_close);
        close.setOnClickListener(this);
        // With an empty list the wheel is never configured and selectName stays null, so
        // confirming passes null to the callback.
        if (list.size() == 0){

        }else {

            wheel = (WheelView) contentView.findViewById(R.id.wheel_nameofgoods);
            wheel.setIsLoop(false);
            wheel.setItems(list,0);
            // Seeds the selection to match the wheel's initial index 0, so confirming without
            // scrolling reports the first name.
            selectName = list.get(0);
            wheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int selectedIndex, String item) {
                    selectName = item;
                }
            });

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_nameofgoods_close:
                dismiss();
                break;
            case R.id.btn_nameofgoods:
                // nameSelect must be set through selectNameofgoods before the confirm button is pressed.
                nameSelect.nmaeSelect(selectName);
                dismiss();
                break;
        }
    }

    /**
     * 选择货物名称
     */
    public interface  nameofgoodsSelect {
        void nmaeSelect(String name);
    }

    /**
     * Stores the callback used by the confirm button; a later call replaces an earlier one.
     */
    public void selectNameofgoods(nameofgoodsSelect nameSelect) {
        this.nameSelect = nameSelect;
    }
}

/*
 * Bottom popup with two numeric fields; its title reads as weight in tons when from is "ton" and
 * as volume otherwise. On confirm it validates both entries, formats them and hands them to the
 * Quantity callback set through returnQuantity, then dismisses. Any failed check shows a toast and
 * leaves the popup open. Construction calls backgroundAlpha with 0.5f, and PopupDismissListener
 * calls it with 1f on dismiss.
 */
package com.beldalia.sun.toocle.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.activity.IWantToReleaseActivity;

import java.text.DecimalFormat;

public class QuantityOfGoodsPop extends PopupWindow implements View.OnClickListener {
    private IWantToReleaseActivity context;
    private View contentView;
    private LinearLayout iv_close;
    private EditText et_fang1, et_fang2;
    private Button btn_fang_qd;
    private Quantity quantity;
    private TextView tv_bottom_title;
    private String from;


    public QuantityOfGoodsPop(IWantToReleaseActivity context, String from) {
        this.from = from;
        this.context = context;
        contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_bottom_release_bulk_of_goods, null);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Adjust-resize lets the window resize when the soft keyboard opens, keeping the input
        // fields reachable.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        new PopupWindowBackground(context).backgroundAlpha(0.5f);

        PopupDismissListener pd = new PopupDismissListener(context);
        this.setOnDismissListener(pd);
        initView();

    }

    //初始化页面
    private void initView() {
        iv_close = (LinearLayout) contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        et_fang1 = (EditText) contentView.findViewById(R.id.et_fang1);
        et_fang2 = (EditText) contentView.findViewById(R.id.et_fang2);
        btn_fang_qd = (Button) contentView.findViewById(R.id.btn_fang_qd);
        btn_fang_qd.setOnClickListener(this);
        tv_bottom_title = (TextView) contentView.findViewById(R.id.tv_bottom_title);
        // from must be non-null, since equals is called on it.
        if (from.equals("ton")) {
            tv_bottom_title.setText("货物重量（吨）");
        }else
            tv_bottom_title.setText("货物体积（立方）");
    }

    /**
     * Must be set before confirm is pressed, because onClick calls quantity.returnQuantity without
     * a null check.
     */
    public void returnQuantity(Quantity b) {
        this.quantity = b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_fang_qd:
                Float num1 = 0f, num2 = 0f;
                String s1 = et_fang1.getText().toString();
                String s2 = et_fang2.getText().toString();
                // Only an exact "0" is rejected; "0.0" or an empty field passes and is reported as
                // "0".
                if (s1.equals("0") || s2.equals("0")) {
                    Toast.makeText(context, "数量不能为0", Toast.LENGTH_SHORT).show();
                } else {
                    if (!s1.isEmpty()) {
                        try {
                            num1 = Float.parseFloat(s1);
                        } catch (NumberFormatException e) {
                            Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                            // This break exits the switch, so invalid input leaves the popup open
                            // without calling back.
                            break;
                        }
                        // Anything above 999.9 is rejected. An empty field skips parsing and keeps
                        // 0.
                        if (num1 > 999.9f) {
                            Toast.makeText(context, "数量不能超过999.9", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    if (!s2.isEmpty()) {
                        try {
                            num2 = Float.parseFloat(s2);
                        } catch (NumberFormatException e) {
                            Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (num2 > 999.9f) {
                            Toast.makeText(context, "数量不能超过999.9", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // "#.##" keeps at most two decimals and drops trailing zeros, so 2.50 becomes
                    // "2.5", 3 becomes "3" and an empty field's 0 becomes "0".
                    DecimalFormat df = new DecimalFormat("#.##");
                    s1 = df.format(num1);
                    s2 = df.format(num2);
                    quantity.returnQuantity(s1, s2);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Receives the two formatted values in field order: et_fang1 first, then et_fang2.
     */
    public interface Quantity {
        void returnQuantity(String value1, String value2);
    }
}

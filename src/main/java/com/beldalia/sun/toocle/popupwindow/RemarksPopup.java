/*
 * Bottom popup that collects extra order details: one choice for the loading and unloading
 * arrangement, one for payment terms, and a free-text remark of up to 50 characters. The
 * constructor inflates the layout, then initData builds both lists before initView hands them to
 * ReleaseBottomAdapter instances, so those two calls must stay in that order. Selection callbacks
 * keep zx and fk in step with the lists, and four preset text views append phrases to the remark.
 * The confirm button passes zx, fk and the remark text to the Finish callback, then dismisses the
 * popup.
 */
package com.beldalia.sun.toocle.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.ReleaseBottomAdapter;
import com.beldalia.sun.toocle.beans.BottomSelect;

import java.util.ArrayList;
import java.util.List;

public class RemarksPopup extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private LinearLayout iv_close;
    private Button qd;
    private Activity context;
    private static final String TAG = "RemarksPopup--------";
    private RecyclerView recycler_view_zcfs, recycler_view_fkfs;
    private List<BottomSelect> list1,list2;
    private EditText et_bz;
    private TextView tv1, tv2, tv3, tv4;
    /**
     * Names of the currently selected items. They are empty while nothing is selected, and they
     * are what the confirm button reports.
     */
    private String zx = "";
    private String fk = "";
    private String bz="";

    public RemarksPopup(final Activity context) {
        this.context = context;
        //获得布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_bottom_release_other, null);
        //为窗口设置布局
        setContentView(contentView);
        //设置窗口的大小
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        //设置窗口可以获得焦点
        setFocusable(true);
        PopupDismissListener pd = new PopupDismissListener(context);
        setOnDismissListener(pd);

        initData();
        initView();
    }

    private void initData() {
        // Every item starts unselected, so zx and fk stay empty until the user taps one.
        list1 = new ArrayList<>();
        String[] list1Items = {"一装一卸", "一装两卸", "一装多卸", "两装一卸", "两装两卸", "两装多卸"};
        for (int i = 0; i < list1Items.length; i++) {
            list1.add(new BottomSelect(list1Items[i], false));
        }
        list2 = new ArrayList<>();
        String[] list2Items = {"全现金", "需回单", "三段付"};
        for (int i = 0; i < list2Items.length; i++) {
            list2.add(new BottomSelect(list2Items[i], false));
        }
    }

    private void initView() {
        //中转方式
        recycler_view_zcfs = (RecyclerView) contentView.findViewById(R.id.recycler_view_zcfs);
        // Four columns laid out vertically, so the six arrangement labels fill one row of four and
        // one row of two.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recycler_view_zcfs.setLayoutManager(layoutManager);
        final ReleaseBottomAdapter adapter = new ReleaseBottomAdapter(list1);
        recycler_view_zcfs.setAdapter(adapter);
        adapter.setChangeList(new ReleaseBottomAdapter.ChangeList() {
            @Override
            public void changeList(List<BottomSelect> list) {
                adapter.notifyDataSetChanged();
                // zx is rebuilt from list1 rather than from the callback's argument. The scan
                // keeps the last selected name in list order: if the second and fifth items were
                // selected, zx would end as the fifth label, and with none selected it stays
                // empty.
                zx = "";
                for (int i = 0; i < list1.size(); i++) {
                    if (list1.get(i).isSelect()) {
                        zx = list1.get(i).getName();
                    }
                }
            }
        });
        //付款方式
        recycler_view_fkfs = (RecyclerView) contentView.findViewById(R.id.recycler_view_fkfs);
        StaggeredGridLayoutManager layoutManagers = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recycler_view_fkfs.setLayoutManager(layoutManagers);
        final ReleaseBottomAdapter adapters = new ReleaseBottomAdapter(list2);
        recycler_view_fkfs.setAdapter(adapters);
        adapters.setChangeList(new ReleaseBottomAdapter.ChangeList() {
            @Override
            public void changeList(List<BottomSelect> list) {
                adapters.notifyDataSetChanged();
                // Same rebuild for payment terms: fk ends as the last selected name in list2, or
                // empty.
                fk = "";
                for (int i = 0; i < list2.size(); i++) {
                    if (list2.get(i).isSelect()) {
                        fk = list2.get(i).getName();
                    }
                }
            }
        });

        et_bz = (EditText) contentView.findViewById(R.id.et_bz);
        // Caps the remark at 50 characters. TextView applies its filters in setText too, so preset
        // phrases appended in onClick are cut at 50.
        et_bz.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

        et_bz.addTextChangedListener(new TextWatcher() {
            // Holds the length from before the edit, so that onTextChanged can compare against it.
            private int length;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                length = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns only when the field already held 50 characters and the edit inserts
                // characters, as when typing at the limit. Deleting at 50 gives count 0 and no
                // toast.
                if (length == 50 && count > 0) {
                    Toast.makeText(context,"备注长度不能超过50个字",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        qd = (Button) contentView.findViewById(R.id.btn_other_qd);
        qd.setOnClickListener(this);

        iv_close = (LinearLayout) contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        tv1 = (TextView) contentView.findViewById(R.id.tv1);
        tv1.setOnClickListener(this);
        tv2 = (TextView) contentView.findViewById(R.id.tv2);
        tv2.setOnClickListener(this);
        tv3 = (TextView) contentView.findViewById(R.id.tv3);
        tv3.setOnClickListener(this);
        tv4 = (TextView) contentView.findViewById(R.id.tv4);
        tv4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv1:
                // An empty remark takes the preset phrase as it is; otherwise the phrase is
                // appended after a full-width comma, so "A" plus "B" becomes "A，B". The same
                // pattern repeats for tv2 to tv4.
                if (et_bz.getText().toString().isEmpty()) {
                    et_bz.setText(tv1.getText().toString());
                } else {
                    et_bz.setText(et_bz.getText().toString()+"，"+tv1.getText().toString());
                }
                // Moves the cursor to the end of the replaced text, so further typing continues
                // after the appended phrase.
                et_bz.setSelection(et_bz.getText().toString().length());
                break;
            case R.id.tv2:
                if (et_bz.getText().toString().isEmpty()) {
                    et_bz.setText(tv2.getText().toString());
                } else {
                    et_bz.setText(et_bz.getText().toString()+"，"+tv2.getText().toString());
                }
                et_bz.setSelection(et_bz.getText().toString().length());
                break;
            case R.id.tv3:
                if (et_bz.getText().toString().isEmpty()) {
                    et_bz.setText(tv3.getText().toString());
                } else {
                    et_bz.setText(et_bz.getText().toString()+"，"+tv3.getText().toString());
                }
                et_bz.setSelection(et_bz.getText().toString().length());
                break;
            case R.id.tv4:
                if (et_bz.getText().toString().isEmpty()) {
                    et_bz.setText(tv4.getText().toString());
                } else {
                    et_bz.setText(et_bz.getText().toString()+"，"+tv4.getText().toString());
                }
                et_bz.setSelection(et_bz.getText().toString().length());
                break;
            case R.id.btn_other_qd:
                // finish(Finish) must have been called before this point, because the callback is
                // used without a null check. The remark is read from the field at click time.
                finish.finish(zx,fk,et_bz.getText().toString());
                dismiss();
                break;
        }
    }

    /**
     * Set through finish(Finish); it receives the arrangement, the payment term and the remark
     * text.
     */
    public Finish finish;

    public interface Finish {
        void finish(String zx,String fk,String bz);
    }

    public void finish(Finish finish) {
        this.finish = finish;
    }
}

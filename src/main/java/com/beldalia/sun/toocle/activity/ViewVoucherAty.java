/*
 * Shows a grid of voucher images from the "picList" extra, using VoucherAdapter. Tapping a cell
 * opens ShowPhotoAty with that cell's item, and the back row closes the screen.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.VoucherAdapter;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

import java.util.List;

public class ViewVoucherAty extends Activity implements View.OnClickListener{
    private LinearLayout view_voucher_back;
    private GridView viewVoucherList;
    private VoucherAdapter adapter;
    private List<String> picList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_voucher);
        StatusBarCompat.setWindowStatusBarColor(this,R.color.head);
        Intent intent = getIntent();
        // The extra is cast to a list of strings without a check; it is read before initData
        // because the adapter is built from it.
        picList = (List<String>) (intent.getExtras().get("picList"));
        initData();
        setData();
    }

    private void initData(){
        view_voucher_back = (LinearLayout)findViewById(R.id.view_voucher_back);
        viewVoucherList = (GridView)findViewById(R.id.viewVoucherList);
        // The adapter receives picList as soon as the activity is created, so the grid is filled
        // in onCreate.
        adapter = new VoucherAdapter(this,picList);
        viewVoucherList.setAdapter(adapter);
    }

    private void setData(){
        view_voucher_back.setOnClickListener(this);
        viewVoucherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ViewVoucherAty.this,ShowPhotoAty.class);
                // ShowPhotoAty reads "picUrl" with getString, so the item the adapter returns for
                // a position has to be a String for the photo to load.
                intent.putExtra("picUrl",adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_voucher_back:
                this.finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
        }
    }
}

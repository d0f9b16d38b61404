/*
 * Shows one photo full screen. The image name comes from the "picUrl" extra and is loaded by
 * xUtils BitmapUtils from a fixed base address. A back button closes the screen.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

public class ShowPhotoAty extends Activity implements View.OnClickListener{
    private ImageView img_show_photo;
    private LinearLayout show_photo_back;
    private BitmapUtils bitmapUtils;
    private String picUri = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo_aty);
        StatusBarCompat.setWindowStatusBarColor(this,R.color.head);
        Intent intent = getIntent();
        // The extra holds only the image's name or path; setData appends it to the fixed base
        // address to build the full address.
        picUri = intent.getExtras().getString("picUrl");
        initData();
        setData();
    }

    private void initData(){
        show_photo_back = (LinearLayout)findViewById(R.id.show_photo_back);
        img_show_photo = (ImageView)findViewById(R.id.img_show_photo);
        bitmapUtils = new BitmapUtils(this);
    }

    private void setData(){
        show_photo_back.setOnClickListener(this);
        // An empty name skips loading, so the image view keeps whatever the layout gives it.
        if (!picUri.isEmpty()){
            bitmapUtils.display(img_show_photo, "https://photo-album.example/show/"+picUri);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.show_photo_back:
                this.finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
        }
    }
}

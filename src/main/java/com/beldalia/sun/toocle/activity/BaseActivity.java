/*
 * Base screen that hosts a WebView with a title bar, a back control and a close control.
 * Subclasses call initData, which finds the views and builds the progress helper, and then
 * setData, which turns on JavaScript and installs the clients that read those fields. Links load
 * inside the same WebView with the login cookie bound first, and tel: links go to the system. Page
 * titles drive the title bar, a profile refresh and a jump to LoginActivity. A file input on a
 * page opens a chooser offering the camera or any openable content, and onActivityResult passes
 * the chosen Uri back to the page.
 */
package com.beldalia.sun.toocle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.utils.AutoLogin;
import com.beldalia.sun.toocle.utils.CookiesUtils;
import com.beldalia.sun.toocle.utils.ProgressUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener{
    private ProgressUtils progress;
    protected WebChromeClient webChromeClient;
    protected WebView webView;
    protected WebViewClient webViewClient;
    private TextView web_title;
    private ImageView close;
    private static final int REQUEST_CODE_TAKE_PICTURE = 1;//拍照
    private static final int REQUEST_CODE_PICK_IMAGE = 2;//选择
    /**
     * Where the camera writes its photo; it is used as the result when the returned intent carries
     * no data.
     */
    private Uri imageUri;
    /**
     * The page's pending file-input callback, held between onShowFileChooser and onActivityResult.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    CookieManager cookieManager;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        //设置顶部状态栏的颜色
        StatusBarCompat.setWindowStatusBarColor(this,R.color.commonColor);
    }

    /**
     * Must run before setData and before any page event, since the clients use progress and
     * web_title set here.
     */
    protected void initData() {
        progress  = new ProgressUtils(this);
        webView = (WebView) findViewById(R.id.webView);
        back = (LinearLayout) findViewById(R.id.back);
        close = (ImageView) findViewById(R.id.close);
        web_title = (TextView) findViewById(R.id.web_title);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    protected void setData() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Starts rendering at 100 percent zoom.
        webView.setInitialScale(100);
        webChromeClient = new WebChromeClient() {

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = uploadMsg;
                openFileChooserImplForAndroid();
                // Returning true tells WebView the chooser is handled here and the callback will
                // be answered later.
                return true;

            }
        };
        webView.setWebChromeClient(webChromeClient);
        webViewClient = new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to whatever app handles ACTION_VIEW for them, and all other URLs
                // load in this WebView. Returning true in both cases stops WebView from loading
                // the URL on its own.
                if (url.startsWith("tel:")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    // Without both an account and a token, the page loads without a bound cookie.
                    if(MyApplication.getAccount()!=null && MyApplication.getToken() !=null){
                        //每次加载页面之前都把cookie给绑定上去
                        CookiesUtils.bindUrlAndCookie(url);
                    }
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Paired with hideProgress in onPageFinished.
                progress.showProgress();



                if(view!=null){
                    // A page titled "change_successful" shows the success toast and then runs
                    // AutoLogin.getAccountInfor.
                    if("change_successful".equals(view.getTitle())){
                        Toast.makeText(BaseActivity.this, "头像或者昵称修改成功", Toast.LENGTH_LONG).show();
                        AutoLogin.getAccountInfor();
                    }
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.hideProgress();
                // A title containing "no-login" sends the user to LoginActivity. NEW_TASK with
                // CLEAR_TASK empties the task, so this screen cannot be returned to.
                if (view.getTitle().contains("no-login")) {
                    Intent quitIntent = new Intent(BaseActivity.this, LoginActivity.class);
                    quitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(quitIntent);
                } else {
                    web_title.setText(view.getTitle());
                }
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload is reported for any failed resource, not only the main page, so
                // the toast can appear for a single failed sub-request.
                Toast.makeText(BaseActivity.this, "网络连接错误，请检查后重试", Toast.LENGTH_LONG).show();
            }

        };
        webView.setWebViewClient(webViewClient);
    }
    //打开选择器:拍照或者选择文件
    private void openFileChooserImplForAndroid() {
        // Photos go to a MYTOOCLE folder under the shared Pictures directory, each named IMG_ plus
        // the current time in milliseconds with a .jpg ending.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MYTOOCLE");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis())
                + ".jpg");
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // getUriForFile needs a FileProvider declared with the authority of the package name plus
        // ".provider", and throws without one. The write grant lets the camera app save to this
        // Uri.
        imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cameraIntents.add(captureIntent);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // The chooser lists GET_CONTENT handlers for any type, with the camera intent added as an
        // extra choice. Both come back with REQUEST_CODE_PICK_IMAGE.
        Intent chooserIntent = Intent.createChooser(i, "选择操作");
        // 设置附加Intent到Intent中
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents
                .toArray(new Parcelable[] {}));
        // 调用startActivityForResult(),启动意图
        startActivityForResult(chooserIntent, REQUEST_CODE_PICK_IMAGE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 如果返回 -1 则表示允许操作，其他的则表示取消操作
        if (resultCode != RESULT_OK) {
            // A null value tells the page the choice was cancelled.
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            return;
        }
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            onActivityResultAboveL(requestCode, resultCode, data);
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent data) {
        Uri[] results = null;
        // A camera capture returns no data Uri, so the prepared imageUri is used, while a picked
        // file returns its own Uri. Example: choosing from a gallery gives data.getData(), and
        // taking a photo gives imageUri.
        if (data == null || data.getData() == null) {
            results = new Uri[]{imageUri};
        } else {
            Uri dataNewUri = data.getData();
            results = new Uri[]{dataNewUri};
        }

        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            // Cleared so a later result is not delivered to a callback that was already answered.
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key walks the page history first; with no history, the default handling closes
        // the screen.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The back control also walks the history first and only then closes with the reverse
        // animation, while the close control always closes at once.
        if (v.getId() == R.id.back) {
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
                overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
            }
        } else if (v.getId() == R.id.close) {
            finish();
            overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
        }
    }
}

/*
 * Robolectric tests of the app's WebView screens: MainActivity's tab fragments, the member screens
 * opened from the mine tab, and the register and forgotten-password screens opened from login. A
 * page is checked by the last URL loaded into its WebView and by whether CookieManager holds a
 * TOOCLE_SESSION cookie for that URL. That cookie appears only after TestSupport.login against the
 * fresh server. The client callbacks are called by hand to check in-place links, tel: links that
 * open the dialer, the redirect to login on a "no-login" title, the error toast and the file
 * chooser.
 */
package com.beldalia.sun.toocle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beldalia.sun.toocle.activity.BaseActivity;
import com.beldalia.sun.toocle.activity.BpartnerAty;
import com.beldalia.sun.toocle.activity.HangingAuditAty;
import com.beldalia.sun.toocle.activity.HeadActivity;
import com.beldalia.sun.toocle.activity.LoginActivity;
import com.beldalia.sun.toocle.activity.LogisticsActivity;
import com.beldalia.sun.toocle.activity.LogisticsHelpAty;
import com.beldalia.sun.toocle.activity.MainActivity;
import com.beldalia.sun.toocle.activity.MyCardAty;
import com.beldalia.sun.toocle.activity.MyCircleAty;
import com.beldalia.sun.toocle.activity.MybusinessAty;
import com.beldalia.sun.toocle.activity.MycollectionAty;
import com.beldalia.sun.toocle.activity.MymessageAty;
import com.beldalia.sun.toocle.activity.ProductActivity;
import com.beldalia.sun.toocle.activity.PushActivity;
import com.beldalia.sun.toocle.activity.RegisterAty;
import com.beldalia.sun.toocle.activity.ShopActivity;
import com.beldalia.sun.toocle.activity.forgetPassAty;
import com.beldalia.sun.toocle.fragment.BusinessFragment;
import com.beldalia.sun.toocle.fragment.CircleFragment;
import com.beldalia.sun.toocle.fragment.HomeFragment;
import com.beldalia.sun.toocle.fragment.MineFragment;
import com.beldalia.sun.toocle.utils.CookiesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Robolectric's WebView gives its current history entry as the page title, so tests push the title as an entry. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String HOME = "https://app.trade-home.example/index.php";
    /**
     * The check on a login intent masks with these two flags, so any other flags on it are
     * allowed.
     */
    private static final int NEW_CLEAR = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        CookiesUtils.cookieManager = null; // each test gets a new CookieManager
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void tabsShowTheirPagesWithCookiesAndBackAsksAgain() {
        TestSupport.login("shipper01", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing selected yet, MainActivity shows HomeFragment, which loads HOME with the
        // session cookie bound.
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        WebView homeWeb = web(home);
        assertEquals(HOME, shadowOf(homeWeb).getLastLoadedUrl());
        assertCookie(HOME);
        follow(homeWeb, "http://app.trade-home.example/news.html");

        int[] tabs = {R.id.rb_business, R.id.rb_circle};
        Class<?>[] kinds = {BusinessFragment.class, CircleFragment.class};
        String[] urls = {"https://app.trade-circle.example/trade.html", "https://app.trade-circle.example/?_a=main"};
        for (int i = 0; i < tabs.length; i++) {
            Fragment tab = pick(main, tabs[i]);
            assertEquals(kinds[i], tab.getClass());
            WebView w = web(tab);
            assertEquals(urls[i], shadowOf(w).getLastLoadedUrl());
            assertCookie(urls[i]);
            follow(w, "http://app.trade-circle.example/detail.html?i=" + i);
            // Returning to a tab gives back the same fragment instance. Its WebView loads the
            // tab's start page again even though a link was followed there, which is why both the
            // home and the tab URLs are back to their start pages.
            assertSame(home, pick(main, R.id.rb_home));
            assertEquals(HOME, shadowOf(homeWeb).getLastLoadedUrl());
            assertSame(tab, pick(main, tabs[i]));
            assertEquals(urls[i], shadowOf(w).getLastLoadedUrl());
            pick(main, R.id.rb_home);
        }

        Fragment mine = pick(main, R.id.rb_mine);
        assertTrue(mine instanceof MineFragment);
        // The mine tab shows the seeded account's nickname and business account.
        assertEquals("顺达贸易", ((TextView) mine.getView().findViewById(R.id.nick)).getText().toString());
        assertEquals("P1001", ((TextView) mine.getView().findViewById(R.id.businessAccount)).getText().toString());

        // The first back press only shows the "press again to exit" toast and leaves the activity
        // open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void fragmentPagesWithoutLoginLoadBareDialSendNoLoginToLoginAndTellErrors() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView w = web(shown(main));
        assertEquals(HOME, shadowOf(w).getLastLoadedUrl());
        assertTrue(w.getSettings().getJavaScriptEnabled());
        // Without a login, pages load without any cookie.
        assertNull(CookieManager.getInstance().getCookie(HOME));
        WebViewClient client = shadowOf(w).getWebViewClient();
        String link = "http://app.trade-home.example/news.html";
        // Returning true means the client loaded the link into the same WebView itself.
        assertTrue(client.shouldOverrideUrlLoading(w, link));
        assertEquals(link, shadowOf(w).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie(link));

        // A tel: link opens the dialer and leaves the page's URL where it was.
        assertTrue(client.shouldOverrideUrlLoading(w, "tel:02584000001"));
        assertDial(TestSupport.next(main), w, link);

        // A page whose title is "no-login" sends the user to login and clears the task.
        shadowOf(w).pushEntryToHistory("no-login");
        client.onPageFinished(w, link);
        assertLoginClearingTask(TestSupport.next(main));

        client.onReceivedError(w, request(link), loadError());
        assertEquals("网络连接错误，请检查后重试", ShadowToast.getTextOfLatestToast());

        // Without a login the mine tab shows no view. Instead it shows a toast asking the user to
        // log in first and opens login with the task cleared.
        assertNull(pick(main, R.id.rb_mine).getView());
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertLoginClearingTask(TestSupport.next(main));
    }

    @Test
    public void eachMineEntryOpensItsScreenAndWebPagesLoadWithCookies() {
        TestSupport.login("shipper01", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment mine = pick(main, R.id.rb_mine);
        int[] entries = {R.id.img_head, R.id.ll_my_card, R.id.ll_my_circle, R.id.ll_business_partner, R.id.ll_mymessage,
                R.id.ll_mybusiness, R.id.ll_mycollection, R.id.ll_myshop, R.id.ll_myproduct, R.id.ll_push,
                R.id.ll_hanging_audit, R.id.ll_logisticsHelp, R.id.ll_logisticsCenter};
        Class<?>[] screens = {HeadActivity.class, MyCardAty.class, MyCircleAty.class, BpartnerAty.class, MymessageAty.class,
                MybusinessAty.class, MycollectionAty.class, ShopActivity.class, ProductActivity.class, PushActivity.class,
                HangingAuditAty.class, LogisticsHelpAty.class, LogisticsActivity.class};
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            TestSupport.click(mine.getView(), entries[i]);
            Intent intent = TestSupport.next(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only screens that extend BaseActivity are built and checked for their WebView. The
            // final count of 12 therefore requires exactly one of the thirteen entries to open a
            // screen outside BaseActivity.
            if (BaseActivity.class.isAssignableFrom(screens[i])) {
                BaseActivity page = Robolectric.buildActivity(screens[i].asSubclass(BaseActivity.class), intent).setup().get();
                String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
                // The URL is the failure message. Each page must use https and a URL no earlier
                // entry loaded.
                assertTrue(url, url.startsWith("https://") && !urls.contains(url));
                assertCookie(url);
                urls.add(url);
            }
        }
        assertEquals(12, urls.size());
    }

    @Test
    public void memberPageShowsTitleFollowsLinksAndActsOnItsTitles() {
        TestSupport.login("shipper01", "123456");
        HeadActivity page = Robolectric.buildActivity(HeadActivity.class).setup().get();
        WebView w = (WebView) page.findViewById(R.id.webView);
        ShadowWebView s = shadowOf(w);
        WebViewClient client = s.getWebViewClient();
        assertTrue(w.getSettings().getJavaScriptEnabled());

        s.pushEntryToHistory("我的资料");
        // The screen title is taken from the page's title when the page finishes.
        client.onPageFinished(w, s.getLastLoadedUrl());
        assertEquals("我的资料", ((TextView) page.findViewById(R.id.web_title)).getText().toString());

        String link = "http://app.i.q.portal.example/?_a=mine&f=edit";
        follow(w, link);
        assertTrue(client.shouldOverrideUrlLoading(w, "tel:02584000001"));
        assertDial(TestSupport.next(page), w, link);

        // The nickname is cleared so that the wait below can only pass once it has been fetched
        // again.
        MyApplication.setNickname(null);
        s.pushEntryToHistory("change_successful");
        // A "change_successful" title, seen when the page starts, shows a toast saying the avatar
        // or nickname was changed. The nickname is then reloaded in the background.
        client.onPageStarted(w, link, null);
        assertEquals("头像或者昵称修改成功", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> "顺达贸易".equals(MyApplication.getNickname()));

        // A title that merely contains "no-login" also redirects to login, and the screen title
        // keeps its earlier value.
        s.pushEntryToHistory("title no-login");
        client.onPageFinished(w, link);
        assertLoginClearingTask(TestSupport.next(page));
        assertEquals("我的资料", ((TextView) page.findViewById(R.id.web_title)).getText().toString());

        client.onReceivedError(w, request(link), loadError());
        assertEquals("网络连接错误，请检查后重试", ShadowToast.getTextOfLatestToast());

        // MyCardAty is built fresh, so the close button can be tried on a screen that back has not
        // already finished.
        backAndClose(page, Robolectric.buildActivity(MyCardAty.class).setup().get(), R.id.webView, R.id.back, R.id.close);
    }

    @Test
    public void fileChooserOffersCameraAndHandsBackThePicture() {
        // as on a device, the public pictures folder lies inside external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        TestSupport.login("shipper01", "123456");
        HeadActivity page = Robolectric.buildActivity(HeadActivity.class).setup().get();
        WebView w = (WebView) page.findViewById(R.id.webView);
        WebChromeClient chrome = shadowOf(w).getWebChromeClient();
        List<Uri[]> handed = new ArrayList<>();
        ValueCallback<Uri[]> callback = handed::add;

        // Returning true means the page waits for this callback. The chooser offers a camera
        // capture that writes to a Uri from the app's file provider.
        assertTrue(chrome.onShowFileChooser(w, callback, null));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent camera = (Intent) initial[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.beldalia.sun.toocle.provider", photo.getAuthority());
        // With RESULT_OK and no data, the result is taken to be the camera's photo, so the
        // callback gets the output Uri.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, handed.get(0));

        // a camera app that answers with an empty intent
        chrome.onShowFileChooser(w, callback, null);
        chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An empty result intent counts as a camera result too, and the callback gets the new
        // photo Uri.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{photo}, handed.get(1));

        chrome.onShowFileChooser(w, callback, null);
        chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A result carrying data is a picked file, and its Uri is passed on as it is.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, handed.get(2));

        chrome.onShowFileChooser(w, callback, null);
        chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // Four choosers produced four callbacks, so every result, including a cancel, answers its
        // callback once; a cancel passes null.
        assertEquals(4, handed.size());
        assertNull(handed.get(3));
    }

    @Test
    public void registerAndForgottenPasswordPagesFromTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds the opening button, WebView, title, back and close ids for one screen.
        int[][] ids = {{R.id.btnRegister, R.id.registerWeb, R.id.register_title, R.id.register_back, R.id.register_close},
                {R.id.forgetPassWord, R.id.forgetWV, R.id.forgetp_title, R.id.forgetp_back, R.id.forgetp_close}};
        Class<?>[] screens = {RegisterAty.class, forgetPassAty.class};
        String[] urls = {"https://portal.example/?_a=register&f=main", "https://account-app.example/?_a=findpwd"};
        for (int i = 0; i < screens.length; i++) {
            login.findViewById(ids[i][0]).performClick();
            Intent intent = TestSupport.next(login);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            WebView w = (WebView) page.findViewById(ids[i][1]);
            assertEquals(urls[i], shadowOf(w).getLastLoadedUrl());
            String link = urls[i] + "&step=2";
            assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link));
            assertEquals(link, shadowOf(w).getLastLoadedUrl());
            shadowOf(w).pushEntryToHistory("第二步");
            shadowOf(w).getWebViewClient().onPageFinished(w, link);
            assertEquals("第二步", ((TextView) page.findViewById(ids[i][2])).getText().toString());
            // A second instance of the same screen is built so the close button is checked on a
            // screen that back has not already finished.
            Activity second = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            backAndClose(page, second, ids[i][1], ids[i][3], ids[i][4]);
        }
    }

    /** Back steps through the page history and then closes; close closes at once. */
    private static void backAndClose(Activity first, Activity second, int webId, int backId, int closeId) {
        WebView w = (WebView) first.findViewById(webId);
        ShadowWebView s = shadowOf(w);
        // Two entries are pushed so there is history to step back through.
        s.pushEntryToHistory("a");
        s.pushEntryToHistory("b");
        // Each back press while history remains must call goBack once more and keep the screen
        // open.
        for (int steps = 1; w.canGoBack(); steps++) {
            first.findViewById(backId).performClick();
            assertEquals(steps, s.getGoBackInvocations());
            assertFalse(first.isFinishing());
        }
        // Once there is no history left, back finishes the screen.
        first.findViewById(backId).performClick();
        assertTrue(first.isFinishing());

        s = shadowOf((WebView) second.findViewById(webId));
        s.pushEntryToHistory("a");
        s.pushEntryToHistory("b");
        second.findViewById(closeId).performClick();
        // Close finishes the screen at once without stepping through the history it has.
        assertEquals(0, s.getGoBackInvocations());
        assertTrue(second.isFinishing());
    }

    private static Fragment pick(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        return shown(main);
    }

    private static Fragment shown(MainActivity main) {
        // Idling first commits the fragment transaction the tab click queued.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // More than one visible fragment fails the test; if none is visible, the result is
                // null.
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }

    private static WebView web(Fragment tab) {
        // Every tab fragment keeps its WebView under the same id.
        return (WebView) tab.getView().findViewById(R.id.businessWV);
    }

    /** A link in the page loads in place with the cookies bound. */
    private static void follow(WebView w, String link) {
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link));
        assertEquals(link, shadowOf(w).getLastLoadedUrl());
        assertCookie(link);
    }

    private static void assertCookie(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        // The message shows the URL and the cookie actually found.
        assertTrue(url + ": " + cookie, cookie != null && cookie.contains("TOOCLE_SESSION="));
    }

    private static void assertDial(Intent dial, WebView w, String shown) {
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:02584000001"), dial.getData());
        assertEquals(shown, shadowOf(w).getLastLoadedUrl());
    }

    private static void assertLoginClearingTask(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NEW_CLEAR, intent.getFlags() & NEW_CLEAR);
    }

    private static WebResourceRequest request(String url) {
        // A minimal main-frame GET request with no headers, enough to invoke onReceivedError.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static WebResourceError loadError() {
        return new WebResourceError() {
            // A failed host lookup, used to trigger the network error toast.
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}

/*
 * Robolectric tests that drive the two-step freight release flow: step one
 * (IWantToReleaseActivity) collects places, goods, type and quantity, and step two
 * (ReleaseNextActivity) collects cost, dates, remarks and mode and then publishes. Pickers that a
 * field opens run as separate activities, and their results are fed back to the caller through
 * receiveResult. Popups are reached as the latest PopupWindow, and validation messages are read
 * from the latest toast. login() hooks RECORDER into the app's HTTP client so that each posted
 * form body lands in posts, and account() lets a test change the server's account data between
 * publishes. One test covers WheelView's dragging, snapping, flinging and drawing on its own.
 */
package com.beldalia.sun.toocle;

import static com.beldalia.sun.toocle.TestSupport.text;
import static com.beldalia.sun.toocle.TestSupport.click;
import static com.beldalia.sun.toocle.TestSupport.next;
import static com.beldalia.sun.toocle.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalia.sun.toocle.activity.CommonAddressAty;
import com.beldalia.sun.toocle.activity.CommonCompany;
import com.beldalia.sun.toocle.activity.CommonDriverAty;
import com.beldalia.sun.toocle.activity.CommonGoodsAty;
import com.beldalia.sun.toocle.activity.IWantToReleaseActivity;
import com.beldalia.sun.toocle.activity.LogisticsActivity;
import com.beldalia.sun.toocle.activity.ReleaseNextActivity;
import com.beldalia.sun.toocle.beans.InforBean;
import com.beldalia.sun.toocle.utils.ToocleHttpUtils;
import com.beldalia.sun.toocle.wheelview.WheelView;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReleaseTest {
    /** Decoded form bodies the app posted through xUtils since login(). */
    private static final List<String> posts = new CopyOnWriteArrayList<>();
    /**
     * Only requests that carry an entity are recorded. The URL-encoded body is decoded as UTF-8 so
     * that assertions can match plain text such as area names. A copy-on-write list lets the
     * request thread append while the test thread reads.
     */
    private static final HttpRequestInterceptor RECORDER = (request, context) -> {
        if (request instanceof HttpEntityEnclosingRequest) {
            posts.add(URLDecoder.decode(EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity()), "UTF-8"));
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void stepOneFillsItsFieldsFromThePickersAndChecksThemInOrder() {
        login();
        IWantToReleaseActivity one = Robolectric.buildActivity(IWantToReleaseActivity.class).setup().get();
        // Each release() with a field still empty must name the first missing field, in the order
        // from, to, goods name and weight.
        assertEquals("请输入出发地", release(one));
        // pick returns the picker activity, so its title shows which saved-address screen the
        // field opened.
        assertEquals("常用发货地址", text(pick(one, R.id.et_from, CommonAddressAty.class, R.id.common_list, R.id.btn_confirm_address), R.id.common_title));
        assertEquals("江苏省南京市玄武区", text(one, R.id.et_from));
        assertEquals("中山路18号", text(one, R.id.next_from));
        assertEquals("请输入到达地", release(one));
        assertEquals("常用收货地址", text(pick(one, R.id.tv_to, CommonAddressAty.class, R.id.common_list, R.id.btn_confirm_address), R.id.common_title));
        assertEquals("浙江省杭州市西湖区", text(one, R.id.tv_to));
        assertEquals("文三路90号", text(one, R.id.next_destination));
        assertEquals("请输入货物名称", release(one));
        pick(one, R.id.et_select_name, CommonGoodsAty.class, R.id.goods_list, R.id.btn_confirm_goods);
        assertEquals("钢材", text(one, R.id.et_select_name));
        assertEquals("请输入货物重量", release(one));

        tap(one, R.id.tv_type_of_goods);
        RecyclerView types = (RecyclerView) popup().getContentView().findViewById(R.id.recycler_view_type_of_goods);
        // The goods-type popup lists 16 types; row 2 is the one shown as 建材 after the click.
        assertEquals(16, types.getAdapter().getItemCount());
        row(types, 2).findViewById(R.id.tv_select).performClick();
        assertEquals("建材", text(one, R.id.tv_type_of_goods));
        // Entering 20 then 10 is shown lower first as "10-20".
        assertEquals("10-20", quantity(one, R.id.et_ton, "20", "10"));

        release(one);
        Intent two = next(one);
        assertEquals(ReleaseNextActivity.class.getName(), two.getComponent().getClassName());
        assertEquals("江苏省南京市玄武区", two.getStringExtra("FROMAREANAME"));
        // The ids come from the first saved address and goods entries picked above.
        assertEquals("11", ((InforBean) two.getSerializableExtra("FROMID")).getId());
        assertEquals("浙江省杭州市西湖区", two.getStringExtra("TOAREANAME"));
        assertEquals("12", ((InforBean) two.getSerializableExtra("TOID")).getId());
        assertEquals("21", two.getStringExtra("NAME"));
        assertEquals("13", two.getStringExtra("TYPE"));
        assertEquals("10-20", two.getStringExtra("WEIGHT"));
    }

    @Test
    public void quantityGivesARangeLowerFirstOrOneNumberAndRefusesBadInput() {
        IWantToReleaseActivity one = Robolectric.buildActivity(IWantToReleaseActivity.class).setup().get();
        // Trace: 3.5 and 2 give "2-3.5"; one side empty gives just the other number; 7 and 7.0 are
        // equal and give "7".
        assertEquals("2-3.5", quantity(one, R.id.et_fang, "3.5", "2"));
        assertEquals("5", quantity(one, R.id.et_ton, "", "5"));
        assertEquals("7", quantity(one, R.id.et_ton, "7", "7.0"));
        assertEquals("999.9", quantity(one, R.id.et_ton, "999.9", ""));
        // Both sides empty is refused: the field keeps its last value and the toast names weight
        // or volume, depending on the field.
        assertEquals("999.9", quantity(one, R.id.et_ton, "", ""));
        assertEquals("请输入重量", ShadowToast.getTextOfLatestToast());
        assertEquals("2-3.5", quantity(one, R.id.et_fang, "", ""));
        assertEquals("请输入体积", ShadowToast.getTextOfLatestToast());
        // A zero, a value above 999.9 or an unparseable "." is refused with its own toast and
        // leaves the popup open for another try.
        assertEquals("999.9", quantity(one, R.id.et_ton, "0", "3"));
        assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());
        assertEquals("999.9", quantity(one, R.id.et_ton, "3", "1000"));
        assertEquals("数量不能超过999.9", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());
        assertEquals("999.9", quantity(one, R.id.et_ton, ".", "3"));
        assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());
    }

    @Test
    public void stepTwoPublishesAndTheFreightShowsInMyReleases() {
        // A second driver is added to the account before login so that the driver list loaded at
        // login holds two rows, ids 31 and 32.
        account().getJSONArray("drivers").add(JSON.parseObject("{\"id\":\"32\",\"name\":\"赵刚\",\"mobile\":\"13900000002\"}"));
        login();
        ActivityController<LogisticsActivity> centre = Robolectric.buildActivity(LogisticsActivity.class).setup();
        ((BottomNavigationView) centre.get().findViewById(R.id.bottom_view)).setSelectedItemId(R.id.item_manager);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView mine = (RecyclerView) centre.get().findViewById(R.id.recycler_view_my_release1);
        // The manager tab must first show the five releases already held, so that the count of six
        // later proves the new one was added.
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 5);
        tap(centre.get(), R.id.release_icon);
        // The release icon's intent is used to build step one, and stepTwo fills it and opens step
        // two.
        ReleaseNextActivity two = stepTwo(Robolectric.buildActivity(IWantToReleaseActivity.class, next(centre.get())).setup().get());
        ((EditText) two.findViewById(R.id.et_cost)).setText("3000");

        today(two);
        tap(two, R.id.tv_remarks_bzs);
        View remarks = popup().getContentView();
        // Picks loading row 0 and payment row 2; tv1 and tv3 then append quick phrases to the
        // remark text, joined with "，".
        row((RecyclerView) remarks.findViewById(R.id.recycler_view_zcfs), 0).findViewById(R.id.tv_select).performClick();
        row((RecyclerView) remarks.findViewById(R.id.recycler_view_fkfs), 2).findViewById(R.id.tv_select).performClick();
        inPopup(R.id.tv1);
        inPopup(R.id.tv3);
        assertEquals("急走，可拼车", text(remarks, R.id.et_bz));
        inPopup(R.id.btn_other_qd);
        // Confirming joins the loading choice, payment choice and remark text with a full-width
        // space.
        assertEquals("一装一卸　三段付　急走，可拼车", text(two, R.id.tv_remarks_bzs));

        tap(two, R.id.tv_driver);
        Intent asked = next(two);
        CommonDriverAty drivers = Robolectric.buildActivity(CommonDriverAty.class, asked).setup().get();
        ListView list = (ListView) drivers.findViewById(R.id.driver_list);
        row(list, 0).performClick();
        row(list, 1).performClick();
        tap(drivers, R.id.btn_confirm_selection);
        // The driver screen's result is fed back to step two by hand, as receiveResult does for
        // pickers.
        shadowOf(two).receiveResult(asked, shadowOf(drivers).getResultCode(), shadowOf(drivers).getResultIntent());
        assertEquals("李强,赵刚", text(two, R.id.tv_driver));

        assertEquals("发布成功", publish(two));
        String post = posts.get(posts.size() - 1);
        assertTrue(post, post.contains("from_area_name=江苏省南京市玄武区&") && post.contains("to_area_name=浙江省杭州市西湖区&"));
        // Two picked drivers are sent as comma-joined ids together with model=2.
        assertTrue(post, post.contains("model=2") && post.contains("driver_ids=31,32"));
        Intent back = next(two);
        assertEquals(LogisticsActivity.class.getName(), back.getComponent().getClassName());
        // The intent that publishing starts is delivered to the open centre activity, which
        // reloads and shows the new release first.
        centre.newIntent(back);
        waitFor(() -> mine.getAdapter().getItemCount() == 6);
        View first = row(mine, 0);
        assertEquals("江苏省南京市玄武区", text(first, R.id.tv_from));
        // The goods line joins name, weight in tons and the cost, written with two decimals.
        assertEquals("钢材/20吨/3000.00元", text(first, R.id.tv_goods_info));
    }

    @Test
    public void stepTwoChecksItsFieldsInOrder() {
        login();
        ReleaseNextActivity two = stepTwo(Robolectric.buildActivity(IWantToReleaseActivity.class).setup().get());
        assertEquals("请输入运费金额", publish(two));
        // Choosing the negotiated-price option hides the amount row; the later post sends
        // amount=0.
        tap(two, R.id.rb_consult);
        assertEquals(View.GONE, two.findViewById(R.id.ll_amount).getVisibility());
        assertEquals("请输入装车日期", publish(two));
        tap(two, R.id.et_time);
        WheelView days = (WheelView) popup().getContentView().findViewById(R.id.wheel_view);
        assertEquals(day(0) + "（今天）", days.getSelectedItem());
        // A held swipe of one row moves the day wheel from today to tomorrow; settle waits until
        // the popup's field has received index 1.
        swipe(days, 1, false);
        settle(popup(), "selectIndex", 1);
        assertEquals(day(1) + "（明天）", days.getSelectedItem());
        inPopup(R.id.btn_qd);
        // The confirmed date is written with a trailing space.
        assertEquals(day(1) + " ", text(two, R.id.et_time));
        assertEquals("请输入最晚到达日期", publish(two));
        tap(two, R.id.tv_last_date);
        inPopup(R.id.btn_qd);
        // The last-date wheel opens on today, which is earlier than the chosen loading day and so
        // is refused.
        assertEquals(day(0) + " ", text(two, R.id.tv_last_date));
        assertEquals("最后到达日期应该不早于装车日期", publish(two));
        tap(two, R.id.tv_last_date);
        // A three-row fling carries the wheel on to index 29, far enough past the loading day.
        swipe(popup().getContentView().findViewById(R.id.wheel_view), 3, true);
        settle(popup(), "selectIndex", 29);
        inPopup(R.id.btn_qd);
        tap(two, R.id.rb_net);
        assertEquals(View.VISIBLE, two.findViewById(R.id.choice_net).getVisibility());
        // Each mode button (network, driver, company) requires its own selection before
        // publishing.
        assertEquals("请输入物流网络", publish(two));
        tap(two, R.id.rb_common_driver);
        assertEquals("请选择司机", publish(two));
        tap(two, R.id.rb_company);
        assertEquals("请选择物流公司", publish(two));

        tap(two, R.id.tv_remarks_bzs);
        View remarks = popup().getContentView();
        EditText text = (EditText) remarks.findViewById(R.id.et_bz);
        // 60 characters are set, but the field keeps only 50; a quick phrase that would lengthen
        // it is refused with a toast.
        text.setText("急走".repeat(30));
        assertEquals(50, text.length());
        inPopup(R.id.tv1);
        assertEquals(50, text.length());
        assertEquals("备注长度不能超过50个字", ShadowToast.getTextOfLatestToast());
        inPopup(R.id.btn_other_qd);

        pick(two, R.id.tv_logistic_company, CommonCompany.class, R.id.company_list, R.id.btn_confirm_company);
        assertEquals("南京安达物流有限公司", text(two, R.id.tv_logistic_company));
        assertEquals("发布成功", publish(two));
        String post = posts.get(posts.size() - 1);
        // The first saved company is sent as id 41 with model=0; the parameter name is matched as
        // the app spells it.
        assertTrue(post, post.contains("amount=0&") && post.contains("model=0") && post.contains("logisitc_ids=41"));
    }

    @Test
    public void refusalsAndANetworkFailureAreToldAndAllowAnotherTry() {
        login();
        ReleaseNextActivity two = stepTwo(Robolectric.buildActivity(IWantToReleaseActivity.class).setup().get());
        ((EditText) two.findViewById(R.id.et_cost)).setText("500");
        today(two);
        tap(two, R.id.rb_net);
        // an open release hides the network row and needs none
        tap(two, R.id.rb_open);
        // Switching to an open release hides the network row, so no network needs to be chosen.
        assertEquals(View.GONE, two.findViewById(R.id.choice_net).getVisibility());
        // With the account's sync flag off, the publish is refused with the sync toast; the flag
        // is set again before the second try.
        account().put("sync", false);
        assertEquals("同步物流信息到大宗品失败", publish(two));
        tap(two, R.id.rb_appoint);
        tap(two, R.id.tv_net);
        // One row down on the network wheel selects the second network, whose name and code appear
        // in the next post.
        swipe(popup().getContentView().findViewById(R.id.wheel_nameofgoods), 1, false);
        settle(popup(), "selectName", "长江物流网");
        inPopup(R.id.btn_nameofgoods);
        assertEquals("长江物流网", text(two, R.id.tv_net));

        account().put("sync", false);
        assertEquals("同步物流信息到大宗品失败", publish(two));
        String post = posts.get(posts.size() - 1);
        assertTrue(post, post.contains("model=1") && post.contains("net_poster=N2002&net_name=长江物流网"));
        tap(two, R.id.rb_common_driver);
        tap(two, R.id.rb_open);
        // With the card flag off, the refusal names the missing card; the post is checked to carry
        // model=2 and no driver ids.
        account().put("card", false);
        assertEquals("没有名片（不能创建）", publish(two));
        post = posts.get(posts.size() - 1);
        assertTrue(post, post.contains("model=2") && !post.contains("driver_ids"));
        account().put("card", true);
        account().put("sync", true);
        // Emptying the account's products makes order creation fail on the server side.
        account().getJSONArray("products").clear();
        assertEquals("创建物流运单失败", publish(two));
        // With the server stopped, the request fails and the generic network toast is shown.
        TestSupport.server.stop();
        assertEquals("网络连接错误,请检查后重试", publish(two));
    }

    @Test
    public void wheelDragsSnapsFlingsStopsAtItsEndsAndReportsWhereItSettles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity, null);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            items.add("第" + i + "项");
        }
        // No looping, so scrolls stop at the first and last of the 10 items.
        wheel.setIsLoop(false);
        wheel.setItems(items, 0);
        List<String> settled = new ArrayList<>();
        wheel.setOnItemSelectedListener((index, item) -> settled.add(index + item));
        // Trace: a held 1.6-row drag snaps to index 2; a further 1.4 rows reaches 3.4 and snaps to
        // 3; -5 rows pulls down and stops at 0; a three-row fling runs on to the last index, 9.
        swipe(wheel, 1.6f, false);
        waitFor(() -> settled.size() == 1);
        swipe(wheel, 1.4f, false);
        waitFor(() -> settled.size() == 2);
        swipe(wheel, -5, false);
        waitFor(() -> settled.size() == 3);
        swipe(wheel, 3, true);
        waitFor(() -> settled.size() == 4);
        assertEquals(List.of("2第2项", "3第3项", "0第0项", "9第9项"), settled);

        // The wheel needs a size before drawing; the Canvas subclass records the y of each drawn
        // text.
        wheel.layout(0, 0, 300, 300);
        Map<String, Float> drawn = new HashMap<>();
        wheel.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.put(text, y);
            }
        });
        float h = rowHeight(wheel);
        // After settling on item 9, its text must sit within half a row of the vertical centre,
        // with item 8 exactly one row above it.
        assertEquals(wheel.getHeight() / 2f, drawn.get("第9项"), h / 2);
        assertEquals(drawn.get("第9项") - h, drawn.get("第8项"), 0.01);
    }

    /** Logs in, waits for the drivers and nets, and records the bodies posted from here on. */
    private static void login() {
        TestSupport.login("shipper01", "123456");
        // Waits until the application holds both the driver list and the logistics-network list,
        // which the release screens read.
        waitFor(() -> MyApplication.getdList().size() > 0 && MyApplication.getLogisticList().size() > 0);
        DefaultHttpClient client = (DefaultHttpClient) ToocleHttpUtils.utils.getHttpClient();
        // Removing by class before adding keeps repeated logins from stacking recorders; posts is
        // then cleared, so it holds only this test's bodies.
        client.removeRequestInterceptorByClass(RECORDER.getClass());
        client.addRequestInterceptor(RECORDER);
        posts.clear();
    }

    /** shipper01 as the stand-in server holds it. */
    private static JSONObject account() {
        // The server's private accounts array is read by reflection; the first entry is changed in
        // place by tests.
        JSONArray accounts = ReflectionHelpers.getField(TestSupport.server, "accounts");
        return accounts.getJSONObject(0);
    }

    /** Fills step 1 with the first saved addresses and goods, as their screens hand them back, and 20 t; opens step 2. */
    private static ReleaseNextActivity stepTwo(IWantToReleaseActivity one) {
        // hand feeds the pickers' results straight back without running those screens; a quantity
        // of 20 with the second box empty gives a single value.
        hand(one, R.id.et_from, new Intent().putExtra("ADDRESS", MyApplication.getFromList().get(0)));
        hand(one, R.id.tv_to, new Intent().putExtra("ADDRESS", MyApplication.getToList().get(0)));
        hand(one, R.id.et_select_name, new Intent().putExtra("GOODSID", "21").putExtra("GOODSNAME", "钢材"));
        quantity(one, R.id.et_ton, "20", "");
        release(one);
        return Robolectric.buildActivity(ReleaseNextActivity.class, next(one)).setup().get();
    }

    /** Confirms both date wheels as they open: loading and arriving today. */
    private static void today(ReleaseNextActivity two) {
        // Confirming each wheel without scrolling keeps its first entry, today.
        tap(two, R.id.et_time);
        inPopup(R.id.btn_qd);
        tap(two, R.id.tv_last_date);
        inPopup(R.id.btn_qd);
    }

    private static void hand(Activity caller, int field, Intent result) {
        tap(caller, field);
        // The intent the tap started is answered with RESULT_OK and the given extras.
        shadowOf(caller).receiveResult(next(caller), Activity.RESULT_OK, result);
    }

    /** Opens the picker the field starts, picks its first row, confirms and hands the result back. */
    private static Activity pick(Activity caller, int field, Class<? extends Activity> screen, int list, int confirm) {
        tap(caller, field);
        Intent asked = next(caller);
        // Fails at once if the field opened a screen other than the expected one.
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(screen, asked).setup().get();
        // Row 0 is clicked through the ListView shadow so the item click listener runs.
        shadowOf((ListView) picker.findViewById(list)).performItemClick(0);
        tap(picker, confirm);
        shadowOf(caller).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    private static String quantity(IWantToReleaseActivity one, int field, String first, String second) {
        tap(one, field);
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.et_fang1)).setText(first);
        ((EditText) pop.findViewById(R.id.et_fang2)).setText(second);
        inPopup(R.id.btn_fang_qd);
        // Returns the field text whether or not the input was accepted, so a refusal shows the
        // previous value.
        return text(one, field);
    }

    private static String release(IWantToReleaseActivity one) {
        tap(one, R.id.btn_fb);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps 发布 and waits for the toast it brings. */
    private static String publish(ReleaseNextActivity two) {
        // The reply comes some time after the tap, so the toast count is taken first and the
        // method waits until a new toast appears.
        int shown = ShadowToast.shownToastCount();
        tap(two, R.id.btn_release);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static PopupWindow popup() {
        // The most recent popup in the whole application, so it must be read after the tap that
        // opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View row(ViewGroup list, int position) {
        // Idling first lets pending layout create the rows. A RecyclerView is read by adapter
        // position; any other list by child index, which equals the position only while it is
        // scrolled to the top.
        shadowOf(Looper.getMainLooper()).idle();
        return list instanceof RecyclerView ? ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView : list.getChildAt(position);
    }

    /** Waits until the wheel's background scroll has handed the popup its choice. */
    private static void settle(PopupWindow popup, String field, Object value) {
        // Polls a private popup field by reflection until it equals the value, since the wheel
        // reports its choice only after its scroll ends.
        waitFor(() -> value.equals(ReflectionHelpers.getField(popup, field)));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void inPopup(int id) {
        click(popup().getContentView(), id);
    }

    private static int rowHeight(View wheel) {
        // 16 sp times 2.4, rounded: if one sp is one pixel, 38.4 rounds to 38 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics()) * 2.4f);
    }

    /** Moves a finger up by rows: held still at the end (no fling), or flung within 30 ms. */
    private static void swipe(View wheel, float rows, boolean fling) {
        // Positive rows move the finger up: with a 38 px row, rows = 3 gives y1 = 300 - 114 = 186.
        float y0 = 300, y1 = y0 - rows * rowHeight(wheel);
        long t = SystemClock.uptimeMillis(), end = t + (fling ? 30 : 500);
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        // A held swipe jumps to y1 at 10 ms and waits there until 500 ms, so the finger has no
        // speed at release; a fling passes halfway at 10 ms and lifts at 30 ms.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fling ? (y0 + y1) / 2 : y1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_MOVE, 100, y1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** A day from today as the loading-time list writes it. */
    private static String day(int plus) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        c.add(Calendar.DATE, plus);
        // Calendar months start at 0, hence the +1; month and day are not zero-padded.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
    }
}

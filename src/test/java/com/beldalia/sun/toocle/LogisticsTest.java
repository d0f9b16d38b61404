/*
 * Exercises the logistics centre: the freight hall with region and route filters, my releases and
 * their statuses, freight details, accepting quotes, cancelling, vouchers and the path popup. Each
 * test logs in through TestSupport and builds LogisticsActivity. The controller and activity are
 * kept in fields, so later steps can send new intents to the same centre or tear it down. Lists
 * fill asynchronously, so the helpers wait on adapter counts, bound view holders and toast texts
 * before reading. Screens opened from the centre are built from the intent it started, and returns
 * to it are checked for CLEAR_TOP.
 */
package com.beldalia.sun.toocle;

import static com.beldalia.sun.toocle.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.beldalia.sun.toocle.TestSupport.next;
import static com.beldalia.sun.toocle.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapProbe;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.beldalia.sun.toocle.activity.AddRouteActivity;
import com.beldalia.sun.toocle.activity.AllPriceActivity;
import com.beldalia.sun.toocle.activity.AllRouteActivity;
import com.beldalia.sun.toocle.activity.IWantToReleaseActivity;
import com.beldalia.sun.toocle.activity.LocationActivity;
import com.beldalia.sun.toocle.activity.LogisticsActivity;
import com.beldalia.sun.toocle.activity.SetActivity;
import com.beldalia.sun.toocle.activity.ShowPhotoAty;
import com.beldalia.sun.toocle.activity.SupplyTheDetailsActivity;
import com.beldalia.sun.toocle.activity.ViewVoucherAty;
import com.beldalia.sun.toocle.beans.Price;
import com.beldalia.sun.toocle.popupwindow.PathPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import toocle.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {
    /**
     * The application serves as the Context for intents, and as the place to look up the latest
     * popup and the package manager's activity info.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that tests can call newIntent on the running centre or take it through pause, stop
     * and destroy.
     */
    private ActivityController<LogisticsActivity> controller;
    private LogisticsActivity centre;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private void open() {
        open("shipper01", "123456");
    }

    /** Logs in and opens the logistics centre as the mine tab does. */
    private void open(String account, String password) {
        TestSupport.login(account, password);
        // setup takes the centre through create, start and resume before the test looks at its
        // lists.
        controller = Robolectric.buildActivity(LogisticsActivity.class, new Intent(app, LogisticsActivity.class)).setup();
        centre = controller.get();
    }

    private RecyclerView rows(Activity activity, int id, int count) {
        RecyclerView rv = (RecyclerView) activity.findViewById(id);
        // The wait needs both the expected item count and at least one attached child. The adapter
        // can report its count before layout has bound any row.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.getChildCount() > 0);
        return rv;
    }

    private RecyclerView hall(int count) {
        return rows(centre, R.id.recycler_view_manager, count);
    }

    /** Waits for the hall's new rows: until they are bound, the old ones may still show. */
    private void hallShows(int count, int id, String first) {
        RecyclerView rv = hall(count);
        waitFor(() -> text(row(rv, 0), id).equals(first));
    }

    private static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition only finds attached holders, so scrolling first brings
        // an off-screen position into the layout before the wait.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent opens(Class<?> type, Intent intent) {
        // Compares the component's class name, so only explicit intents pass. An intent without a
        // component throws NullPointerException here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent backToCentre(Activity from) {
        Intent back = opens(LogisticsActivity.class, next(from));
        // CLEAR_TOP must be among the flags, so the centre is brought back rather than stacked
        // again; other flags may be set as well.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return back;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The activity is built only after the intent has been checked to name its class.
        return Robolectric.buildActivity(type, opens(type, intent)).setup().get();
    }

    private static Intent waitForNext(Activity activity) {
        // Used where an activity is started from an asynchronous answer. Peeking waits without
        // consuming the intent, and next then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return next(activity);
    }

    private static void waitForToast(String text) {
        // Answers come back asynchronously, so the wait runs until the newest toast carries this
        // text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps, one after the other, the cells of a region grid that show the names. */
    private static void pick(View popup, int gridId, String... names) {
        // Names are tapped in order because each tap loads the next level into the same grid:
        // province, then city, then district.
        RecyclerView grid = (RecyclerView) popup.findViewById(gridId);
        for (String name : names) {
            // Each name is awaited separately, since its cell only appears after the previous tap
            // has refilled the grid.
            waitFor(() -> cell(grid, name) != null);
            cell(grid, name).performClick();
        }
    }

    private static View cell(RecyclerView grid, String name) {
        // Only attached children are searched, so a name scrolled out of the grid is not found and
        // the wait keeps going.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.tv_select);
            if (((TextView) cell).getText().toString().equals(name)) {
                return cell;
            }
        }
        return null;
    }

    private View latestPopup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private void pickCity(int fieldId, String... names) {
        // Tapping the field opens a popup whose recycler_view_citys grid is then picked from.
        centre.findViewById(fieldId).performClick();
        pick(latestPopup(), R.id.recycler_view_citys, names);
    }

    private void myReleasesTab() {
        // Idling the main looper lets the tab switch and whatever it posts run before the list is
        // read.
        centre.findViewById(R.id.item_manager).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Details of my freight: rows in seed order 201..205. */
    private SupplyTheDetailsActivity myFreight(int position) {
        myReleasesTab();
        // shipper01 is expected to have five releases; the position picks one of them.
        row(rows(centre, R.id.recycler_view_my_release1, 5), position).performClick();
        Intent i = next(centre);
        // The default passed is true, so a missing extra fails; false marks details opened from my
        // releases.
        assertEquals(false, i.getBooleanExtra("centerOrmine", true));
        return start(SupplyTheDetailsActivity.class, i);
    }

    private static TextView button(SupplyTheDetailsActivity details, String text) {
        TextView b = (TextView) details.findViewById(R.id.lookPrice);
        // The one lookPrice view shows a different action for each freight, for example 查看报价, 取消运单
        // or 查看凭证. The wait therefore checks that the view is visible and that its text matches
        // the wanted action.
        waitFor(() -> b.getVisibility() == View.VISIBLE && b.getText().toString().equals(text));
        return b;
    }

    @Test
    public void hallListsOthersFreightAndRegionPicksReloadIt() {
        open();
        assertEquals("货源大厅", text(centre, R.id.tv_title));
        // The first hall row joins its goods info with slashes and shows the time to the minute.
        View first = row(hall(2), 0);
        assertEquals("江苏省南京市玄武区", text(first, R.id.tv_from));
        assertEquals("浙江省杭州市西湖区", text(first, R.id.tv_to));
        assertEquals("煤炭/钢材/20吨/协商", text(first, R.id.tv_goods_info));
        assertEquals("2025-06-01 09:30", text(first, R.id.tv_goods_time));

        // 江苏省 and then 全江苏省 select the whole province. The field shows only the province and the
        // hall narrows to one row.
        pickCity(R.id.rl_xx_from, "江苏省", "全江苏省");
        assertEquals("江苏省", text(centre, R.id.tv_from));
        hallShows(1, R.id.tv_to, "浙江省杭州市西湖区");

        // Three levels are picked, ending on the whole of 杭州市; the field shows the city and the
        // one row remains.
        pickCity(R.id.rl_xx_to, "浙江省", "杭州市", "全杭州市");
        assertEquals("杭州市", text(centre, R.id.tv_to));
        hallShows(1, R.id.tv_from, "江苏省南京市玄武区");
        View old = row(hall(1), 0);
        // x and y are the middle of the row, relative to its parent. They are used again after the
        // list empties, to tap the same spot.
        float x = old.getX() + old.getWidth() / 2f, y = old.getY() + old.getHeight() / 2f;

        // A district without freight, so the hall empties and the ll_no_mes panel must appear.
        pickCity(R.id.rl_xx_to, "山东省", "济南市", "历下区");
        assertEquals("历下区", text(centre, R.id.tv_to));
        View empty = centre.findViewById(R.id.ll_no_mes);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The panel covers the old row and takes its tap.
        ViewGroup frame = (ViewGroup) empty.getParent();
        // A down and an up at the same point make a tap. Sending them to the frame lets whichever
        // view is on top at that point receive it.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // No details screen started, so the old row did not get the tap.
        assertNull(shadowOf(centre).peekNextStartedActivity());

        // 全国 lifts the from filter; the hall shows the other row, and the empty panel hides again.
        pickCity(R.id.rl_xx_from, "全国");
        assertEquals("全国", text(centre, R.id.tv_from));
        hallShows(1, R.id.tv_from, "湖北省武汉市武昌区");
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** Taps 专线; the route list loads when it gets the window focus. */
    private AllRouteActivity routes() {
        // The 专线 button starts the route list with "from" set to "zx".
        centre.findViewById(R.id.rl_xx_zx).performClick();
        Intent zx = next(centre);
        assertEquals("zx", zx.getStringExtra("from"));
        ActivityController<AllRouteActivity> routes = Robolectric.buildActivity(AllRouteActivity.class, zx).setup();
        routes.windowFocusChanged(true);
        return routes.get();
    }

    @Test
    public void routeButtonOpensRoutesAndPickedRouteFiltersHall() {
        open();
        hall(2);
        AllRouteActivity routes = routes();
        View route = row(rows(routes, R.id.recycler_view_all_route, 1), 0);
        assertEquals("江苏省", text(route, R.id.route_from));
        // Tapping a route finishes the list with a result. The next step hands that result to the
        // centre as a returning activity would.
        route.performClick();
        assertTrue(routes.isFinishing());
        shadowOf(centre).receiveResult(routes.getIntent(), Activity.RESULT_OK, shadowOf(routes).getResultIntent());
        assertEquals("江苏省", text(centre, R.id.tv_from));
        assertEquals("浙江省", text(centre, R.id.tv_to));
        hallShows(1, R.id.tv_from, "江苏省南京市玄武区");

        // Deleting the last route leads to adding one; from then on 专线 opens that screen at once.
        routes = routes();
        // Deleting the only route makes the route list start AddRouteActivity. That start follows
        // the delete's answer, hence waitForNext.
        row(rows(routes, R.id.recycler_view_all_route, 1), 0).findViewById(R.id.iv_delete).performClick();
        opens(AddRouteActivity.class, waitForNext(routes));
        centre.findViewById(R.id.rl_xx_zx).performClick();
        opens(AddRouteActivity.class, next(centre));
    }

    @Test
    public void myReleasesShowStatesAndTitleBarOpensReleaseAndSettings() {
        open();
        myReleasesTab();
        assertEquals("我的发布", text(centre, R.id.tv_title));
        // Statuses go by row: 发布中 for the first, 运输中 for the fourth and 已成交 for the fifth.
        RecyclerView mine = rows(centre, R.id.recycler_view_my_release1, 5);
        assertEquals("发布中", text(row(mine, 0), R.id.tv_status));
        assertEquals("运输中", text(row(mine, 3), R.id.tv_status));
        assertEquals("已成交", text(row(mine, 4), R.id.tv_status));
        // In my releases setTip is hidden and release_icon opens the release screen. In the hall
        // it is the other way round.
        assertEquals(View.GONE, centre.findViewById(R.id.setTip).getVisibility());
        centre.findViewById(R.id.release_icon).performClick();
        opens(IWantToReleaseActivity.class, next(centre));

        centre.findViewById(R.id.item_release).performClick();
        assertEquals("货源大厅", text(centre, R.id.tv_title));
        assertEquals(View.GONE, centre.findViewById(R.id.release_icon).getVisibility());
        centre.findViewById(R.id.setTip).performClick();
        opens(SetActivity.class, next(centre));
    }

    @Test
    public void shipperWithoutFreightSeesEmptyReleases() throws Exception {
        // Every active account of the seed has freight: serve one without shipper02's.
        JSONObject seed = JSON.parseObject(Files.readString(Paths.get("src/test/resources/seed.json")));
        seed.getJSONArray("freight").removeIf(f -> ((JSONObject) f).getString("poster").equals("P1002"));
        // The trimmed seed goes into a temporary file and a new server is started from it. The
        // file is deleted right after the start, so the server must have read it by then.
        Path file = Files.createTempFile("seed", ".json");
        Files.writeString(file, seed.toJSONString());
        TestSupport.server.stop();
        // Port 0 takes any free port, so the new URL differs from the old one.
        TestSupport.server = StandInServer.start(0, file.toString());
        Files.delete(file);
        // The toocle.server property is set to the new server's URL.
        System.setProperty("toocle.server", TestSupport.server.url());
        // shipper02 logs in with its own password 654321.
        open("shipper02", "654321");
        myReleasesTab();
        View empty = centre.findViewById(R.id.ll_no_mes1);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void othersFreightDetailsShowDistanceDialThePosterAndMapTheRoute() {
        open();
        // A hall row opens the details of another shipper's freight.
        row(hall(2), 0).performClick();
        SupplyTheDetailsActivity details = start(SupplyTheDetailsActivity.class, next(centre));
        assertEquals("浙江省杭州市西湖区", text(details, R.id.tv_to));
        assertEquals("煤炭", text(details, R.id.tv_type));
        assertEquals("钢材", text(details, R.id.tv_name));
        assertEquals("20", text(details, R.id.tv_weight));
        assertEquals("协商", text(details, R.id.tv_cost));
        assertEquals("2025-6-12", text(details, R.id.tv_zw_time));
        assertEquals("王芳", text(details, R.id.tv_lxr_name));
        View distance = details.findViewById(R.id.ll_distance);
        // The distance panel appears only once its value is ready, hence the wait before reading
        // it.
        waitFor(() -> distance.getVisibility() == View.VISIBLE);
        assertEquals("约236公里", text(details, R.id.tv_distance));
        details.findViewById(R.id.ll_phone).performClick();
        Intent dial = next(details);
        // ACTION_DIAL with a tel: URI opens the dialer with the poster's number, without placing
        // the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        details.findViewById(R.id.tv_location).performClick();
        ActivityController<LocationActivity> shown = Robolectric.buildActivity(LocationActivity.class,
                opens(LocationActivity.class, next(details))).setup();
        LocationActivity location = shown.get();
        BaiduMap map = ((MapView) location.findViewById(R.id.maps)).getMap();
        List<?> overlays = MapProbe.overlays(map);
        // Three overlays are expected: the route line first, then a marker at its start and one at
        // its end.
        assertEquals(3, overlays.size());
        List<LatLng> line = ((Polyline) overlays.get(0)).getPoints();
        // The line starts at the from point, latitude 32.060, and ends at the to point, latitude
        // 30.260.
        assertEquals(32.060, line.get(0).latitude, 1e-9);
        assertEquals(30.260, line.get(1).latitude, 1e-9);
        assertEquals(line.get(0), ((Marker) overlays.get(1)).getPosition());
        assertEquals(line.get(1), ((Marker) overlays.get(2)).getPosition());
        // The zoom is applied later. Its bounds must span both ends, from longitude 118.797 in the
        // west to 120.130 in the east.
        waitFor(() -> MapProbe.zoomedTo(map) != null);
        assertEquals(120.130, MapProbe.zoomedTo(map).northeast.longitude, 1e-9);
        assertEquals(118.797, MapProbe.zoomedTo(map).southwest.longitude, 1e-9);
        // closing the screen releases the map
        shown.pause().stop().destroy();
        // Destroying the screen must leave the map without overlays.
        assertTrue(MapProbe.overlays(map).isEmpty());
    }

    @Test
    public void acceptingAnOfferReturnsToCentre() {
        open();
        SupplyTheDetailsActivity details = myFreight(0);
        button(details, "查看报价").performClick();
        AllPriceActivity prices = start(AllPriceActivity.class, next(details));
        assertEquals("全部报价", text(prices, R.id.allprice_title));
        ListView list = (ListView) prices.findViewById(R.id.allpriceList);
        View accept = prices.findViewById(R.id.tv_acceptprice);
        accept.performClick();
        // Accepting with no quote chosen only toasts 请选择报价.
        assertEquals("请选择报价", ShadowToast.getTextOfLatestToast());
        // A first tap marks the row with choicec and a second tap clears it back to choiceuc, so
        // accepting is refused again.
        tap(list, 0);
        assertEquals(R.mipmap.choicec, choiceIcon(list, 0));
        tap(list, 0);
        assertEquals(R.mipmap.choiceuc, choiceIcon(list, 0));
        // Resetting the toasts makes the next assertion prove that a new toast was shown, not an
        // old one.
        ShadowToast.reset();
        accept.performClick();
        assertEquals("请选择报价", ShadowToast.getTextOfLatestToast());

        // The second quote is chosen, accepted and confirmed; success returns to the centre.
        tap(list, 1);
        accept.performClick();
        confirm();
        waitForToast("选择报价成功");
        backToCentre(prices);

        // The freight is taken now: a second acceptance is refused.
        tap(list, 0);
        accept.performClick();
        confirm();
        waitForToast("没有选择成功,请重新选择");

        // an unfolded remark does not travel with its row to another quote
        View first = list.getChildAt(0);
        first.findViewById(R.id.allprice_remarks).performClick();
        assertEquals("可开发票", text(first, R.id.price_remark));
        // Passing the unfolded first row as convertView for position 1 reuses it. The remark must
        // come back hidden for the other quote.
        View reused = list.getAdapter().getView(1, first, list);
        assertEquals(View.GONE, reused.findViewById(R.id.price_remark).getVisibility());
    }

    private static void tap(ListView list, int position) {
        // The item click is sent with id 0, and idling lets the adapter refresh the choice icon.
        list.performItemClick(list.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int choiceIcon(ListView list, int position) {
        ImageView icon = (ImageView) list.getChildAt(position).findViewById(R.id.img_price_choice);
        // getCreatedFromResId tells which mipmap the choice icon was made from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void driverOffersAreAcceptedAndAVanishedOfferIsTold() {
        open();
        SupplyTheDetailsActivity details = myFreight(1);
        button(details, "查看报价").performClick();
        Intent intent = next(details);
        AllPriceActivity prices = start(AllPriceActivity.class, intent);
        assertEquals("司机报价", text(prices, R.id.allprice_title));
        ListView list = (ListView) prices.findViewById(R.id.allpriceList);
        // Plate, vehicle type and capacity are joined with full-width spaces.
        assertEquals("浙B67890　平板车　30吨", text(list.getChildAt(0), R.id.allprice_company));

        // A quote made by hand with id 999 replaces the list in the PRICE extra. Accepting it must
        // bring 该报价不存在.
        Price gone = JSON.parseObject("{id:'999',status:'0',mobile:''}", Price.class);
        intent.putExtra("PRICE", new ArrayList<>(Collections.singletonList(gone)));
        // The same intent, now carrying only that quote, builds a second prices screen next to the
        // first.
        AllPriceActivity stale = start(AllPriceActivity.class, intent);
        ListView staleList = (ListView) stale.findViewById(R.id.allpriceList);
        tap(staleList, 0);
        stale.findViewById(R.id.tv_acceptprice).performClick();
        confirm();
        waitForToast("该报价不存在");

        // The first screen still holds the real quote, and accepting it succeeds.
        tap(list, 0);
        prices.findViewById(R.id.tv_acceptprice).performClick();
        confirm();
        waitForToast("选择报价成功");
        backToCentre(prices);
    }

    @Test
    public void cancellingReturnsToCentreWhichReloadsBothLists() throws Exception {
        open();
        // The centre is singleTask, so a return reaches the running centre as a new intent, which
        // controller.newIntent reproduces.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(new ComponentName(app, LogisticsActivity.class), 0).launchMode);
        SupplyTheDetailsActivity details = myFreight(2);
        button(details, "取消运单").performClick();
        confirm();
        waitForToast("取消运单成功");
        Intent back = backToCentre(details);

        // Clearing the hall list first shows that the new intent reloads it: the count must climb
        // back to 2.
        MyApplication.getAllList().clear();
        controller.newIntent(back);
        waitFor(() -> MyApplication.getAllList().size() == 2);
        RecyclerView mine = (RecyclerView) centre.findViewById(R.id.recycler_view_my_release1);
        // The cancelled freight, third in my releases, now shows 已取消.
        waitFor(() -> text(row(mine, 2), R.id.tv_status).equals("已取消"));

        // back twice before slow answers come: each list shows one answer, once
        HttpServer slow = TestSupport.answering(TestSupport.ask("my_list", ""), 300);
        try {
            controller.newIntent(back);
            controller.newIntent(back);
            // After two new intents each list must hold exactly 5 items. An answer must not be
            // added on top of an earlier one.
            waitFor(() -> mine.getAdapter().getItemCount() == 5 && MyApplication.getAllList().size() == 5);
            // Sleeping past the late answers and then idling gives them the chance to add rows
            // before the counts are checked again.
            Thread.sleep(800);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            slow.stop(0);
        }
        assertEquals(5, hall(5).getAdapter().getItemCount());
        assertEquals(5, mine.getAdapter().getItemCount());
    }

    @Test
    public void listsThatCannotLoadSaySoAndLeavingBeforeTheyAnswerIsQuiet() throws Exception {
        TestSupport.login("shipper01", "123456");
        // With a token the server does not accept, the lists cannot load: the error toast appears
        // and no dialog may remain showing.
        MyApplication.setToken("expired");
        centre = Robolectric.buildActivity(LogisticsActivity.class, new Intent(app, LogisticsActivity.class)).setup().get();
        waitForToast("网络连接错误，请检查后重试");
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // An exception on a background thread would not fail the test by itself, so the default
        // handler collects crashes. The old handler is restored in finally.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        HttpServer slow = TestSupport.answering("[]", 500);
        try {
            controller = Robolectric.buildActivity(LogisticsActivity.class, new Intent(app, LogisticsActivity.class)).setup();
            centre = controller.get();
            myReleasesTab();
            // The centre is destroyed while the slow answer is outstanding. The 1500 ms sleep and
            // the idle then let any late callback run.
            controller.pause().stop().destroy();
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            slow.stop(0);
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        // No thread may crash when an answer arrives after the centre is gone.
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void vouchersOpenInAGridAndFullOrAreMissing() {
        open();
        SupplyTheDetailsActivity details = myFreight(3);
        button(details, "查看凭证").performClick();
        // Tapping 查看凭证 fills in the carrier's name and phone on the details screen.
        assertEquals("南京安达物流有限公司", text(details, R.id.tv_carrier_name));
        assertEquals("13700000001", text(details, R.id.tv_carrier_tel));
        Intent i = waitForNext(details);
        // The picList extra carries the freight's single voucher file name.
        assertEquals(Collections.singletonList("voucher.png"), i.getSerializableExtra("picList"));
        ViewVoucherAty vouchers = start(ViewVoucherAty.class, i);
        GridView grid = (GridView) vouchers.findViewById(R.id.viewVoucherList);
        ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(R.id.img_voucher);
        // The thumbnail loads asynchronously, so the wait runs until it holds a bitmap.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);

        // Tapping a cell opens the voucher full size, passing its name as picUrl.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent full = next(vouchers);
        assertEquals("voucher.png", full.getStringExtra("picUrl"));
        ImageView photo = (ImageView) start(ShowPhotoAty.class, full).findViewById(R.id.img_show_photo);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        // The fifth freight has no voucher, so the same button only toasts 暂无凭证.
        button(myFreight(4), "查看凭证").performClick();
        waitForToast("暂无凭证");
    }

    @Test
    public void pathPopupFillsTheFieldThatOpenedItsGrid() {
        open();
        // show_path opens a PathPopupWindow; its content view is then searched.
        centre.findViewById(R.id.show_path).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof PathPopupWindow);
        View popup = latestPopup();
        // Tapping rl_from shows the ll_path grid. Picking down to a district fills tv_zx_from and
        // hides the grid again.
        popup.findViewById(R.id.rl_from).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ll_path).getVisibility());
        pick(popup, R.id.recycler_view_path, "江苏省", "南京市", "玄武区");
        assertEquals("玄武区", text(popup, R.id.tv_zx_from));
        assertEquals(View.GONE, popup.findViewById(R.id.ll_path).getVisibility());

        // et_to opens the same grid. This time the pick fills et_to and leaves the from field as
        // it was.
        popup.findViewById(R.id.et_to).performClick();
        pick(popup, R.id.recycler_view_path, "浙江省", "杭州市", "西湖区");
        assertEquals("西湖区", text(popup, R.id.et_to));
        assertEquals("玄武区", text(popup, R.id.tv_zx_from));
    }
}

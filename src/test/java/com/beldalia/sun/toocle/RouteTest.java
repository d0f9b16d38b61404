/*
 * Robolectric tests of the route screens, run against a fresh StandInServer that setUp starts from
 * the seed file. AllRouteActivity lists the logged-in account's routes and hands the tapped one
 * back as its result. AddRouteActivity picks an origin and a destination from a region grid and
 * saves the route on the server. Most tests log in through TestSupport.login first, which fills
 * MyApplication's token and route list. They drive the screens through rows, grid and pick, which
 * bind RecyclerView rows by hand. Server answers arrive on other threads, so checks that depend on
 * them go through TestSupport.waitFor, which idles the main looper between polls.
 */
package com.beldalia.sun.toocle;

import static com.beldalia.sun.toocle.TestSupport.text;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldalia.sun.toocle.activity.AddRouteActivity;
import com.beldalia.sun.toocle.activity.AllRouteActivity;
import com.beldalia.sun.toocle.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Cleared on both sides of each test, so a place reported for one test cannot fill the
        // origin on the add screen of another.
        System.clearProperty("baidu.location");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
        System.clearProperty("baidu.location");
    }

    /** Every row of a list, bound by its adapter as it would be shown. */
    private static List<View> rows(Activity a, int listId) {
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a new holder from the adapter instead of the RecyclerView's
            // laid-out children. That way rows that are off screen or not yet laid out are still
            // returned, and a later call reflects the adapter's current item count, which the
            // waitFor polls rely on. Clicks on the returned views reach whatever listeners the
            // adapter set while binding.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** The region grid's names, without the blank cells. */
    private static List<String> grid(Activity a) {
        List<String> names = new ArrayList<>();
        for (View cell : rows(a, R.id.recycler_view_path)) {
            // Cells whose text is empty are padding in the grid and are dropped, so indexes into
            // the result count only real region names.
            if (!text(cell, R.id.tv_select).isEmpty()) {
                names.add(text(cell, R.id.tv_select));
            }
        }
        return names;
    }

    /**
     * Clicks each named cell in turn. The grid is re-bound before every name because a click moves
     * to the next level and replaces its cells. With the names "浙江省", "杭州市", "西湖区" the first name
     * is looked up among the provinces and the second among that province's cities.
     */
    private static void pick(Activity a, String... names) {
        for (String name : names) {
            View cell = null;
            for (View c : rows(a, R.id.recycler_view_path)) {
                // An exact text match is required, and if several cells match, the last one found
                // is clicked.
                if (text(c, R.id.tv_select).equals(name)) {
                    cell = c.findViewById(R.id.tv_select);
                }
            }
            // Fails the test with the missing name, rather than a NullPointerException on the
            // click.
            if (cell == null) {
                fail("no cell " + name);
            }
            cell.performClick();
        }
    }

    private static void click(Activity a, int id) {
        TestSupport.click(a.getWindow().getDecorView(), id);
    }

    /**
     * Builds the intent that opens the route list. The "from" extra names the calling screen. Only
     * "add" also sets changed to true, whereas the add screen's own back intent carries
     * changed=false.
     */
    private static Intent routeList(String from) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AllRouteActivity.class);
        i.putExtra("from", from);
        if (from.equals("add")) {
            i.putExtra("changed", true);
        }
        return i;
    }

    /**
     * Reads the account's routes from the server with subscribe_list, so adds and deletes are
     * checked where they are stored rather than in the app's cached list.
     */
    private static JSONArray serverRoutes() throws Exception {
        return new JSONArray(TestSupport.ask("subscribe_list", ""));
    }

    /**
     * The four extras are compared as one list, so a failure shows every mismatched value at once.
     */
    private static void assertRoute(Intent result, String from, String fromId, String to, String toId) {
        assertEquals(Arrays.asList(from, fromId, to, toId), Arrays.asList(result.getStringExtra("from"),
                result.getStringExtra("fromId"), result.getStringExtra("to"), result.getStringExtra("toId")));
    }

    @Test
    public void listFromAddScreenLoadsRoutesAndReturnsTheTappedOne() {
        // After login the seeded account has exactly one route, 江苏省 (id "32") to 浙江省 (id "33").
        TestSupport.login("shipper01", "123456");
        AllRouteActivity list = Robolectric.buildActivity(AllRouteActivity.class, routeList("add")).setup().get();
        // The list opened from the add screen may load routes again, so rows are read only after
        // the load flag is set.
        TestSupport.waitFor(MyApplication::isRouteFinish);
        List<View> rows = rows(list, R.id.recycler_view_all_route);
        assertEquals(1, rows.size());
        assertEquals("江苏省", text(rows.get(0), R.id.route_from));
        assertEquals("浙江省", text(rows.get(0), R.id.route_to));
        rows.get(0).performClick();
        // Tapping a row sets RESULT_OK with the route's names and ids and closes the list.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertRoute(shadowOf(list).getResultIntent(), "江苏省", "32", "浙江省", "33");
        assertTrue(list.isFinishing());
    }

    @Test
    public void backFromAddShowsSavedRoutesAndAddOpensTheAddScreen() {
        TestSupport.login("shipper01", "123456");
        AddRouteActivity add = Robolectric.buildActivity(AddRouteActivity.class).setup().get();
        // Back on the add screen while routes exist opens the list with changed=false, and the
        // list shows the cached routes without waiting.
        click(add, R.id.iv_route_back);
        Intent back = TestSupport.next(add);
        assertEquals(AllRouteActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(back.getBooleanExtra("changed", true));
        AllRouteActivity list = Robolectric.buildActivity(AllRouteActivity.class, back).setup().get();
        assertEquals("江苏省", text(rows(list, R.id.recycler_view_all_route).get(0), R.id.route_from));
        // The add button opens the add screen and finishes the list.
        click(list, R.id.tv_add);
        assertEquals(AddRouteActivity.class.getName(), TestSupport.next(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void listFromHallWaitsUntilLoginRoutesAreIn() throws Exception {
        TestSupport.login("shipper01", "123456");
        // the hall opens the list while the routes of the login are still loading
        MyApplication.setRouteFinish(false);
        MyApplication.setRouteList(new ArrayList<>());
        // A background thread loads the routes after 2000 ms through HttpUtils.saveRoute, the call
        // that fills the cached list.
        new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            HttpUtils.saveRoute(RuntimeEnvironment.getApplication(), MyApplication.getToken(), MyApplication.getAccount());
        }).start();
        // windowFocusChanged(true) is driven as well as setup, so the list is checked once it
        // holds focus as well as once it is created.
        AllRouteActivity list = Robolectric.buildActivity(AllRouteActivity.class, routeList("zx")).setup()
                .windowFocusChanged(true).get();
        // the screen keeps answering while it waits
        Thread.sleep(300);
        long start = System.currentTimeMillis();
        // Idling must return within 1000 ms. This shows that the screen waits for the routes
        // without holding the main thread, which would otherwise block for the remaining ~1700 ms
        // of the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - start < 1000);
        // About 300 ms into the 2000 ms pause no routes exist yet, so the list must still be
        // empty.
        assertTrue(rows(list, R.id.recycler_view_all_route).isEmpty());
        // Polls for up to 10 s until the single seeded route shows up.
        TestSupport.waitFor(() -> rows(list, R.id.recycler_view_all_route).size() == 1);
        View row = rows(list, R.id.recycler_view_all_route).get(0);
        assertEquals("浙江省", text(row, R.id.route_to));
        row.performClick();
        assertRoute(shadowOf(list).getResultIntent(), "江苏省", "32", "浙江省", "33");
    }

    @Test
    public void deleteRemovesRouteOnServerAndOpensAddWhenNoneLeft() throws Exception {
        TestSupport.login("shipper01", "123456");
        AllRouteActivity list = Robolectric.buildActivity(AllRouteActivity.class, routeList("add")).setup().get();
        TestSupport.waitFor(MyApplication::isRouteFinish);
        // Deleting the only route leaves the account with none.
        rows(list, R.id.recycler_view_all_route).get(0).findViewById(R.id.iv_delete).performClick();
        // The add screen is started only after the server answers, so the test polls for it
        // instead of checking at once.
        TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(AddRouteActivity.class.getName(), TestSupport.next(list).getComponent().getClassName());
        assertTrue(rows(list, R.id.recycler_view_all_route).isEmpty());
        assertEquals(0, serverRoutes().length());

        // with no routes left, back from the add screen just closes it
        AddRouteActivity add = Robolectric.buildActivity(AddRouteActivity.class).setup().get();
        click(add, R.id.iv_route_back);
        // With no routes left, back on the add screen starts no other screen and finishes it.
        assertNull(TestSupport.next(add));
        assertTrue(add.isFinishing());

        // two deletes tapped before either answer each take their own route
        for (String to : new String[]{"浙江省", "安徽省", "福建省"}) {
            // Creates three routes directly on the server, all from 江苏省 ("32"), with destination
            // names that tell them apart. The "more" part starts with & and encodes its own
            // values, because ask appends it to the query unchanged.
            TestSupport.ask("subscribe_create", "&from_area=32&from_area_name=" + URLEncoder.encode("江苏省", UTF_8)
                    + "&to_area=00&to_area_name=" + URLEncoder.encode(to, UTF_8));
        }
        AllRouteActivity three = Robolectric.buildActivity(AllRouteActivity.class, routeList("add")).setup().get();
        TestSupport.waitFor(() -> rows(three, R.id.recycler_view_all_route).size() == 3);
        List<View> rows = rows(three, R.id.recycler_view_all_route);
        // Both deletes are tapped on the same snapshot, before either answer arrives, so the
        // second tap refers to the route shown second. The checks that follow require 浙江省 and 安徽省
        // to be gone and 福建省 to remain, both on screen and on the server.
        rows.get(0).findViewById(R.id.iv_delete).performClick();
        rows.get(1).findViewById(R.id.iv_delete).performClick();
        TestSupport.waitFor(() -> rows(three, R.id.recycler_view_all_route).size() == 1);
        assertEquals(1, serverRoutes().length());
        assertEquals("福建省", text(rows(three, R.id.recycler_view_all_route).get(0), R.id.route_to));
    }

    @Test
    public void gridListsRegionsLevelByLevelAndTabsNeedTheLevelAbove() {
        // No login is needed; the grid's regions come with the app rather than from the server.
        AddRouteActivity a = Robolectric.buildActivity(AddRouteActivity.class).setup().get();
        RadioButton province = (RadioButton) a.findViewById(R.id.rb_province);
        RadioButton city = (RadioButton) a.findViewById(R.id.rb_city);
        RadioButton area = (RadioButton) a.findViewById(R.id.rb_area);
        List<String> provinces = grid(a);
        // The province level starts with 全国, the whole country, followed by the provinces in
        // order.
        assertEquals(Arrays.asList("全国", "北京市", "天津市"), provinces.subList(0, 3));
        // Taiwan (71) and what follows it are left out
        assertEquals("新疆维吾尔自治区", provinces.get(provinces.size() - 1));
        city.performClick();
        // The city and area tabs refuse to open before a province is chosen, showing a toast that
        // asks for a province first, and the province tab stays checked.
        assertEquals("请先选择省", ShadowToast.getTextOfLatestToast());
        assertTrue(province.isChecked());
        area.performClick();
        assertEquals("请先选择省", ShadowToast.getTextOfLatestToast());
        assertTrue(province.isChecked());

        // Picking a province moves to the city tab and writes the province's name on the province
        // tab. The next grid begins with a "全"+province entry that stands for the whole province.
        pick(a, "浙江省");
        assertTrue(city.isChecked());
        assertEquals("浙江省", province.getText().toString());
        assertEquals(Arrays.asList("全浙江省", "杭州市", "宁波市"), grid(a).subList(0, 3));
        area.performClick();
        // The area tab likewise needs a city first and shows a toast asking for one.
        assertEquals("请先选择市", ShadowToast.getTextOfLatestToast());
        assertTrue(city.isChecked());
        pick(a, "杭州市");
        assertTrue(area.isChecked());
        assertEquals(Arrays.asList("全杭州市", "上城区", "拱墅区"), grid(a).subList(0, 3));

        province.performClick();
        pick(a, "北京市");
        // Picking 北京市 leaves a next level holding only that one name, with no "全" entry.
        assertEquals(Arrays.asList("北京市"), grid(a));
        province.performClick();
        // A province's "省直辖县级行政区划" group, here under 河南省, lists its county-level cities directly;
        // for 河南省 that is 济源市 alone.
        pick(a, "河南省", "省直辖县级行政区划");
        assertEquals(Arrays.asList("济源市"), grid(a));
    }

    @Test
    public void addNeedsBothEndsThenSavesAndOpensTheListWithIt() {
        TestSupport.login("shipper01", "123456");
        AddRouteActivity a = Robolectric.buildActivity(AddRouteActivity.class).setup().get();
        View areas = a.findViewById(R.id.ll_route_areas);
        View add = a.findViewById(R.id.btn_add);
        // the grid starts open for the origin, so the first tap on the origin row closes it
        click(a, R.id.rl_from);
        assertEquals(View.GONE, areas.getVisibility());
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // Saving with neither end chosen shows a toast asking for both the origin and the
        // destination.
        assertEquals("请先选择出发地和目的地", ShadowToast.getTextOfLatestToast());

        click(a, R.id.rl_from);
        assertEquals(View.VISIBLE, areas.getVisibility());
        pick(a, "浙江省", "杭州市", "西湖区");
        // Choosing down to a district writes city plus district as the origin and closes the grid.
        assertEquals("杭州市西湖区", text(a.getWindow().getDecorView(), R.id.tv_zx_from));
        assertEquals(View.GONE, areas.getVisibility());
        // The latest toast already has the same text, so it is cleared first; otherwise the next
        // check would pass even if no new toast were shown.
        ShadowToast.reset();
        add.performClick();
        assertEquals("请先选择出发地和目的地", ShadowToast.getTextOfLatestToast());

        click(a, R.id.et_to_add);
        // "全江苏省" selects the whole province, so the destination reads just 江苏省 and its id is "32".
        pick(a, "江苏省", "全江苏省");
        assertEquals("江苏省", text(a.getWindow().getDecorView(), R.id.et_to_add));
        add.performClick();
        // 添加成功 ("added") appears once the server answers. After that the add screen opens the list
        // and finishes.
        TestSupport.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = TestSupport.next(a);
        assertEquals(AllRouteActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());

        AllRouteActivity list = Robolectric.buildActivity(AllRouteActivity.class, next).setup().get();
        TestSupport.waitFor(MyApplication::isRouteFinish);
        List<View> rows = rows(list, R.id.recycler_view_all_route);
        // The new route is listed after the seeded one, and tapping it returns the district id
        // "330106" for the origin.
        assertEquals(2, rows.size());
        assertEquals("杭州市西湖区", text(rows.get(1), R.id.route_from));
        rows.get(1).performClick();
        assertRoute(shadowOf(list).getResultIntent(), "杭州市西湖区", "330106", "江苏省", "32");
    }

    @Test
    public void deviceLocationFillsOriginUntilUserPicksOne() throws Exception {
        TestSupport.login("shipper01", "123456");
        AddRouteActivity nowhere = Robolectric.buildActivity(AddRouteActivity.class).setup().get();
        // Without a reported place, the origin starts empty.
        assertEquals("", text(nowhere.getWindow().getDecorView(), R.id.tv_zx_from));

        // The location property supplies province, city and district, separated by commas, and the
        // screen fills the origin with city plus district.
        System.setProperty("baidu.location", "浙江省,杭州市,西湖区");
        AddRouteActivity a = Robolectric.buildActivity(AddRouteActivity.class).setup().get();
        // The reported place is applied on the main looper, so the looper is idled before the
        // origin is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州市西湖区", text(a.getWindow().getDecorView(), R.id.tv_zx_from));
        click(a, R.id.et_to_add);
        pick(a, "全国");
        click(a, R.id.btn_add);
        TestSupport.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray routes = serverRoutes();
        // The added route is the last one on the server, and its origin carries the district id
        // and name taken from the location.
        JSONObject added = routes.getJSONObject(routes.length() - 1);
        assertEquals("330106", added.getString("from_area"));
        assertEquals("杭州市西湖区", added.getString("from_area_name"));

        // a pick made by the user stays when the place is reported again
        ActivityController<AddRouteActivity> c = Robolectric.buildActivity(AddRouteActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is still open for the origin, so picking 全国 sets the origin by hand.
        pick(c.get(), "全国");
        // A full stop/restart cycle makes the place be reported again, and the user's pick of 全国
        // must not be overwritten by it.
        c.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("全国", text(c.get().getWindow().getDecorView(), R.id.tv_zx_from));
    }
}

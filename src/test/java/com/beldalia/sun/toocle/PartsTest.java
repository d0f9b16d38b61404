/*
 * Robolectric tests that drive four app parts on their own: the pull-to-refresh and load-more list
 * control, the option grid adapter with its pick limits, the region code lookups and the geocoder.
 * Each test builds its own activity and views, drives them with synthetic touch events or clicks,
 * and then calls idle() so that posted work, smooth scrolls and delayed callbacks run on the main
 * looper. Listener callbacks are recorded as short strings in events, and the assertions compare
 * that list with the expected sequence. rows backs the list adapter and shrinks when the remove
 * callback fires. TestSupport.startServer runs before each test and stopServer after it.
 */
package com.beldalia.sun.toocle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dormeren.lib.tb.pullloadmorerecyclerview.R.id.tbFooterPar;
import static com.dormeren.lib.tb.pullloadmorerecyclerview.R.id.tbLoadProBar;
import static com.dormeren.lib.tb.pullloadmorerecyclerview.R.id.tbSwipeRefreshLayout;
import static com.dormeren.lib.tb.pullloadmorerecyclerview.R.id.tbTextMore;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.CityTable;
import com.baidu.mapapi.model.LatLng;
import com.beldalia.sun.toocle.adapter.ReleaseBottomsAdapter;
import com.beldalia.sun.toocle.baidumap.BaiduLocation;
import com.beldalia.sun.toocle.beans.Address;
import com.beldalia.sun.toocle.beans.BottomSelect;
import com.beldalia.sun.toocle.utils.LocalJsonResolutionUtils;
import com.dormeren.lib.tb.pullloadmorerecyclerview.view.TbPullLoadRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test;
     * listeners append "refresh", "more", "remove <pos>" or picked names.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Backing data for the list adapter; showList only appends, so a second call in the same test
     * must clear it first.
     */
    private final List<String> rows = new ArrayList<>();
    /**
     * Replaced by each showList call; drag, footerText and the tests always act on the latest
     * control.
     */
    private TbPullLoadRefreshRecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** The list control with n rows of 60 px in a plain activity; the listener notes what it is told. */
    private void showList(int n) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Rows are appended, not replaced; calling showList(30) after showList(3) without clearing
        // would give 33 rows.
        for (int i = 0; i < n; i++) {
            rows.add("行" + i);
        }
        list = new TbPullLoadRefreshRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView v = new TextView(parent.getContext());
                // Fixed 60 px rows make touch positions predictable: y 150 falls in the 120 to 180
                // band, the third row, which is why the swipe test expects "remove 2".
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
                return new RecyclerView.ViewHolder(v) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            public int getItemCount() {
                return rows.size();
            }
        });
        list.setOnTbLoadMoreRefreshListener(new TbPullLoadRefreshRecyclerView.OnTbLoadMoreRefreshListener() {
            public void onTbRefreshListener() {
                events.add("refresh");
            }

            public void onTbLoadMoreLinstener() {
                events.add("more");
            }

            // The callback itself removes the row from the backing list, so the adapter count
            // drops from 30 to 29 once the swipe test's row goes.
            public void onRemoveItemLinstener(int pos) {
                events.add("remove " + pos);
                rows.remove(pos);
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets layout run so that view holders exist before the test looks them up or touches
        // them.
        idle();
    }

    private static void idle() {
        // Advances the paused main looper by two seconds of simulated time and runs everything due
        // by then, including smooth-scroll steps and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * All events share down time t: one DOWN, ten MOVEs 20 ms apart at evenly spaced points, then
     * UP at t + 220. For example, drag(100, 20, 100, 420) moves the finger 40 px down per step.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private TextView footerText() {
        return (TextView) list.findViewById(tbTextMore);
    }

    /** Pulls the list down; this host draws no frames, so the refresh circle's animation is ended as a draw pass would. */
    private void pull(SwipeRefreshLayout swipe) throws Exception {
        // Starts near the top edge while the list shows its first row, so the 400 px downward move
        // is taken as a pull.
        drag(100, 20, 100, 420);
        View circle = swipe.getChildAt(1); // brought to the front by the pull
        // Checked before idle(), because the circle's animation must be ended by hand below and
        // only when one was started; a pull while already refreshing may start none.
        boolean moving = circle.getAnimation() != null;
        idle();
        if (moving) {
            // onAnimationEnd is not public on View, so it is reached by reflection and made
            // accessible before it is invoked on the circle.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(circle);
        }
    }

    @Test
    public void pullingDownRefreshesUntilRefreshOver() throws Exception {
        showList(30);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(tbSwipeRefreshLayout);
        // The first pull must report one refresh and leave the layout refreshing.
        pull(swipe);
        assertEquals(Arrays.asList("refresh"), events);
        assertTrue(swipe.isRefreshing());
        // A second pull while refreshing must not add another event.
        pull(swipe);
        assertEquals(1, events.size());
        list.refreshOver();
        assertFalse(swipe.isRefreshing());
        // Lets the hide animation started by refreshOver finish, so that the third pull starts
        // from the idle state and reports again.
        idle();
        pull(swipe);
        assertEquals(Arrays.asList("refresh", "refresh"), events);
    }

    @Test
    public void scrollingToTheLastRowLoadsMoreOnce() {
        // Three 60 px rows fit on screen, so the last row is visible at once and the footer must
        // stay hidden.
        showList(3);
        assertEquals(View.GONE, list.findViewById(tbFooterPar).getVisibility());

        // showList appends, so the old rows are cleared before a 30-row list is built.
        rows.clear();
        showList(30);
        assertEquals(View.GONE, list.findViewById(tbFooterPar).getVisibility());
        // Reaching row 29 shows the footer with its loading text and fires the first "more".
        list.getRecyclerView().smoothScrollToPosition(29);
        idle();
        assertEquals(View.VISIBLE, list.findViewById(tbFooterPar).getVisibility());
        assertEquals("加载中……", footerText().getText().toString());
        // A downward drag in mid-list, then a second scroll to the end; while the first load is
        // still open this must not report "more" again, so events holds exactly one entry.
        drag(100, 100, 100, 300);
        idle();
        list.getRecyclerView().smoothScrollToPosition(29);
        idle();
        assertEquals(Arrays.asList("more"), events);
        // Completing the load switches the footer to its end text and hides the progress bar.
        list.loadMoreComplete();
        assertEquals("已经到底了", footerText().getText().toString());
        assertEquals(View.GONE, list.findViewById(tbLoadProBar).getVisibility());
    }

    @Test
    public void leftSwipeRemovesTheRow() {
        showList(30);
        // A leftward drag from x 300 to x 10 at y 150 swipes the third row, adapter position 2.
        drag(300, 150, 10, 150);
        idle();
        assertEquals(Arrays.asList("remove 2"), events);
        RecyclerView rv = list.getRecyclerView();
        assertEquals(29, rv.getAdapter().getItemCount());
        // After removal the row that was at position 3 moves up into position 2.
        assertEquals("行3", ((TextView) rv.findViewHolderForAdapterPosition(2).itemView).getText().toString());

        // With no listener nothing is removed: the row comes back in place.
        list.setOnTbLoadMoreRefreshListener(null);
        drag(300, 150, 10, 150);
        idle();
        assertEquals(29, rv.getAdapter().getItemCount());
        View back = rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("行3", ((TextView) back).getText().toString());
        // Zero translation shows the swiped row was moved back into place rather than left off
        // screen.
        assertEquals(0f, back.getTranslationX(), 0f);
    }

    /** A grid of options in an activity; each tap must report the list, noted as its picked names. */
    private void tapGrid(String from, String[] names, int... taps) {
        // A 4-column grid of unselected options; the `from` key given to the adapter decides which
        // pick rule it applies.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<BottomSelect> options = new ArrayList<>();
        for (String name : names) {
            options.add(new BottomSelect(name, false));
        }
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        ReleaseBottomsAdapter adapter = new ReleaseBottomsAdapter(options, from);
        // The callback gets the whole option list, and selected() reduces it to the picked names,
        // so each event records the state after one tap.
        adapter.setChangeList(l -> events.add(selected(l)));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        idle();
        for (int tap : taps) {
            grid.findViewHolderForAdapterPosition(tap).itemView.findViewById(R.id.tv_select).performClick();
        }
        // Every tap must report exactly once, including taps that change nothing.
        assertEquals(taps.length, events.size());
    }

    /**
     * Joins the names of selected options with spaces and trims the trailing one; with nothing
     * selected it returns "".
     */
    private static String selected(List<BottomSelect> options) {
        StringBuilder s = new StringBuilder();
        for (BottomSelect o : options) {
            if (o.isSelect()) {
                s.append(o.getName()).append(' ');
            }
        }
        return s.toString().trim();
    }

    @Test
    public void lengthGridTakesFivePicksAndNoLimitExcludesTheRest() {
        String[] lengths = {"4.2米", "5米", "6.2米", "6.8米", "7.2米", "7.7米", "8.2米", "不限"};
        // Trace: taps 0 to 4 pick five lengths; the sixth tap (5) is refused and repeats the last
        // state; tap 1 drops 5米; tap 5 now fits as the fifth pick; tap 7 (不限) clears the others;
        // tap 6 replaces 不限 with 8.2米; tap 6 again unpicks it, leaving "".
        tapGrid("chechang", lengths, 0, 1, 2, 3, 4, 5, 1, 5, 7, 6, 6);
        assertEquals(Arrays.asList("4.2米", "4.2米 5米", "4.2米 5米 6.2米", "4.2米 5米 6.2米 6.8米",
                "4.2米 5米 6.2米 6.8米 7.2米", "4.2米 5米 6.2米 6.8米 7.2米", "4.2米 6.2米 6.8米 7.2米",
                "4.2米 6.2米 6.8米 7.2米 7.7米", "不限", "8.2米", ""), events);
    }

    @Test
    public void typeGridTakesThreePicks() {
        // Limit of three: the fourth tap (3) is refused; tap 1 unpicks 高栏, after which tap 3 adds
        // 冷藏.
        tapGrid("chexing", new String[]{"平板", "高栏", "厢式", "冷藏"}, 0, 1, 2, 3, 1, 3);
        assertEquals(Arrays.asList("平板", "平板 高栏", "平板 高栏 厢式", "平板 高栏 厢式", "平板 厢式", "平板 厢式 冷藏"), events);
    }

    @Test
    public void regionLookups() {
        Context c = RuntimeEnvironment.getApplication();
        // Codes grow by two digits per level: province "33", city "3301", district "330106"; an
        // empty or null lower part stops at the level above.
        assertEquals("33", LocalJsonResolutionUtils.readAreaCode(c, "浙江省", "", ""));
        assertEquals("3301", LocalJsonResolutionUtils.readAreaCode(c, "浙江省", "杭州市", null));
        assertEquals("330106", LocalJsonResolutionUtils.readAreaCode(c, "浙江省", "杭州市", "西湖区"));
        // A municipality passes the same name as province and city and still resolves to a
        // six-digit district code.
        assertEquals("310115", LocalJsonResolutionUtils.readAreaCode(c, "上海市", "上海市", "浦东新区"));
        assertEquals("浙江省", LocalJsonResolutionUtils.readAreaName(c, "33"));
        assertEquals("杭州市", LocalJsonResolutionUtils.readAreaName(c, "3301"));
        assertEquals("西湖区", LocalJsonResolutionUtils.readAreaName(c, "330106"));

        List<Address> provinces = LocalJsonResolutionUtils.getProvince(c);
        // Fetched before the province checks run, so the assertions below also confirm that a
        // later lookup leaves the earlier province list unchanged.
        List<Address> districts = LocalJsonResolutionUtils.getCityOrArea(c, "3301");
        // a list handed out earlier stays as it was
        assertEquals(31, provinces.size());
        assertEquals("北京市", provinces.get(0).getName());
        assertEquals("65", provinces.get(30).getId());

        assertEquals("330106", districts.get(2).getId());
        assertEquals("西湖区", districts.get(2).getName());
        assertEquals("北京市", LocalJsonResolutionUtils.getCityOrArea(c, "11").get(0).getName());
        // An unknown province code gives an empty list, not null.
        assertTrue(LocalJsonResolutionUtils.getCityOrArea(c, "99").isEmpty());
    }

    @Test
    public void geocoderGivesTheCoordinatesOfKnownPlaces() {
        // Routes plain HTTP through the test server by setting the JVM proxy properties to its
        // host and port.
        System.setProperty("http.proxyHost", URI.create(TestSupport.server.url()).getHost());
        System.setProperty("http.proxyPort", String.valueOf(TestSupport.server.port()));
        try {
            LatLng latLng = BaiduLocation.getGeocoderLatitude("浙江省杭州市西湖区");
            // The expected coordinates come from CityTable for the same address string and are
            // compared within 1e-9.
            double[] expected = CityTable.find("浙江省杭州市西湖区");
            assertEquals(expected[0], latLng.latitude, 1e-9);
            assertEquals(expected[1], latLng.longitude, 1e-9);
            // A place the lookup cannot resolve must give null.
            assertNull(BaiduLocation.getGeocoderLatitude("火星基地"));
        } finally {
            // Cleared in finally so the proxy does not leak into later tests, even when an
            // assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}

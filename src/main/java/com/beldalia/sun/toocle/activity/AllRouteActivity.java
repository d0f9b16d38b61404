/*
 * Lists the user's subscribed routes in a RecyclerView and returns the tapped route to the caller.
 * The "from" extra picks how the list is filled. It can be a fresh download in initDate or a copy
 * of MyApplication's cached list. For "zx" it is a background DownTask that waits until
 * MyApplication reports the routes loaded. MyApplication's route list and its route-finished flag
 * are the state shared with the rest of the app, and both initDate and toRemove write them. A
 * delete posts to the server and changes the list only on a "delete_success" reply. An empty list
 * sends the user to AddRouteActivity.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.RouteAdapter;
import com.beldalia.sun.toocle.beans.Route;
import com.beldalia.sun.toocle.utils.HttpUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//全部路线列表的显示
public class AllRouteActivity extends Activity implements View.OnClickListener{

    private TextView add;
    /**
     * Backing list for RouteAdapter; it is changed only on the UI thread.
     */
    private List<Route> routeList = new ArrayList<>();
    private RouteAdapter adapter;
    /**
     * Local copy of MyApplication's route-finished flag, polled by initsDate.
     */
    private boolean isFinish = false;
    private LinearLayout all_route_back;
    /**
     * Taken from the "from" extra. onCreate and onWindowFocusChanged call equals on it, so callers
     * pass that extra; "add" and "zx" are the values acted on.
     */
    private String fromActivity = "";
    /**
     * Keeps DownTask to a single run, because window focus can change many times while the screen
     * is open.
     */
    private boolean isFirstShow = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_route);
        //设置顶部状态栏的颜色
        StatusBarCompat.setWindowStatusBarColor(this,R.color.head);
        Intent intent = getIntent();
        fromActivity = intent.getStringExtra("from");

        add = (TextView) findViewById(R.id.tv_add);

        add.setOnClickListener(this);
        all_route_back = (LinearLayout) findViewById(R.id.all_route_back);
        all_route_back.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_all_route);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RouteAdapter(routeList);
        recyclerView.setAdapter(adapter);
        // The adapter reports a position. The route is looked up here, and the server delete runs
        // before the route leaves the list.
        adapter.setDeleteRoute(new RouteAdapter.DeleteRoute() {
            @Override
            public void delete(int position) {
                Route r = routeList.get(position);
                toRemove(r,position);
            }
        });
        adapter.setShowRoute(new RouteAdapter.ShowRoute() {
            @Override
            public void show(Route r) {
                //把点击的路线返回给调用方
                Log.i("-------onActivityResult","onClick: " );
                 // The caller reads the result under the keys from, fromId, to and toId: the names
                 // and ids of the two ends of the route.
                 Intent resultIntent = new Intent();
                resultIntent.putExtra("from",r.getFromName());
                resultIntent.putExtra("fromId",r.getFromId());
                resultIntent.putExtra("to",r.getToName());
                resultIntent.putExtra("toId",r.getToId());
                setResult(RESULT_OK,resultIntent);
                finish();
            }
        });
        if (fromActivity.equals("add")) {
           // A missing "changed" extra counts as true, so the list is fetched again.
           boolean isCHanged = intent.getBooleanExtra("changed",true);
            if (isCHanged) {//路线有发生变化
                initDate();
            } else {
                // Unchanged routes are copied from MyApplication's cache instead of being
                // requested again.
                routeList.clear();
                routeList.addAll(MyApplication.getRouteList());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //只有从"zx"过来并且第一次显示时才启动数据加载
        if (fromActivity.equals("zx") && isFirstShow) {
           isFirstShow = false;
            super.onWindowFocusChanged(hasFocus);
            // DownTask runs initsDate off the UI thread, since that method waits in a loop.
            new DownTask().execute();

        }
    }

    /**
     * No parameters, progress or result; it only moves initsDate onto a background thread.
     */
    public class DownTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            initsDate();
            return null;
        }
    }

    private void initsDate() {
         // Waits on the task's own thread; the list and the screen are touched on the UI thread.
         isFinish = MyApplication.isRouteFinish();
         // Rechecks the flag until it turns true; initDate sets it after parsing a download.
         while (!isFinish) {
             isFinish = MyApplication.isRouteFinish();
         }
         runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 // Appends MyApplication's list. routeList is still empty on this path because
                 // onCreate fills it only for "add".
                 routeList.addAll(MyApplication.getRouteList());
                 if (routeList.size() == 0) {
                     // No saved routes, so the user goes straight to AddRouteActivity, which also
                     // closes this screen.
                     addRoute();
                 } else {
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             adapter.notifyDataSetChanged();
                             Log.i("----------------1","run: " );
                         }
                     });
                 }
             }
         });
    }

    private void toRemove(final Route r, final int position) {
        // The route id is captured now, and the reply is handled later in the callback.
        final String id = r.getId();
        String url = "https://app.freight.example/?_a=freight_info&f=subscribe_delete";
         // The form carries the account login, the token and the route id.
         FormBody formBody = new FormBody.Builder()
                .add("login", MyApplication.getAccount())
                .add("token",MyApplication.getToken())
                .add("id", id)
                .build();
        HttpUtils.LogisticsHttpUtils.postUrlString(url, formBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String result) {
                Log.i("全部路线-删除路线------","readingData: " + result);
                try {
                    JSONObject deleteJO = new JSONObject(result);
                    // Only "delete_success" changes anything. Other replies and unparsable text
                    // leave the list and the cache as they were, and a JSON error is only printed.
                    if (deleteJO.getString("exp").equals("delete_success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removed by the route itself: an earlier delete may have moved it.
                                routeList.remove(r);
                                // Pushes the shortened list to MyApplication so other screens see
                                // the delete.
                                MyApplication.setRouteList(routeList);
                                if (routeList.size() <= 0) {
                                    addRoute();
                                }
                                adapter.notifyDataSetChanged();
                                Log.i("----------------2","run: " );
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //初始化数据
    private void initDate() {
        // Resets before the request: it clears the list, lowers the finished flag and caches the
        // empty list. A waiting initsDate therefore keeps looping until this download is parsed.
        routeList.clear();
        MyApplication.setRouteFinish(false);
        MyApplication.setRouteList(routeList);
        String url = "https://app.freight.example/?_a=freight_info&f=subscribe_list&token="+MyApplication.getToken()+"&login=" + MyApplication.getAccount();
        Log.i("全部路线-------", "initDate: subscribe_list");
        HttpUtils. LogisticsHttpUtils.getUrlString(url, new HttpUtils.ReadData() {
            @Override
            public void readingData(String result) {
                try {
                    Log.i("全部路线-----", "readingData: " + result);

                    // The reply is a JSON array. Each element is parsed again as an object with
                    // id, from_area, from_area_name, to_area and to_area_name, all read as
                    // strings.
                    JSONArray arr = new JSONArray(result);
                    final List<Route> list = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject routeObj = new JSONObject(arr.opt(i).toString());
                        Route r = new Route();
                        r.setId(routeObj.getString("id"));
                        r.setFromId(routeObj.getString("from_area"));
                        r.setFromName(routeObj.getString("from_area_name"));
                        r.setToId(routeObj.getString("to_area"));
                        r.setToName(routeObj.getString("to_area_name"));
                        list.add(r);
                    }
                    Log.i("全部路线-----", "readingData: " + list.size());
                    // The flag is raised and the new list is cached before the UI update, so a
                    // poller can proceed as soon as parsing ends.
                    MyApplication.setRouteFinish(true);
                    MyApplication.setRouteList(list);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appended on the UI thread to the list that was cleared at the start
                            // of initDate.
                            routeList.addAll(list);
                            adapter.notifyDataSetChanged();
                            Log.i("----------------3","run: " );
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_route_back:
                finish();
                overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
                break;
            case R.id.tv_add:
                addRoute();
                break;
        }
    }

    /**
     * Opens AddRouteActivity and finishes this screen, so it is not left underneath.
     */
    private void addRoute() {
        Intent intent = new Intent(this, AddRouteActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the screen closes with the reverse slide animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

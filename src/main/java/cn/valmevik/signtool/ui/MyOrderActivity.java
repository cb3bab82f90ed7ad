/*
 * Shows the orders the server returns as a paged list with pull-to-refresh, and lets each row open
 * a comment dialog, request a redesign, urge the order or open its result. init wires up the
 * adapter and the scroll and refresh listeners, then calls loadOrders(1). loadOrders records the
 * requested page and sends it, and handleOrderList puts the reply into the adapter and advances
 * page. The scroll listener and the reply callbacks share page, hasMore and loading to decide when
 * to fetch and which page to ask for. A successful comment or redesign request reloads from page
 * 1.
 */
package cn.valmevik.signtool.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.MyOrder;
import cn.valmevik.signtool.ui.adapter.OrderAdapter;
import cn.valmevik.signtool.ui.dialog.CommentDialog;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.SPUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity {


    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.rl_feedback)
    RelativeLayout rlFeedback;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.empty)
    LinearLayout empty;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Created once over the initially empty orders list. Replies then reach it through setOrders
     * for page 1 and addOrders for later pages.
     */
    private OrderAdapter adapter;
    /**
     * Once handleOrderList has run, this holds only the most recently parsed page, not every row
     * on screen.
     */
    private List<MyOrder> orders = new ArrayList<>();
    private CommentDialog commentDialog;

    /**
     * The page the latest loadOrders asked for. handleOrderList raises it by one after a non-empty
     * reply, so it then names the next page to fetch. Example: loadOrders(1) sets it to 1, a reply
     * with rows makes it 2, and the scroll listener then asks for page 2.
     */
    private int page;
    /**
     * Cleared when a page comes back empty and set again by every page-1 load. While it is false,
     * the scroll listener requests nothing.
     */
    private boolean hasMore = true;
    /**
     * Set by the scroll listener before it requests a page and cleared by either reply, so the
     * many scroll events near the end start one request at a time. Loads started by init or by a
     * pull don't set it.
     */
    private boolean loading = false;
    private LinearLayoutManager layoutManager;
    private int lastVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_local);
        // Must follow setContentView, because the binder looks the views up in the inflated layout
        // and init uses them right after.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderAdapter(orders);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // A pull always restarts at page 1, which also resets hasMore.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(1);
            }
        });

        loadOrders(1);
    }

    /**
     * Requests one page. Page 1 also resets hasMore and shows the refresh spinner, so every reload
     * starts paging over from the top. A reply for a page other than the one asked for last is not
     * applied, so a later page that comes back after a reload can't take page 1's place.
     */
    private void loadOrders(int page) {
        // Once the screen is left or turned, onDestroy has unbound the views, so late replies do
        // nothing.
        if (refreshLayout == null) {
            return;
        }
        // Recorded before the request goes out. Each reply compares its own captured page argument
        // with this field. Example: page 2 is sent, then a pull sets this to 1, so the late page-2
        // reply sees 2 != 1 and is dropped.
        this.page = page;
        if (this.page == 1) {
            hasMore = true;
            refreshLayout.setRefreshing(true);
        }

        JSONObject jsonObject = HttpUtil.buildCommonParams();
        try {
            // JSONObject.put with an int value throws only for a null key, so this catch is not
            // reached with the fixed key used here.
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getOrderList(jsonObject, new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                // Clears loading without advancing page, so the next scroll near the end retries
                // the same page.
                if (refreshLayout == null) {
                    return;
                }
                loading = false;
                // post queues the spinner change on the view's UI thread.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                Logger.log("getMyOrderList", "" + response.toString());
                if (refreshLayout == null) {
                    return;
                }
                loading = false;
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                if (page == MyOrderActivity.this.page) {
                    handleOrderList(response);
                }
            }
        });
    }

    /**
     * Applies one reply. On status 1 it parses datalist into MyOrder rows and stores jscode; any
     * other status changes nothing. A missing key or a non-numeric status throws JSONException,
     * which is printed and ends the method, leaving the rows as they were.
     */
    private void handleOrderList(JSONObject response) {
        try {
            if (response.getInt("status") == 1) {
                orders = HttpUtil.getGson().fromJson(response.getString("datalist"), new TypeToken<List<MyOrder>>() {
                }.getType());
                // Saved under "bazi_jscode" before the rows are checked, so an empty page still
                // stores it.
                SPUtil.putValue(this, "bazi_jscode", response.getString("jscode") + "");
                // Hidden first so that only an empty first page shows the empty view, and clears
                // the rows. An empty later page keeps the rows already shown.
                empty.setVisibility(View.GONE);
                if (orders == null || orders.size() == 0) {
                    empty.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
                    if (page == 1) {
                        adapter.setOrders(new ArrayList<MyOrder>());
                    }
                    // Stops further scroll loads until the next page-1 load.
                    hasMore = false;
                } else {
                    if (page == 1) {
                        adapter.setOrders(orders);
                    } else {
                        adapter.addOrders(orders);
                    }
                    // The counter moves on only after rows arrive. After an empty page it stays
                    // where it is.
                    page++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests more rows as the user nears the end of the list. By then page already names the
     * next page, because handleOrderList advanced it.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The next page is requested only while hasMore is set, the user scrolls down (dy >
            // 0), and the count minus one, less the last visible position, is under 5. Example:
            // with 20 items, the last visible position must be 15 or more.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // load the next page when scrolling down near the end of the list
            if (hasMore && adapter.getItemCount() - 1 - layoutManager.findLastVisibleItemPosition() < 5 && dy > 0) {
                // Keeps a second scroll-triggered request from starting while one is still
                // pending; the reply callbacks clear the flag.
                if (!loading) {
                    loading = true;
                    loadOrders(page);
                }
            }
        }
    };

    /**
     * Dispatches on the id of the tapped view inside a row. The order is read from the adapter by
     * position each time it is needed.
     */
    private OrderAdapter.OnRecyclerViewItemClickListener itemClickListener = new OrderAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            switch (view.getId()) {
                case R.id.tv_comment:
                    showCommentDialog(adapter.getOrder(position));
                    break;
                case R.id.tv_redesign:
                    showRedesignDialog(adapter.getOrder(position).getOrdercode());
                    break;
                case R.id.tv_urged:
                    showUrgeDialog(adapter.getOrder(position).getOrdercode());
                    break;
                case R.id.tv_view:
                    Intent intent;
                    // Orders whose ordertype is "4" open BrowserActivity with the order's remark
                    // passed as "url" and type 1. Every other type opens ViewResultActivity with
                    // the order code.
                    if ("4".equals(adapter.getOrder(position).getOrdertype())) {
                        intent = new Intent(MyOrderActivity.this,BrowserActivity.class);
                        intent.putExtra("url", adapter.getOrder(position).getRemark());
                        intent.putExtra("type",1);
                    } else {
                        intent = new Intent(MyOrderActivity.this, ViewResultActivity.class);
                        intent.putExtra("ordercode", adapter.getOrder(position).getOrdercode());
                    }
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Removes any fragment still tagged "commentDialog" before showing a new one for this order,
     * so two don't stack. The new dialog's listener hands the JSON it builds to submitComment.
     */
    private void showCommentDialog(MyOrder item) {
        final Fragment f = getSupportFragmentManager().findFragmentByTag("commentDialog");
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }
        commentDialog = CommentDialog.newInstance(item);
        commentDialog.setOnCommentListener(new CommentDialog.OnCommentListener() {
            @Override
            public void onComment(JSONObject jsonObject) {
                submitComment(jsonObject);
            }
        });
        commentDialog.show(getSupportFragmentManager(), "commentDialog");
    }

    /**
     * Asks for confirmation, then sends the order code. A status-1 reply shows a toast and reloads
     * page 1; any other status, or a failure, shows the failure toast.
     */
    private void showRedesignDialog(final String orderCode) {

        AlertDialog dialog = new AlertDialog.Builder(this).
                setTitle("")
                .setMessage("确定申请重新设计？")
                .setCancelable(true)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject jsonObject = HttpUtil.buildCommonParams();
                        try {
                            jsonObject.put("ordercode", orderCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HttpUtil.reDesign(jsonObject, new HttpUtil.ResultCallback<JSONObject>() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                showToast("申请失败！");
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                Logger.log("reDesign", "" + response.toString());
                                try {
                                    if (response.getInt("status") == 1) {
                                        showToast("申请成功！");
                                        // Reloads from page 1, so the list is fetched again after
                                        // the change.
                                        loadOrders(1);
                                    } else {
                                        showToast("申请失败！");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Follows the same confirm-then-send flow as the redesign dialog, but shows the reply's msg
     * text whatever the status and does not reload the list.
     */
    private void showUrgeDialog(final String orderCode) {
        AlertDialog dialog = new AlertDialog.Builder(this).
                setTitle("")
                .setMessage("需要催一下大师吗？")
                .setCancelable(true)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject jsonObject = HttpUtil.buildCommonParams();
                        try {
                            jsonObject.put("ordercode", orderCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HttpUtil.urgeOrder(jsonObject, new HttpUtil.ResultCallback<JSONObject>() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                showToast("催单失败！");
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                Logger.log("urged", "" + response.toString());
                                try {
                                    if (response.getInt("status") == 1) {
                                        showToast("" + response.getString("msg"));
                                    } else {
                                        showToast("" + response.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Sends the JSON built by CommentDialog unchanged. On status 1 it reloads page 1; on any other
     * status or a failure it shows the failure toast.
     */
    private void submitComment(JSONObject jsonObject) {
        HttpUtil.addComment(jsonObject, new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                showToast("评论失败！");
            }

            @Override
            public void onSuccess(JSONObject response) {
                Logger.log("comment", "" + response.toString());
                try {
                    if (response.getInt("status") == 1) {
                        showToast("评论成功！");
                        loadOrders(1);
                    } else {
                        showToast("评论失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Unbinding nulls the fields, and the refreshLayout checks in loadOrders and its callbacks
        // rely on that to ignore replies that arrive after this point.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Bound to the back bar by the generated binder.
     */
    @OnClick(R.id.rl_back)
    public void onClick() {
        onBackPressed();
    }
}

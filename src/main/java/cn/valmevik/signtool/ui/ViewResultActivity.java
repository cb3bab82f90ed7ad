/*
 * Lists the results for one order code and lets the user share a result's image. initViews reads
 * the code from the intent, attaches the adapter to the bound list, and loads once on start and
 * again on each pull-to-refresh. loadResults sends the request, and its callback stops the refresh
 * spinner and hands a successful reply to handleResult, which swaps the adapter's items. Tapping a
 * row's share control records that row in currentResult and opens the share dialog, whose buttons
 * call shareClickListener to pick the channel.
 */
package cn.valmevik.signtool.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.ViewResult;
import cn.valmevik.signtool.ui.adapter.ViewResultAdapter;
import cn.valmevik.signtool.ui.dialog.ViewResultShareDialog;
import cn.valmevik.signtool.utils.AppUtil;
import cn.valmevik.signtool.utils.AuthCode;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.PhotoUtil;
import cn.valmevik.signtool.utils.SPUtil;
import cn.valmevik.signtool.utils.SocialShareUtil;
import cn.valmevik.signtool.utils.SystemShareUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看操作结果
 */
public class ViewResultActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.rl_feedback)
    RelativeLayout rlFeedback;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * itemClickListener sets this just before the share dialog opens, and shareClickListener reads
     * it to build the image file name.
     */
    ViewResult currentResult;

    private LinearLayoutManager layoutManager;
    private ViewResultAdapter adapter;
    /**
     * The list starts empty so the adapter can be built before any reply arrives; handleResult
     * later replaces this reference with the parsed list.
     */
    private List<ViewResult> results = new ArrayList<>();
    private String orderCode;

    private ViewResultShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_result);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // orderCode is null when the intent has no "ordercode" extra.
        this.orderCode = getIntent().getStringExtra("ordercode");

        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new ViewResultAdapter(this.results);
        this.adapter.setOnRecyclerViewItemClickListener(itemClickListener);
        this.recyclerView.setAdapter(adapter);

        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadResults();
            }
        });

        // The first load runs at once, and later ones come from the refresh listener.
        loadResults();
    }

    /**
     * 根据订单号加载结果列表
     */
    private void loadResults() {
        // The spinner is turned on here and turned off by each callback branch that still has its
        // views.
        this.refreshLayout.setRefreshing(true);
        JSONObject jsonObject = HttpUtil.buildCommonParams();
        try {
            // org.json removes the key when the value is null, so a missing order code sends no
            // "ordercode" field.
            jsonObject.put("ordercode", this.orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getResultByOrder(jsonObject, new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                // Once the screen is left or turned, onDestroy has unbound the views, so a late
                // reply does nothing.
                if (refreshLayout == null) {
                    return;
                }
                // Stopping the spinner is posted to the view, so it runs on the UI thread
                // whichever thread delivers the callback.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                Logger.log("getResultByOrder", "" + response.toString());
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                // The reply is parsed right away, even though the spinner change is only queued.
                handleResult(response);
            }
        });
    }

    /**
     * 处理数据
     */
    private void handleResult(JSONObject response) {
        try {
            // Only status 1 updates the list. A missing status or datalist field prints the stack
            // trace and leaves the shown items as they were.
            int status = response.getInt("status");
            if (status == 1) {
                Gson gson = HttpUtil.getGson();
                // Gson builds the list from the "datalist" string, using the element type captured
                // by the TypeToken.
                this.results = gson.fromJson(response.getString("datalist"), new TypeToken<List<ViewResult>>(){}.getType());
                this.adapter.setItems(results);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * RecyclerView Item点击事件监听
     */
    private ViewResultAdapter.OnRecyclerViewItemClickListener itemClickListener = new ViewResultAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Only a click on the row's tv_share view acts, and the position picks which result is
            // shared.
            switch (view.getId()) {
                case R.id.tv_share:
                    currentResult = adapter.getItem(position);
                    showShareDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sharing needs a network connection and a stored "uuid"; the uuid goes into the share
            // link as the kp parameter.
            if (!AppUtil.isNetworkAvailable(ViewResultActivity.this)) {
                showToast("网络异常");
            } else {
                String kp = SPUtil.getValue(ViewResultActivity.this, "uuid", "").toString();
                if (TextUtils.isEmpty(kp)) {
                    showToast("请先登录");
                } else {
                    String url = "http://share.example/introduce/sharecoupons?kp=" + kp;
                    // The image file is named by md5Hex of the result's image uri plus ".jpg"
                    // under pictureDir, so whatever stored it must use the same name.
                    String imagePath = PhotoUtil.pictureDir + File.separator
                            + AuthCode.md5Hex(currentResult.getImguri()) + ".jpg";
                    String content = "签名设计大师 集合多位书法艺术大家于一体,提供多达三十多种签名样式的艺术签名软件";
                    // The clicked dialog button picks the channel. tv_wx gets only the image with
                    // empty text, tv_wx_circle and tv_wb get content followed by url, and tv_qq
                    // gets a title, text, image file and url.
                    switch (v.getId()) {
                        case R.id.tv_wx:
                            SystemShareUtils.shareToWechat(ViewResultActivity.this, imagePath, "");
                            break;
                        case R.id.tv_wx_circle:
                            SystemShareUtils.shareToTimeline(ViewResultActivity.this, imagePath, content + url);
                            break;
                        case R.id.tv_qq:
                            SocialShareUtil.shareImageFile(ViewResultActivity.this, "签名设计大师",
                                    "集合多位书法艺术大家于一体,提供多达三十多种签名样式的艺术签名软件",
                                    new File(imagePath), SHARE_MEDIA.QQ, url);
                            break;
                        case R.id.tv_wb:
                            SystemShareUtils.shareToWeibo(ViewResultActivity.this, imagePath, content + url);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        if (this.shareDialog == null) {
            // The dialog and its external listener are set up once, and later calls reuse that
            // instance.
            this.shareDialog = ViewResultShareDialog.newInstance();
            this.shareDialog.setExternalClickListener(shareClickListener);
        }
        this.shareDialog.show(getSupportFragmentManager(), "viewResultShareDialog");
    }

    @Override
    protected void onDestroy() {
        // Unbinding clears the four bound fields before the superclass teardown.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @OnClick(R.id.rl_back)
    public void onClick() {
        onBackPressed();
    }
}

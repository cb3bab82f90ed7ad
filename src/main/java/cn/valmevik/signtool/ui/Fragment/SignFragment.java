/*
 * Shows the home page as a swipe-to-refresh list built from three server sections: signature
 * styles, comment entries and showcase icons. Before any request, initViews replays the home JSON
 * cached through SPUtil, so content appears before loadData's HttpUtil request returns. Each
 * status-1 reply is cached again and replaces the items in place. Tapping a style entry opens
 * OrderActivity, and the network callbacks return early when the fragment is not added.
 */
package cn.valmevik.signtool.ui.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.CommentShow;
import cn.valmevik.signtool.model.SignatureShow;
import cn.valmevik.signtool.model.SignatureStyle;
import cn.valmevik.signtool.ui.OrderActivity;
import cn.valmevik.signtool.ui.adapter.SignGeneralAdapter;
import cn.valmevik.signtool.utils.AppUtil;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignFragment extends Fragment {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.no_network)
    LinearLayout noNetwork;
    private String firstParam;
    private String secondParam;

    private List<Object> items = new ArrayList<>();
    private SignGeneralAdapter adapter;
    private LinearLayoutManager layoutManager;

    public SignFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadData();
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before the cached page is handled below, because handleHomeData
        // notifies it.
        adapter = new SignGeneralAdapter(items, itemClickListener);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Show the cached home page until fresh data arrives
        String homeStr = SPUtil.getValue(getActivity(), "homepage", "").toString();
        // When nothing is cached, the default value fails the isEmpty check and parsing is
        // skipped. A cached string that is not valid JSON is logged and ignored, and loadData
        // still runs afterwards.
        if (!TextUtils.isEmpty(homeStr)) {
            try {
                handleHomeData(new JSONObject(homeStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadData() {
        updateNoNetworkView();
        // The spinner covers both the initial load and a swipe, and each callback turns it off.
        refreshLayout.setRefreshing(true);
        HttpUtil.getHomeList(new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                e.printStackTrace();
                // A reply that comes after the views were unbound is dropped.
                if (!isAdded()) {
                    return;
                }
                // The reset is posted so that it runs on the view's UI thread, whichever thread
                // delivers the callback.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                Logger.log("getHomeList", "" + response);
                if (!isAdded()) {
                    return;
                }
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                handleHomeData(response);
            }
        });
    }

    private void handleHomeData(JSONObject response) {
        try {
            if (response.getInt("status") == 1) {
                // The raw reply is stored as soon as its status is 1, before its sections are
                // parsed, and it becomes what initViews replays on the next view creation.
                SPUtil.putValue(getActivity(), "homepage", response.toString());
                // Sections are read by position: index 0 holds styles, 1 showcase icons and 2
                // comment entries. With fewer than three entries, get throws a JSONException
                // before the clear, so the shown items stay as they were.
                JSONArray data = response.getJSONArray("datalist");
                SignatureStyle style = HttpUtil.getGson().fromJson(data.get(0).toString(), SignatureStyle.class);
                SignatureShow showIcon = HttpUtil.getGson().fromJson(data.get(1).toString(), SignatureShow.class);
                CommentShow showWord = HttpUtil.getGson().fromJson(data.get(2).toString(), CommentShow.class);
                items.clear();
                // The display order differs from the datalist order: styles first, then comment
                // entries from index 2, then icons from index 1.
                items.addAll(style.getData());
                items.addAll(showWord.getData());
                items.addAll(showIcon.getData());
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SignGeneralAdapter.OnRecyclerViewItemClickListener itemClickListener = new SignGeneralAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Entries are stored as Object, so only style entries react to a tap. They open
            // OrderActivity with type 0 and the style's id as extras; taps on any other entry do
            // nothing.
            if (adapter.getItem(position) instanceof SignatureStyle.DataEntity) {
                SignatureStyle.DataEntity item = (SignatureStyle.DataEntity) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("style", item.getId());
                startActivity(intent);
            }
        }
    };

    private void updateNoNetworkView() {
        boolean connectivity = AppUtil.isNetworkAvailable(getActivity());
        // INVISIBLE keeps the banner's space in the layout while hiding it.
        noNetwork.setVisibility(connectivity ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // The bound view fields are cleared before the superclass destroys the view.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}

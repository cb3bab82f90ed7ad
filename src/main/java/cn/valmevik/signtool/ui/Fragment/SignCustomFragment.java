/*
 * Shows a swipe-to-refresh list of custom signature items fetched from the server. Once the view
 * exists, initViews builds the adapter over the shared items list, then loadData updates the
 * no-network banner, starts the spinner and requests the list through HttpUtil. On success,
 * handleSignList parses the first datalist entry and refills items in place before notifying the
 * adapter. Tapping a video item opens VideoPlayerActivity with its URI, and both callbacks return
 * early when the fragment is no longer added.
 */
package cn.valmevik.signtool.ui.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.SignatureCustom;
import cn.valmevik.signtool.ui.VideoPlayerActivity;
import cn.valmevik.signtool.ui.adapter.SignGeneralAdapter;
import cn.valmevik.signtool.utils.AppUtil;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignCustomFragment extends Fragment {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.no_network)
    LinearLayout noNetwork;
    private String firstParam;
    private String secondParam;

    /**
     * Shared with the adapter built in initViews: handleSignList clears and refills this same list
     * and then notifies that adapter.
     */
    private List<Object> items = new ArrayList<>();
    private SignGeneralAdapter adapter;
    private LinearLayoutManager layoutManager;

    public SignCustomFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, and without them both params stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_custom, container, false);
        // Binding has to happen here, before onViewCreated, because initViews and loadData both
        // use the bound fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run first, because loadData's success path notifies the adapter that
        // initViews creates.
        initViews();
        loadData();
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SignGeneralAdapter(items, itemClickListener);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    private void loadData() {
        updateNoNetworkView();
        // The spinner is shown for both the first load and a manual swipe, and each callback turns
        // it off.
        refreshLayout.setRefreshing(true);
        HttpUtil.getPersonPrivate(new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                e.printStackTrace();
                // A reply that comes after the views were unbound is dropped.
                if (!isAdded()) {
                    return;
                }
                // Posting queues the spinner reset on the view's UI thread, whichever thread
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
                Logger.log("getCustomSignList", "" + response);
                if (!isAdded()) {
                    return;
                }
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                handleSignList(response);
            }
        });
    }

    private void handleSignList(JSONObject response) {
        try {
            // Only status 1 replaces the list. For example, a reply with an empty datalist makes
            // get(0) throw a JSONException, which is caught, so the current items stay shown.
            if (response.getInt("status") == 1) {
                JSONArray data = response.getJSONArray("datalist");
                SignatureCustom signatureCustom = HttpUtil.getGson().fromJson(data.get(0).toString(), SignatureCustom.class);
                // The list is cleared only after parsing succeeds, so a reply that fails to parse
                // never empties the list.
                items.clear();
                items.addAll(signatureCustom.getItems());
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private SignGeneralAdapter.OnRecyclerViewItemClickListener itemClickListener = new SignGeneralAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Items are held as Object, so the entry is type-checked before the cast. Only entries
            // of type "video" open the player; taps on any other item do nothing.
            if (adapter.getItem(position) instanceof SignatureCustom.ItemsEntity) {
                SignatureCustom.ItemsEntity item = (SignatureCustom.ItemsEntity) adapter.getItem(position);
                if ("video".equals(item.getType())) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("url", item.getVideoUri());
                    startActivity(intent);
                }
            }
        }
    };

    private void updateNoNetworkView() {
        boolean connectivity = AppUtil.isNetworkAvailable(getActivity());
        // INVISIBLE hides the banner but keeps its space in the layout, unlike GONE.
        noNetwork.setVisibility(connectivity ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // The bound view fields are cleared before the superclass tears the view down.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}

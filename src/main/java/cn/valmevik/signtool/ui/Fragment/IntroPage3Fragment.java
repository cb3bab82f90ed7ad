/*
 * Final intro page: a selectable tvKunbang line and an iv_image button that leaves the intro.
 * loadBundledApp asks the server for an app. On status 1 it stores the download uri in
 * bundledAppUrl and shows tvKunbang with the returned title. Tapping iv_image saves intro_page as
 * true and opens MainActivity, passing the url only if tvKunbang is selected and a url arrived.
 */
package cn.valmevik.signtool.ui.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.ui.MainActivity;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.SPUtil;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroPage3Fragment extends Fragment {

    @Bind(R.id.tv_kunbang)
    TextView tvKunbang;

    private String bundledAppUrl;

    public IntroPage3Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_intro_page3, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initKunbangState();
        loadBundledApp();
    }

    private void initKunbangState() {
        // Starts selected, so leaving without touching it passes the url when one was received.
        tvKunbang.setSelected(true);
    }

    private void loadBundledApp() {
        HttpUtil.getBundledApp(new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                Logger.log("bundledApp", "" + response.toString());
                // A reply that comes after the view was destroyed and unbound is dropped.
                if (!isAdded()) {
                    return;
                }
                try {
                    if (response.getInt("status") == 1) {
                        // A missing field throws JSONException, which leaves the url and the text
                        // unchanged.
                        bundledAppUrl = response.getJSONObject("datalist").getString("duri");
                        String title = response.getJSONObject("datalist").getString("title");
                        tvKunbang.setText("同意下载" + title);
                        tvKunbang.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @OnClick({R.id.tv_kunbang, R.id.iv_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_kunbang:
                // Each tap flips the selection that decides whether the url is passed on.
                tvKunbang.setSelected(tvKunbang.isSelected() ? false : true);
                break;
            case R.id.iv_image:
                SPUtil.putValue(getContext(), "intro_page", true);
                Intent intent = new Intent(getContext(), MainActivity.class);
                if (tvKunbang.isSelected() && !TextUtils.isEmpty(bundledAppUrl)) {
                    intent.putExtra("bundledAppUrl", bundledAppUrl);
                }
                startActivity(intent);
                // The transition is set right after finish, so both activities switch with a fade.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }
}

/*
 * Looks up the feedback screen's back row, web view and reload text by id and stores them in the
 * activity's fields, failing if any id is missing. unbind nulls all three. No listeners are set
 * here because the activity attaches its own.
 */
package cn.valmevik.signtool.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmevik.signtool.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.tv_reload, "field 'tvRefresh'");
    target.tvRefresh = finder.castView(view, R.id.tv_reload, "field 'tvRefresh'");
  }

  @Override public void unbind(T target) {
    target.rlBack = null;
    target.webView = null;
    target.tvRefresh = null;
  }
}

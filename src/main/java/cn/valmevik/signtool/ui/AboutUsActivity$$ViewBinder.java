/*
 * Wires AboutUsActivity's views for ButterKnife. bind looks up the back row and two text views by
 * id, stores them in the target's fields and routes back-row clicks to onClick. unbind clears the
 * same three fields.
 */
package cn.valmevik.signtool.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valmevik.signtool.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the description string names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap does not call onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_qqgroup, "field 'tvQqgroup'");
    target.tvQqgroup = finder.castView(view, R.id.tv_qqgroup, "field 'tvQqgroup'");
    view = finder.findRequiredView(source, R.id.tv_wechat, "field 'tvWechat'");
    target.tvWechat = finder.castView(view, R.id.tv_wechat, "field 'tvWechat'");
  }

  @Override public void unbind(T target) {
    target.rlBack = null;
    target.tvQqgroup = null;
    target.tvWechat = null;
  }
}

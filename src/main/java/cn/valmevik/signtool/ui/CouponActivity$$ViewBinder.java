/*
 * Binds the coupon screen's five views into the activity's fields and sends clicks on the back
 * row, the confirm text and the make text to the activity's one onClick method, which branches on
 * the view id. Each lookup is required, so bind fails if the layout lacks any of these ids. unbind
 * nulls the same five fields, and the activity checks for that null to drop late replies.
 */
package cn.valmevik.signtool.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valmevik.signtool.R;

public class CouponActivity$$ViewBinder<T extends CouponActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder,final T activity, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    activity.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // The debouncing listener drops a tap that arrives while an earlier one is still being
    // handled, so a quick double tap does not fire onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    activity.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    activity.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onClick'");
    activity.tvOk = finder.castView(view, R.id.tv_ok, "field 'tvOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_make, "field 'tvMake' and method 'onClick'");
    activity.tvMake = finder.castView(view, R.id.tv_make, "field 'tvMake'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        activity.onClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared here, and the click listeners stay attached to the views.
   */
  @Override public void unbind(T activity) {
    activity.rlBack = null;
    activity.recyclerView = null;
    activity.empty = null;
    activity.tvOk = null;
    activity.tvMake = null;
  }
}

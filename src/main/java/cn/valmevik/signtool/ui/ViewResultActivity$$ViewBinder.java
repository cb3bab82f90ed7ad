/*
 * Connects ViewResultActivity to its layout. bind fills four fields and makes clicks on the back
 * row call onClick and clicks on the feedback row call openFeedback, each through a debouncing
 * listener. findRequiredView fails with an error quoting its description string if an id is
 * missing from the source.
 */
package cn.valmevik.signtool.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valmevik.signtool.R;

public class ViewResultActivity$$ViewBinder<T extends ViewResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // rl_back and rl_feedback are bound both as fields and for clicks.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_feedback, "field 'rlFeedback' and method 'openFeedback'");
    target.rlFeedback = finder.castView(view, R.id.rl_feedback, "field 'rlFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openFeedback();
      }
    });
    // The list and the refresh layout are kept as fields only, with no click handling.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
  }

  /**
   * Clears the four fields; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
    target.rlFeedback = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}

/*
 * Connects an OrderLocalActivity to its layout. bind casts the back bar, feedback bar, list and
 * empty view into the four fields, and only the back bar gets a debounced listener, which calls
 * onClick. unbind sets the four fields back to null and leaves the listener in place.
 */
package cn.valmevik.signtool.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valmevik.signtool.R;

public class OrderLocalActivity$$ViewBinder<T extends OrderLocalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    // Stored as a field only; no click listener is attached to the feedback bar.
    target.rlFeedback = finder.castView(finder.findRequiredView(source, R.id.rl_feedback, "field 'rlFeedback'"), R.id.rl_feedback, "field 'rlFeedback'");
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.empty = finder.castView(finder.findRequiredView(source, R.id.empty, "field 'empty'"), R.id.empty, "field 'empty'");
  }

  @Override public void unbind(T target) {
    target.rlBack = null;
    target.rlFeedback = null;
    target.recyclerView = null;
    target.empty = null;
  }
}

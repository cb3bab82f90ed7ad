/*
 * Connects an OrderSuccessActivity to its layout. bind casts seven required TextViews into fields
 * and attaches debounced listeners to the back and feedback bars, which are not kept as fields.
 * Both listeners call the same onClick(View) and pass the tapped view, so the activity can tell
 * the two bars apart by id. unbind clears only the seven text fields; the two listeners stay on
 * their views.
 */
package cn.valmevik.signtool.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valmevik.signtool.R;

public class OrderSuccessActivity$$ViewBinder<T extends OrderSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.tvTimeLabel = finder.castView(finder.findRequiredView(source, R.id.tv_time_label, "field 'tvTimeLabel'"), R.id.tv_time_label, "field 'tvTimeLabel'");
    target.tvStyle = finder.castView(finder.findRequiredView(source, R.id.tv_style, "field 'tvStyle'"), R.id.tv_style, "field 'tvStyle'");
    target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvPhone = finder.castView(finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'"), R.id.tv_phone, "field 'tvPhone'");
    target.tvEmail = finder.castView(finder.findRequiredView(source, R.id.tv_email, "field 'tvEmail'"), R.id.tv_email, "field 'tvEmail'");
    target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
    target.tvDesc = finder.castView(finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'"), R.id.tv_desc, "field 'tvDesc'");
    // Looked up only to attach the listener. The description names a method rather than a field
    // because there is no field to fill.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_feedback, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTimeLabel = null;
    target.tvStyle = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvEmail = null;
    target.tvTime = null;
    target.tvDesc = null;
  }
}

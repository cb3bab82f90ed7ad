/*
 * Binds MakeCouponDialog's views from a given source by looking up each required view by id and
 * casting it into the target's field. The two buttons get debounced click listeners that forward
 * to the target's onClick. bind must run before any of the fields are read, and unbind only nulls
 * the five fields.
 */
package cn.valmevik.signtool.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valmevik.signtool.R;

public class MakeCouponDialog$$ViewBinder<T extends MakeCouponDialog> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.<TextView>castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.<EditText>castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.tv_timer, "field 'tvTimer'");
    target.tvTimer = finder.<TextView>castView(view, R.id.tv_timer, "field 'tvTimer'");
    // tv_right is looked up once and used both as a field and as a click source, so the
    // description names both.
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = finder.<TextView>castView(view, R.id.tv_right, "field 'tvRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_tips, "field 'layoutTips'");
    target.layoutTips = finder.<LinearLayout>castView(view, R.id.layout_tips, "field 'layoutTips'");
    // tv_left has no field on the target; it is looked up only to attach the click listener.
    view = finder.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only the field references are cleared, and the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvPhone = null;
    target.etCode = null;
    target.tvTimer = null;
    target.tvRight = null;
    target.layoutTips = null;
  }
}

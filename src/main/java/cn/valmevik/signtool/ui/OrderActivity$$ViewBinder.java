/*
 * Connects an OrderActivity instance to the views of its inflated layout. bind looks up each id in
 * the source, casts it to the field's declared type and stores it on the target. For the five
 * clickable ids it also installs a listener that forwards to the target's single onClick(View),
 * which then tells the ids apart. unbind clears the same fields, so after it runs the target's
 * view references are null.
 */
package cn.valmevik.signtool.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valmevik.signtool.R;

/**
 * The type parameter lets one binder serve OrderActivity and any subclass, since every field it
 * writes is declared on OrderActivity.
 */
public class OrderActivity$$ViewBinder<T extends OrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in a fixed order and stop at the first failure: findRequiredView throws when an id
   * is absent from source and puts the quoted description in its message. A layout missing any of
   * these ids therefore fails here, not on first use. The one local view is reused for every
   * lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.iv_style, "field 'ivStyle'");
    target.ivStyle = finder.castView(view, R.id.iv_style, "field 'ivStyle'");
    view = finder.findRequiredView(source, R.id.recyclerView_style, "field 'recyclerViewStyle'");
    target.recyclerViewStyle = finder.castView(view, R.id.recyclerView_style, "field 'recyclerViewStyle'");
    view = finder.findRequiredView(source, R.id.recyclerView_package, "field 'recyclerViewPackage'");
    target.recyclerViewPackage = finder.castView(view, R.id.recyclerView_package, "field 'recyclerViewPackage'");
    view = finder.findRequiredView(source, R.id.recyclerView_extra, "field 'recyclerViewExtra'");
    target.recyclerViewExtra = finder.castView(view, R.id.recyclerView_extra, "field 'recyclerViewExtra'");
    view = finder.findRequiredView(source, R.id.tv_finished_time, "field 'tvFinishedTime'");
    target.tvFinishedTime = finder.castView(view, R.id.tv_finished_time, "field 'tvFinishedTime'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    // tv_submit is both a field and a click source, so its description names both, and the
    // listener goes on the same view object just stored.
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_price_old, "field 'tvPriceOld'");
    target.tvPriceOld = finder.castView(view, R.id.tv_price_old, "field 'tvPriceOld'");
    view = finder.findRequiredView(source, R.id.tv_extra, "field 'tvExtra'");
    target.tvExtra = finder.castView(view, R.id.tv_extra, "field 'tvExtra'");
    view = finder.findRequiredView(source, R.id.et_requirements, "field 'etRequirements'");
    target.etRequirements = finder.castView(view, R.id.et_requirements, "field 'etRequirements'");
    view = finder.findRequiredView(source, R.id.layout_style, "field 'layoutStyle'");
    target.layoutStyle = finder.castView(view, R.id.layout_style, "field 'layoutStyle'");
    view = finder.findRequiredView(source, R.id.switcher, "field 'switcher'");
    target.switcher = finder.castView(view, R.id.switcher, "field 'switcher'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.switch_button, "field 'switchButton'");
    target.switchButton = finder.castView(view, R.id.switch_button, "field 'switchButton'");
    view = finder.findRequiredView(source, R.id.ll_insurance, "field 'llInsurance'");
    target.llInsurance = finder.castView(view, R.id.ll_insurance, "field 'llInsurance'");
    view = finder.findRequiredView(source, R.id.tv_coupon, "field 'tvCoupon' and method 'onClick'");
    target.tvCoupon = finder.castView(view, R.id.tv_coupon, "field 'tvCoupon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    // rl_back, rl_feedback and tv_insurance are wired only for clicks; the activity keeps no field
    // for them, so unbind has nothing to clear for these three.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_feedback, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_insurance, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  /**
   * Only field references are cleared; the click listeners stay attached to their views. The
   * activity's network callbacks test fields such as tvSubmit for null to notice that this has
   * run.
   */
  @Override public void unbind(T target) {
    target.etName = null;
    target.etPhone = null;
    target.etEmail = null;
    target.ivStyle = null;
    target.recyclerViewStyle = null;
    target.recyclerViewPackage = null;
    target.recyclerViewExtra = null;
    target.tvFinishedTime = null;
    target.tvPrice = null;
    target.tvSubmit = null;
    target.tvPriceOld = null;
    target.tvExtra = null;
    target.etRequirements = null;
    target.layoutStyle = null;
    target.switcher = null;
    target.title = null;
    target.switchButton = null;
    target.llInsurance = null;
    target.tvCoupon = null;
  }
}

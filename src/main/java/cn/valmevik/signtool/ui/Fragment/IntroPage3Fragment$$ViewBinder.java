/*
 * Binds IntroPage3Fragment's views. tv_kunbang is stored in tvKunbang and given a click listener.
 * iv_image only gets a listener. Both listeners are ButterKnife debouncing wrappers that forward
 * to target.onClick.
 */
package cn.valmevik.signtool.ui.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valmevik.signtool.R;

public class IntroPage3Fragment$$ViewBinder<T extends IntroPage3Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_kunbang, "field 'tvKunbang' and method 'onClick'");
    target.tvKunbang = finder.castView(view, R.id.tv_kunbang, "field 'tvKunbang'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_image, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Only tvKunbang is nulled, because iv_image has no field.
   */
  @Override public void unbind(T target) {
    target.tvKunbang = null;
  }
}

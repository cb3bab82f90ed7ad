/*
 * Wires the three views a SignCustomFragment needs from its inflated layout into the fragment's
 * package-private fields, and clears them on unbind. Each id is looked up as a required view and
 * cast to the field's type, and the field name in the message identifies which binding failed.
 */
package cn.valmevik.signtool.ui.Fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmevik.signtool.R;

public class SignCustomFragment$$ViewBinder<T extends SignCustomFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.no_network, "field 'noNetwork'");
    target.noNetwork = finder.castView(view, R.id.no_network, "field 'noNetwork'");
  }

  /**
   * Nulls every bound field, so the fragment keeps no view references once its view is torn down.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.refreshLayout = null;
    target.noNetwork = null;
  }
}

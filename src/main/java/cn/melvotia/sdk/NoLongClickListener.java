/*
 * Consumes every long click by returning true, so no default long-press action runs.
 */
package cn.melvotia.sdk;

import android.view.View;

final class NoLongClickListener implements View.OnLongClickListener
{
  NoLongClickListener(HftBankActivity activity) {
  }
  
  @Override
  public final boolean onLongClick(View view)
  {
    return true;
  }
}

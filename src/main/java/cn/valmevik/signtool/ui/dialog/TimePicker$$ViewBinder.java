/*
 * Binds the views of a TimePicker's layout to its fields and wires its close handler, then clears
 * those fields again. bind looks up each required view by id in the source, casts it to the
 * field's type and assigns it. It then puts a debouncing click listener on the frame view, which
 * calls target.closeDialog. unbind sets the eight view fields back to null so the dialog no longer
 * holds the views.
 */
package cn.valmevik.signtool.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valmevik.signtool.R;



public class TimePicker$$ViewBinder<T extends TimePicker> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The description string is handed to the finder along with the id, so a missing or
        // wrongly typed view can be reported by the field it was meant for.
        target.dialog_year_picker = finder.castView(finder.findRequiredView(source, R.id.dialog_year_picker, "field 'dialog_year_picker'"), R.id.dialog_year_picker, "field 'dialog_year_picker'");
        target.dialog_month_picker = finder.castView(finder.findRequiredView(source, R.id.dialog_month_picker, "field 'dialog_month_picker'"), R.id.dialog_month_picker, "field 'dialog_month_picker'");
        target.dialog_date_picker = finder.castView(finder.findRequiredView(source, R.id.dialog_date_picker, "field 'dialog_date_picker'"), R.id.dialog_date_picker, "field 'dialog_date_picker'");
        target.dialog_hour_picker = finder.castView(finder.findRequiredView(source, R.id.dialog_hour_picker, "field 'dialog_hour_picker'"), R.id.dialog_hour_picker, "field 'dialog_hour_picker'");
        target.dialog_min_picker = finder.castView(finder.findRequiredView(source, R.id.dialog_min_picker, "field 'dialog_min_picker'"), R.id.dialog_min_picker, "field 'dialog_min_picker'");
        target.tvUnitDate = finder.castView(finder.findRequiredView(source, R.id.tv_unit_date, "field 'tvUnitDate'"), R.id.tv_unit_date, "field 'tvUnitDate'");
        target.layoutSwitch = finder.castView(finder.findRequiredView(source, R.id.layout_switch, "field 'layoutSwitch'"), R.id.layout_switch, "field 'layoutSwitch'");
        target.segmented = finder.castView(finder.findRequiredView(source, R.id.segmented, "field 'segmented'"), R.id.segmented, "field 'segmented'");
        ((View) finder.findRequiredView(source, R.id.dialog_time_frame, "method 'closeDialog'")).setOnClickListener(new DebouncingOnClickListener() {
            // The debouncing base class filters repeated clicks before calling doClick, which
            // forwards the view to closeDialog on the bound target.
            public void doClick(View view) {
                target.closeDialog(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here; the click listener set on the frame view in bind stays
        // attached to that view.
        target.dialog_year_picker = null;
        target.dialog_month_picker = null;
        target.dialog_date_picker = null;
        target.dialog_hour_picker = null;
        target.dialog_min_picker = null;
        target.tvUnitDate = null;
        target.layoutSwitch = null;
        target.segmented = null;
    }
}

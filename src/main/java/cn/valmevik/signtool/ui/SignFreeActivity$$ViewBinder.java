/*
 * Connects the views of the signing screen to the activity's fields by resource id, and sends
 * clicks on the back row, the custom button and the bazi button to the activity's single onClick.
 * Each lookup fails at once if the layout lacks the id, so a renamed view shows up at bind time
 * rather than later. bind has to run after the layout is set and before any field is used. unbind
 * nulls every field, which the activity's late network callbacks test to see whether the screen is
 * gone.
 */
package cn.valmevik.signtool.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valmevik.signtool.R;

public class SignFreeActivity$$ViewBinder<T extends SignFreeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names both the field and the click method, so a missing view is
        // reported against both uses of the same id.
        view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
        target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
        // Debouncing drops a tap that arrives straight after another handled tap, so a double tap
        // does not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.etName = finder.castView(finder.findRequiredView(source, R.id.et_name, "field 'etName'"), R.id.et_name, "field 'etName'");
        target.tvYbq = finder.castView(finder.findRequiredView(source, R.id.tv_ybq, "field 'tvYbq'"), R.id.tv_ybq, "field 'tvYbq'");
        target.tvLbq = finder.castView(finder.findRequiredView(source, R.id.tv_lbq, "field 'tvLbq'"), R.id.tv_lbq, "field 'tvLbq'");
        target.ivImage = finder.castView(finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'"), R.id.iv_image, "field 'ivImage'");
        view = finder.findRequiredView(source, R.id.btn_custom, "field 'btnCustom' and method 'onClick'");
        target.btnCustom = finder.castView(view, R.id.btn_custom, "field 'btnCustom'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.resultLayout = finder.castView(finder.findRequiredView(source, R.id.result_layout, "field 'resultLayout'"), R.id.result_layout, "field 'resultLayout'");
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.btn_bazi, "field 'btnBazi' and method 'onClick'");
        target.btnBazi = finder.castView(view, R.id.btn_bazi, "field 'btnBazi'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing every field lets code that outlives the screen test a field for null instead of
        // touching a detached view.
        target.rlBack = null;
        target.etName = null;
        target.tvYbq = null;
        target.tvLbq = null;
        target.ivImage = null;
        target.btnCustom = null;
        target.resultLayout = null;
        target.recyclerView = null;
        target.btnBazi = null;
    }
}

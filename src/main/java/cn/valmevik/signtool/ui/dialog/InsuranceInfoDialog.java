/*
 * Shows a bottom sheet with an insurance description, detail text and price. newInstance passes
 * all three as strings in the arguments bundle and onCreateView reads them back. A tap on the root
 * view or on the OK button closes it.
 */
package cn.valmevik.signtool.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.valmevik.signtool.R;

/**
 * 保价服务说明：底部对话框，显示保价服务的说明、详情和价格
 */
public class InsuranceInfoDialog extends DialogFragment {

    public static InsuranceInfoDialog newInstance(String desc, String detail, String price) {
        Bundle args = new Bundle();
        args.putString("desc", desc);
        args.putString("detail", detail);
        args.putString("price", price);
        InsuranceInfoDialog fragment = new InsuranceInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept as a field but used only while the view is being built.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created to take effect, which is why it sits in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 底部对齐，宽度为屏宽
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_insurance_info, null);
        // A tap on the root view also dismisses, so when the layout fills the window, touching
        // outside the content closes the sheet.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // After this button, each text falls back to an empty string when its key is absent, so a
        // missing price shows only the currency sign.
        rootView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) rootView.findViewById(R.id.tv_desc)).setText(getArguments().getString("desc", ""));
        ((TextView) rootView.findViewById(R.id.tv_detail)).setText(getArguments().getString("detail", ""));
        ((TextView) rootView.findViewById(R.id.tv_price)).setText("¥" + getArguments().getString("price", ""));
        return rootView;
    }
}

/*
 * Bottom-aligned, full-width dialog showing two pay options whose taps go to a listener supplied
 * by the caller. Tapping anywhere else on the root view dismisses it. The listener is read when
 * the view is created, so setPayClickListener must be called before onCreateView. A later call
 * does not reach the buttons.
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

import cn.valmevik.signtool.R;

public class PayDialog extends DialogFragment {

    /**
     * The arguments are empty; this dialog reads no arguments.
     */
    public static PayDialog newInstance() {
        Bundle args = new Bundle();
        PayDialog fragment = new PayDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private View payView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 1: dialog without title
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // bottom-aligned, full screen width
        Window window = getDialog().getWindow();
        // onStart runs once the dialog window exists. It pins the window to the bottom at the
        // screen's pixel width.
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        payView = inflater.inflate(R.layout.dialog_pay, null);
        bindClickListeners();
        return payView;
    }

    private void bindClickListeners() {
        // A tap on the root outside the pay buttons calls dismiss(). The buttons have their own
        // listeners, so their taps never reach the root.
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The current value of payClickListener is captured here, so a listener set after this
        // point is not used.
        payView.findViewById(R.id.tv_alipay).setOnClickListener(payClickListener);
        payView.findViewById(R.id.tv_wxpay).setOnClickListener(payClickListener);
    }

    /**
     * Read only in bindClickListeners; it stays null until a caller sets it.
     */
    private View.OnClickListener payClickListener;

    public void setPayClickListener(View.OnClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    /**
     * Does nothing beyond the superclass; no views or listeners are released here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}

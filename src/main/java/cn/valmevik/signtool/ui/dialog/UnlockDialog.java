/*
 * A bottom-aligned dialog fragment that shows a price and an "unlock" prompt, with a
 * caller-supplied handler on the unlock row. newInstance stores price and content as arguments.
 * onCreate sets the style and reads them back, with empty strings as defaults. onCreateView
 * inflates the layout and fills it through populateViews. onStart stretches the window to the
 * display width, and a tap on the root view that no child handles dismisses the dialog.
 */
package cn.valmevik.signtool.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.valmevik.signtool.R;

public class UnlockDialog extends DialogFragment {

    private View rootView;
    /**
     * Both come from the arguments in onCreate and are used once, when populateViews runs.
     */
    private String price;
    private String content;
    /**
     * This is copied onto the unlock row only when populateViews runs, so it must be set before
     * onCreateView. A null value leaves the row without a listener.
     */
    private
    @Nullable
    View.OnClickListener unlockClickListener;

    public static UnlockDialog newInstance(String price, String content) {
        Bundle args = new Bundle();
        args.putString("price", price);
        args.putString("content", content);
        UnlockDialog fragment = new UnlockDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
        price = getArguments().getString("price", "");
        content = getArguments().getString("content", "");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 设置宽度为屏宽
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is the display width in pixels, height MATCH_PARENT.
        getDialog().getWindow().setLayout(metrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_unlock, null);
        // Clicks on the root that no child consumes call dismiss().
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        populateViews();
        return rootView;
    }

    private void populateViews() {
        TextView tvPrice = (TextView) rootView.findViewById(R.id.tv_price);
        tvPrice.setText(price + "");

        SpannableString ss = new SpannableString("立即解锁 " + content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff9255"));
        // The prefix "立即解锁 " is four characters plus a space, so the span from index 5 colors only
        // the content. With empty content the span covers nothing.
        ss.setSpan(colorSpan, 5, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvContent = (TextView) rootView.findViewById(R.id.tv_content);
        tvContent.setText(ss);
        rootView.findViewById(R.id.ll_unlock).setOnClickListener(unlockClickListener);
    }

    public void setUnlockClickListener(View.OnClickListener listener) {
        unlockClickListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

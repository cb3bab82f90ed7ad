/*
 * A bottom-aligned dialog fragment that offers four share targets and a cancel button. onCreate
 * sets a title-less style and makes the dialog cancelable. onCreateView inflates the layout, makes
 * the root and the cancel button dismiss the dialog, and gives all four share views one shared
 * listener. onStart pins the window to the bottom at the display width. The caller learns which
 * target was tapped only through the external listener.
 */
package cn.valmevik.signtool.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.valmevik.signtool.R;

public class ViewResultShareDialog extends DialogFragment {

    private View rootView;
    /**
     * This is read at click time, not copied onto the views, so it can be set any time before a
     * share button is tapped, even after the dialog is shown.
     */
    private
    @Nullable
    View.OnClickListener externalClickListener;

    /**
     * One listener is shared by all four share buttons. dismiss() runs first, then the external listener
     * gets the clicked view, so it can tell the target apart by v.getId().
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (null != externalClickListener) externalClickListener.onClick(v);
        }
    };

    public void setExternalClickListener(View.OnClickListener listener) {
        externalClickListener = listener;
    }

    /**
     * The arguments bundle is empty and nothing reads it back; the dialog's only input is the
     * external listener.
     */
    public static ViewResultShareDialog newInstance() {
        Bundle args = new Bundle();
        ViewResultShareDialog fragment = new ViewResultShareDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 设置宽度为屏宽
        DisplayMetrics metrics = new DisplayMetrics();
        // getActivity() must be non-null here, so this depends on the fragment being attached
        // while it starts.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is the display width in pixels, height MATCH_PARENT.
        getDialog().getWindow().setLayout(metrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_view_result_share, null);

        // A tap on the root that no child consumes closes the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Cancel calls dismiss() without notifying the external listener.
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bindShareButtons();
        return rootView;
    }

    /**
     * The four ids set here are the only ones the external listener can receive through v.getId().
     */
    private void bindShareButtons() {
        rootView.findViewById(R.id.tv_wx).setOnClickListener(shareClickListener);
        rootView.findViewById(R.id.tv_wx_circle).setOnClickListener(shareClickListener);
        rootView.findViewById(R.id.tv_qq).setOnClickListener(shareClickListener);
        rootView.findViewById(R.id.tv_wb).setOnClickListener(shareClickListener);
    }

    @Override
    public void onDestroyView() {
        // Only the base behavior runs; rootView stays referenced after the view is destroyed.
        super.onDestroyView();
    }
}

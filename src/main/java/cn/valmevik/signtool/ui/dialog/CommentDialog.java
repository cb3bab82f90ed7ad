/*
 * Lets a user rate an order and write a comment in a bottom sheet. newInstance stores the order as
 * a Parcelable argument, onCreate reads it back, and onCreateView shows its title and wires the
 * two buttons. submit checks the inputs, builds the request parameters and, after closing, hands
 * them to the listener. The dialog sends nothing itself; if no listener is set, the comment is
 * dropped.
 */
package cn.valmevik.signtool.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.MyOrder;
import cn.valmevik.signtool.ui.BaseActivity;
import cn.valmevik.signtool.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评论对话框：为订单打分并填写评论，提交时把评论参数交给监听者
 */
public class CommentDialog extends DialogFragment implements View.OnClickListener {

    public static CommentDialog newInstance(MyOrder order) {
        Bundle args = new Bundle();
        args.putParcelable("order", order);
        CommentDialog fragment = new CommentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private MyOrder order;
    private RatingBar ratingBar;
    private EditText etContent;
    private OnCommentListener onCommentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
        // The order is read from arguments rather than kept only in a field, so it is still there
        // when the fragment system recreates the dialog.
        order = getArguments().getParcelable("order");
    }

    @Override
    public void onStart() {
        super.onStart();
        // bottom-aligned, full screen width
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("评价：" + order.getTitle());
        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        etContent = (EditText) view.findViewById(R.id.et_content);
        view.findViewById(R.id.tv_left).setOnClickListener(this);
        view.findViewById(R.id.tv_right).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                dismiss();
                break;
            case R.id.tv_right:
                submit();
                break;
        }
    }

    /**
     * 未打分或评论为空时提示，不提交
     */
    private void submit() {
        // The rating is cut to an int, so 3.5 stars become 3 and anything below 1 becomes 0, which
        // is refused.
        int score = (int) ratingBar.getRating();
        String content = etContent.getText().toString().trim();
        if (score <= 0) {
            ((BaseActivity) getActivity()).showToast("请为设计打分！");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ((BaseActivity) getActivity()).showToast("评论内容为空！");
            return;
        }
        // The order code, score and content are added on top of the common parameters; a
        // JSONException is only printed, and the partly filled object is still passed on.
        JSONObject json = HttpUtil.buildCommonParams();
        try {
            json.put("ordercode", order.getOrdercode());
            json.put("score", score);
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The sheet closes before the listener runs, so it is gone even if the listener's later
        // request fails.
        dismiss();
        if (onCommentListener != null) {
            onCommentListener.onComment(json);
        }
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    /**
     * Receives the finished parameter object; sending it and reporting the result are up to the
     * implementer.
     */
    public interface OnCommentListener {
        void onComment(JSONObject jsonObject);
    }
}

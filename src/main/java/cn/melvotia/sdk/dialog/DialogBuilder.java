/*
 * Builds a translucent dialog entirely in code. The setters store the title, message, button
 * captions and listeners, and create() builds a nested LinearLayout tree and applies those values
 * to it. The tree runs base, then contentLayout as a grey frame, then panelLayout as a white card
 * holding a title row, a message row and a horizontal button row. Text is read once, when create()
 * runs. Button clicks go through NegativeClickListener or PositiveClickListener, which read the
 * listener fields from this builder only when a button is pressed, so a listener replaced after
 * create() is still the one that gets called.
 */
package cn.melvotia.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.melvotia.sdk.HftUtils;

/**
 * 自定义Dialog
 */
public final class DialogBuilder {
    private Context context;
    /**
     * These view fields are set again on every create() call, so after a second call they refer to
     * the newest dialog's views.
     */
    private LinearLayout contentLayout;
    private LinearLayout messageLayout, panelLayout;
    private Button positiveButton, negativeButton;
    private TextView messageView, titleView;
    private String title, message, positiveText, negativeText;
    /**
     * Starts true and has no setter in this class, so both back-key cancellation and touch-outside
     * cancellation stay enabled.
     */
    private boolean cancelable = true;
    /**
     * Package-private so that the click listener classes in this package can read them when a
     * button is pressed.
     */
    DialogInterface.OnClickListener positiveListener, negativeListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new dialog and a new view tree from the values stored at that moment.
     * Setters called afterwards do not change the text of dialogs already built.
     */
    public final TranslucentDialog create() {
        final TranslucentDialog dialog = new TranslucentDialog(
                context,
                android.R.style.Theme_Translucent_NoTitleBar);

        LinearLayout base = new LinearLayout(context);
        LayoutParams bLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        bLayoutParams.gravity = Gravity.CENTER;
        base.setLayoutParams(bLayoutParams);
        base.setOrientation(LinearLayout.VERTICAL);
        base.setGravity(Gravity.CENTER);


        contentLayout = new LinearLayout(context);
        LayoutParams contentParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        // A margin of 40 on every side keeps the tinted frame inset inside the base layout.
        contentParams.setMargins(HftUtils.dp2px(context, 40), HftUtils.dp2px(context, 40), HftUtils.dp2px(context, 40), HftUtils.dp2px(context, 40));

        contentLayout.setLayoutParams(contentParams);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundDrawable(HftUtils.createSolidBackground("#E1D8D8D8"));


        panelLayout = new LinearLayout(context);
        LayoutParams panelLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        panelLayoutParams.setMargins(HftUtils.dp2px(context, 8), HftUtils.dp2px(context, 8), HftUtils.dp2px(context, 8), HftUtils.dp2px(context, 8));
        panelLayoutParams.gravity = Gravity.CENTER;
        panelLayout.setLayoutParams(panelLayoutParams);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        panelLayout.setGravity(Gravity.CENTER);
        panelLayout.setBackgroundDrawable(HftUtils.createSolidBackground("#ffffff"));

        LinearLayout titleLayout = new LinearLayout(context);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleLayout.setLayoutParams(titleLayoutParams);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setBackgroundDrawable(HftUtils.createLayeredBackground(context, "#E3E3E3", "#ffffff"));

        titleView = new TextView(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10));
        titleView.setSingleLine(true);
        titleView.setTextColor(0xff0c6cc5);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        titleLayout.addView(titleView);

        messageLayout = new LinearLayout(context);
        LayoutParams messageLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        messageLayoutParams.setMargins(HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10));
        messageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        messageLayout.setLayoutParams(messageLayoutParams);
        messageLayout.setOrientation(LinearLayout.HORIZONTAL);
        messageLayout.setGravity(Gravity.CENTER);

        messageView = new TextView(context);
        LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParams.gravity = Gravity.CENTER_VERTICAL;
        messageView.setLayoutParams(messageParams);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10));
        messageView.setTextColor(0xFF000000);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        messageLayout.addView(messageView);

        LinearLayout buttonLayout = new LinearLayout(context);
        // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so it can be assigned here.
        // It gives the button row the full parent width.
        LayoutParams buttonLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setPadding(HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10));
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);


        negativeButton = new Button(context);
        // Both buttons have weight 1, so they split the row's spare width equally. When one button
        // is GONE, the other takes all of it.
        LayoutParams negativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        negativeParams.setMargins(HftUtils.dp2px(context, 10), 0, HftUtils.dp2px(context, 10), 0);
        negativeButton.setLayoutParams(negativeParams);
        negativeButton.setPadding(HftUtils.dp2px(context, 5), HftUtils.dp2px(context, 5), HftUtils.dp2px(context, 5), HftUtils.dp2px(context, 5));
        negativeButton.setGravity(Gravity.CENTER_HORIZONTAL);
        negativeButton.setTextColor(0xff616661);
        negativeButton.setBackgroundDrawable(HftUtils.createRoundedBackground(context, "#ffD8D8D8"));


        positiveButton = new Button(context);
        LayoutParams positiveParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        positiveParams.setMargins(HftUtils.dp2px(context, 10), 0, HftUtils.dp2px(context, 10), 0);
        positiveButton.setLayoutParams(positiveParams);
        positiveButton.setPadding(HftUtils.dp2px(context, 5), HftUtils.dp2px(context, 5), HftUtils.dp2px(context, 5), HftUtils.dp2px(context, 5));
        positiveButton.setGravity(Gravity.CENTER_HORIZONTAL);
        positiveButton.setTextColor(0xffffffff);
        positiveButton.setBackgroundDrawable(HftUtils.createButtonSelector(context, "#ff0099CC", "#ff006699"));

        // The negative button is added first, so it appears to the left of the positive button.
        buttonLayout.addView(negativeButton);
        buttonLayout.addView(positiveButton);

        panelLayout.addView(titleLayout);
        panelLayout.addView(messageLayout);
        panelLayout.addView(buttonLayout);

        contentLayout.addView(panelLayout);

        base.addView(contentLayout);

        dialog.addContentView(base,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // One flag controls both back-key cancellation and cancellation by touching outside.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        // A null or empty title hides only titleView. titleLayout stays in the tree with its
        // layered background.
        if (title != null && !"".equals(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Unlike the title, an empty message leaves messageView visible with no text, so the
        // message row still takes up its padding and margins.
        if (message != null && !"".equals(message)) {
            messageView.setText(message);
        }

        // A button is shown, and gets its click handler, only when its caption is non-empty. A
        // listener passed with a null or empty caption is therefore never called.
        if (positiveText != null && !"".equals(positiveText)) {
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(new PositiveClickListener(this,
                    dialog));
        } else {
            positiveButton.setVisibility(View.GONE);
        }
        if (negativeText != null && !"".equals(negativeText)) {
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(new NegativeClickListener(this,
                    dialog));
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        dialog.setContentView(base);
        return dialog;
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * DialogBuilder(ctx).setTitle(t).setMessage(m).create().
     */
    public final DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The listener may be null. The button is still shown if the caption is non-empty, and
     * clicking it just cancels the dialog.
     */
    public final DialogBuilder setPositiveButton(String positiveText,
                                                 DialogInterface.OnClickListener listener) {

        this.positiveText = positiveText;
        this.positiveListener = listener;

        return this;
    }

    public final DialogBuilder setTitle(String title) {

        this.title = title;

        return this;
    }

    /**
     * Works like setPositiveButton. A null listener still leaves a captioned button that cancels
     * the dialog.
     */
    public final DialogBuilder setNegativeButton(String negativeText,
                                                 DialogInterface.OnClickListener listener) {
        this.negativeText = negativeText;
        this.negativeListener = listener;
        return this;
    }
}

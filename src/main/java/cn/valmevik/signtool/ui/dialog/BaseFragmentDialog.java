/*
 * Applies the shared no-title dialog style in onCreate, before the dialog is built, for each
 * subclass that calls super.onCreate.
 */
package cn.valmevik.signtool.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.valmevik.signtool.R;

/**
 * 对话框基类：无标题、透明背景，宽度由子类在 onStart 中设置为全屏宽。
 */
public class BaseFragmentDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseFragmentDialog);
    }
}

package cn.valmevik.signtool;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import stub.backend.AccountApi;

/** Logs in as a person does, through the login dialog a screen has shown. */
public final class Login {

    private Login() {
    }

    public static DialogFragment dialog(FragmentActivity activity) {
        Await.until("the login dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("loginDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("loginDialog");
        assertNotNull(dialog.getView());
        return dialog;
    }

    /** Sends a code to the phone and waits until the stand-in has issued it. */
    public static String sendCode(DialogFragment dialog, String phone) {
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.et_phone)).setText(phone);
        Await.click(view.findViewById(R.id.tv_timer));
        Await.until("the SMS code", () -> AccountApi.sentCode(phone) != null
                && "验证码已发送".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        return AccountApi.sentCode(phone);
    }

    public static void enterCode(DialogFragment dialog, String code) {
        ((EditText) dialog.getView().findViewById(R.id.et_code)).setText(code);
        Await.click(dialog.getView().findViewById(R.id.tv_right));
    }

    /** Logs a new user in from the coupon screen, which asks for a login when nobody is. */
    public static void newUser(String phone) {
        as(org.robolectric.Robolectric.buildActivity(cn.valmevik.signtool.ui.CouponActivity.class).setup().get(), phone);
    }

    /** The whole login with the code the stand-in issued; returns when the user is stored. */
    public static void as(FragmentActivity activity, String phone) {
        DialogFragment dialog = dialog(activity);
        enterCode(dialog, sendCode(dialog, phone));
        Await.until("the stored login", () -> phone.equals(cn.valmevik.signtool.utils.SPUtil.getValue(App.getInstance(), "username", "")));
    }
}

/*
 * Holds the SDK's interface strings in a static EnumMap that is filled once when the class loads.
 * Callers get text by StringKey without a Context or Android resources. get falls back to an empty
 * string for any key with no entry.
 */
package cn.melvotia.sdk.util;

import java.util.EnumMap;
import java.util.Map;

/**
 * SDK界面使用的文字，不需要Context
 */
public final class StringResources {

    /**
     * Written only in the static block and read afterwards. Class initialization completes that
     * block before any get call, so readers on any thread see the full table.
     */
    private static final Map<StringKey, String> TEXTS = new EnumMap<StringKey, String>(StringKey.class);

    static {
        TEXTS.put(StringKey.HftAlipay, "支付宝支付");
        TEXTS.put(StringKey.HftCaptchaNetError, "获取验证码失败，请检查网络");
        TEXTS.put(StringKey.HftCaptchaNumError, "验证码错误，请重新输入");
        TEXTS.put(StringKey.HftChangeType, "支付失败，请更换其他支付方式");
        TEXTS.put(StringKey.HftConfirm, "确定");
        TEXTS.put(StringKey.HftConnectTimeOut, "网络连接失败，请稍后重试");
        TEXTS.put(StringKey.HftCustomerDesc, "如有疑问请联系客服");
        TEXTS.put(StringKey.HftDialogHint, "提示");
        TEXTS.put(StringKey.HftGetCaptchaAgain, "重新获取");
        TEXTS.put(StringKey.HftGetCaptchaFail, "获取失败，点击重试");
        TEXTS.put(StringKey.HftGetCaptchaSuccess, "验证码已发送，请注意查收短信");
        TEXTS.put(StringKey.HftGoodsName, "商品名称：");
        TEXTS.put(StringKey.HftGoodsPrice, "商品价格：");
        TEXTS.put(StringKey.HftInitData, "正在加载...");
        TEXTS.put(StringKey.HftInitOrderFail, "订单初始化失败");
        TEXTS.put(StringKey.HftNetDataError, "网络数据错误");
        TEXTS.put(StringKey.HftNetError, "网络不可用，请检查网络设置");
        TEXTS.put(StringKey.HftNextStep, "下一步");
        TEXTS.put(StringKey.HftNoAlipay, "未安装支付宝");
        TEXTS.put(StringKey.HftNoWeChat, "未安装微信");
        TEXTS.put(StringKey.HftParamsError, "支付参数错误");
        TEXTS.put(StringKey.HftPhoneInput, "请输入手机号码");
        TEXTS.put(StringKey.HftPhoneNum, "手机号码");
        TEXTS.put(StringKey.HftPhonePay, "话费支付");
        TEXTS.put(StringKey.HftQueryError, "查询订单失败");
        TEXTS.put(StringKey.HftQueryResult, "正在查询支付结果...");
        TEXTS.put(StringKey.HftQueryResultFail, "未查询到支付结果");
        TEXTS.put(StringKey.HftQuit, "取消");
        TEXTS.put(StringKey.HftQuitSdkPay, "确定要放弃本次支付吗？");
        TEXTS.put(StringKey.HftReGetPayType, "获取支付方式失败，点击重新获取");
        TEXTS.put(StringKey.HftRequestTimeOut, "请求超时，请稍后重试");
        TEXTS.put(StringKey.HftSubmitOrderError, "提交订单失败");
        TEXTS.put(StringKey.HftUnionPay, "银行卡支付");
        TEXTS.put(StringKey.HftWeiChat, "微信支付");
        TEXTS.put(StringKey.HftYuan, "元");
        TEXTS.put(StringKey.MelvoTiaCancel, "支付取消");
        TEXTS.put(StringKey.MelvoTiaDialog, "正在提交...");
        TEXTS.put(StringKey.MelvoTiaFail, "支付失败");
        TEXTS.put(StringKey.MelvoTiaName, "收银台");
        TEXTS.put(StringKey.MelvoTiaTypeEx, "支付方式配置错误");
    }

    /**
     * EnumMap.get returns null for a null key instead of throwing, so get(null) also yields an
     * empty string.
     */
    public static String get(StringKey key) {
        String text = TEXTS.get(key);
        // The empty fallback keeps setText and concatenation from showing the word null.
        return text == null ? "" : text;
    }
}

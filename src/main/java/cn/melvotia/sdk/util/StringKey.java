/*
 * Names each piece of interface text. StringResources maps each constant to its text, and a
 * constant with no entry there makes get return an empty string.
 */
package cn.melvotia.sdk.util;

/**
 * 界面文字的名称，文字见StringResources
 */
public enum StringKey {
    HftAlipay, HftCaptchaNetError, HftCaptchaNumError, HftChangeType, HftConfirm, HftConnectTimeOut,
    HftCustomerDesc, HftDialogHint, HftGetCaptchaAgain, HftGetCaptchaFail, HftGetCaptchaSuccess,
    HftGoodsName, HftGoodsPrice, HftInitData, HftInitOrderFail, HftNetDataError, HftNetError,
    HftNextStep, HftNoAlipay, HftNoWeChat, HftParamsError, HftPhoneInput, HftPhoneNum, HftPhonePay,
    HftQueryError, HftQueryResult, HftQueryResultFail, HftQuit, HftQuitSdkPay, HftReGetPayType,
    HftRequestTimeOut, HftSubmitOrderError, HftUnionPay, HftWeiChat, HftYuan, MelvoTiaCancel,
    MelvoTiaDialog, MelvoTiaFail, MelvoTiaName, MelvoTiaTypeEx
}

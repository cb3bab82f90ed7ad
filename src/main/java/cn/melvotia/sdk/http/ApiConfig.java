/*
 * Holds the SDK's server settings as mutable public statics: a base host, path fragments starting
 * with a slash, and several full notify, query and return addresses. The base host and some of the
 * full addresses can be overridden through system properties. Those properties are read once, when
 * the class is initialised, so setting them later has no effect unless the field is reassigned.
 */
package cn.melvotia.sdk.http;

/**
 * 服务器地址配置
 */
public final class ApiConfig {

    /**
     * 包名
     */
    public static String packageName = "cn.melvotia.sdk";
    /**
     * host主机名
     */
    public static String baseUrl = System.getProperty("melvotia.baseUrl", "http://api.sdkserver.example");
    /**
     * 下单
     */
    public static String payOrderPath = "/SDK/V2/PhonePayOrder.aspx";
    /**
     * Like the other path fields, this holds only a path with no host.
     */
    public static String submitCodePath = "/SDK/V2/SubmitCode.aspx";
    /**
     * A plain string that can be reassigned at runtime like every field here.
     */
    public static String version = "1.0";
    /**
     * 第三方下单
     */
    public static String thirdPayOrderPath = "/SDK/V2/thirdpayorder.aspx";

    //Heepay下单地址
    public static String payInitUrl = System.getProperty("melvotia.payInitUrl", "https://pay.heepay.com/Phone/SDK/PayInit.aspx");

    //Heepay订单查询地址
    public static String payQueryUrl = System.getProperty("melvotia.payQueryUrl", "https://pay.heepay.com/Phone/SDK/PayQuery.aspx");

    //微信支付通知地址
    public static String weixinNotifyUrl = "http://api.sdkserver.example/Pay/WeiXin/HyNotify.aspx";

    //支付宝通知地址
    public static String alipayNotifyUrl = "http://api.sdkserver.example/Pay/ZhiFuBao/HyNotify.aspx";
    //YeePay下单地址
    public static String yeePayOnePath = "/SDK/V2/YeePayOne.aspx";
    //YeePay返回地址
    public static String yeePayReturnUrl = System.getProperty("melvotia.yeePayReturnUrl", "http://api.sdkserver.example/Pay/YeePay/Return.aspx");
    //订单查询地址
    public static String payQueryPath = "/SDK/V2/PayQuery.aspx";
    //YeePay错误返回地址
    public static String yeePayErrorUrl = System.getProperty("melvotia.yeePayErrorUrl", "https://ok.yeepay.com/paymobile/error");
    //日志接口地址
    public static String payLogPath = "/SDK/V2/PayLog.aspx";

    /**
     * SDK初始化地址
     */
    public static String sdkInitPath = "/SDK/V2/SdkInit.aspx";


}

/*
 * Holds the server endpoint URLs. ReleasePro.ON_LINE picks the production or test host for the
 * base URL and the H5 payment page, while the notice URL is the same in both. Each API URL is the
 * base plus ct and ac query parameters, computed once at class load. Reassigning BASIC_URL_TITLE
 * later therefore leaves the derived fields unchanged.
 */
package naf.sdk.common.api;

import naf.sdk.common.ReleasePro;

public class CommonApis {

    public static String BASIC_URL_TITLE = ReleasePro.ON_LINE ? "http://sdk-api.prod.example/" : "http://sdk-api.test.example/";

    public static String BASIC_URL_DOWNTIME = "http://files.prod.example/sdk/notice.json";
    public static String BASIC_URL_INIT_SDK = BASIC_URL_TITLE + "?ct=init";//初始化
    public static String BASIC_URL_USER_LOGIN = BASIC_URL_TITLE + "?ct=user&ac=login";//登录
    public static String BASIC_URL_ORDER = BASIC_URL_TITLE + "?ct=pay&ac=make_order";//服务器下订单
    public static String BASIC_URL_ORDER_QUERY = BASIC_URL_TITLE + "?ct=order&ac=check_h5";//订单查询
    public static String BASIC_URL_ROLE_ADD = BASIC_URL_TITLE + "?ct=role&ac=add";//创建角色
    public static String BASIC_URL_ROLE_LOGIN = BASIC_URL_TITLE + "?ct=role&ac=login";//角色登录
    public static String BASIC_URL_ROLE_LEVEL = BASIC_URL_TITLE + "?ct=role&ac=level";//提交角色等级
    public static String BASIC_URL_ERRORAPI = BASIC_URL_TITLE + "?ct=monitor&ac=error";//错误
	public static String BASIC_URL_H5ORDER = ReleasePro.ON_LINE ? "http://pay.prod.example/?ct=wap" : "http://pay.test.example/?ct=wap";
	public static String BASIC_URL_DAQIAN_H5 = BASIC_URL_TITLE + "?ct=notify&channel=daqian";

}

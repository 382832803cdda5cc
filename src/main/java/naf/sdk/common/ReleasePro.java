package naf.sdk.common;

/**
 * 发版参数设置(勿动)
 */
public class ReleasePro {

    //是否输出渠道SDK日志,正式发布时需设置为false
    public static boolean SHOW_LOG = false;

    //测试/正式环境切换
    public static boolean ON_LINE = false;
}

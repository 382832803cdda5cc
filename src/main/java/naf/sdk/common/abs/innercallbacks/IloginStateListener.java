package naf.sdk.common.abs.innercallbacks;

import java.util.Map;

/**以下为登录时需要对外部通知的接口*/
public interface IloginStateListener {

    /**登陆成功接口：
     * @param loginbackInfo 传递渠道返回的登录信息 渠道相关信息
     * @param iVerifyListener 登录校验回调
     *
     * */
    public void onLoginSuc(Map<String, String> loginbackInfo, IverifyListener iVerifyListener);

    /**登陆失败接口：
     * @param errormsg 登陆失败信息
     *
     * */
    public void onLoginFailed(String errormsg);

    /**登出***/
    public void onLogout(boolean shouldRelogin);

}

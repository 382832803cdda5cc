package naf.sdk.shell.module;

import android.app.Activity;

import naf.sdk.shell.callback.INafsdkListener;
import naf.sdk.shell.proxy.NafPayParams;
import naf.sdk.shell.proxy.NafUserExtraData;

/**
 * Contract each channel implementation fulfils. ModuleFactory builds it by reflection from the
 * class named in the naf_userimp meta-data, so the class needs an accessible no-argument
 * constructor and must also implement this interface, not only IModule.
 */
public interface ICommonInterface extends IModule {


    /**
     * 类型：UserCommon 这部分必须要有
     */
    int MODULE_TYPE = 1;

    /**
     * 子渠道sdk的初始化方法
     *
     * @param activity
     * @param listener
     */
    void initModule(Activity activity, INafsdkListener listener);

    /**
     * 登陆
     *
     * @param activity
     */
    void login(Activity activity);

    /**
     * 退出游戏
     *
     * @param activity
     */
    void exit(Activity activity);

    /**
     * 支付
     *
     * @param payParams
     * @param activity
     */
    void pay(Activity activity, NafPayParams payParams);

    /**
     * 注销
     */
    void logout(Activity activity, boolean isRelogin);

    /**
     * 渠道提交游戏数据
     *
     * @param activity
     * @param extraData
     */
    void submitData(Activity activity, NafUserExtraData extraData);

    /**
     * 获取渠道id
     *
     * @return
     */
    int getChannelId();

    /**
     * 获取渠道name
     *
     * @return
     */
    String getChannelName();

    /**
     * 获取渠道version
     *
     * @return
     */
    String getChannelVersion();

    /**
     * 获取该渠道对应的包名标识
     * @return
     */
    String getGamePackageId();

}

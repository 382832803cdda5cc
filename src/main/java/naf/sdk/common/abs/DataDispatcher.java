/*
 * Reports a role event to one of three server endpoints picked by the event type. sendRoleData
 * builds a parameter map from the role data, adds the user id, then posts it through CommonApiUtil
 * for create-role, enter-game and level-up. Numeric role fields are sent as decimal text, and any
 * other type is dropped after the map is built.
 */
package naf.sdk.common.abs;

import java.util.HashMap;
import java.util.Map;

import naf.sdk.common.api.CommonApiUtil;
import naf.sdk.common.api.CommonApis;
import naf.sdk.shell.module.ICommonInterface;
import naf.sdk.shell.proxy.NafUserExtraData;

/**
 * 游戏数据上报分发
 */
public class DataDispatcher {

    /**
     * 根据type上报角色数据,其他type不上报
     */
    public static void sendRoleData(ICommonInterface mCommonInterface, NafUserExtraData extraData, String userId, int type){

        // The map is built before the type is checked, so an ignored type still reads every role
        // field.
        Map<String, String> baseParam = getBaseParam(extraData);
        baseParam.put("user_id", userId);

        // Each handled type maps to exactly one endpoint; for example TYPE_LEVEL_UP posts to
        // BASIC_URL_ROLE_LEVEL.
        switch (type) {
            //创建角色
            case NafUserExtraData.TYPE_CREATE_ROLE:
                CommonApiUtil.postNafDataApi(mCommonInterface, CommonApis.BASIC_URL_ROLE_ADD, baseParam);
                break;
            //角色登录
            case NafUserExtraData.TYPE_ENTER_GAME:
                CommonApiUtil.postNafDataApi(mCommonInterface, CommonApis.BASIC_URL_ROLE_LOGIN, baseParam);
                break;
            //角色升级
            case NafUserExtraData.TYPE_LEVEL_UP:
                CommonApiUtil.postNafDataApi(mCommonInterface, CommonApis.BASIC_URL_ROLE_LEVEL, baseParam);
                break;
            // Every other type sends nothing, with no error.
            default:
                break;
        }
    }

    /**
     * 请求参数
     */
    private static Map<String, String> getBaseParam(NafUserExtraData oriParams) {
        // Text fields go in as returned, while numbers become text through "" +, so a level of 5
        // is sent as "5".
        Map<String, String> baseParam = new HashMap<>();
        baseParam.put("role_id", oriParams.getRoleId());
        baseParam.put("role_name", oriParams.getRoleName());
        baseParam.put("role_level", "" + oriParams.getRoleLevel());
        baseParam.put("server_id", "" + oriParams.getServerId());
        baseParam.put("server_name", oriParams.getServerName());
        baseParam.put("vip_level", "" + oriParams.getVip());
        baseParam.put("balance", "" + oriParams.getRemainCoinNum());
        baseParam.put("guild_name", oriParams.getPartyName());
        baseParam.put("guild_id", "" + oriParams.getPartyId());
        baseParam.put("fighting", "" + oriParams.getPower());
        return baseParam;
    }
}

/*
 * Carries the game's role and server state that NafCommonSdk.nafSubmitData passes to the channel
 * module's submitData. dataType says which event is reported and is meant to hold one of the TYPE_
 * constants, 1 to 8, though setDataType accepts any int. Text fields for optional attributes start
 * with placeholder values ("无", "男", "0"), numeric fields start at 0 and the other strings at
 * null. The task and honor fields are public and also reachable through accessors; toString
 * renders everything for logging.
 */
package naf.sdk.shell.proxy;

import java.util.HashMap;

public class NafUserExtraData {

    /**
     * 选择游戏服务器
     */
    public static final int TYPE_SELECT_SERVER     = 1;
    /**
     * 创建游戏角色
     */
    public static final int TYPE_CREATE_ROLE       = 2;
    /**
     * 进入游戏服务器
     */
    public static final int TYPE_ENTER_GAME        = 3;
    /**
     * 游戏角色升级
     */
    public static final int TYPE_LEVEL_UP          = 4;
    /**
     * 游戏接入非 渠道角色退出
     */
    public static final int TYPE_EXIT_GAME         = 5;
    /**
     * 任务
     */
    public static final int TYPE_TASK              = 6;
    /**
     * 荣耀/称号
     */
    public static final int TYPE_HONOR             = 7;
    /**
     * 角色vip升级
     */
    public static final int TYPE_VIP_UP            = 8;

    /**
     * 数据提交类型
     */
    private int dataType;

    /**
     * Numeric id of the game server; unlike roleId it is an int, and 0 if never set.
     */
    private int serverId;

    /**
     * 游戏区名称
     */
    private String serverName;


    /**
     * Kept as text, so ids that do not fit an int or contain letters pass through unchanged.
     */
    private String roleId;

    private String roleName;


    /**
     * Starts at 0; setRoleLevel stores any int without range checks.
     */
    private int roleLevel;

    /**
     * Numeric counterpart to the profession text; the two are set independently and nothing keeps
     * them consistent.
     */
    private int professionId;

    /**
     * 角色职业
     */
    private String profession = "无";

    /**
     * 角色性别
     */
    private String roleGender = "男";

    /**
     * 角色战力,必须为整数值
     */
    private int power;

    private int vip;

    /**
     * 累计充值金额,必须为整数值
     */
    private int payTotal;

    /**
     * 游戏币余额
     */
    private int remainCoinNum;

    /**
     * 默认为 0
     */
    private String banlance = "0";

    //region 利益关系

    /**
     * 帮派id,必须为整数值
     */
    private int partyId;

    /**
     * 帮派名称 默认无
     */
    private String partyName = "无";

    /**
     * 帮派身份id
     */
    private int partyRoleId;

    /**
     * 帮派身份
     */
    private String partyRoleName = "无";

    /**
     * 角色阵营
     */
    private String friendShip = "无";

    /**
     * 角色创建时间
     */
    private int roleCreateTime;

    /**
     * 角色等级变更时间
     */
    private int roleLevelUpTime;


    //endregion

    /**
     * 任务id
     */
    public int task_id;

    /**
     * 任务名称
     */
    public String task_name;

    /**
     * 任务状态
     */
    public int task_status = 1;

    /**
     * 荣耀id
     */
    public int honor_id;

    /**
     * 荣耀名称
     */
    public String honor_name;

    /**
     * 角色扩展信息
     */
    private HashMap<String, String> spare;

    /**
     * Returns the stored map itself, so changes the caller makes to it show up in this object and
     * in toString.
     */
    public HashMap<String, String> getSpare() {
        return spare;
    }

    /**
     * Keeps the caller's map by reference; null is accepted and toString then prints spare=null.
     */
    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    /**
     * No mapping between value and meaning exists here beyond the TYPE_ constants; for example a
     * level-up report would use TYPE_LEVEL_UP, 4.
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Accumulated payment total as an int; any currency unit is up to the caller.
     */
    public int getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    /**
     * Balance is text defaulting to "0", separate from the int remainCoinNum; the two are not kept
     * in sync.
     */
    public String getBanlance() {
        return banlance;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public int getPartyId() {
        return partyId;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    /**
     * Stored as an int in whatever unit the caller supplies; no conversion happens here.
     */
    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    /**
     * task_id is also a public field, so it can be changed without this setter.
     */
    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    /**
     * Defaults to 1 rather than 0.
     */
    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public int getHonor_id() {
        return honor_id;
    }

    public void setHonor_id(int honor_id) {
        this.honor_id = honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    /**
     * Lists every field, with spare printed through HashMap.toString; strings are wrapped in
     * single quotes and a null one prints as 'null'. A fresh object gives for example dataType=0,
     * serverName='null', profession='无', banlance='0', task_status=1.
     */
    @Override
    public String toString() {
        return "UserExtraData{" +
                "dataType=" + dataType +
                ", serverId=" + serverId +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", professionId=" + professionId +
                ", profession='" + profession + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", power=" + power +
                ", vip=" + vip +
                ", payTotal=" + payTotal +
                ", remainCoinNum=" + remainCoinNum +
                ", banlance='" + banlance + '\'' +
                ", partyId=" + partyId +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId=" + partyRoleId +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", friendShip='" + friendShip + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", task_id=" + task_id +
                ", task_name='" + task_name + '\'' +
                ", task_status=" + task_status +
                ", honor_id=" + honor_id +
                ", honor_name='" + honor_name + '\'' +
                ", spare=" + spare +
                '}';
    }
}

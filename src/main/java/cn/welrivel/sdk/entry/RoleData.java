package cn.welrivel.sdk.entry;

/**
 * 游戏上报的角色数据 (只保存, 不读取字段)
 */
public class RoleData {
}

/*
 * Two public mutable fields, the id and the name, with no accessors and no checks.
 */
package cn.welrivel.sdk.entry;

/**
 * 游戏信息
 */
public class Game {
	public String id;
	public String name;
}

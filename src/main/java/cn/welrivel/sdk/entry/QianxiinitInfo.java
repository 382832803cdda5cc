/*
 * Plain holder for init settings: float position as integer X and Y, game and channel ids,
 * orientation flag and a union-pay flag. Each value has one getter and setter; boolean getters use
 * the isX form, and the boolean setters drop the "is" prefix, as setLandS and setUnion.
 */
package cn.welrivel.sdk.entry;

public class QianxiinitInfo {

	private int xLocation;//浮点X
	private int yLocation;//浮点Y
	private String gameId;//游戏ID
	private String fromId;//渠道
	private boolean isLandS;//横竖版
	private boolean isUnion;//是否为银联
	public int getxLocation() {
		return xLocation;
	}
	public void setxLocation(int xLocation) {
		this.xLocation = xLocation;
	}
	public int getyLocation() {
		return yLocation;
	}
	public void setyLocation(int yLocation) {
		this.yLocation = yLocation;
	}
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getFromId() {
		return fromId;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public boolean isLandS() {
		return isLandS;
	}
	public void setLandS(boolean isLandS) {
		this.isLandS = isLandS;
	}
	public boolean isUnion() {
		return isUnion;
	}
	public void setUnion(boolean isUnion) {
		this.isUnion = isUnion;
	}
	
}

/*
 * Holds two URL strings for the floating menu advert, the image to show and the page it opens,
 * through plain getters and setters with no checks.
 */
package cn.welrivel.sdk.entry;

/**
 * 悬浮菜单广告
 */
public class FloatAd {
	private String menuAdImageUrl;
	private String menuAdUrl;

	public String getMenuAdImageUrl() {
		return menuAdImageUrl;
	}
	public void setMenuAdImageUrl(String menuAdImageUrl) {
		this.menuAdImageUrl = menuAdImageUrl;
	}
	public String getMenuAdUrl() {
		return menuAdUrl;
	}
	public void setMenuAdUrl(String menuAdUrl) {
		this.menuAdUrl = menuAdUrl;
	}
}

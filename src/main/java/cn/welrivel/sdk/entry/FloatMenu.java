/*
 * Holds one floating menu entry as strings: an id that chooses the action, a name, two icon URLs
 * for the normal and pressed looks, and a target URL. The fields are plain, have no checks, and
 * any of them may be null.
 */
package cn.welrivel.sdk.entry;

/**
 * 悬浮窗菜单项, id: 1 资讯, 2/3 账号中心页, 4 礼包, 其它打开url
 */
public class FloatMenu {
	private String id;
	private String icon; // 普通图标
	private String icon2; // 按下图标
	private String name;
	private int view;
	private String url;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIcon2() {
		return icon2;
	}
	public void setIcon2(String icon2) {
		this.icon2 = icon2;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setView(int view) {
		this.view = view;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}

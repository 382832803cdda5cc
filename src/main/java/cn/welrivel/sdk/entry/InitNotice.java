/*
 * Holds one start-up notice: a title, text content, separate portrait and landscape image URLs, an
 * id, a target URL and a URL type, all as strings. Getters and setters only, with no checks, so
 * any field may be null.
 */
package cn.welrivel.sdk.entry;

/**
 * 启动时公告: 有图片时显示图片公告, 否则文字公告; urlType "1" 用外部浏览器打开
 */
public class InitNotice {
	private String title;
	private String content;
	private String image; // 竖屏图片
	private String landImage; // 横屏图片
	private String id;
	private String url;
	private String urlType;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getLandImage() {
		return landImage;
	}
	public void setLandImage(String landImage) {
		this.landImage = landImage;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrlType() {
		return urlType;
	}
	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}
}

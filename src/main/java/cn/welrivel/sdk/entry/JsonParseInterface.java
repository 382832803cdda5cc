/*
 * Contract for types that read from and build JSONObjects, plus a short name.
 */
package cn.welrivel.sdk.entry;

import org.json.JSONObject;

public interface JsonParseInterface {
	
	public void parseJson(JSONObject json);
	
	public JSONObject buildJson();
	
	public String getShortName();
}

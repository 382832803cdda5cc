/*
 * Wraps a list of UserInfo entries and joins each entry's own toJson output into one string of the
 * form {list:[...]}, with commas between entries.
 */
package cn.welrivel.sdk.entry;

import java.util.ArrayList;

public class UserInfoList {
	private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
	
	public UserInfoList(){
		
	}
	
	/**
	 * Keeps the given list itself, so later changes to that list show up here.
	 */
	public UserInfoList(ArrayList<UserInfo> list){
		userInfos = list;
	}
	
	public ArrayList<UserInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(ArrayList<UserInfo> userInfos) {
		this.userInfos = userInfos;
	}

	/**
	 * 封装成json字符串
	 * @return json字符串
	 */
	public String toJson(){
		StringBuffer sb = new StringBuffer();
		// With two entries a and b, the loop appends a, a comma, then b, giving {list:[a,b]}. An
		// empty list returns null instead.
		if(userInfos.size() > 0){
			sb.append("{list:[");
			for(int i = 0; i < userInfos.size(); i++){
				if(i != userInfos.size() - 1){
					sb.append(userInfos.get(i).toJson());
					sb.append(",");
				}else {
					sb.append(userInfos.get(i).toJson());
				}
			}
			sb.append("]}");
			return sb.toString();
		}else {
			return null;
		}
	}
}

package cn.welrivel.sdk.util;

import cn.welrivel.sdk.entry.NearestUser;

import java.util.ArrayList;
import java.util.List;

public class ListTool {

	/**
	 * The users in their order, each equal one (same name and password) kept at its first place.
	 */
	public static List<NearestUser> deleteDuplicates(List<NearestUser> list) {
		List<NearestUser> result = new ArrayList<NearestUser>();
		for (NearestUser user : list) {
			if (!result.contains(user)) {
				result.add(user);
			}
		}
		return result;
	}
}

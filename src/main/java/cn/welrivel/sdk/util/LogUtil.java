/*
 * Builds compact count strings from counters kept in SpUtils preferences, and resets those
 * counters to zero. There are three groups: float view counters log_<i>_<j> for i 0 to 9 and j 0
 * to 1, login/register counters log2_1 to log2_8, and four account menu counters that setMenulog
 * increments. Each builder joins its entries with "|" and drops the trailing bar. Each reset
 * writes zero to the keys its builder reads.
 */
package cn.welrivel.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import cn.welrivel.sdk.WelrivelService;

public class LogUtil {

	/**
	 * Row i is labelled as the float icon for 0, the ad for 9, and a float menu name for 1 to 8.
	 * Zero counts are left out. On a first send, a name saved under menu_<i> is used when present.
	 * Otherwise the name comes from initResult's float menus at index i - 1, and the entry is
	 * dropped if that list is null or shorter than i. Example: log_2_1 = 3 with menu 2 named
	 * "Gift" gives "Gift-2-1:3".
	 */
	public static String generateFloatViewLog(Boolean isFirstSend,
			Context context) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 2; j++) {
				int times = SpUtils.getIntValue(context, "log_" + i + "_" + j);
				if (times != 0) {
					if (i == 0) {
						sb.append("浮标" + "-" + i + "-" + j + ":" + times + "|");
					} else if (i == 9) {
						sb.append("广告" + "-" + i + "-" + j + ":" + times + "|");
						// After row 9 appends, break leaves the j loop, so log_9_1 is not read
						// when log_9_0 is nonzero.
						break;
					} else {
						if (isFirstSend) {
							String floatMenuName = SpUtils.getStringValue(
									context, "menu_" + i);
							if (!TextUtils.isEmpty(floatMenuName)) {
								sb.append(floatMenuName + "-" + i + "-" + j
										+ ":" + times + "|");
								// Moves on to the next j and skips the initResult lookup below.
								continue;
							}
						}
						if (WelrivelService.initResult != null
								&& WelrivelService.initResult.getFloatMenus() != null
								&& i <= WelrivelService.initResult.getFloatMenus().size()) {
							sb.append(WelrivelService.initResult.getFloatMenus()
									.get(i - 1).getName()
									+ "-"
									+ i
									+ "-"
									+ j
									+ ":" + times + "|");
						}

					}
				}
			}
		}
		// Stores each current menu name under menu_1 to menu_n. The loop above reads the names
		// saved by an earlier first send, before this call overwrites them.
		if (isFirstSend && WelrivelService.initResult != null
				&& WelrivelService.initResult.getFloatMenus() != null) {
			for (int i = 1; i < WelrivelService.initResult.getFloatMenus().size() + 1; i++) {
				SpUtils.setStringValue(context, "menu_" + i,
						WelrivelService.initResult.getFloatMenus().get(i - 1)
								.getName());
			}
		}

		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public static void resetFloatViewLog(Context context) {
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 2; j++) {
				SpUtils.setIntValue(context, "log_" + i + "_" + j, 0);
			}
		}
	}

	/**
	 * Entries are "<i>:<count>"; e.g. log2_3 = 2 and log2_5 = 1 give "3:2|5:1".
	 */
	public static String generateLoginRegisterLog(Context context) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < 9; i++) {
			int times = SpUtils.getIntValue(context, "log2_" + i);

			if (times != 0) {
				sb.append(i + ":" + times + "|");
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public static void resetLoginRegisterLog(Context context) {
		for (int i = 1; i < 9; i++) {
			SpUtils.setIntValue(context, "log2_" + i, 0);
		}
	}

	public static String getMenuLog(Context context) {
		StringBuilder sb = new StringBuilder();
		int hotcount = SpUtils.getIntValue(context, "log_account_hot");
		if (hotcount > 0) {
			sb.append("热点:" + hotcount + "|");
		}
		int gift = SpUtils.getIntValue(context, "log_account_gift");
		if (gift > 0) {
			sb.append("礼包:" + gift + "|");
		}
		int gonglue = SpUtils.getIntValue(context, "log_account_gonglue");
		if (gonglue > 0) {
			sb.append("攻略:" + gonglue + "|");
		}
		int my = SpUtils.getIntValue(context, "log_account_my");
		if (my > 0) {
			sb.append("账号:" + my + "|");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		Logger.d("getMenuLog:" + sb.toString(), "sendLog");
		return sb.toString();
	}

	public static void resetMenulog(Context context) {
		SpUtils.setIntValue(context, "log_account_hot", 0);
		SpUtils.setIntValue(context, "log_account_gift", 0);
		SpUtils.setIntValue(context, "log_account_gonglue", 0);
		SpUtils.setIntValue(context, "log_account_my", 0);
	}

	/**
	 * Pages 0 to 3 select log_account_hot, _gift, _gonglue and _my, and each call adds one to that
	 * counter. Any other page passes a null key to SpUtils.
	 */
	public static void setMenulog(Context context, int page) {
		String spName = null;
		switch (page) {
		case 0:
			spName = "log_account_hot";
			break;
		case 1:
			spName = "log_account_gift";
			break;
		case 2:
			spName = "log_account_gonglue";
			break;
		case 3:
			spName = "log_account_my";
			break;
		default:
			break;
		}
		int count = SpUtils.getIntValue(context, spName);
		count++;
		SpUtils.setIntValue(context, spName, count);
		Logger.d(spName + ":" + count, "sendLog");
	}

}

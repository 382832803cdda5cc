/*
 * Keeps login data in two private SharedPreferences stores. "yeah_user" holds one full User record
 * field by field, and "yeah_nearestUser" holds a numbered history of name and password pairs.
 * Names and passwords go through AES.getEncString with KEY before they are stored, and through
 * getDesString when they are read back. In the history, "count" is the highest slot number used:
 * setNearestUser appends slot count+1, modifyNearestUser overwrites slot count, and getNearestUser
 * reads the slots newest first. getNearestUserCount relies on getNearestUser running first,
 * because only that call writes "noRepeatCount".
 */
package cn.welrivel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.kkk.sdk.util.AES;
import cn.welrivel.sdk.entry.NearestUser;
import cn.welrivel.sdk.entry.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：首选项辅助工具类
 */
public class SharedPre {

	private static final String TAG = "SharedPre";
	/**
	 * This one constant is passed to getEncString whenever a name or password is stored, and to
	 * getDesString whenever one is loaded.
	 */
	private static final String KEY = "AES_KEY_16_BYTES";
	
	/**
	 * 向SharedPreferences存储用户数据
	 * 
	 * @param context
	 * @param user
	 */
	public static void setUser(Context context, User user) {

		// Uses the same store name and mode as getUser, so renaming it here without renaming it
		// there would split writes from reads.
		SharedPreferences preferences = context.getSharedPreferences("yeah_user",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		//从user取出参数
		String id					= user.getId();
		String name					= user.getName();
		String password				= user.getPassword();
		String initFromid			= user.getInitFromid();
		String dateline				= user.getDateline();
		String phone				= user.getPhone();
		String email				= user.getEmail();
		String score				= user.getScore();
		String isview				= user.getIsview();
		String type					= user.getType();
		String weiboId				= user.getWeiboId();
		String token				= user.getToken();
		String secret				= user.getSecret();
		String status				= user.getStatus();
		String mobile 				= user.getMobile();
		String isauto 				= user.getIsauto();
		String phonetype 			= user.getPhonetype();
		String operators 			= user.getOperators();
		String net 					= user.getNet();
		String sysversion			= user.getSysversion();
		String ishasSD				= user.getIshasSD();
		String screen				= user.getScreen();
		String timestamp			= user.getTimestamp();
		String sign					= user.getSign();
		String activateFlag			= user.getActivateFlag();
		
		 // Only non-null fields are written, and a null field keeps whatever value an earlier call
		 // stored under that key. A partial User, such as the name-and-password-only one from
		 // UserFileUtil.saveUser, updates those keys and leaves the rest as they were.
		 if (id != null) { editor.putString("id", id); }
		 
		 // Only name and password go through getEncString; every other field is stored as given.
		 if (name != null) {
			 AES aes = new AES();
			 name = aes.getEncString(name, KEY);
			 editor.putString("name", name);
			 }
		 
		 if (password != null) { 
			 AES aes = new AES();
			 password = aes.getEncString(password, KEY);
			 editor.putString("password", password); 
			 }
		 
		 if (initFromid != null) { editor.putString("initFromid", initFromid); }
		 if (dateline != null)   { editor.putString("dateline", dateline); }
		 if (phone != null)      { editor.putString("phone", phone); }
		 if (email != null)      { editor.putString("email", email); }
		 if (score != null)      { editor.putString("score", score); }
		 if (isview != null)     { editor.putString("isview", isview); }
		 if (type != null)       { editor.putString("type", type); }
		 if (weiboId != null)    { editor.putString("weiboId", weiboId); }
		 if (token != null)      { editor.putString("token", token); }
		 if (secret != null)     { editor.putString("secret", secret); }
		 if (status != null)     { editor.putString("status", status); }
		 if (mobile != null)     { editor.putString("mobile", mobile); }
		 if (isauto != null)     { editor.putString("isauto", isauto); }
		 if (phonetype != null)  { editor.putString("phonetype", phonetype); }
		 if (operators != null)  { editor.putString("operators", operators); }
		 if (net != null)  		 { editor.putString("net", net); }
		 if (sysversion != null) { editor.putString("sysversion", sysversion); }
		 if (ishasSD != null)    { editor.putString("ishasSD", ishasSD); }
		 if (screen != null)     { editor.putString("screen", screen); }
		 if (timestamp != null)  { editor.putString("timestamp", timestamp); }
		 if (sign != null)       { editor.putString("sign", sign); }
		 if (activateFlag != null){ editor.putString("activateFlag", activateFlag); }
		
		// commit writes synchronously, and none of the puts above are persisted before it runs.
		editor.commit();
	}
	
	
	/**
	 * 读取SharedPreferences中的参数封装成user实体返回实体
	 * 
	 * @param context
	 * @return
	 */
	public static User getUser(Context context) {
		// Every field except name and password is read with a "" default, so a key that was never
		// saved comes back as "" rather than null.
		User user = new User();
		SharedPreferences preferences = context.getSharedPreferences("yeah_user",
				Context.MODE_PRIVATE);
		
		user.setId(preferences.getString("id", ""));
		
		String name       = preferences.getString("name", "");
		String password   = preferences.getString("password","");
		
		// name and password are passed to getDesString even when they fell back to the "" default.
		AES aes = new AES();
		name = aes.getDesString(name, KEY);
		password = aes.getDesString(password, KEY);
		
		user.setName(name);
		user.setPassword(password);
		
		user.setInitFromid(preferences.getString("initFromid", ""));
		user.setDateline(preferences.getString("dateline", ""));
		user.setPhone(preferences.getString("phone", ""));
		user.setEmail(preferences.getString("email", ""));
		user.setScore(preferences.getString("score", ""));
		user.setIsview(preferences.getString("isview", ""));
		user.setType(preferences.getString("type", ""));
		user.setWeiboId(preferences.getString("weiboId", ""));
		user.setToken(preferences.getString("token", ""));
		user.setSecret(preferences.getString("secret", ""));
		user.setStatus(preferences.getString("status", ""));
		user.setMobile(preferences.getString("mobile", ""));
		user.setIsauto(preferences.getString("isauto", ""));
		user.setPhonetype(preferences.getString("phonetype", ""));
		user.setOperators(preferences.getString("operators", ""));
		user.setNet(preferences.getString("net", ""));
		user.setSysversion(preferences.getString("sysversion", ""));
		user.setIshasSD(preferences.getString("ishasSD", ""));
		user.setScreen(preferences.getString("screen", ""));
		user.setTimestamp(preferences.getString("timestamp", ""));
		user.setSign(preferences.getString("sign", ""));
		user.setActivateFlag(preferences.getString("activateFlag", ""));
		return user;
	}
	
	
	/**
	 * 向SharedPreferences存储最近登陆用户
	 * 
	 * @param context
	 * @param user
	 */
	public static void setNearestUser(Context context, User user) {
		SharedPreferences preferences = context.getSharedPreferences("yeah_nearestUser",
				Context.MODE_PRIVATE);
		// count is the last slot number used. A new store gives "0", so the first call writes slot
		// 1. Example: count "2" gives newCount "3" and the keys "name3" and "password3".
		String count = preferences.getString("count", "0");
		String newCount="" + (Integer.valueOf(count).intValue()+1);
		SharedPreferences.Editor editor = preferences.edit();
		
		String name       = user.getName();
		String password   = user.getPassword();
		
		// A null or empty name or password is skipped while count still advances, so that slot can
		// lack a key, and getNearestUser then reads "" for it.
		if(name !=null && !"".equals(name)){
			AES aes = new AES();
			name = aes.getEncString(name, KEY);
			editor.putString("name" + newCount, name);
		}
		
		if(password !=null && !"".equals(password)){
			AES aes = new AES();
			password = aes.getEncString(password, KEY);
			editor.putString("password" + newCount, password);
		}
		// count is advanced on every call, even when neither name nor password was stored.
		if(newCount !=null && !"".equals(newCount)){
			editor.putString("count", newCount);
		}
		
		
		
		editor.commit();
	}
	
	
	/**
	 * 修改SharedPreferences中最近一次存储的登陆用户
	 * 
	 * @param context
	 * @param user
	 */
	public static void modifyNearestUser(Context context, User user) {
		SharedPreferences preferences = context.getSharedPreferences("yeah_nearestUser",
				Context.MODE_PRIVATE);
		String count = preferences.getString("count", "0");
		
		// The writers default count to "0", so a store that was never written is treated as empty
		// and nothing is changed. Otherwise the newest slot is overwritten in place, and count
		// does not move.
		if(!"0".equals(count)){
			String name       = user.getName();
			String password   = user.getPassword();
			SharedPreferences.Editor editor = preferences.edit();
			AES aes = new AES();
			name = aes.getEncString(name, KEY);
			password = aes.getEncString(password, KEY);
			editor.putString("name" + count, name);
			editor.putString("password" + count, password);
			editor.commit();
		}
		
	}
	
	
	/**
	 * 读取SharedPreferences中的参数封装成user实体返回实体
	 * 
	 * @param context
	 * @return
	 */
	public static User getNearestUser(Context context,int i) {
		User user = new User();
		SharedPreferences preferences = context.getSharedPreferences("yeah_nearestUser",
				Context.MODE_PRIVATE);
		
		// The default here is "-1", unlike "0" in the writers, so an unwritten store skips the
		// block and returns a User with nothing set.
		String count = preferences.getString("count", "-1");
		
		if(!"-1".equals(count)){
			int counter=Integer.valueOf(count);
			List<NearestUser> listUser=new ArrayList<NearestUser>();
			
			// Reads slots from counter down to 1, so list index 0 is the newest entry. Example:
			// count 3 reads slots 3, 2 and 1 in that order.
			for(int j=0;j<counter;j++){
				String name       = preferences.getString("name" + (counter-j), "");
				String password   = preferences.getString("password" + (counter-j),"");
				
				AES aes = new AES();
				name = aes.getDesString(name, KEY);
				password = aes.getDesString(password, KEY);
				
				NearestUser nearestUser=new NearestUser(name,password);
				listUser.add(nearestUser);
			}
			
			// i indexes the list returned by ListTool.deleteDuplicates, not the raw slots.
			List<NearestUser> resultList=ListTool.deleteDuplicates(listUser);
			NearestUser nearestUser=resultList.get(i);
			user.setName(nearestUser.getName());
			user.setPassword(nearestUser.getPassword());
			
			SharedPreferences.Editor editor = preferences.edit();
			// Saves that list's size as noRepeatCount, the value getNearestUserCount reports; it
			// is refreshed every time this block runs.
			editor.putString("noRepeatCount", String.valueOf(resultList.size()));
			editor.commit();
		}
		return user;
	}
	
	
	/**
	 * 读取SharedPreferences中的最近登陆用户数目
	 * 
	 * @param context
	 * @return
	 */
	public static String getNearestUserCount(Context context) {
		// Called only to refresh noRepeatCount, and the returned User is discarded. With no
		// history the block is skipped, and the stored value or the "-1" default is returned.
		getNearestUser(context, 0);
		
		SharedPreferences preferences = context.getSharedPreferences("yeah_nearestUser",
				Context.MODE_PRIVATE);
		
		return preferences.getString("noRepeatCount", "-1");
	}
	
}

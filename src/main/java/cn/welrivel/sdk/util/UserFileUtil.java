/*
 * Keeps saved accounts as one JSON document in a file, passed through AesUtil.getEncString on
 * write and getDesString on read. Each list operation reads the whole file, parses it with
 * UserJsonParserUtil, changes the list and writes it all back inside synchronized(fileName).
 * saveUser puts the entry with the most logins first, followed by the logged-in user and up to a
 * few recent others. getUser and getUserNew return that first entry and copy the list on a
 * background thread to another file on external storage. getInstance keeps one instance and
 * replaces it when a different path is asked for.
 */
package cn.welrivel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import cn.kkk.sdk.util.AesUtil;
import cn.welrivel.sdk.download.ThreadManager;
import cn.welrivel.sdk.entry.User;
import cn.welrivel.sdk.entry.UserInfo;
import cn.welrivel.sdk.entry.UserInfoList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class UserFileUtil {
	public static final String TAG = "UserFileUtil";
	private static UserFileUtil instance;
	/**
	 * fileName is static, so a new instance for a new path also changes the file used by any
	 * earlier instance still held.
	 */
	private static String fileName = "";

	private UserFileUtil(String filePath) {
		fileName = filePath;
	}

	public static UserFileUtil getInstance(String filePath) {
		try {
			// A new instance is built when none exists or when the stored path does not end with
			// filePath. Example: a stored path ending "/data/USER.DAT" is reused for filePath
			// "USER.DAT".
			if (instance == null || !fileName.endsWith(filePath)) {
				synchronized (UserFileUtil.class) {
					instance = new UserFileUtil(filePath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

	
	/**
	 * 保存或新增用户数据，一组为常用用户，其余为最近用户
	 * @param userInfo
	 * @param context
	 */
	public synchronized void saveUser(UserInfo userInfo,Context context) {
		
		if (null == userInfo) {
			return;
		}
		try {
			
			// Also writes the name and password to SharedPre's "yeah_user" store; the other fields
			// there keep their earlier values because setUser skips nulls.
			User userPre=new User();
			userPre.setName(userInfo.getUserName());
			userPre.setPassword(userInfo.getUserPassword());
			SharedPre.setUser(context, userPre);
			
			synchronized (fileName) {
				UserInfoList userInfoList = UserJsonParserUtil
						.parserJsonForUserInfoList(read());
				
				//最近用户的数组
				ArrayList<UserInfo> latestUserArray=new ArrayList<UserInfo>();
				
				// A missing, empty or unparsable file, or a list with no entries, starts a new
				// list holding only this user with one login.
				if (null == userInfoList
						|| 0 == userInfoList.getUserInfos().size()) {
					userInfoList = new UserInfoList();
					userInfo.setLoginTimes(1L);
					latestUserArray.add(userInfo);
					
				} else {
					// Finds the entry with the largest login count, and a tie keeps the earlier
					// entry. If the largest count is 0, the logging-in user is taken as the common
					// user.
					long maxLoginTimes=userInfoList.getUserInfos().get(0).getLoginTimes();
					UserInfo commonUser=userInfoList.getUserInfos().get(0);
					for (int index = 1; index < userInfoList.getUserInfos().size(); index++) {
						long curUserLoginTimes=userInfoList.getUserInfos().get(index).getLoginTimes();
						if(curUserLoginTimes>maxLoginTimes){
							maxLoginTimes=curUserLoginTimes;
							commonUser=userInfoList.getUserInfos().get(index);
						}
					}
					if(0==maxLoginTimes){
						commonUser=userInfo;
					}
					
					//是否为常用用户，为：true
					boolean isCommonNow=false;
					//判断登陆用户是不是常用用户
					if(commonUser.getUserName().equals(userInfo.getUserName())){
						// Example: a common user with 5 logins who logs in again is stored with 6
						// and stays first.
						userInfo.setLoginTimes(commonUser.getLoginTimes()+1L);
						commonUser=userInfo;
						isCommonNow=true;
						
					}
					
					//将常用用户存起来
					latestUserArray.add(commonUser);
					
					// Counts the entries after the common one. The loop adds while this count is
					// at most 3, so the written list holds the common user plus up to 4 others.
					int noCommonUserCount=0;
					//如果登陆用户不是常用用户，则把登陆用户放在最近用户的第一个。
					if(!isCommonNow){
						latestUserArray.add(userInfo);
						++noCommonUserCount;
					}
					
					for (int index = 0; index < userInfoList.getUserInfos().size(); index++) {
						//最近用户数小于等于3时才继续加入
						if(noCommonUserCount<=3){
							
							String latestUName=userInfoList.getUserInfos().get(index).getUserName();
							
						// The common user's entry is skipped because it is already first. The
						// labelled break only leaves this if, so a match with the logged-in user
						// raises its count without adding the old entry. userInfo was added
						// earlier as the same object, so it carries the new count into the list.
						NEXT:if(!commonUser.getUserName().equals(latestUName)){
								//只取一份最近用户的值。
								UserInfo latestUser=userInfoList.getUserInfos().get(index);
								
								//如果登陆用户为先前存在于账户文件中，需要走到这里来。
								if(userInfo.getUserName().equals(latestUName)){
									userInfo.setLoginTimes(latestUser.getLoginTimes()+1L);
									//已加入过，不再重复加入
									break NEXT;
									
								}
								
								latestUserArray.add(latestUser);
								++noCommonUserCount;
							}
						}
					}
					
				}
				// The rebuilt list replaces the old one, so every entry not kept above is dropped
				// from the file.
				userInfoList.setUserInfos(latestUserArray);
				write(userInfoList.toJson());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除用户数据
	 * 
	 * @param userInfo
	 * @param context
	 */
	public synchronized void deleteUser(UserInfo userInfo,Context context){
		if (null == userInfo) {
			return;
		}
		try {
			synchronized (fileName) {
				UserInfoList userInfoList = UserJsonParserUtil
						.parserJsonForUserInfoList(read());
				if (null == userInfoList || 0 == userInfoList.getUserInfos().size()) {
					return;
				}
				
				// Each entry whose name matches is removed, and the file is rewritten after each
				// removal.
				for (int index = 0; index < userInfoList.getUserInfos().size(); index++) {
						if (userInfo.getUserName().equals(
								userInfoList.getUserInfos().get(index)
										.getUserName())) {
							userInfoList.getUserInfos().remove(index);
							write(userInfoList.toJson());
						}
					}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 得到第一个登录用户，并将用户数据迁移到公共文件
	 * @param context 
	 * 
	 * @return
	 */
	public UserInfo getUser(Context context) {
		UserInfo userInfo = null;
		try {
			synchronized (fileName) {
				UserInfoList userInfoList = UserJsonParserUtil
					.parserJsonForUserInfoList(read());
				if(userInfoList!=null)
				{
					// The copy runs on ThreadManager and may finish after this method returns.
					saveToNewUserInfo(userInfoList,context);
					
					// Index 0 is the most-logged-in entry, in the order saveUser writes. An empty
					// list makes get(0) throw, and the catch then returns null.
					userInfo=userInfoList.getUserInfos().get(0);
				}
				
				return userInfo;
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * 得到第一个登录用户，并将用户数据迁移到包名目录下的文件
	 * @param context
	 * @return
	 */
	public UserInfo getUserNew(Context context) {
		UserInfo userInfo = null;
		try {
			synchronized (fileName) {
				UserInfoList userInfoList = UserJsonParserUtil
					.parserJsonForUserInfoList(read());
				if(userInfoList!=null)
				{
					// Same as getUser, except the copy goes to a folder named after the app
					// package.
					saveToPackageUser(userInfoList,context);
					
					userInfo=userInfoList.getUserInfos().get(0);
				}
				
				return userInfo;
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * 保存数据，新用户在上面得到之后的保存方法
	 * @param userInfoList
	 * @param context
	 */
	private void saveToNewUserInfo(final UserInfoList userInfoList, final Context context) {
		final SharedPreferences sharePreference=PreferenceManager.getDefaultSharedPreferences(context);
		
		// The copy is made only while "first" is false or absent in the default preferences.
		boolean isFirst=sharePreference.getBoolean("first", false);
		if(!isFirst){
			//保存到公共数据库
			Logger.d("用户迁移中 公共数据库..");
			ThreadManager.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					String result=userInfoList.toJson();
					try {
						// Creates missing parent folders, then overwrites the file (append false)
						// with the getEncString form of the list's JSON.
						File f = new File(Environment.getExternalStorageDirectory()+"/Android/data/welrivel/USER.DAT");
						String dirName= f.getParentFile().getAbsolutePath();
						File file=new File(dirName);
						if(!file.exists()||!file.isDirectory()){
							file.mkdirs();
						}
						if(!f.exists()||!f.isFile()){
							f.createNewFile();
						}
						FileWriter fw = new FileWriter(f,false);
						AesUtil aesUtil=new AesUtil();
						result=aesUtil.getEncString(result);
						fw.write(result);
						fw.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public void saveToPackageUser(final UserInfoList userInfoList, final Context context) {
		final SharedPreferences sharePreference=PreferenceManager.getDefaultSharedPreferences(context);
		
		boolean isFirst=sharePreference.getBoolean("first", false);
		if(!isFirst){
			Logger.d("用户迁移中到独立系统..");
			ThreadManager.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					String result=userInfoList.toJson();
					try {
						// The path is external storage, then the package name, then
						// welrivel_user_info.properties; the file is written the same way as in
						// saveToNewUserInfo.
						File f = new File(Environment.getExternalStorageDirectory()+ File.separator+context.getPackageName()+File.separator +"welrivel_user_info.properties");
						String dirName= f.getParentFile().getAbsolutePath();
						File file=new File(dirName);
						if(!file.exists()||!file.isDirectory()){
							file.mkdirs();
						}
						if(!f.exists()||!f.isFile()){
							f.createNewFile();
						}
						FileWriter fw = new FileWriter(f,false);
						AesUtil aesUtil=new AesUtil();
						result=aesUtil.getEncString(result);
						fw.write(result);
						fw.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	/**
	 * 得到多个用户
	 * 历史用户具体获取其他用户
	 * @return
	 */
	public ArrayList<UserInfo> getUsers() {
		ArrayList<UserInfo> userInfo = null;
		try {
			synchronized (fileName) {
				UserInfoList userInfoList = UserJsonParserUtil
						.parserJsonForUserInfoList(read());
				// Returns the parsed list itself, or null when the file is missing, empty or
				// unparsable.
				if (null != userInfoList) {
					return userInfoList.getUserInfos();
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * 读取并解密用户文件内容
	 * @return
	 */
	private String read() {
		String content = "";
		try {
			File file = new File(fileName);
			// A missing file yields "", which the parser turns into a null list.
			if (!file.exists() || !file.isFile()) {
				return "";
			}
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = "";
			// Lines are joined with their line breaks dropped before the text goes to
			// getDesString.
			while ((line = reader.readLine()) != null) {
				content += line;
			}
			reader.close();
			
			AesUtil aesUtil=new AesUtil();
			content=aesUtil.getDesString(content);
			
		} catch (Exception e) {
			// On a failure, the content gathered so far is returned: "" if reading failed, or the
			// undecoded text if getDesString threw.
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * 加密后写入用户文件
	 * @param content
	 */
	private void write(String content) {
		try {
			File f = new File(fileName);
			// The parent folder is everything up to and including the last '/', so fileName is
			// expected to use '/' separators.
			String dirName= fileName.substring(0, fileName.lastIndexOf("/")+1);
			File file=new File(dirName);
			if(!file.exists()||!file.isDirectory()){
				file.mkdirs();
			}
			if(!f.exists()||!f.isFile()){
				f.createNewFile();
			}
			FileWriter fw = new FileWriter(f,false);
			AesUtil aesUtil=new AesUtil();
			fw.write(aesUtil.getEncString(content));
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean sdcardState() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}

/*
 * Parses the saved-account JSON into a UserInfoList. The JSON is an object whose "list" array
 * holds entries with "userName", "userPassword" and an optional "times" login count. Empty input,
 * or input that fails before the list object is made, yields null.
 */
package cn.welrivel.sdk.util;

import cn.welrivel.sdk.entry.UserInfo;
import cn.welrivel.sdk.entry.UserInfoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserJsonParserUtil {

    public static UserInfoList parserJsonForUserInfoList(String json) {
        UserInfoList userInfoList = null;
        try {
            // A null json makes length() throw, and the catch then returns null.
            if (json.length() > 0) {
                JSONArray array = new JSONObject(json)
                        .getJSONArray("list");
                userInfoList = new UserInfoList();
                ArrayList<UserInfo> userArray = new ArrayList<UserInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject userObject = array.getJSONObject(i);
                    // A missing userName or userPassword throws here and stops the loop. The
                    // UserInfoList made above is then returned without setUserInfos being called.
                    String userName = userObject.getString("userName");
                    String userPassword = userObject.getString("userPassword");
                    UserInfo userInfo=new UserInfo(userName,userPassword);

                    // An entry without "times" keeps whatever login count the UserInfo constructor
                    // sets.
                    if(userObject.has("times")){
                        long loginTimes= userObject.getLong("times");
                        userInfo.setLoginTimes(loginTimes);
                    }
                    userArray.add(userInfo);
                }
                    userInfoList.setUserInfos(userArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoList;
    }

}

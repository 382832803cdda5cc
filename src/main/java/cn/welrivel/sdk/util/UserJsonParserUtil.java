package cn.welrivel.sdk.util;

import cn.welrivel.sdk.entry.UserInfo;
import cn.welrivel.sdk.entry.UserInfoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserJsonParserUtil {

    public static UserInfoList parserJsonForUserInfoList(String paramString) {
        UserInfoList userInfoList = null;
        try {
            if (paramString.length() > 0) {
                JSONArray paramArray = new JSONObject(paramString)
                        .getJSONArray("list");
                userInfoList = new UserInfoList();
                ArrayList<UserInfo> userArray = new ArrayList<UserInfo>();
                for (int i = 0; i < paramArray.length(); i++) {
                    JSONObject tempObject = paramArray.getJSONObject(i);
                    String userName = tempObject.getString("userName");
                    String userPassword = tempObject.getString("userPassword");
                    UserInfo userInfo=new UserInfo(userName,userPassword);

                    if(tempObject.has("times")){
                        long loginTimes= tempObject.getLong("times");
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

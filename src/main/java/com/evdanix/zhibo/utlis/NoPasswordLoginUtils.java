/*
 * Turns a user id, password and app type into a "user="-prefixed login credential by encrypting
 * their JSON form with Des.encryptBasedDes.
 */
package com.evdanix.zhibo.utlis;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoPasswordLoginUtils {
    static public String getLoginCertificates(int userId,String userPassword,int apitype) {
        String certificates = "";
        // A zero id or a null or empty password skips encryption, so the method returns "";
        // otherwise apitype 2 goes into the JSON as the string "2".
        if(userId==0||userPassword==null|| userPassword.equals("")){
        } else {
            Map<String, Object> response = new HashMap<String, Object>();
            response.put("uid", userId);
            response.put("psw", userPassword + "");
            response.put("appType", apitype+"");
            JSONObject jsonObject  = new JSONObject(response);
            certificates += "user=";
            certificates += Des.encryptBasedDes(jsonObject.toString(), "YOUR_DES_KEY");
        }
        return certificates;
    }
}

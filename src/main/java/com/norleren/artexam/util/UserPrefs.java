/*
 * Stores user settings and login data in SharedPreferences behind a lazily created singleton. The
 * small getter and setter pairs go through getPrefs, which opens a store from the context given to
 * the first getInstance call. Each setter writes one key with a synchronous commit. loadUserInfo
 * and saveUserInfo instead open the store named PREFS_NAME through the application instance, and
 * they move the account, password and id together as one Attachment.
 */
package com.norleren.artexam.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.model.Attachment;

/**
 * 用户偏好设置的工具类
 */
public class UserPrefs {

    private static UserPrefs instance;

    private Context context;

    private UserPrefs(Context context) {
        this.context = context;
    }

    /**
     * This is not synchronized, and the context is kept only from the first call; contexts passed
     * later are ignored.
     */
    public static UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    public static final String PREFS_NAME = "usp";

    /**
     * 用户账号
     */
    public static final String KEY_USER_ACC = "user_acc";

    /**
     * 用户密码
     */
    public static final String KEY_USER_PASSWORD = "user_password";

    /**
     * 登录成功用户ID
     */
    public static final String KEY_USER_ID = "user_id";

    private static final String KEY_UNIV_ID = "univ_id";

    public static final String KEY_TEACHER_PHONE="teacher_phone";


    public void savePhone(String phone) {
        getEditor().putString("phone", phone).commit();
    }
    
    public void saveOrderId(String OrderId) {
        getEditor().putString("OrderID", OrderId).commit();
    }
    
    public String getOrderId() {
        return getPrefs().getString("OrderID", "");
    }

    public String getPhone() {
        return getPrefs().getString("phone", "");
    }

    public String getPassword() {
        return getPrefs().getString("password", "");
    }

    public void savePassword(String password) {
        getEditor().putString("password", password).commit();
    }

    /**
     * Reads from the getPrefs store, while loadUserInfo reads KEY_USER_ID from the PREFS_NAME
     * store.
     */
    public String getUserId() {
        return getPrefs().getString("user_id", "");
    }

    public void saveUserId(String userId) {
        getEditor().putString("user_id", userId).commit();
    }
    
    public void clearUserId() {
        // Writes an empty string instead of removing the key, so getUserId returns "" whether the
        // id was cleared or never set. It also empties the token held on the application.
        getEditor().putString("user_id", "").commit();
        ArtexamApplication.getInstance().token = "";
    }
    
    public void saveEnvironment(int environment) {
        getEditor().putInt("environment", environment).commit();
    }

    public void saveTestPersonnel(boolean isTestPersonnel) {
        getEditor().putBoolean("isTestPersonnel", isTestPersonnel).commit();
    }

    public boolean isTestPersonnel() {
        return getPrefs().getBoolean("isTestPersonnel",false);
    }
    
    public int getEnvironment() {
        return getPrefs().getInt("environment",0);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        // Each call creates a new Editor, so a change is saved only by a commit on the same chain.
        return getPrefs().edit();
    }

    /**
     * 读取本地保存的用户信息
     * 
     * @return 用户信息Entity
     */
    public Attachment loadUserInfo() {
        Attachment userInfo = new Attachment();
        SharedPreferences prefs = ArtexamApplication.getInstance().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Missing keys come back as null. username and password are copied from the saved account
        // and password.
        userInfo.userId = prefs.getString(KEY_USER_ID, null);
        userInfo.savedAccount = prefs.getString(KEY_USER_ACC, null);
        userInfo.savedPassword = prefs.getString(KEY_USER_PASSWORD, null);
        userInfo.username = userInfo.savedAccount;
        userInfo.password = userInfo.savedPassword;
        return userInfo;
    }

    public boolean saveUserInfo(Attachment user) {
        if (user != null) {
            SharedPreferences prefs = ArtexamApplication.getInstance().getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // A null field removes its key, because SharedPreferences treats putString with null
            // like remove. The method returns true once it has committed, without checking
            // commit's result.
            editor.putString(KEY_USER_ACC, user.savedAccount);
            editor.putString(KEY_USER_PASSWORD, user.savedPassword);
            editor.putString(KEY_USER_ID, user.userId);
            editor.commit();
            return true;
        } else {
            return false;
        }
    }

    public void saveUnivId(String univId) {
        getEditor().putString(KEY_UNIV_ID, univId).commit();
    }
}

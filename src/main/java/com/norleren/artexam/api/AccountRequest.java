/*
 * Validates and sends phone-account requests: login, sending an SMS code, registration and
 * password reset. A static factory fills the fields and sets `mode`. `submit` checks the input,
 * builds a parameter map chosen by `mode`, and sends it through `HttpUtils` with a
 * `NonEmptyStringHandler`. That handler's success branch is also chosen by `mode` when the
 * response arrives. Registration takes two requests: `forRegister` starts in `MODE_VERIFY_CODE`,
 * and a successful code check switches `mode` to `MODE_REGISTER` and resubmits the same object. A
 * successful login or registration stores the user on the application singleton and in
 * `UserPrefs`.
 */
package com.norleren.artexam.api;

import android.text.TextUtils;

import com.loopj.android.http.PersistentCookieStore;
import com.norleren.artexam.ApiEnvironment;
import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.NonEmptyStringHandler;
import com.norleren.artexam.model.Attachment;
import com.norleren.artexam.util.AppUtils;
import com.norleren.artexam.util.UserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRequest {

    /**
     * Consecutive values 1 to 5. `validateInput` only returns true for these five modes.
     */
    public static final int MODE_LOGIN = 1;
    public static final int MODE_REGISTER = MODE_LOGIN + 1;
    public static final int MODE_SEND_CODE = MODE_REGISTER + 1;
    public static final int MODE_VERIFY_CODE = MODE_SEND_CODE + 1;
    public static final int MODE_RESET_PASSWORD = MODE_VERIFY_CODE + 1;

    public int mode;
    public String phone;
    public String password;
    public String confirmPassword;
    public String code;
    /**
     * Set by `validateInput` on the first failed check, then handed to the caller's callback
     * together with `CODE_FAILURE`.
     */
    private String errorMessage;

    private AccountRequest() {
    }

    /**
     * Only the phone is set, which is enough because `validateInput` returns right after the phone
     * checks in this mode.
     */
    public static AccountRequest forSendCode(String phone) {
        AccountRequest request = new AccountRequest();
        request.phone = phone;
        request.mode = MODE_SEND_CODE;
        return request;
    }

    public static AccountRequest forLogin(String phone, String password) {
        AccountRequest request = new AccountRequest();
        request.phone = phone;
        request.password = password;
        request.mode = MODE_LOGIN;
        return request;
    }

    /**
     * Starts at `MODE_VERIFY_CODE` so the first request checks the SMS code; the registration
     * itself is only sent from the success callback.
     */
    public static AccountRequest forRegister(String phone, String password, String confirmPassword, String code) {
        AccountRequest request = new AccountRequest();
        request.phone = phone;
        request.password = password;
        request.confirmPassword = confirmPassword;
        request.code = code;
        request.mode = MODE_VERIFY_CODE;
        return request;
    }

    public static AccountRequest forResetPassword(String phone, String password, String confirmPassword, String code) {
        AccountRequest request = new AccountRequest();
        request.phone = phone;
        request.password = password;
        request.confirmPassword = confirmPassword;
        request.code = code;
        request.mode = MODE_RESET_PASSWORD;
        return request;
    }

    /**
     * If validation fails, the callback gets `CODE_FAILURE` synchronously and no request is sent.
     */
    public void submit(final BaseResponseHandler handler) {

        if (!validateInput()) {
            handler.getCallback().onFailure(ErrorCodes.CODE_FAILURE, errorMessage);
            return;
        }

        // The branch is chosen from `mode` when the response arrives, not when the request was
        // sent.
        NonEmptyStringHandler responseHandler = new NonEmptyStringHandler(new DataCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (mode == MODE_LOGIN) {
                    saveUserFromResponse(response);
                    handler.getCallback().onSuccess("登陆成功");
                } else if (mode == MODE_REGISTER) {
                    saveUserFromResponse(response);
                    handler.getCallback().onSuccess("注册成功");
                } else if (mode == MODE_SEND_CODE) {
                    handler.getCallback().onSuccess("验证码已发送");
                } else if (mode == MODE_VERIFY_CODE) {
                    // Code verified; continue with the actual registration.
                    mode = MODE_REGISTER;
                    // The second pass validates again under `MODE_REGISTER` (same checks), posts
                    // phone, password and role to `REGISTER_URL`, and reports to the same outer
                    // handler.
                    submit(handler);
                } else if (mode == MODE_RESET_PASSWORD) {
                    // The caller hears about success before the stored account is updated.
                    handler.getCallback().onSuccess("密码重置成功");
                    updateSavedAccount();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handler.getCallback().onFailure(code, message);
            }
        });

        HttpUtils http = HttpUtils.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        String url = null;

        if (mode == MODE_LOGIN) {
            map.put("password", password);
            url = ApiUrls.LOGIN_BY_PASSWORD_URL;
        } else if (mode == MODE_REGISTER) {
            map.put("password", password);
            map.put("role", "teacher");
            url = ApiUrls.REGISTER_URL;
        } else if (mode == MODE_SEND_CODE) {
            url = ApiUrls.SEND_SMS_URL;
        } else if (mode == MODE_VERIFY_CODE) {
            map.put("code", code);
            url = ApiUrls.CHECK_SMS_URL;
        } else if (mode == MODE_RESET_PASSWORD) {
            map.put("password", password);
            map.put("code", code);
            // Password reset is sent as a PUT and returns early, so the shared `postParsed` call
            // below only handles the other modes.
            http.put(ApiUrls.RESET_PASSWORD_BY_PHONE_URL, map, responseHandler);
            return;
        }

        http.postParsed(url, map, responseHandler, true);

    }

    /**
     * Only `user_id` is read from the response, and it also becomes the application token. If the
     * JSON does not parse, the stack trace is printed and nothing is stored, but the caller has
     * already been told the login or registration succeeded.
     */
    private void saveUserFromResponse(String json) {
        try {
            Attachment user = new Attachment();
            user.savedPassword = password;
            user.savedAccount = phone;
            user.username = phone;
            user.password = password;
            JSONObject userJson = new JSONObject(json);
            user.userId = userJson.optString("user_id");
            ArtexamApplication.getInstance().setUser(user);
            // 登录状态由 "" 文件中的 user_id 和 token 表示
            UserPrefs.getInstance(ArtexamApplication.getInstance()).saveUserId(user.userId);
            // Recomputed on every successful login or registration, after the new user id has been
            // saved.
            ApiEnvironment.isTestUser = ApiEnvironment.isTestAccount();
            ArtexamApplication.getInstance().token = user.userId;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no cached user, a new one is created. If it has no saved password, only the account
     * number is recorded. Otherwise the password is replaced only when the phone matches
     * `savedAccount`, so resetting a different number keeps the stored credentials.
     */
    private void updateSavedAccount() {
        Attachment user = ArtexamApplication.getInstance().user;
        if (user == null) {
            user = new Attachment();
        }
        if (user.savedPassword == null) {
            user.savedAccount = phone;
        } else {
            if (phone != null && phone.equals(user.savedAccount)) {
                user.savedPassword = password;
                user.password = password;
            }
        }
        ArtexamApplication.getInstance().setUser(user);
    }

    /**
     * Checks run in order and stop at the first failure. Example: password "abc12" has five
     * characters, so it is rejected by the length check before `isValidPassword` runs. Login skips
     * the code and confirmation checks.
     */
    private boolean validateInput() {
        if (null == phone || phone.length() == 0) {
            errorMessage = "请填写手机号";
            return false;
        }
        if (!AppUtils.isValidPhone(phone)) {
            errorMessage = "请检查手机号码";
            return false;
        }
        if (mode == MODE_SEND_CODE) return true;

        if (null == password || password.length() == 0) {
            errorMessage = "请填写密码";
            return false;
        }
        if (password.length() < 6) {
            errorMessage = "密码长度不小于6位";
            return false;
        }
        if (!AppUtils.isValidPassword(password)) {
            errorMessage = "密码格式错误";
            return false;
        }
        if (mode == MODE_REGISTER || mode == MODE_VERIFY_CODE || mode == MODE_RESET_PASSWORD) {
            if (!AppUtils.isValidCode(code)) {
                errorMessage = "不合法的验证码";
                return false;
            }
            if (!password.equals(confirmPassword)) {
                errorMessage = "两次输入密码不同";
                return false;
            }
            return true;
        } else if (mode == MODE_LOGIN) {
            return true;
        }
        return false;
    }

    /**
     * Joins non-empty cookies as name=value pairs, each ending in ';'. Example: cookies a=1 and
     * b=2 give "a=1;b=2;".
     */
    private String getCookieString() {
        List<Cookie> cookies = new PersistentCookieStore(ArtexamApplication.getInstance()).getCookies();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String name = cookie.getName();
            String value = cookie.getValue();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                sb.append(name + "=");
                sb.append(value + ";");
            }
        }
        return sb.toString();
    }

    public static void handleError(String errorMsg) {
    }
}

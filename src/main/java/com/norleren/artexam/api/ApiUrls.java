/*
 * Endpoint URLs, built by joining `ApiEnvironment`'s base URL with path fragments. They are
 * evaluated once when the class initializes, so a later change of environment does not reach them.
 * Entries containing %s are templates for `String.format`, taking an id such as a user, subject or
 * comment id. Two entries are passed through `ApiEnvironment.local` instead of being built from
 * `BASE_URL`. None of the constants here read `CUSTOM_BASE_URL`.
 */
package com.norleren.artexam.api;

import com.norleren.artexam.ApiEnvironment;

public class ApiUrls {

    public static String CUSTOM_BASE_URL;
    /**
     * Evaluated during class initialization; the constants below are computed from it in
     * declaration order.
     */
    public static final String BASE_URL = ApiEnvironment.getBaseUrl();

    /**
     * Shared prefix for most endpoints. Login and register use "/app/v2" instead, and
     * `CHECK_SMS_URL` uses "/common/sms" without a version segment.
     */
    public static final String API_PATH = "/common/v2";
    public static final String USERS_PATH = API_PATH + "/users";

    public static final String USERS_URL = BASE_URL + USERS_PATH;
    public static final String LOGIN_BY_PASSWORD_URL = BASE_URL + "/app/v2/users/login_by_password";
    public static final String REGISTER_URL = BASE_URL + "/app/v2/users/register";
    /**
     * Resolves to the same string as `RESET_PASSWORD_URL`, so editing one leaves the other
     * unchanged.
     */
    public static final String RESET_PASSWORD_BY_PHONE_URL = BASE_URL + USERS_PATH + "/reset_password_by_phone";

    /**
     * Same string as `ORDER_LIST_URL`. `String.format(ORDERS_URL, "42")` gives `USERS_URL` +
     * "/42/orders".
     */
    public static final String ORDERS_URL = USERS_URL + "/%s/orders";
    public static final String AUDIO_RECORDS_URL = USERS_URL + "/%s/audio_records";
    /**
     * Already carries a query string, so any extra parameters must be joined with '&'.
     */
    public static final String BANNERS_URL = BASE_URL + API_PATH + "/banners?type=banners";
    public static final String SUBJECT_URL = BASE_URL + API_PATH + "/subjects/%s";
    public static final String ABOUT_US_URL = BASE_URL + API_PATH + "/others/about_us";
    public static final String SEARCH_URL = USERS_URL + "/search";
    public static final String MASTERS_URL = BASE_URL + API_PATH + "/masters";
    public static final String RECOMMENDED_USERS_URL = BASE_URL + API_PATH + "/users/get_recommended";
    public static final String MESSAGES_URL = BASE_URL + API_PATH + "/messages";
    public static final String TEACHER_URL = BASE_URL + API_PATH + "/teachers/%s";
    /**
     * The id goes in the middle: formatting with "7" gives `USERS_URL` +
     * "/favors/7/get_favorites". The add and delete URLs below follow the same pattern.
     */
    public static final String FAVORITES_URL = USERS_URL + "/favors/%s/get_favorites";
    public static final String FEEDBACKS_URL = BASE_URL + API_PATH + "/feedbacks";
    public static final String ADD_FAVORITE_URL = USERS_URL + "/favors/%s/add_favorite";
    public static final String DEL_FAVORITE_URL = USERS_URL + "/favors/%s/del_favorites";
    public static final String CLASS_PACKAGE_URL = USERS_URL + "/%s/class_package";
    public static final String SEND_SMS_URL = BASE_URL + API_PATH + "/sms/send_sm";
    public static final String CHECK_SMS_URL = BASE_URL + "/common/sms/check_sm";
    public static final String SEND_VOICE_CODE_URL = BASE_URL + API_PATH + "/sms/send_voice_code";
    public static final String SUBJECTS_URL = BASE_URL + API_PATH + "/subjects";
    public static final String UNIVERSITIES_URL = BASE_URL + API_PATH + "/universities";
    public static final String PROFESSORS_URL = BASE_URL + API_PATH + "/professors";
    /**
     * Same string as `PROFESSOR_TEACHERS_URL`, just as `UNIVERSITIES_URL` and
     * `UNIVERSITIES_LIST_URL` match.
     */
    public static final String PROFESSOR_TEACHERS_URL_PREFIX = PROFESSORS_URL + "/%s/teachers";
    public static final String ARTICLES_URL = BASE_URL + API_PATH + "/articles";
    public static final String ORDER_LIST_URL = USERS_URL + "/%s/orders";
    public static final String RESET_PASSWORD_URL = USERS_URL + "/reset_password_by_phone";
    public static final String CITY_NAMES_URL = BASE_URL + API_PATH + "/cities/city_names";
    public static final String UNIVERSITY_CITIES_URL = BASE_URL + API_PATH + "/university_cities";
    public static final String USER_URL = USERS_URL + "/%s";
    public static final String PROFESSOR_TEACHERS_URL = BASE_URL + API_PATH + "/professors/%s/teachers";
    public static final String PAY_PARAMS_URL = USERS_URL + "/%s/get_pay_params";
    public static final String PAY_ORDER_URL = ApiEnvironment.local("https://api.mch.weixin.qq.com/pay/unifiedorder");
    public static final String NEWS_URL = BASE_URL + "/admin/v2/news";
    /**
     * The literal has its %s in the _user_id query parameter.
     */
    public static final String WEB_INDEX_URL = ApiEnvironment.local("http://app-host.example/re_index?_type=app&_user_id=%s");
    public static final String COMMENTS_URL = BASE_URL + API_PATH + "/comments";
    public static final String COMMENT_URL = COMMENTS_URL + "/%s";
    /**
     * Inherits the single %s of `COMMENT_URL`: formatting with "5" gives `COMMENTS_URL` +
     * "/5/append".
     */
    public static final String COMMENT_APPEND_URL = COMMENT_URL + "/append";
    public static final String EXPERT_COMMENTS_URL = BASE_URL + API_PATH + "/expert_comments";
    /**
     * Written out from `BASE_URL` and `API_PATH`, but it matches `USERS_URL` +
     * "/%s/average_comment".
     */
    public static final String AVERAGE_COMMENT_URL = BASE_URL + API_PATH + "/users/%s/average_comment";
    public static final String OSS_UPLOAD_URL = BASE_URL + API_PATH + "/oss/new_upload";
    public static final String OSS_SIGN_URL = BASE_URL + API_PATH + "/oss/sign";
    public static final String OSS_SIGN_ONLY_URL = BASE_URL + API_PATH + "/oss/sign_only";
    public static final String OSS_TIME_URL = BASE_URL + API_PATH + "/oss/time";
    public static final String UNIVERSITY_FEATURE_TAGS_URL = BASE_URL + API_PATH + "/universities/feature_tags";
    public static final String UNIVERSITY_FEATURE_TAGS_PROV_URL = BASE_URL + API_PATH + "/universities/feature_tags_and_prov";
    public static final String PROVINCE_CITY_URL = BASE_URL + API_PATH + "/cities/prov_city";
    public static final String PROVINCES_URL = BASE_URL + API_PATH + "/cities/prov";
    public static final String UNIVERSITIES_LIST_URL = BASE_URL + API_PATH + "/universities";
    public static final String UNIVERSITY_URL = UNIVERSITIES_LIST_URL + "/%s";
    public static final String EXAM_INDEX_ITEMS_URL = BASE_URL + API_PATH + "/exam_index_items/get_all";
    public static final String EXAM_ARTICLES_URL = BASE_URL + API_PATH + "/exam_articles";
    public static final String EXAM_ARTICLE_URL = EXAM_ARTICLES_URL + "/%s";
    public static final String USER_PAY_INFO_URL = BASE_URL + API_PATH + "/users/%s/get_pay_info";

}

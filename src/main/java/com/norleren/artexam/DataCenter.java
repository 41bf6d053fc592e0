/*
 * Gathers the app's server calls behind one object. Each method picks an endpoint template from
 * ApiUrls, fills its placeholders with String.format, and passes the URL, the parameters and the
 * caller's response handler to HttpUtils. Per-user endpoints take the current token stored on
 * ArtexamApplication, so they rely on the application having been created and the user loaded.
 * Other methods take the path id out of the parameter map. The comment-upload methods build
 * RequestParams themselves and post through the underlying client. Every method returns void, so
 * results arrive only through the handler that is passed in.
 */
package com.norleren.artexam;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.norleren.artexam.api.ApiUrls;
import com.norleren.artexam.api.HttpUtils;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.ExamListHandler;
import com.norleren.artexam.callback2.JsonObjectHandler;
import com.norleren.artexam.callback2.RecordListHandler;
import com.norleren.artexam.model.Article;
import com.norleren.artexam.model.CodeLabelValue;
import com.norleren.artexam.model.ContactRecord;
import com.norleren.artexam.model.Lesson;
import com.norleren.artexam.model.MessageInfo;
import com.norleren.artexam.model.NameHolder;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.model.PayParam;
import com.norleren.artexam.model.RecomTeacher;
import com.norleren.artexam.model.RecordDetail;
import com.norleren.artexam.model.Section;
import com.norleren.artexam.model.SearchCriteria;
import com.norleren.artexam.model.StringTriple;
import com.norleren.artexam.model.TeacherBrief;
import com.norleren.artexam.model.TeacherDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCenter {
    /**
     * Assigned only by init and never cleared; the private constructor leaves init as the only way
     * to create an instance.
     */
    private static DataCenter instance;

    /**
     * Synchronized and guarded by a null check, so repeated calls keep the first instance.
     */
    public static synchronized void init(ArtexamApplication app) {
        if (instance == null) {
            instance = new DataCenter(app);
        }
    }

    /**
     * Not synchronized and ignores context; it only reads the field. init must have run first, as
     * ArtexamApplication.onCreate does, or a RuntimeException is thrown.
     */
    public static DataCenter getInstance(Context context) {
        if (instance == null) {
            throw new RuntimeException(
                    "Please invoke DataCenter.init(application) before use this!");
        }
        return instance;

    }

    /**
     * Keeps no reference to app; the instance holds no state and serves only as an access point.
     */
    private DataCenter(ArtexamApplication app) {
    }

    /**
     * 获得订单列表。
     */
    public void getOrders(Map<String, String> params,
                          BaseResponseHandler<List<OrderItem>> callback) {
        // The token is the stored user id. It fills the user segment of the URL, and params are
        // passed on unchanged.
        String userId = ArtexamApplication.getInstance().token;
        String url = String.format(ApiUrls.ORDERS_URL, userId);
        HttpUtils.getInstance().get(url, params, callback);
    }


    public void getAudioRecords(Map<String, String> params,
                                BaseResponseHandler<List<Lesson>> callback) {
        String userId = ArtexamApplication.getInstance().token;
        String url = String.format(ApiUrls.AUDIO_RECORDS_URL, userId);
        HttpUtils.getInstance().get(url, params, callback);
    }

    /**
     * Banner
     */
    public void getBanners(BaseResponseHandler<List<NameHolder>> callback) {
        // Fixed endpoints with nothing to send pass null for params.
        HttpUtils.getInstance().get(ApiUrls.BANNERS_URL, null, callback);

    }

    public void getSubject(String tag, BaseResponseHandler<List<StringTriple>> callback) {
        // String.format inserts tag as given, with no URL encoding.
        String url = String.format(ApiUrls.SUBJECT_URL, tag);
        HttpUtils.getInstance().get(url, null, callback);

    }


    public void getMasters(BaseResponseHandler<List<ContactRecord>> callback) {
        HttpUtils.getInstance().get(ApiUrls.MASTERS_URL, null, callback);

    }


    public void getRecommendedUsers(Map<String,String> params,
                                     BaseResponseHandler<List<RecomTeacher>> callback) {
        HttpUtils.getInstance().get(ApiUrls.RECOMMENDED_USERS_URL, params, callback);
    }


    public void getMessages(Map<String,String> params,
                          BaseResponseHandler<List<MessageInfo>> callback) {
        HttpUtils.getInstance().get(ApiUrls.MESSAGES_URL, params, callback);
    }


    /**
     * The raw handler type leaves the result type to whatever handler the caller supplies.
     */
    public void search(Map<String, String> params,
                       BaseResponseHandler callback) {
        HttpUtils.getInstance().get(ApiUrls.SEARCH_URL, params, callback);
    }


    public void getTeacher(String id,
                             BaseResponseHandler<TeacherDetail> callback) {
        String url = String.format(ApiUrls.TEACHER_URL, id);
        // id is inserted into TEACHER_URL as given, with no encoding.
        HttpUtils.getInstance().get(url, null, callback);
    }



    public void getFavorites(HashMap<String, String> params, ExamListHandler handler) {
        String userId = ArtexamApplication.getInstance().token;
        // Uses ExamListHandler rather than a typed BaseResponseHandler; like the other per-user
        // calls, the URL carries the current token.
        String url = String.format(ApiUrls.FAVORITES_URL, userId);
        HttpUtils.getInstance().get(url, params, handler);
    }

    public void postFeedback(Map<String, String> params,
                               BaseResponseHandler<String> callback) {
        HttpUtils.getInstance().post(ApiUrls.FEEDBACKS_URL, params, callback);
    }


    public void addFavorite(Map<String, String> params,
                             BaseResponseHandler<String> callback) {
        String userId = ArtexamApplication.getInstance().token;
        String url = String.format(ApiUrls.ADD_FAVORITE_URL, userId);
        // Adding uses POST and removing uses DELETE, each on its own per-user URL built from the
        // token.
        HttpUtils.getInstance().post(url, params, callback);
    }

    public void deleteFavorite(Map<String, String> params,
                               BaseResponseHandler<String> callback) {
        String userId = ArtexamApplication.getInstance().token;
        String url = String.format(ApiUrls.DEL_FAVORITE_URL, userId);
        HttpUtils.getInstance().delete(url, params, callback);
    }

    public void getClassPackages(Map<String,String> params,
                                  BaseResponseHandler<List<SearchCriteria>> callback) {
        // teach_id is read from params for the path and also stays in params, so it is passed to
        // HttpUtils with the other entries.
        String url = String.format(ApiUrls.CLASS_PACKAGE_URL, params.get("teach_id"));
        HttpUtils.getInstance().get(url, params, callback);
    }

    /**
     * 登录。
     */
    public void loginByPassword(Map<String, String> params,
                                BaseResponseHandler<String> callback) {
        HttpUtils.getInstance().post(ApiUrls.LOGIN_BY_PASSWORD_URL, params, callback);
    }

    /**
     * 获取短信验证码。
     */
    public void sendSms(Map<String, String> params,
                        BaseResponseHandler<String> callback) {
        HttpUtils.getInstance().post(ApiUrls.SEND_SMS_URL, params, callback);
    }

    /**
     * 获取语音验证码。
     */
    public void sendVoiceCode(Map<String, String> params,
                              BaseResponseHandler<String> callback) {
        HttpUtils.getInstance().post(ApiUrls.SEND_VOICE_CODE_URL, params, callback);
    }

    /**
     * 获得所有科目列表。
     */
    public void getSubjects(BaseResponseHandler<List<TeacherBrief>> callback) {
        HttpUtils.getInstance().get(ApiUrls.SUBJECTS_URL, null, callback);
    }


    public void getUniversities(String id,
                                BaseResponseHandler<List<Section>> callback) {
        HttpUtils.getInstance().get(ApiUrls.UNIVERSITIES_URL, null, callback);
    }


    public void getProfessors(Map<String,String> params,
                             BaseResponseHandler<List<RecordDetail>> callback) {

        HttpUtils.getInstance().get(ApiUrls.PROFESSORS_URL, params, callback);
    }

    /**
     * 获得教授相关老师。
     */
    public void getProfessorTeachers(String id,
                                     BaseResponseHandler<List<RecomTeacher>> callback) {
        // Uses the _PREFIX template with only the id, whereas getProfessorTeachersWithParams uses
        // PROFESSOR_TEACHERS_URL and forwards extra params.
        String url = String.format(ApiUrls.PROFESSOR_TEACHERS_URL_PREFIX, id);
        HttpUtils.getInstance().get(url, null, callback);
    }

    public void getArticles(Map<String,String> params,
                            BaseResponseHandler<List<Article>> callback) {
        HttpUtils.getInstance().get(ApiUrls.ARTICLES_URL, params, callback);
    }

    /**
     * 用户注册。
     */
    public void register(Map<String, String> params,
                         BaseResponseHandler<String> callback) {
        HttpUtils.getInstance().post(ApiUrls.REGISTER_URL, params, callback);
    }

    /**
     * 提交订单。
     */
    public void postOrderList(Map<String, String> params,
                              BaseResponseHandler<String> callback) {
        String from_student_id = params.get("student_id");
        // The student id in the path comes from params, and the whole map, student_id included, is
        // passed to post unchanged.
        String url = String.format(ApiUrls.ORDER_LIST_URL, from_student_id);
        HttpUtils.getInstance().post(url, params, callback);
    }

    /**
     * 重设密码。
     */
    public void resetPassword(Map<String, String> params,
                              BaseResponseHandler<String> callback) {
        // Uses PUT on a fixed URL; unlike postUserInfo, no stored token goes into the path.
        HttpUtils.getInstance().put(ApiUrls.RESET_PASSWORD_URL, params, callback);
    }

    /**
     * 获得所有城市列表。
     */
    public void getCityNames(BaseResponseHandler<String> callback) {
        HttpUtils.getInstance().get(ApiUrls.CITY_NAMES_URL, null, callback);
    }

    /**
     * 获得所有院校城市列表。
     */
    public void getUniversityCities(BaseResponseHandler<List<String>> callback) {
        HttpUtils.getInstance().get(ApiUrls.UNIVERSITY_CITIES_URL, null, callback);
    }

    /**
     * 更新用户信息。
     */
    public void postUserInfo(Map<String, String> params,
                             BaseResponseHandler<Map<String,String>> callback) {
        // Writes always target the current token's URL, while getUser below reads whatever user id
        // the caller passes.
        String userId = ArtexamApplication.getInstance().token;
        String url = String.format(ApiUrls.USER_URL, userId);
        HttpUtils.getInstance().post(url, params, callback);
    }

    /**
     * 获得用户信息。
     */
    public void getUser(String userId,
                        BaseResponseHandler<Map<String, String>> callback) {
        String url = String.format(ApiUrls.USER_URL, userId);
        HttpUtils.getInstance().get(url, null, callback);
    }




    /**
     * 获得教授相关老师。
     */
    public void getProfessorTeachersWithParams(String proId, Map<String,String> params,
                                     BaseResponseHandler<Map<String,Object>> callback) {
        String url = String.format(ApiUrls.PROFESSOR_TEACHERS_URL, proId);
        // proId fills the path, the remaining params are forwarded, and the result type is a
        // generic map.
        HttpUtils.getInstance().get(url, params, callback);
    }


    /**
     * 选择支付方式显示。
     */
    public void getPayParams(Map<String,String> params, BaseResponseHandler<PayParam> callback) {
        // order_id fills the path and is also forwarded with params.
        String url = String.format(ApiUrls.PAY_PARAMS_URL, params.get("order_id"));
        HttpUtils.getInstance().get(url, params, callback);
    }

    /**
     * 新闻资讯。
     */
    public void getNews(BaseResponseHandler<List<CodeLabelValue>> callback) {
        HttpUtils.getInstance().get(ApiUrls.NEWS_URL, null, callback);
    }



    /**
     * 获取该老师课程评论。
     */
    public void getComments(Map<String, String> params, RecordListHandler callback) {
        // COMMENTS_URL is shared: GET here lists comments, while postCommentWithPhotos and
        // postCommentPhoto POST new comments to it.
        HttpUtils.getInstance().get(ApiUrls.COMMENTS_URL, params, callback);
    }


    /**
     * 获取该老师课程评论详情。
     */
    public void getComment(String id, JsonObjectHandler callback) {
        // COMMENT_URL is formatted with a comment id here and with a teacher id in
        // getCommentsByTeacher.
        String url = String.format(ApiUrls.COMMENT_URL, id);
        HttpUtils.getInstance().get(url, null, callback);
    }



    /**
     * 提交评论。
     */
    public void postCommentWithPhotos(List<String> photos, Map<String,String> params, BaseResponseHandler callback) {

        // Photos are added under indexed keys; for example, three photos give photos[0], photos[1]
        // and photos[2]. A null or empty list sends only the entries of params.
        RequestParams requestParams = new RequestParams(params);
        if (photos != null && photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                requestParams.put("photos[" + i + "]",
                        photos.get(i));
            }
        }
        // Posts through the client directly with the RequestParams built above; the HttpUtils
        // wrappers used elsewhere take only a plain string map.
        HttpUtils.getInstance().getClient().post(ApiUrls.COMMENTS_URL, requestParams, callback);
    }


    /**
     * 提交评论。
     */
    public void appendCommentWithPhotos(List<String> photos, Map<String,String> params, BaseResponseHandler callback) {

        // Removing order_id changes the caller's map, so that map must allow removal. The id goes
        // into the path and not into the posted fields; the remaining entries and the indexed
        // photos are posted.
        String order_id = params.remove("order_id");
        String url = String.format(ApiUrls.COMMENT_APPEND_URL, order_id);
        RequestParams requestParams = new RequestParams(params);
        if (photos != null && photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                requestParams.put("photos[" + i + "]",
                        photos.get(i));
            }
        }

        HttpUtils.getInstance().getClient().post(url, requestParams, callback);
    }


    /**
     * 获取该老师课程评论。
     */
    public void getCommentsByTeacher(HashMap<String,String> params, RecordListHandler callback) {
        // Only teacher_id is read from params, and no other entry of params is sent.
        String teacher_id = params.get("teacher_id");
        String url = String.format(ApiUrls.COMMENT_URL, teacher_id);
        HttpUtils.getInstance().get(url, null, callback);
    }

    /**
     * 提交评论图片。
     */
    public void postCommentPhoto(int id,String order_id, String photo,BaseResponseHandler callback) {
        RequestParams params = new RequestParams();
        if (photo != null && photo.length() != 0) {

            // A null or empty photo is sent as the literal value "empty", so the photos field is
            // always present.
            params.put("photos", photo);
        } else {
            params.put("photos", "empty");
        }

        String url;
        // A positive id appends to the comment for order_id, with order_id in the path. Zero or a
        // negative id creates a new comment on COMMENTS_URL, with order_id sent as a field. For
        // example, id 3 and order 7 post to COMMENT_APPEND_URL formatted with 7.
        if (id > 0) {
            url = String.format(ApiUrls.COMMENT_APPEND_URL, order_id);
        } else {
            url = ApiUrls.COMMENTS_URL;
            params.put("order_id", order_id);
        }
        // This is the only call in this class that goes through syncPost; the others use get,
        // post, put, delete or the raw client.
        HttpUtils.getInstance().syncPost(url, params, callback);
    }

    public void getExpertComments(Map<String, String> params,BaseResponseHandler callback) {
        HttpUtils.getInstance().get(ApiUrls.EXPERT_COMMENTS_URL, params, callback);
    }



    /**
     * 获得院校列表。
     */
    public void getUniversitiesList(Map<String, String> params,
                          BaseResponseHandler callback) {
        HttpUtils.getInstance().get(ApiUrls.UNIVERSITIES_LIST_URL, params, callback);
    }



    /**
     * 获得院校相关。
     */
    public void getUniversity(String id,
                          BaseResponseHandler callback) {
        String url = String.format(ApiUrls.UNIVERSITY_URL,id);
        HttpUtils.getInstance().get(url, null, callback);
    }



    /**
     * 获得美术联考相关。
     */
    public void getExamIndexItems(BaseResponseHandler callback) {
        HttpUtils.getInstance().get(ApiUrls.EXAM_INDEX_ITEMS_URL, null, callback);
    }

    /**
     * 获得文章列表。
     */
    public void getExamArticles(Map<String, String> params,
                         BaseResponseHandler callback) {
        HttpUtils.getInstance().get(ApiUrls.EXAM_ARTICLES_URL, params, callback);
    }

    /**
     * 获取文章。
     */
    public void getExamArticle(Map<String, String> params,
                               BaseResponseHandler callback) {
        // article_id is read for the path and is also sent with params.
        String article_id = params.get("article_id");
        String url = String.format(ApiUrls.EXAM_ARTICLE_URL, article_id);
        HttpUtils.getInstance().get(url, params, callback);
    }






    /**
     * 订单申请退款
     */
    public void putClassRefund(String orderId, Map<String, String> params,BaseResponseHandler callback) {
        // Built by concatenation; for example, orderId "42" gives USERS_URL + "/42/classRefund".
        // orderId is inserted without encoding.
        String url = ApiUrls.USERS_URL + "/" + orderId + "/classRefund";
        HttpUtils.getInstance().put(url, params, callback);
    }


}

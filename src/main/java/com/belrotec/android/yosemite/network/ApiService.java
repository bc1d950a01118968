/*
 * Declares the app's HTTP endpoints as a Retrofit service: each method maps to one request, and
 * Retrofit builds the URL, query, form body or JSON body from the parameter annotations. Calls are
 * RxJava sources, so nothing is sent until a caller subscribes. Most methods return Flowable,
 * while two return Single, which emits exactly one response or an error. Replies are declared as
 * typed ApiResponse wrappers, as raw ApiResponse, or as plain JsonObject, and that choice decides
 * how much of the reply the caller must pick apart itself.
 */
package com.belrotec.android.yosemite.network;

import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoBean;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoListBean;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfoListBean;
import com.belrotec.android.yosemite.magicears.beans.MainHostBean;
import com.belrotec.android.yosemite.magicears.beans.TeacherCertificateBeans;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.ApiResult;
import com.belrotec.android.yosemite.models.HelpIssues;
import com.belrotec.android.yosemite.models.beans.AIChineseListBean;
import com.belrotec.android.yosemite.models.beans.AIEnglishBean;
import com.belrotec.android.yosemite.models.beans.AiEntranceInfo;
import com.belrotec.android.yosemite.models.beans.AiLevelBean;
import com.belrotec.android.yosemite.models.beans.AreaBean;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.CourseTrigger;
import com.belrotec.android.yosemite.models.beans.CourseWareBean;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.models.beans.CoursewareCheckInfoBean;
import com.belrotec.android.yosemite.models.beans.GuideVideoBean;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.models.beans.MyClassListBean;
import com.belrotec.android.yosemite.models.beans.MyClassRequest;
import com.belrotec.android.yosemite.models.beans.NameListBean;
import com.belrotec.android.yosemite.models.beans.PhaseStatus;
import com.belrotec.android.yosemite.models.beans.ProtocolListResult;
import com.belrotec.android.yosemite.models.beans.RateTagResult;
import com.belrotec.android.yosemite.models.beans.SelectLevelBean;
import com.belrotec.android.yosemite.models.beans.SimpleLevelBean;
import com.belrotec.android.yosemite.models.beans.TeacherLicenseBean;
import com.belrotec.android.yosemite.models.beans.TopicClassHomeListBean;
import com.belrotec.android.yosemite.models.beans.TopicClassListBean;
import com.belrotec.android.yosemite.models.beans.UpdateBean;
import com.belrotec.android.yosemite.models.beans.UserAssetsBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;
import com.belrotec.android.yosemite.models.bodys.EnglishLevelBody;
import com.belrotec.android.yosemite.models.bodys.QuickLoginBody;
import com.belrotec.android.yosemite.models.preview.PreviewResult;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every path starts with "/", so Retrofit resolves it against the host of the base URL and drops
 * any path the base URL carries.
 */
public interface ApiService {

    /**
     * Takes no parameters, and the reply's payload is typed as CourseTrigger.
     */
    @GET("/yosemite-web/un/client/triggers")
    Flowable<ApiResponse<CourseTrigger>> getTriggers();

    @FormUrlEncoded
    @POST("/yosemite-web/uc/client/ai/courseInfo")
    Flowable<ApiResponse<AiCourseInfoBean>> getAiCourseInfo(@Field("id") int id);

    /**
     * All four ints are appended as query parameters; for example, level=1, stage=2, pageSize=20
     * and lastId=0 give ?level=1&stage=2&pageSize=20&lastId=0.
     */
    @GET("/yosemite-web/uc/client/ai/entrance/cn/list")
    Flowable<ApiResponse<AIChineseListBean>> getAiChineseEntrances(@Query("level") int level,
                                                              @Query("stage") int stage,
                                                              @Query("pageSize") int pageSize,
                                                              @Query("lastId") int lastId);

    /**
     * Served under /previews rather than /yosemite-web. Retrofit leaves out a null classStartTime,
     * while the int parameters are always sent.
     */
    @GET("/previews/v1/info")
    Flowable<ApiResponse<PreviewResult>> getPreviewInfo(@Query("level") int level,
                                                   @Query("unit") int unit,
                                                   @Query("lesson") int lesson,
                                                   @Query("courseType") int courseType,
                                                   @Query("studentId") int studentId,
                                                   @Query("classStartTime") String classStartTime);

    /**
     * Sends six form fields, and a null codeVersion or coursewareVersion is left out of the form
     * body rather than sent as empty text.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/uc/ai/course/aiCourseInfo")
    Flowable<ApiResponse<ClassroomBean>> getClassroomInfo(@Field("courseType") int courseType,
                                                     @Field("level") int level,
                                                     @Field("unit") int unit,
                                                     @Field("lesson") int lesson,
                                                     @Field("codeVersion") String codeVersion,
                                                     @Field("coursewareVersion") String coursewareVersion);

    /**
     * Looks up courseware by level, unit and lesson plus a tag string, all passed as query
     * parameters.
     */
    @GET("/mservice/courseware-service/cnCourseware/cnDownloadByLUL")
    Flowable<ApiResponse<CourseWareBean>> getCnCoursewareByLesson(@Query("level") int level, @Query("unit") int unit, @Query("lesson") int lesson, @Query("tag") String tag);

    /**
     * The reply is declared as raw JsonObject, not as an ApiResponse wrapper.
     */
    @FormUrlEncoded
    @POST("/previews/v1/scoreRecord")
    Flowable<JsonObject> submitPreviewScore(@Field("id") int previewCourseId,
                                          @Field("score") int score,
                                          @Field("duration") int duration,
                                          @Field("url") String url,
                                          @Field("device") String device);

    /**
     * Form field names use snake_case, and lastStartTime is a long sent as its decimal text.
     * getMainCourseListV1 sends the same three fields to the path without /v2.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/uc/client/app/listCourse/v2")
    Flowable<ApiResponse<MainCourseInfoListBean>> getMainCourseList(@Field("data_type") int dataType,
                                                                @Field("page_type") int pageType,
                                                                @Field("last_start_time") long lastStartTime);

    @GET("/yosemite/issue/list")
    Flowable<ApiResponse<HelpIssues.HelpListBean>> getHelpIssues(@Query("courseType") int courseType, @Query("device") String device);


    /**
     * Booleans are sent as the text "true" or "false", as in
     * courseType=1&courseId=abc&develop=false&isRecord=true.
     */
    @GET("/mservice/courseware-service/resource/download")
    Flowable<ApiResponse<CourseWarePackageBean>> getCoursewarePackage(@Query("courseType") int courseType,
                                                                 @Query("courseId") String courseId,
                                                                 @Query("develop") boolean isDevelop,
                                                                 @Query("isRecord") boolean isRecord);

    /**
     * The JsonObject body is written by the Retrofit instance's converter, and the reply is left
     * as raw JSON for the caller to read.
     */
    @POST("/material/api/record/update")
    Flowable<JsonObject> updateMaterialRecord(@Body JsonObject record);


    /**
     * Unlike the JSON endpoints below, this one declares no Content-Type header, so the type comes
     * from the converter that serializes MyClassRequest.
     */
    @POST("/yosemite-web/uc/client/course/list")
    Flowable<ApiResponse<MyClassListBean>> getMyClassList(@Body MyClassRequest request);

    /**
     * The declared Content-Type takes precedence over the one the body converter supplies, and
     * Accept asks for a JSON reply.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/yosemite-web/uc/client/user/update/grade/info")
    Flowable<ApiResponse<ApiResult>> updateEnglishLevel(@Body EnglishLevelBody levelBody);


    /**
     * Uses the same JSON headers as updateEnglishLevel. The QuickLoginBody is serialized as the
     * request body, and the reply carries a LoginInfoBean.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/yosemite-web/un/client/straight/login")
    Flowable<ApiResponse<LoginInfoBean>> quickLogin(@Body QuickLoginBody loginBody);

    @GET("/yosemite-web/uc/client/special/category")
    Flowable<ApiResponse<TopicClassHomeListBean>> getTopicClassHome(@Query("categoryId") String categoryId);

    /**
     * Lives under /client without the /yosemite-web prefix and returns raw JSON, like
     * getClassroomToken, which takes the same two parameters.
     */
    @GET("/client/classroom/status/v2")
    Flowable<JsonObject> getClassroomStatus(@Query("classroomId") String classRoomId,
                                           @Query("courseType") int courseType);

    /**
     * Shares its path with getCoursewareHistoryByStartTime, but this variant sends no history
     * parameter at all.
     */
    @GET("/mservice/courseware-service/classroom/info")
    Flowable<ApiResponse<CourseWareBean>> getCoursewareByStartTime(@Query("startTime") String startTime,
                                                              @Query("courseType") int courseType,
                                                              @Query("isRecord") boolean isRecord);

    /**
     * Adds the history flag as a fourth query parameter, as in ...&isRecord=false&history=true.
     */
    @GET("/mservice/courseware-service/classroom/info")
    Flowable<ApiResponse<CourseWareBean>> getCoursewareHistoryByStartTime(@Query("startTime") String startTime,
                                                                     @Query("courseType") int courseType,
                                                                     @Query("isRecord") boolean isRecord,
                                                                     @Query("history") boolean isHistory);

    /**
     * unit and level are Strings here while other endpoints send them as ints, and both end up as
     * query text.
     */
    @GET("/yosemite-web/uc/client/special/click/status")
    Flowable<ApiResponse<PhaseStatus>> getPhaseStatus(@Query("unit") String unit, @Query("level") String level);

    /**
     * A POST whose parameters all travel in the query string, with no request body declared; page
     * is the only int.
     */
    @POST("/yosemite-web/uc/client/course/list/special")
    Flowable<ApiResponse<MyClassListBean>> getTopicClassList(@Query("unit") String unit, @Query("level") String level, @Query("page") int page);

    /**
     * ignoreState is a boxed Boolean, so passing null drops the parameter entirely instead of
     * sending false.
     */
    @GET("/yosemite/file/latest_version_new")
    Flowable<ApiResponse<UpdateBean>> getLatestVersion(@Query("device") String device, @Query("role") String role, @Query("ignoreState") Boolean ignoreState);

    /**
     * Takes three String query parameters, and any one that is null is omitted from the URL.
     */
    @GET("/mservice/courseware-service/config/coursewareCheckInfo")
    Flowable<ApiResponse<CoursewareCheckInfoBean>> getCoursewareCheckInfo(@Query("classroomId") String classroomId,
                                                                     @Query("codeVersion") String codeVersion,
                                                                     @Query("version") String version);

    /**
     * The authCode goes out as the form field "code", and the other parameters map to phone,
     * password, areaCode and areaName.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/un/client/reset/pwd")
    Flowable<ApiResponse<ApiResult>> resetPassword(@Field("phone") String phoneNum, @Field("password") String newPassword, @Field("code") String authCode, @Field("areaCode") String phoneAreaCode, @Field("areaName") String phoneAreaName);

    /**
     * A RequestBody parameter is passed through unchanged, so the caller builds the bytes, and the
     * declared Content-Type overrides whatever type that body carries.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/shence/nonAuthentic/addEvent")
    Flowable<ApiResponse<ApiResult>> sendEvent(@Body RequestBody body);


    /**
     * userId is sent as a request header, not as a query. Like loginWithPassword, this call
     * returns Single instead of Flowable, and its ApiResponse has no type argument.
     */
    @GET("/yosemite-web/uc/client/label/save/vip")
    Single<ApiResponse> saveVipLabel(@Query("labelType") int labelType, @Header("userId") int userId);

    /**
     * 手机号 + 密码登录
     */
    @FormUrlEncoded
    @POST("/yosemite-web/un/client/login/v2")
    Single<ApiResponse<LoginInfoBean>> loginWithPassword(@Field("phone") String phone,
                                                    @Field("password") String password,
                                                    @Field("areaCode") String phoneAreaCode,
                                                    @Field("areaName") String phoneAreaName);

    @GET("/yosemite-web/uc/client/guide/guide")
    Flowable<ApiResponse<GuideVideoBean>> getGuideVideo();

    /**
     * A PUT with no body, where type travels as a query parameter.
     */
    @PUT("/yosemite-web/uc/client/guide/labeling")
    Flowable<ApiResponse<ApiResult>> updateGuideLabeling(@Query("type") int type);

    /**
     * Sends only the page size and lastId; unlike getAiChineseEntrances, it sends no level or
     * stage.
     */
    @GET("/yosemite-web/uc/client/ai/entrance/en/list")
    Flowable<ApiResponse<AIEnglishBean>> getAiEnglishEntrances(@Query("pageSize") int pageSize,
                                                          @Query("lastId") int lastId);


    /**
     * Takes the same level, unit and lesson triple as getClassroomInfo plus courseType, but as
     * query parameters of a GET.
     */
    @GET("/mservice/courseware-service/classroom/aiCoursewareInfo")
    Flowable<ApiResponse<CourseWareBean>> getAiCoursewareInfo(@Query("courseType") int courseType,
                                                         @Query("level") int level,
                                                         @Query("unit") int unit,
                                                         @Query("lesson") int lesson);

    /**
     * Sends six form fields, all ints except url, and the reply is left as raw JSON.
     */
    @FormUrlEncoded
    @POST("/material/api/scoreRecord")
    Flowable<JsonObject> submitMaterialScore(@Field("recordId") int recordId,
                                           @Field("questionId") int questionId,
                                           @Field("answerId") int answerId,
                                           @Field("score") int score,
                                           @Field("duration") int duration,
                                           @Field("url") String url);

    /**
     * Sends the same three form fields as getMainCourseList to the path without /v2.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/uc/client/app/listCourse")
    Flowable<ApiResponse<MainCourseInfoListBean>> getMainCourseListV1(@Field("data_type") int dataType,
                                                                 @Field("page_type") int pageType,
                                                                 @Field("last_start_time") long lastStartTime);


    /**
     * The reply is a raw ApiResponse with no payload type declared, so callers can rely only on
     * the envelope. Only Content-Type is set here, without Accept.
     */
    @Headers("Content-Type: application/json")
    @POST("/yosemite-web/uc/client/evaluation/save/student/evaluation")
    Flowable<ApiResponse> saveStudentEvaluation(@Body JsonObject body);

    @GET("/yosemite-web/uc/client/app/course/info")
    Flowable<ApiResponse<MainCourseInfo>> getMainCourseInfo(@Query("courseId") String courseId);

    /**
     * Returns raw JSON, and classRoomId is sent as classroomId.
     */
    @GET("/client/classroom/token/v2")
    Flowable<JsonObject> getClassroomToken(@Query("classroomId") String classRoomId,
                                          @Query("courseType") int courseType);

    /**
     * Works like getCoursewareCheckInfo but under cnCourseware and without a classroomId.
     */
    @GET("/mservice/courseware-service/cnCourseware/coursewareCheckInfo")
    Flowable<ApiResponse<CoursewareCheckInfoBean>> getCnCoursewareCheckInfo(@Query("codeVersion") String codeVersion,
                                                                       @Query("version") String version);

    /**
     * gender is an int form field, while nick_name and birth_date use snake_case names and are
     * left out when null.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/uc/client/user/setUserInfo")
    Flowable<ApiResponse<ApiResult>> updateUserInfo(@Field("nick_name") String nickName, @Field("birth_date") String birthDate, @Field("gender") int gender);


    /**
     * Sends the form fields phone, areaCode and areaName; loginOrRegisterByCode sends these three
     * plus code to a sibling path.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/un/client/loginOrRegister/code/v2")
    Flowable<ApiResponse<ApiResult>> sendLoginCode(@Field("phone") String phone,
                                              @Field("areaCode") String phoneAreaCode, @Field("areaName") String phoneAreaName);

    @FormUrlEncoded
    @POST("/yosemite-web/un/client/loginOrRegister/v2")
    Flowable<ApiResponse<LoginInfoBean>> loginOrRegisterByCode(@Field("phone") String phone,
                                                          @Field("code") String authCode, @Field("areaCode") String phoneAreaCode, @Field("areaName") String phoneAreaName);

    /**
     * Uses the same headers and pass-through RequestBody as sendEvent, but its path lacks the
     * nonAuthentic segment.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/shence/addEvent")
    Flowable<ApiResponse<ApiResult>> sendAnalyticsEvent(@Body RequestBody body);

    /**
     * The payload is a generic list, which the converter resolves from the full parameterized
     * return type.
     */
    @GET("/yosemite-web/uc/client/course/level/stage")
    Flowable<ApiResponse<ArrayList<SelectLevelBean>>> getCourseLevelStages();

    @GET("/previews/v1/score/submit/{previewCourseId}")
    Flowable<JsonObject> finishPreviewScore(@Path("previewCourseId") int previewCourseId);

    /**
     * The form field name is "last_Id" with a capital I, exactly as written, and type is sent
     * alongside it.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/uc/client/ai/listCourse/v3")
    Flowable<ApiResponse<AiCourseInfoListBean>> getAiCourseList(@Field("last_Id") int lastId, @Field("type") int type);


    /**
     * Sends a JsonObject body with only Content-Type declared, and the reply is typed as
     * ApiResult.
     */
    @Headers("Content-Type: application/json")
    @POST("/yosemite-web/uc/client/cn/ai/schedule/save")
    Flowable<ApiResponse<ApiResult>> saveAiSchedule(@Body JsonObject body);

    @GET("/mservice/courseware-service/cnCourseware/cnDownload")
    Flowable<ApiResponse<CourseWareBean>> getCnCourseware(@Query("classroomId") String classroomId);


    /**
     * The timestamp goes out as the string parameter ts, exactly as the caller formats it.
     */
    @GET("/yosemite-web/uc/client/evaluation/student/evaluation")
    Flowable<ApiResponse<RateTagResult>> getRateTags(@Query("ts") String timestamp, @Query("courseType") int courseType);

    /**
     * Sends the same three form fields as sendLoginCode, but to the reset path.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/un/client/reset/pwd/code")
    Flowable<ApiResponse<ApiResult>> sendResetPasswordCode(@Field("phone") String phone,
                                                      @Field("areaCode") String phoneAreaCode,
                                                      @Field("areaName") String phoneAreaName);

    @GET("/yosemite-web/uc/client/user/vip/info")
    Flowable<ApiResponse<UserAssetsBean>> getUserAssets();

    /**
     * Like saveStudentEvaluation, the reply is a raw ApiResponse and the body is an arbitrary
     * JsonObject.
     */
    @Headers("Content-Type: application/json")
    @POST("/yosemite-web/uc/client/user/vip/info/edit")
    Flowable<ApiResponse> updateVipInfo(@Body JsonObject body);

    @GET("/yosemite-web/uc/client/teacher/certificate")
    Flowable<ApiResponse<TeacherLicenseBean>> getTeacherLicense(@Query("teacherId") String teacherId);

    @GET("/yosemite-web/uc/client/special/my")
    Flowable<ApiResponse<TopicClassListBean>> getMyTopicClasses();

    @Headers("Content-Type: application/json")
    @POST("/yosemite-web/uc/client/security/pact/label")
    Flowable<ApiResponse<ApiResult>> updateSecurityPactLabel(@Body JsonObject body);

    /**
     * Looks up by classroomId, whereas getTeacherLicense looks up by teacherId.
     */
    @GET("/yosemite-web/uc/teacher/qualify/data")
    Flowable<ApiResponse<TeacherCertificateBeans>> getTeacherQualifyData(@Query("classroomId") String classroomId);

    @GET("/yosemite-web/uc/client/user/getUserInfo")
    Flowable<ApiResponse<UserInfoBean>> getUserInfo();

    /**
     * A parameterless GET whose reply is raw JSON, as is the reply of getCourseCardList.
     */
    @GET("/yosemite-web/uc/client/special/remind")
    Flowable<JsonObject> getTopicClassReminder();

    @GET("/yosemite-web/uc/client/ai/entrance/level/stage")
    Flowable<ApiResponse<AiLevelBean>> getAiLevelStage();

    /**
     * Logout is a plain GET with no parameters.
     */
    @GET("/yosemite-web/un/client/logout")
    Flowable<ApiResponse<ApiResult>> logout();

    @GET("/yosemite-web/uc/client/user/listNickName")
    Flowable<ApiResponse<NameListBean>> getNickNameList();

    @GET("/yosemite-web/uc/client/course/card/list/v2")
    Flowable<JsonObject> getCourseCardList();

    /**
     * getSecurityPactList and getSecurityPacts differ only in the un versus uc path segment and
     * share the ProtocolListResult type.
     */
    @GET("/yosemite-web/un/client/security/pact/list")
    Flowable<ApiResponse<ProtocolListResult>> getSecurityPactList();

    @GET("/yosemite-web/un/client/activity/list")
    Flowable<ApiResponse<AiCourseInfoListBean>> getActivityList();

    @GET("/yosemite-web/uc/client/security/pact/list")
    Flowable<ApiResponse<ProtocolListResult>> getSecurityPacts();

    @GET("/yosemite-web/uc/client/user/ability/level")
    Flowable<ApiResponse<ArrayList<SimpleLevelBean>>> getAbilityLevels();

    @GET("/yosemite-web/un/client/app/config")
    Flowable<ApiResponse<MainHostBean>> getAppConfig();

    @GET("/yosemite-web/un/client/area/codes")
    Flowable<ApiResponse<AreaBean>> getAreaCodes();

    @GET("/yosemite-web/uc/client/ai/entrance/status")
    Flowable<ApiResponse<AiEntranceInfo>> getAiEntranceStatus();
}

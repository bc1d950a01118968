/*
 * Retrofit endpoints for review exercises: two GETs load question sets, and three form-encoded
 * POSTs create a practice record and submit answers to it. The ApiResponse<ReviewResult> returned
 * by the two GETs is the exact type that ReviewConverterFactory intercepts to build typed question
 * content.
 */
package com.belrotec.android.yosemite.network;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.review.InitReviewResult;
import com.belrotec.android.yosemite.models.review.ReviewResult;
import com.belrotec.android.yosemite.models.review.SubmitReviewResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ReviewApi {
    /**
     * Fetches AI-generated questions chosen by level, unit, lesson and course type, all sent as
     * query parameters.
     */
    @GET("/material/api/aiQuery")
    io.reactivex.Flowable<ApiResponse<ReviewResult>> getAiQuestions(@Query("level") int level , @Query("unit") int unit , @Query("lesson") int lessson , @Query("courseType") int coursetype);

    /**
     * Fetches the review material attached to one classroom by its id.
     */
    @GET("/material/api/query")
    io.reactivex.Flowable<ApiResponse<ReviewResult>> getReviewByClassroom(@Query("classroomId") String classroomId);

    /**
     * Starts a record for a classroom's material and returns the InitReviewResult that later
     * submissions refer to.
     */
    @FormUrlEncoded
    @POST("/material/api/record/generateRecord")
    io.reactivex.Flowable<ApiResponse<InitReviewResult>> createRecord(@Field("classroomId") String classroomId , @Field("materialId") int materialId , @Field("device") String device );

    /**
     * The AI counterpart of createRecord, which identifies the material by level, unit, lesson and
     * course type instead of a classroom.
     */
    @FormUrlEncoded
    @POST("/material/api/record/aiGenerateRecord")
    io.reactivex.Flowable<ApiResponse<InitReviewResult>> generateAiRecord(@Field("materialId") int materialId ,
                                                                     @Field("device") String device ,
                                                                     @Field("level") int level , @Field("unit") int unit ,
                                                                     @Field("lesson") int lessson , @Field("courseType") int coursetype);


    /**
     * Submits one answer against a record with its stars, score, duration, correctness, status and
     * answer text as form fields.
     */
    @FormUrlEncoded
    @POST("/material/api/record/submitQuestion")
    io.reactivex.Flowable<ApiResponse<SubmitReviewResult>> submitAnswer(@Field("recordId") int recordId , @Field("questionId") int questionId ,
                                                            @Field("stars") int stars , @Field("score") int score , @Field("duration") int duration ,
                                                            @Field("isRight") boolean isRight , @Field("status") int status , @Field("answer") String answer );

}

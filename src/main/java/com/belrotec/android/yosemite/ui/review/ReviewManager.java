/*
 * Keeps an in-memory map of review groups and loads each group from the server in two chained
 * requests: one fetches the review materials, and the next creates a record for them. A group is
 * stored under either a lesson key built from four coordinates or a caller-supplied string, and
 * both kinds share one map. The first step stores the group before the second request runs, so the
 * final step can read it back and attach the record id. Progress reaches the caller through
 * ReviewCallback, and a PreviewResult is held here with a getter and a setter.
 */
package com.belrotec.android.yosemite.ui.review;

import com.belrotec.android.yosemite.base.LazyValue;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.models.review.InitReviewResult;
import com.belrotec.android.yosemite.models.review.ReviewItem;
import com.belrotec.android.yosemite.models.review.ReviewResult;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.tencent.mars.xlog.Log;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviewManager {
    /**
     * create() supplies the ReviewManager that get() hands out, and the private constructor keeps
     * other code from making its own.
     */
    private static final LazyValue<ReviewManager> instanceHolder = new LazyValue<ReviewManager>() {
        @Override
        protected ReviewManager create() {
            return new ReviewManager();
        }
    };

    /**
     * Lesson keys and classroom keys share this map, and a put replaces any earlier group stored
     * under the same key.
     */
    private final HashMap<String,ReviewGroup> groups = new HashMap<>();
    private PreviewResult previewResult;


    public static ReviewManager getInstance(){
        return instanceHolder.get();
    }

    private ReviewManager(){}

    // Groups loaded by lesson are keyed by the concatenated lesson coordinates
    public ReviewGroup getGroup(int gradeId,int volumeId,int unitRankId,int lessonRankId){
        // Grade 3, volume 1, unit 2 and lesson 4 give the key "3124". There is no separator, so
        // coordinates such as 1,23,4,5 and 12,3,4,5 give the same key and share one entry.
        return groups.get(""+gradeId+volumeId+unitRankId+lessonRankId);
    }

    public void putGroup(int gradeId,int volumeId,int unitRankId,int lessonRankId,ReviewGroup group){
        groups.put(""+gradeId+volumeId+unitRankId+lessonRankId,group);
    }

    public void putGroupByKey(String tagId, ReviewGroup group) {
        groups.put(tagId,group);
    }

    public ReviewGroup getGroupByKey(String tagId){
        return groups.get(tagId);
    }

    /**
     * Turns loading on at once, then fetches the materials for the lesson. On success the group is
     * stored under the lesson key and a record is generated, and its id is written into the group
     * before onGroupReady is called. The callback may be null, and every path calls
     * onLoadingChanged(false).
     */
    public void initReview(int gradeId, int volumeId, int unitRankId, int lessonRankId, ReviewCallback callback) {
        if(callback != null) {
            callback.onLoadingChanged(true);
        }
        ApiServices.getConverterService()
          .getAiQuestions(gradeId, volumeId, unitRankId, lessonRankId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ApiResponse<ReviewResult>, Flowable<ApiResponse<InitReviewResult>>>() {
                    @Override
                    public Flowable<ApiResponse<InitReviewResult>> apply(ApiResponse<ReviewResult> response) throws Exception {
                        // Runs upstream of observeOn, so the loading-off calls in this function
                        // are not moved to the main thread.
                        if (response.getCode() == 0) {
                            List<ReviewItem> reviews = response.getResult().getMaterials();
                            if(reviews==null||reviews.isEmpty()) {
                                if(callback != null) {
                                    callback.onLoadingChanged(false);
                                }
                                // An empty or missing list stores nothing. RxJava rejects the null
                                // mapper result and sends it to the error consumer, which turns
                                // loading off again and hands the error to NetworkErrorHandler.
                                return null;
                            }
                            int materialId = 0;
                            List<ReviewQuestionState> groupItems = new ArrayList<>();
                            // Only the last item's material id survives the loop: materials with
                            // ids 7 then 9 create the record for 9.
                            for(ReviewItem item:reviews){
                                materialId = item.getMaterialId();
                                groupItems.add(new ReviewQuestionState(item));
                            }
                            ReviewGroup group = new ReviewGroup();
                            group.items = groupItems;
                            // Stored before the second request so that the success consumer can
                            // find the group by the same key.
                            putGroup(gradeId,volumeId,unitRankId,lessonRankId,group);
                            return ApiServices.getConverterService().generateAiRecord(materialId, DeviceInfo.getInstance().getDeviceType(), gradeId, volumeId, unitRankId, lessonRankId);
                        } else {
                            Log.d("Review", "msg:" + response.getResult().getTips_message());
                            if(callback != null) {
                                callback.onLoadingChanged(false);
                            }
                            // The error consumer below receives this exception, so loading off is
                            // reported twice on this path.
                            throw new ServerException(response);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<InitReviewResult>>() {
                    @Override
                    public void accept(ApiResponse<InitReviewResult> response) throws Exception {
                        if(response.getCode()==0){
                            ReviewGroup group = getGroup(gradeId,volumeId,unitRankId,lessonRankId);
                            // Without a group under the key, only loading off is reported.
                            if (group != null) {
                                group.recordId = response.getResult().getRecordId();
                                if (callback != null) {
                                    callback.onGroupReady(gradeId, volumeId, unitRankId, lessonRankId);
                                    callback.onLoadingChanged(false);
                                }
                            }else{
                                if(callback!=null) {
                                    callback.onLoadingChanged(false);
                                }
                            }
                        }else{
                            if (callback != null) {
                                callback.onLoadingChanged(false);
                            }
                            // RxJava routes an exception thrown in onNext to the error consumer,
                            // which then runs the network error handling.
                            throw new ServerException(response);

                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onLoadingChanged(false);
                        }
                        NetworkErrorHandler.handleError(throwable);


                    }
                });
    }


    /**
     * Makes the same two-step load as initReview but keys the group by a classroom string. The
     * group also takes the tag and the review count from the first response, and createRecord
     * makes the record. Failures in the first step are caught and logged here instead of being
     * passed on.
     */
    public void initReviewByKey(String key, ReviewCallback callback) {
        if(callback != null) {
            callback.onLoadingChanged(true);
        }
        ApiServices.getConverterService()
                .getReviewByClassroom(key)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ApiResponse<ReviewResult>, Flowable<ApiResponse<InitReviewResult>>>() {
                    @Override
                    public Flowable<ApiResponse<InitReviewResult>> apply(ApiResponse<ReviewResult> response) throws Exception {
                        // The catch below swallows the ServerException thrown in the else branch,
                        // so a server error code reaches the error consumer only as the null
                        // result.
                        try {
                            if (response.getCode() == 0) {
                                List<ReviewItem> reviews = response.getResult().getMaterials();
                                if (reviews == null || reviews.isEmpty()) {
                                    if (callback != null) {
                                        callback.onLoadingChanged(false);
                                    }
                                    return null;
                                }

                                int materialId = 0;
                                List<ReviewQuestionState> groupItems = new ArrayList<>();
                                for (ReviewItem item : reviews) {
                                    materialId = item.getMaterialId();
                                    groupItems.add(new ReviewQuestionState(item));
                                }
                                ReviewGroup group = new ReviewGroup();
                                // tag and reviewNum are filled only on this path; groups keyed by
                                // lesson keep null and 0.
                                group.tag = response.getResult().getTag();
                                group.items = groupItems;
                                group.reviewNum = response.getResult().getReviewNum();
                                putGroupByKey(key, group);
                                return ApiServices.getConverterService()
                                        .createRecord(key, materialId, DeviceInfo.getInstance().getDeviceType());
                            } else {
                                Log.i("Review", "reviewResponse msg:" + response.getTipsMessage());
                                if (callback != null) {
                                    callback.onLoadingChanged(false);
                                }

                                throw new ServerException(response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<InitReviewResult>>() {
                    @Override
                    public void accept(ApiResponse<InitReviewResult> response) throws Exception {
                        if (response.getCode() == 0) {
                            try {
                                ReviewGroup group = getGroupByKey(key);
                                if (group != null) {
                                    group.recordId = response.getResult().getRecordId();
                                    if (callback != null) {
                                        callback.onGroupKeyReady(key);
                                        callback.onLoadingChanged(false);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onLoadingChanged(false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoadingChanged(false);
                            }
                            Log.i("Review", "initReviewResponse msg:" + response.getResult().getTips_message());
                            throw new ServerException(response);
                        }

                    }
                }, throwable -> {

                    // onGroupKeyReady is called on failure too, so a handler must check
                    // getGroupByKey(key) for null. It may also find a group whose recordId is
                    // still 0.
                    if (callback != null) {
                        try {
                            callback.onGroupKeyReady(key);
                            callback.onLoadingChanged(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.i("Review", "initReviewResponse  msg:" + throwable);

                });
    }

    /**
     * recordId stays 0 until the record request succeeds, and items keep the order in which the
     * server returned the materials.
     */
    public static class ReviewGroup{
        public int recordId;
        public int reviewNum;
        public List<ReviewQuestionState> items;
        public String tag;
    }

    /**
     * onLoadingChanged(true) comes first and onLoadingChanged(false) ends each path. Only the
     * ready method that matches the starting method is used: onGroupReady for initReview,
     * onGroupKeyReady for initReviewByKey.
     */
    public interface ReviewCallback{
        void onGroupReady(int gradeId, int volumeId, int unitRankId, int lessonRankId);
        void onGroupKeyReady(String tag);
        void onLoadingChanged(boolean loading);
    }

    public PreviewResult getPreviewResult() {
        return previewResult;
    }

    public void setPreviewResult(PreviewResult previewResult) {
        this.previewResult = previewResult;
    }
}

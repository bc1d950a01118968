/*
 * Drives the steps before entering a class. An entry point fetches courseware metadata and builds
 * a clul key of the form type-level-unit-lesson, with a -ai suffix for AI lessons. A check-info
 * request then caches the package in CourseWareCache, checks storage and optionally Wi-Fi, and
 * downloads the code, course and resource parts in turn. The join ends with classroom info or an
 * all-downloaded signal. Progress goes to one JoinClassCallback, and each failure records a
 * JoinClassProcessState for retryLastStep. All state lives in fields of one shared instance, so a
 * new join overwrites the previous one's key, bean and sizes.
 */
package com.belrotec.android.yosemite.managers;

import android.os.StatFs;

import com.google.gson.Gson;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.models.EnumDefines;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.CourseWareBean;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ResultException;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.download.DownloadListener;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.JsonRecorder;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 主要是负责进教室的所需资源下载问题
 */
public class JoinClassManager {

    public static String TAG = "JoinClassManager";
    /**
     * Set only by loadCourseWare, to the wall-clock milliseconds when that request starts; other
     * entry points keep the previous value.
     */
    private long startTime;
    /**
     * Bean of the join in progress, assigned by the check-info methods before their request; the
     * download chain reads its prepared flags and resource, and onCourseWareReady reads its
     * classroom.
     */
    private CourseWareBean courseWareBean;
    /**
     * Sizes from the latest metadata response; only countSize is read here, as the size passed to
     * onNotWifi.
     */
    private CourseWarePackageBean.AllSize allSize;
    /**
     * Read by checkDownloadMemory once storage passes: true routes through the Wi-Fi check, false
     * starts the code download at once.
     */
    private boolean wifiOnly;
    private int courseWareType;
    private String courseWareId;
    /**
     * Lesson identity with its clul key; replaced by each successful metadata response and read by
     * retries, downloads, isDownloaded and requestClassroom.
     */
    private AiCourseInfo courseInfo;
    /**
     * Replays the last metadata entry point with its original arguments; retryLastStep runs it for
     * getCourseWareFail.
     */
    private Runnable courseWareRequest;
    /**
     * Last failed step, written only in failure paths and never cleared, so it keeps its value
     * after a later success.
     */
    private JoinClassProcessState processState;

    private static JoinClassManager instance;
    /**
     * Single listener; every notification checks it for null, so without one the join proceeds
     * silently.
     */
    private JoinClassCallback callback;

    /**
     * Both check-info success paths enter the download chain here when the course part is not yet
     * prepared.
     */
    private void recheckMemory() {
        checkDownloadMemory();
    }

    private void checkDownloadMemory() {
        // Created before StatFs is given the path, so the directory exists when its free space is
        // read.
        FileUtils.createDirectory(AppHelper.getCoursesDir());

        StatFs sf = new StatFs(AppHelper.getCoursesDir());
        //获取单个数据block的大小（Byte）
        long blockSize = sf.getBlockSize();
        //空闲的数据块
        long availCount = sf.getAvailableBlocks();

        // Free bytes are block size times available blocks, over 1024³ to get gigabytes: 4096-byte
        // blocks × 262,144 free = 1,073,741,824 bytes = 1.0 GB and passes, while 200,000 free
        // blocks give about 0.76 GB and fail.
        double availableSize = MathUtils.safeDivide(blockSize * availCount, 1024 * 1024 * 1024);

        Log.i(TAG, "可用的block数目:" + availCount + ",可用大小:" + availableSize + "GB");
        // Under 1 GB the join stops: the storage callback, then the state for retryLastStep, then
        // the generic failure notice.
        if (availableSize < 1) {
            Log.i(TAG, "剩余空间不足");
            if (callback != null) {
                callback.onNotEnoughStorage();
            }
            processState = JoinClassProcessState.checkDownloadMemoryFailed;
            notifyFailed();
            return;
        }

        if (wifiOnly) {
            checkWifiAndDownload();
        } else {
            downloadCode();
        }
    }

    private void checkWifiAndDownload() {
        // Any network type other than Wi-Fi, mobile data included, stops the join and reports the
        // total package size. For this state retryLastStep calls downloadCode directly, so a retry
        // skips this check.
        if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_WIFI) {
            Log.i(TAG, "不是WIFI 环境");
            if (callback != null) {
                callback.onNotWifi(allSize.countSize);
            }
            processState = JoinClassProcessState.checkDownloadNetNotWifi;
            notifyFailed();
        } else {
            downloadCode();
        }
    }

    private void notifyAllDownloaded() {
        if (callback != null) {
            callback.onAllDownloaded();
        }
    }

    /**
     * A clul ending in -ai marks an AI lesson, which ends with onAllDownloaded; any other key goes
     * on to the classroom step.
     */
    private void onPackageReady(String clul) {
        if (clul.endsWith("-ai")) {
            notifyAllDownloaded();
        } else {
            onCourseWareReady();
        }
    }


    private void onCourseWareReady() {
        if (callback != null) {
            callback.onCourseWarePrepared();
        }

        // When the stored downloadEN flag is 1, the classroom is fetched from the server with the
        // downloaded versions; otherwise the classroom already inside courseWareBean is delivered.
        // requestClassroom resets the flag to 0 on both outcomes.
        if (SpUtils.getDefault().getInt("downloadEN", 0) == 1) {
            requestClassroom(courseInfo);
        } else if (callback != null) {
            callback.onClassroomReady(courseWareBean.getClassroom());
        }
    }

    /**
     * Creates the shared instance on first call, repeating the null check inside the class lock.
     */
    public static JoinClassManager getInstance() {
        if (instance == null) {
            synchronized (JoinClassManager.class) {
                if (instance == null) {
                    instance = new JoinClassManager();
                }
            }
        }
        return instance;
    }

    private void notifyStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    private void notifyFailed() {
        if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * Only reports failure; downloads and requests already started are not cancelled here, while
     * removeCourseWare cancels the code and course tasks.
     */
    public void cancelJoin() {
        notifyFailed();
    }

    /**
     * Names the step a join failed at; each failure path sets one, and retryLastStep maps it back
     * to the call that repeats that step.
     */
    public enum JoinClassProcessState {
        getCourseWareFail,
        getCourseWareCheckInfoFail,
        checkDownloadMemoryFailed,
        checkDownloadNetNotWifi,
        downloadCodeError,
        downloadCourseWareError,
        downloadVideoError,
        downloadJsonError,
        getClassFail
    }

    /**
     * Restarts the chain at the course part when the code part is already prepared, otherwise at
     * the code part; needs courseWareBean and courseInfo from an earlier join.
     */
    public void retryDownload() {
        int isCode = courseWareBean.getCode().isPrepared() ? 1 : 0;
        downloadItem(courseInfo.getClul(), isCode);
    }

    public void retryLastStep() {
        // processState must have been set by an earlier failure, since switching on a null enum
        // throws NullPointerException. Each case reruns only the failed step, and the chain
        // continues from there through its usual callbacks.
        switch (processState) {
            case getCourseWareFail:
                // Repeats the whole metadata request with the arguments captured when it was first
                // made.
                courseWareRequest.run();
                break;
            case getCourseWareCheckInfoFail:
                // The suffix picks the check endpoint that matches the entry point which built the
                // key.
                if (courseInfo.getClul().endsWith("-ai")) {
                    checkAiCourseWareInfo(courseWareBean, courseInfo.getClul());
                } else {
                    checkCourseWareInfo(courseWareBean, courseInfo.getClul());
                }
                break;
            case downloadCodeError:
                downloadItem(courseInfo.getClul(), 0);
                break;
            case downloadCourseWareError:
                downloadItem(courseInfo.getClul(), 1);
                break;
            case checkDownloadMemoryFailed:
                checkDownloadMemory();
                break;
            case checkDownloadNetNotWifi:
                // Goes straight to the download, so a retry after onNotWifi downloads on the
                // current network.
                downloadCode();
                break;
            case getClassFail:
                requestClassroom(courseInfo);
                break;
            case downloadJsonError:
                downloadItem(courseInfo.getClul(), 3);
                break;
            case downloadVideoError:
                downloadItem(courseInfo.getClul(), 2);
                break;
        }

    }

    public boolean isDownloaded() {
        // False when no join has set a clul; otherwise true only while the cached package's code
        // or course task is still active.
        if (courseInfo == null || courseInfo.getClul() == null) {
            return false;
        }
        return CourseWareCache.getInstance().isDownloaded(courseInfo.getClul());
    }

    public void removeCourseWare() {
        // Cancels the code and course tasks of the current package, which stays in
        // CourseWareCache, and reports failure even when no join exists.
        if (courseInfo != null) {
            CourseWareCache.getInstance().cancelDownload(courseInfo.getClul());
        }
        notifyFailed();
    }

    /**
     * 以上课开始时间作为课件id加载历史课件
     *
     * @param bean 教室信息
     */
    public void joinWithClassroom(ClassroomBean bean) {
        loadHistoryCourseWare(String.valueOf(bean.getClass_start_time()), bean.getCourse_type());
    }

    /**
     * Selects the lesson by level, unit and lesson with course type fixed at -1, and records the
     * raw response JSON before using it.
     */
    public void joinAiCourse(int level, int unit, int lesson, String postCourse) {
        // Stored before the request so a getCourseWareFail retry can repeat this exact call.
        courseWareRequest = () -> joinAiCourse(level, unit, lesson, postCourse);
        notifyStart();
        Log.i(TAG, "aiCourseClickJoinClass");
        // The request runs on the IO scheduler and both handlers run on the main thread, where the
        // field writes and callbacks happen.
        ApiServices.getBaseItemService().getCnCoursewareByLesson(level, unit, lesson, postCourse)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessfull()) {
                        Log.i(TAG, "aiCourseClickJoinClass onSuccess ");
                        JsonRecorder.record(new Gson().toJson(response.getResult()));
                        allSize = response.getResult().size;
                        if (callback != null) {
                            callback.onTeacherInfo(response.getResult().teacher);
                        }
                        courseInfo = new AiCourseInfo();
                        courseInfo.setCourse_type(-1);
                        courseInfo.setLevel(level);
                        courseInfo.setUnit(unit);
                        courseInfo.setLesson(lesson);
                        //给ai课程的clul后拼上"-ai"
                        String baseClul = String.format("%d-%d-%d-%d", -1, level, unit, lesson);
                        courseInfo.setClul(baseClul + "-ai");
                        //开始检查ai 资源是否有更新
                        checkAiCourseWareInfo(response.getResult(), courseInfo.getClul());
                    } else {
                        // Throwing from the success consumer sends the error to the failure
                        // handler below, so a non-success response takes the same path as a
                        // network error.
                        throw new ServerException(response);
                    }
                }, throwable -> {
                    Log.i(TAG, "aiCourseClickJoinClass onFailure: " + throwable.getMessage());
                    if (callback != null) {
                        // The converted exception supplies the message shown to the callback;
                        // handleError gets the original throwable only after the state and failure
                        // notice are set.
                        ResultException resultException = NetworkErrorHandler.toResultException(throwable);
                        callback.onGetCourseWareFailed(resultException.message);
                    }
                    processState = JoinClassProcessState.getCourseWareFail;
                    notifyFailed();
                    NetworkErrorHandler.handleError(throwable);
                });
    }

    /**
     * 通过课程code 进入教室
     *
     * @param courseCode code 码
     * @param type       课程类型
     * @param level      章节信息
     * @param unit       章节信息
     * @param lesson     章节信息
     */
    public void joinAiCourseByCode(String courseCode, int type, int level, int unit, int lesson) {
        // Same flow as joinAiCourse, but the courseware is fetched by code and the caller's type
        // is kept: type 5, level 1, unit 2, lesson 3 give clul 5-1-2-3-ai. The response JSON is
        // not recorded here.
        courseWareRequest = () -> joinAiCourseByCode(courseCode, type, level, unit, lesson);
        notifyStart();
        Log.i(TAG, "aiCourseClickJoinClass");
        ApiServices.getBaseItemService().getCnCourseware(courseCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessfull()) {
                        Log.i(TAG, "aiCourseClickJoinClass onSuccess ");
                        allSize = response.getResult().size;
                        if (callback != null) {
                            callback.onTeacherInfo(response.getResult().teacher);
                        }
                        courseInfo = new AiCourseInfo();
                        courseInfo.setCourse_type(type);
                        courseInfo.setLevel(level);
                        courseInfo.setUnit(unit);
                        courseInfo.setLesson(lesson);
                        //给ai课程的clul后拼上"-ai"
                        String baseClul = String.format("%d-%d-%d-%d", type, level, unit, lesson);
                        courseInfo.setClul(baseClul + "-ai");
                        //开始检查ai 资源是否有更新
                        checkAiCourseWareInfo(response.getResult(), courseInfo.getClul());
                    } else {
                        throw new ServerException(response);
                    }
                }, throwable -> {
                    Log.i(TAG, "aiCourseClickJoinClass onFailure: " + throwable.getMessage());
                    if (callback != null) {
                        ResultException resultException = NetworkErrorHandler.toResultException(throwable);
                        callback.onGetCourseWareFailed(resultException.message);
                    }
                    processState = JoinClassProcessState.getCourseWareFail;
                    notifyFailed();
                    NetworkErrorHandler.handleError(throwable);
                });
    }

    /**
     * 请求上课信息
     *
     * @param courseInfo 课程信息
     */
    private void requestClassroom(AiCourseInfo courseInfo) {
        String clul = courseInfo.getClul();
        int type = courseInfo.getCourse_type();
        int level = courseInfo.getLevel();
        int unit = courseInfo.getUnit();
        int lesson = courseInfo.getLesson();
        CourseWarePackageBean warePackageBean = CourseWareCache.getInstance().getPackage(clul);

        // Versions come from the package cached at check-info time, so this needs a prior
        // putPackage for the same clul; an uncached key returns null and getCode throws.
        String codeVersion = warePackageBean.getCode().getCodeVersion();
        String coursewareVersion = warePackageBean.getCourse().getVersion();

        Log.i(TAG, "getClassroomCall");
        ApiServices.getBaseItemService().getClassroomInfo(type, level, unit, lesson, codeVersion, coursewareVersion)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessfull()) {
                        Log.i(TAG, "getClassroomCall onSuccess");
                        ClassroomBean bean = response.getResult();
                        // Cleared on success and failure alike, so the next onCourseWareReady uses
                        // the embedded classroom unless the flag is set to 1 again.
                        SpUtils.getDefault().putInt("downloadEN", 0);
                        if (callback != null) {
                            callback.onClassroomReady(bean);
                        }
                    } else {
                        throw new ServerException(response);
                    }
                }, throwable -> {
                    Log.i(TAG, "getClassroomCall onFailure: " + throwable.getMessage());
                    SpUtils.getDefault().putInt("downloadEN", 0);
                    if (callback != null) {
                        Exception resultException = NetworkErrorHandler.toResultException(throwable);
                        callback.onGetClassroomFailed(resultException.getMessage());
                    }
                    processState = JoinClassProcessState.getClassFail;
                    notifyFailed();
                    NetworkErrorHandler.handleError(throwable);
                });
    }

    public long getStartTime() {
        return startTime;
    }

    // isCode: 0 代码包, 1 课件, 2 资源
    private void downloadItem(String clul, int isCode) {
        // Each part fires onDownloadStart and gets a fresh listener. On DownloadStep_Finish the
        // listener starts the next part, so code, course and resource download one after another
        // and never in parallel.
        Log.i(TAG, String.format("start downloadItem isCode: %d.", isCode));
        if (callback != null) {
            callback.onDownloadStart(courseInfo);
        }
        CourseWareCache.getInstance().downloadItem(clul, isCode, new DownloadListener() {
            @Override
            public void onProgress(float percent, long totalLenth, float speed) {
                Log.i(TAG, String.format("当前下载进度 progress:%s , totalLenth: %s", percent, totalLenth));
                // Progress is routed by isCode to one of three callbacks; any other isCode value
                // is only logged.
                if (callback != null) {
                    if (isCode == 0) {
                        callback.onCodeProgress(percent, totalLenth, speed);
                    } else if (isCode == 1) {
                        callback.onCourseWareProgress(percent, totalLenth, speed);
                    } else if (isCode == 2) {
                        callback.onResourceProgress(percent, totalLenth, speed);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                Log.i(TAG, String.format("downloadItem failed isCode: %d.  %s", isCode, msg));
                // The state and failure notice are set only when a callback is registered; without
                // one, processState keeps its earlier value.
                if (callback != null) {
                    if (isCode == 0) {
                        callback.onCodeDownloadError(msg);
                        processState = JoinClassProcessState.downloadCodeError;
                    } else if (isCode == 1) {
                        callback.onCourseWareDownloadError(msg);
                        processState = JoinClassProcessState.downloadCourseWareError;
                    } else if (isCode == 2) {
                        callback.onResourceDownloadError(msg);
                        processState = JoinClassProcessState.downloadVideoError;
                    }
                    notifyFailed();
                }
            }

            @Override
            public void onStep(EnumDefines.DownloadStep step) {
                Log.d(TAG, String.format("onStep DownloadStep: %s.", step));
                // Only DownloadStep_Finish advances the chain; every other step is just logged.
                switch (step) {
                    case DownloadStep_Finish:
                        if (isCode == 0) {
                            if (callback != null) {
                                callback.onCodeDownloaded();
                            }
                            // The courseware download follows only when the local copy is not
                            // already prepared; otherwise the package is ready.
                            if (!courseWareBean.getCourse().isPrepared()) {
                                downloadItem(clul, 1);
                            } else {
                                onPackageReady(clul);
                            }
                        } else if (isCode == 1) {
                            if (callback != null) {
                                callback.onCourseWareDownloaded();
                            }
                            // After the course part, a resource part is fetched only when the bean
                            // has one; otherwise the package is ready.
                            if (courseWareBean.resource != null) {
                                downloadItem(clul, 2);
                            } else {
                                onPackageReady(clul);
                            }
                        } else if (isCode == 2) {
                            if (callback != null) {
                                callback.onResourceDownloaded();
                            }
                            onPackageReady(clul);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fetches courseware by a start-time id and type, stamps startTime and builds a clul without
     * the -ai suffix, so the chain ends in the classroom step.
     */
    public void loadCourseWare(String courseWareId, int courseWareType) {
        courseWareRequest = () -> loadCourseWare(courseWareId, courseWareType);
        this.courseWareType = courseWareType;
        this.courseWareId = courseWareId;
        startTime = System.currentTimeMillis();
        notifyStart();
        ApiServices.getBaseItemService().getCoursewareByStartTime(courseWareId, courseWareType, false)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessfull()) {
                        Log.i(TAG, "getCoursewareCall onSuccess");
                        CourseWareBean courseWareBean = response.getResult();
                        allSize = courseWareBean.size;
                        courseInfo = new AiCourseInfo();
                        courseInfo.setCourse_type(courseWareBean.getClassroom().getCourse_type());
                        courseInfo.setLevel(courseWareBean.getClassroom().getLevel());
                        courseInfo.setUnit(courseWareBean.getClassroom().getUnit());
                        courseInfo.setLesson(courseWareBean.getClassroom().getLesson());
                        // An embedded classroom with course type 1, level 2, unit 3 and lesson 4
                        // gives clul 1-2-3-4.
                        String baseClul = String.format("%d-%d-%d-%d", courseWareBean.getClassroom().getCourse_type(),
                                courseWareBean.getClassroom().getLevel(),
                                courseWareBean.getClassroom().getUnit(),
                                courseWareBean.getClassroom().getLesson());
                        courseInfo.setClul(baseClul);
                        checkCourseWareInfo(courseWareBean, courseInfo.getClul());
                    } else {
                        throw new ServerException(response);
                    }
                }, throwable -> {
                    // Unlike the other entry points, this failure log omits the throwable's
                    // message.
                    Log.i(TAG, "getCoursewareCall onFailure:");
                    if (callback != null) {
                        ResultException resultException = NetworkErrorHandler.toResultException(throwable);
                        callback.onGetCourseWareFailed(resultException.message);
                    }
                    processState = JoinClassProcessState.getCourseWareFail;
                    notifyFailed();
                    NetworkErrorHandler.handleError(throwable);
                });
    }

    /**
     * Every caller shown passes the clul as courseWareId. The bean is stored in the field before
     * the request so a getCourseWareCheckInfoFail retry can resend it.
     */
    private void checkCourseWareInfo(CourseWareBean courseWareBean, String courseWareId) {
        courseWareBean.setClul(courseWareId);
        String codeVersion = courseWareBean.getCode().getCodeVersion();
        String coursewareVersion = courseWareBean.getCourse().getVersion();

        this.courseWareBean = courseWareBean;

        Log.i(TAG, "getCoursewareCheckInfoCall");
        ApiServices.getBaseItemService().getCoursewareCheckInfo(courseWareId, codeVersion, coursewareVersion)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkInfoApiResponse -> {
                    if (checkInfoApiResponse.isSuccessfull()) {
                        Log.i(TAG, "getCoursewareCheckInfoCall onSuccess ");
                        if (callback != null) {
                            callback.onCheckInfoSuccess();
                        }
                        // Check info is attached before caching so the stored package carries it;
                        // putPackage replaces any earlier package under this clul.
                        courseWareBean.setCheckInfo(checkInfoApiResponse.getResult());

                        CourseWareCache.getInstance().putPackage(courseWareId, courseWareBean);

                        // A course part not yet prepared starts the storage check and download
                        // chain; an already prepared one goes straight to the classroom step.
                        if (!courseWareBean.coursePrepared()) {
                            recheckMemory();
                        } else {
                            onCourseWareReady();
                        }
                    } else {
                        throw new ServerException(checkInfoApiResponse);
                    }
                }, throwable -> {
                    Log.i(TAG, "getCoursewareCheckInfoCall onFailure: " + throwable.getMessage());
                    if (callback != null) {
                        ResultException resultException = NetworkErrorHandler.toResultException(throwable);
                        callback.onCheckInfoFailed(resultException.message);
                    }
                    processState = JoinClassProcessState.getCourseWareCheckInfoFail;
                    notifyFailed();
                    NetworkErrorHandler.handleError(throwable);
                });
    }

    /**
     * 检查AI 包资源是否有更新
     */
    private void checkAiCourseWareInfo(CourseWareBean courseWareBean, String clul) {
        // Unlike checkCourseWareInfo, the AI endpoint takes only the two versions, and an already
        // prepared package ends the join with onAllDownloaded and no classroom step.
        courseWareBean.setClul(clul);
        String codeVersion = courseWareBean.getCode().getCodeVersion();
        String coursewareVersion = courseWareBean.getCourse().getVersion();
        this.courseWareBean = courseWareBean;
        Log.i(TAG, "getAICourseWareCheckInfo");
        ApiServices.getBaseItemService().getCnCoursewareCheckInfo(codeVersion, coursewareVersion)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkInfoApiResponse -> {
                    if (checkInfoApiResponse.isSuccessfull()) {
                        Log.i(TAG, "getAICourseWareCheckInfo onSuccess ");
                        if (callback != null) {
                            callback.onCheckInfoSuccess();
                        }
                        courseWareBean.setCheckInfo(checkInfoApiResponse.getResult());

                        //缓存包信息
                        CourseWareCache.getInstance().putPackage(clul, courseWareBean);

                        if (!courseWareBean.coursePrepared()) {
                            recheckMemory();
                        } else {
                            notifyAllDownloaded();
                        }
                    } else {
                        throw new ServerException(checkInfoApiResponse);
                    }
                }, throwable -> {
                    Log.i(TAG, "getAICourseWareCheckInfo onFailure: " + throwable.getMessage());
                    if (callback != null) {
                        ResultException resultException = NetworkErrorHandler.toResultException(throwable);
                        callback.onCheckInfoFailed(resultException.message);
                    }
                    processState = JoinClassProcessState.getCourseWareCheckInfoFail;
                    notifyFailed();
                    NetworkErrorHandler.handleError(throwable);
                });
    }

    /**
     * Public entry to the chain, also used by the Wi-Fi retry; needs courseInfo, and a clul whose
     * package is not cached starts no download.
     */
    public void downloadCode() {
        notifyStart();
        downloadItem(courseInfo.getClul(), 0);
    }

    /**
     * courseInfo is set before the request so isDownloaded and removeCourseWare see the lesson
     * while it is pending; the teacher callback then gets a newly constructed TeacherDTO.
     */
    public void loadCourseWareByInfo(AiCourseInfo courseInfo) {
        courseWareRequest = () -> loadCourseWareByInfo(courseInfo);
        notifyStart();
        this.courseInfo = courseInfo;
        Log.i(TAG, "getCoursewareCall");
        ApiServices.getBaseItemService().getAiCoursewareInfo(courseInfo.getCourse_type(), courseInfo.getLevel(), courseInfo.getUnit(), courseInfo.getLesson())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessfull()) {
                        Log.i(TAG, "getCoursewareCall onSuccess ");
                        if (callback != null) {
                            callback.onTeacherInfo(new CourseWarePackageBean.TeacherDTO());
                        }
                        CourseWareBean courseWareBean = response.getResult();
                        allSize = courseWareBean.size;
                        // Inside the handler courseInfo names the parameter, so the field is
                        // replaced by a copy carrying the clul while the caller's object is left
                        // without one.
                        this.courseInfo = new AiCourseInfo();
                        this.courseInfo.setCourse_type(courseInfo.getCourse_type());
                        this.courseInfo.setLevel(courseInfo.getLevel());
                        this.courseInfo.setUnit(courseInfo.getUnit());
                        this.courseInfo.setLesson(courseInfo.getLesson());
                        String s = String.format("%d-%d-%d-%d", courseInfo.getCourse_type(),
                                courseInfo.getLevel(),
                                courseInfo.getUnit(),
                                courseInfo.getLesson());
                        this.courseInfo.setClul(s + "");
                        checkCourseWareInfo(courseWareBean, this.courseInfo.getClul());
                    } else {
                        throw new ServerException(response);
                    }
                }, throwable -> {
                    Log.i(TAG, "getCoursewareCall onFailure: " + throwable.getMessage());
                    if (callback != null) {
                        ResultException resultException = NetworkErrorHandler.toResultException(throwable);
                        callback.onGetCourseWareFailed(resultException.message);
                    }
                    processState = JoinClassProcessState.getCourseWareFail;
                    notifyFailed();
                    NetworkErrorHandler.handleError(throwable);
                });
    }

    /**
     * Same flow as loadCourseWare but through the history endpoint with an extra true flag, and
     * startTime is not updated.
     */
    public void loadHistoryCourseWare(String courseWareId, int courseWareType) {
        courseWareRequest = () -> loadHistoryCourseWare(courseWareId, courseWareType);
        this.courseWareType = courseWareType;
        this.courseWareId = courseWareId;
        notifyStart();
        ApiServices.getBaseItemService().getCoursewareHistoryByStartTime(courseWareId, courseWareType, false, true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessfull()) {
                        Log.i(TAG, "getCoursewareCall onSuccess");
                        CourseWareBean courseWareBean = response.getResult();
                        allSize = courseWareBean.size;
                        courseInfo = new AiCourseInfo();
                        courseInfo.setCourse_type(courseWareBean.getClassroom().getCourse_type());
                        courseInfo.setLevel(courseWareBean.getClassroom().getLevel());
                        courseInfo.setUnit(courseWareBean.getClassroom().getUnit());
                        courseInfo.setLesson(courseWareBean.getClassroom().getLesson());
                        String s = String.format("%d-%d-%d-%d", courseWareBean.getClassroom().getCourse_type(),
                                courseWareBean.getClassroom().getLevel(),
                                courseWareBean.getClassroom().getUnit(),
                                courseWareBean.getClassroom().getLesson());
                        courseInfo.setClul(s + "");
                        checkCourseWareInfo(courseWareBean, this.courseInfo.getClul());
                        Log.i(TAG, "mainCourseClickHistory获取成功");
                    } else {
                        // The server's tip text is logged before the response is turned into an
                        // error for the failure handler.
                        Log.i(TAG, "mainCourseClickHistory获取失败" + response.getTipsMessage());
                        throw new ServerException(response);
                    }
                }, throwable -> {
                    Log.i(TAG, "getCoursewareCall onFailure:");
                    if (callback != null) {
                        ResultException resultException = NetworkErrorHandler.toResultException(throwable);
                        callback.onGetCourseWareFailed(resultException.message);
                    }
                    processState = JoinClassProcessState.getCourseWareFail;
                    notifyFailed();
                    NetworkErrorHandler.handleError(throwable);
                });
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    /**
     * Replaces any earlier callback; passing null silences all notifications and also stops
     * download errors from updating processState.
     */
    public void setProcessCallback(JoinClassCallback callback) {
        Log.i(TAG, "setProcessCallBack callback = " + callback);
        this.callback = callback;
    }

    public void reset() {

    }

    /**
     * A failure is reported by a specific method followed by onFailed, except that cancelJoin and
     * removeCourseWare fire onFailed alone.
     */
    public interface JoinClassCallback {
        void onCheckInfoSuccess();

        void onCheckInfoFailed(String msg);

        void onNotEnoughStorage();

        /**
         * size is countSize from the latest metadata response.
         */
        void onNotWifi(int size);

        void onCodeDownloaded();

        void onCourseWareProgress(float progress, long totalLength, float speed);

        void onResourceProgress(float progress, long totalLength, float speed);

        void onCourseWarePrepared();

        void onClassroomReady(ClassroomBean bean);

        void onCodeProgress(float progress, long totalLength, float speed);

        void onCourseWareDownloaded();

        void onFailed();

        void onCourseWareDownloadError(String msg);

        void onGetClassroomFailed(String msg);

        void onResourceDownloadError(String msg);

        /**
         * Fired once per part as the chain reaches it, so up to three times in one pass through
         * the chain.
         */
        void onDownloadStart(AiCourseInfo courseInfo);

        void onTeacherInfo(CourseWarePackageBean.TeacherDTO teacherDTO);

        void onResourceDownloaded();

        void onCodeDownloadError(String msg);

        void onAllDownloaded();

        void onStart();

        void onGetCourseWareFailed(String desc);
    }
}

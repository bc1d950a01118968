/*
 * Downloads courseware in the background for a list of courses, one item at a time, through a
 * single shared instance. Starting an item runs a chain of private steps: skip locked or ended
 * courses, fetch and cache the package description through two chained server requests, stop early
 * if the package is already prepared, require at least 1 GiB free, check the network type, then
 * download code files and after them course files. When the course files finish, the item is
 * marked successful and the next index in the list starts. Pause keeps the current item so it can
 * be resumed, while cancel clears it. A network listener registered at construction pauses
 * downloads on mobile data and resumes them on Wi-Fi.
 */
package com.belrotec.android.yosemite.magicears.download;

import android.os.StatFs;

import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.base.LazyValue;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.managers.CourseWareCache;
import com.belrotec.android.yosemite.models.EnumDefines;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.download.DownloadListener;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class SilentDownloadManager implements DownloadListener {
    /**
     * UI hooks, each invoked only when a callback is set: confirmation is awaited when mobile data
     * needs approval, prepare-start fires before the package lookup, storage-low fires below 1 GiB
     * free, mobile-net-changed fires on a switch to mobile data mid-download, and download-error
     * fires on a failed code or course download.
     */
    public interface DownloadCallback {
        void onWaitConfirm();

        void onPrepareStart();

        void onStorageLow();

        void onMobileNetChanged();

        void onDownloadError();
    }

    /**
     * Owned copy of the caller's list; setCourseList replaces its contents rather than keeping the
     * caller's list.
     */
    private List<MainCourseInfo> courseList = new ArrayList<>();
    /**
     * Index into courseList of the item in progress; -1 together with a null currentCourse means
     * nothing is being downloaded.
     */
    private int currentIndex = -1;
    public MainCourseInfo currentCourse = null;
    /**
     * True when the user started the item directly (clickItem, or a resume with auto set), which
     * lets the mobile-network check proceed without asking for confirmation; pause, cancel and
     * finish reset it.
     */
    private boolean autoStart = false;
    private DownloadCallback callback = null;
    /**
     * Set once the user has answered the mobile-data prompt; mobileNetForced then decides whether
     * mobile downloads actually continue.
     */
    private boolean mobileNetAllowed = false;
    private boolean mobileNetForced = false;
    private static LazyValue<SilentDownloadManager> instanceHolder = new LazyValue<SilentDownloadManager>() {
        @Override
        protected SilentDownloadManager create() {
            return new SilentDownloadManager();
        }
    };

    /**
     * Entry point after the package description is cached; a package that is already fully
     * prepared skips storage, network and file steps and goes straight to finishing, which also
     * advances to the next item.
     */
    private void checkDownloadEnvironment() {
        Log.d("SilentDownloadManager", "checkDownloadEnvironment");
        if (currentCourse == null) return;
        String clul = currentCourse.getClul();
        CourseWarePackageBean courseWarePackageBean = CourseWareCache.getInstance().getPackage(clul);
        if (courseWarePackageBean.coursePrepared()) {
            onDownloadFinished();
        } else {
            // Progress is reset before any downloading so the item does not show stale values from
            // an earlier attempt.
            currentCourse.resetDownloadProgress();
            checkDownloadMemory();
        }
    }

    private void checkDownloadMemory() {
        Log.d("SilentDownloadManager", "checkDownloadMemory");
        // The directory is created first so StatFs has an existing path to measure.
        FileUtils.createDirectory(AppHelper.getCoursesDir());
        StatFs sf = new StatFs(AppHelper.getCoursesDir());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Free bytes are converted to GiB by dividing by 1073741824; for example 262144 free
        // blocks of 4096 bytes give exactly 1.0 and pass the check, while one block fewer falls
        // just below 1 and stops the download.
        double size = MathUtils.safeDivide(availCount * blockSize, 1024 * 1024 * 1024);
        Log.d("SilentDownloadManager", "可用的block数目:" + availCount + ",可用大小:" + size + "GB");
        // 可用空间不足1G
        if (size < 1) {
            cancelDownload();
            if (callback != null) callback.onStorageLow();
        } else {
            checkDownloadMobileNet();
        }
    }

    private void checkDownloadMobileNet() {
        Log.d("SilentDownloadManager", "checkDownloadMobileNet");
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        // Wi-Fi and Ethernet proceed without conditions; only the 2G, 3G and 4G types go through
        // the confirmation rules, and any other type counts as no network.
        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI || networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
            checkCoursePackageState();
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G || networkType == NetworkUtils.NetworkType.NETWORK_3G || networkType == NetworkUtils.NetworkType.NETWORK_2G) {
            // A user-started item proceeds on mobile data. Otherwise, if mobile data has not been
            // approved and a callback exists, the item is paused (so it can be resumed) and the UI
            // is asked to confirm. After approval, only a forced setting continues; an approved
            // but unforced setting cancels the item.
            if (autoStart) {
                checkCoursePackageState();
            } else if (mobileNetAllowed == false && callback != null) {
                pauseDownload();
                callback.onWaitConfirm();
            } else {
                if (mobileNetForced) {
                    checkCoursePackageState();
                } else {
                    cancelDownload();
                }
            }
        } else {
            ToastUtils.showToast(R.string.net_failed);
            cancelDownload();
        }
    }

    /**
     * The next index is computed before currentIndex is cleared; for example, finishing index 2 of
     * a 3-item list gives nextIndex 3, which is not below the size, so the queue stops. Following
     * items start with auto false and so are subject to the mobile-data rules.
     */
    private void onDownloadFinished() {
        Log.d("SilentDownloadManager", "downloadFinished");
        if (currentCourse == null) return;
        currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_SUCCESS);
        int nextIndex = currentIndex + 1;
        autoStart = false;
        currentIndex = -1;
        currentCourse = null;
        if (courseList.size() > nextIndex) {
            downloadItem(nextIndex, false);
        }
    }

    /**
     * Requests the code files with a listener of its own. On finish, code progress is set to full
     * and the course-file stage is checked, so code always comes before course files.
     */
    private void downloadCodeFiles() {
        Log.d("SilentDownloadManager", "downloadItemDownloadCode");
        if (currentCourse == null) return;
        String clul = currentCourse.getClul();
        CourseWareCache.getInstance().downloadItem(clul, 0, new DownloadListener() {
            @Override
            public void onProgress(float progress, long speed, float eta) {
                Log.d("SilentDownloadManager", "code onProgress: progress=" + progress);
                if (currentCourse != null) {
                    currentCourse.setDownloadProgress(true, progress);
                }
            }

            @Override
            public void onError(String error) {
                // A failure is recorded and reported only when a callback is set; without one, the
                // item stays in the downloading state.
                if (callback != null && currentCourse != null) {
                    currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_FAILED);
                    callback.onDownloadError();
                }
            }

            @Override
            public void onStep(EnumDefines.DownloadStep step) {
                Log.d("SilentDownloadManager", String.format("onStep DownloadStep: %s.", step));

                switch (step) {
                    case DownloadStep_Finish:
                        if (currentCourse != null) {
                            currentCourse.setDownloadProgress(true, 1.0f);
                        }
                        checkCourseState();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Second stage, reached from checkCourseState. Its finish step calls onDownloadFinished, which
     * marks the item successful and moves on to the next one.
     */
    private void downloadCourseFiles() {
        Log.d("SilentDownloadManager", "downloadItemDownloadCourse");
        CourseWareCache.getInstance().downloadItem(currentCourse.getClul(), 1, new DownloadListener() {
            @Override
            public void onProgress(float progress, long speed, float eta) {
                Log.d("SilentDownloadManager", "course onProgress: progress=" + progress);
                if (currentCourse != null) {
                    currentCourse.setDownloadProgress(false, progress);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null && currentCourse != null) {
                    currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_FAILED);
                    callback.onDownloadError();
                }
            }

            @Override
            public void onStep(EnumDefines.DownloadStep step) {
                Log.d("SilentDownloadManager", String.format("onStep DownloadStep: %s.", step));

                switch (step) {
                    case DownloadStep_Finish:
                        if (currentCourse != null) {
                            currentCourse.setDownloadProgress(false, 1.0f);
                        }
                        onDownloadFinished();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Locked or ended classes are not downloaded; they are treated as finished so the queue moves
     * past them.
     */
    private void fetchDownloadPackage() {
        Log.d("SilentDownloadManager", "downloadItemGetPackage");
        if (currentCourse == null) return;
        int state = currentCourse.getClass_state();
        if (state == MainCourseInfo.CLASS_STATE_LOCK || state == MainCourseInfo.CLASS_STATE_END) {
            onDownloadFinished();
            return;
        }
        if (callback != null) {
            callback.onPrepareStart();
        }
        String clul = currentCourse.getClul();
        // Without a cached package, two requests run in sequence: the package description, then
        // its check info, built from the code and course versions. Only after both succeed is the
        // package cached and the environment check run. Both requests run on the IO scheduler and
        // deliver results on the Android main thread, so state changes here happen on the main
        // thread.
        if (CourseWareCache.getInstance().getPackage(clul) == null) {
            ApiServices.getBaseItemService().getCoursewarePackage(
                    currentCourse.getCourse_type(),
                    currentCourse.getClassroom_id(),
                    false,
                    false)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(coursePackage -> {
                        if (coursePackage.isSuccessfull()) {
                            Log.d("SilentDownloadManager", "getCoursePackage onSuccess ");
                            CourseWarePackageBean courseWarePackageBean = coursePackage.getResult();
                            courseWarePackageBean.setClul(clul);
                            ApiServices.getBaseItemService()
                                    .getCoursewareCheckInfo(clul, courseWarePackageBean.getCode().getCodeVersion(), courseWarePackageBean.getCourse().getVersion())
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe((checkInfoB) -> {
                                        if (checkInfoB.isSuccessfull()) {
                                            Log.d("courseapp", "getCoursewareCheckInfoCall onSuccess ");
                                            courseWarePackageBean.setCheckInfo(checkInfoB.getResult());
                                            CourseWareCache.getInstance().putPackage(clul, courseWarePackageBean);
                                            checkDownloadEnvironment();
                                        } else {
                                            // RxJava passes an exception thrown in the success
                                            // consumer to the error consumer below, so an
                                            // unsuccessful response cancels the item and is
                                            // handled like a network failure.
                                            throw new ServerException(checkInfoB);
                                        }
                                    }, e2 -> {
                                        Log.d("courseapp", "getCoursewareCheckInfoCall onFailure: " + e2.getMessage());
                                        cancelDownload();
                                        NetworkErrorHandler.handleError(e2);
                                    });
                        } else {
                            // An unsuccessful package response goes the same way, to the error
                            // consumer, which cancels the current item.
                            throw new ServerException(coursePackage);
                        }
                    }, error -> {
                        Log.d("SilentDownloadManager", "getCoursePackage onFailure: " + error.getMessage());
                        cancelDownload();
                        NetworkErrorHandler.handleError(error);
                    });
        } else {
            checkDownloadEnvironment();
        }
    }

    public static SilentDownloadManager getInstance() {
        return instanceHolder.get();
    }

    /**
     * Registered once, from the private constructor of the shared instance. A switch to Wi-Fi
     * resumes only an item that is paused or failed; a switch to Ethernet or to no network does
     * nothing here.
     */
    private void registerNetworkListener() {
        NetworkUtils.registerNetworkStatusChangedListener(new NetworkUtils.NetworkStatusListener() {
            @Override
            public void onNetworkStatusChanged(NetworkUtils.NetworkType networkType) {
                if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    Log.d("SilentDownloadManager", "onNetworkStatusChanged Wifi");
                    resumeDownload(false);
                } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G || networkType == NetworkUtils.NetworkType.NETWORK_3G || networkType == NetworkUtils.NetworkType.NETWORK_2G) {
                    Log.d("SilentDownloadManager", "onNetworkStatusChanged Mobile");
                    // A switch to mobile data only matters while an item is actively downloading.
                    // Without approval and with a callback set, the UI is told and the item
                    // paused. If approved but not forced, it is paused silently. If forced, it
                    // keeps going.
                    if (currentCourse != null && currentCourse.getDownloadState() == MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING) {
                        if (mobileNetAllowed == false && callback != null) {
                            callback.onMobileNetChanged();
                            pauseDownload();
                        } else if (mobileNetForced == false) {
                            pauseDownload();
                        }
                    }
                }
            }

            @Override
            public void onNoNetwork() {
            }
        });
    }

    private void unRegisterNetworkStatusListener(NetworkUtils.NetworkStatusListener listener) {
        NetworkUtils.unregisterNetworkStatusChangedListener(listener);
    }

    public void clearCourseList() {
        courseList.clear();
    }

    private SilentDownloadManager() {
        registerNetworkListener();
    }

    /**
     * An empty list cancels the current item first. A non-empty list replaces the contents but
     * leaves any running download and currentIndex untouched.
     */
    public void setCourseList(List<MainCourseInfo> list) {
        Log.d("SilentDownloadManager", "setCourseList");
        if (list.size() == 0) {
            cancelDownload();
        }
        courseList.clear();
        courseList.addAll(list);
    }

    /**
     * Acts only on a paused or failed current item, so nothing happens after cancelDownload has
     * cleared it. The whole chain restarts from fetchDownloadPackage, where a cached package skips
     * the server requests.
     */
    public void resumeDownload(boolean auto) {
        Log.d("SilentDownloadManager", "revert");
        if (currentCourse != null &&
                (currentCourse.getDownloadState() == MainCourseInfo.DOWNLOAD_STATE_PAUSE ||
                        currentCourse.getDownloadState() == MainCourseInfo.DOWNLOAD_STATE_FAILED)) {
            currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING);
            autoStart = auto;
            fetchDownloadPackage();
        }
    }

    /**
     * Approval is recorded whether or not it is forced. Only a forced approval resumes the current
     * item at once; an unforced one makes a later non-user-started mobile check cancel instead.
     */
    public void setMobileNetDownloadEnabled(boolean forced) {
        Log.d("SilentDownloadManager", "setDownloadMobileNet");
        mobileNetAllowed = true;
        mobileNetForced = forced;
        if (forced) {
            resumeDownload(false);
        }
    }

    /**
     * Unlike cancelDownload, this keeps currentIndex and currentCourse, so resumeDownload or
     * clickItem can continue the same item later.
     */
    public void pauseDownload() {
        Log.d("SilentDownloadManager", "pause");
        if (currentCourse != null && currentCourse.getDownloadState() == MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING) {
            currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_PAUSE);
            CourseWareCache.getInstance().cancelDownload(currentCourse.getClul());
        }
        autoStart = false;
    }

    public void checkCoursePackageState() {
        Log.d("SilentDownloadManager", "downloadItemGetPackageState");
        if (currentCourse == null) return;
        CourseWarePackageBean courseWarePackageBean = CourseWareCache.getInstance().getPackage(currentCourse.getClul());
        // The prepared flag is refreshed before it is read. The downloadCode flag keeps a second
        // check from starting a duplicate code download while one is running.
        courseWarePackageBean.getCode().checkCoursewarePrepared();
        if (courseWarePackageBean.getCode().isPrepared()) {
            currentCourse.downloadCode = false;
            currentCourse.setDownloadProgress(true, 1.0f);
            checkCourseState();
        } else {
            if (currentCourse.downloadCode == false) {
                currentCourse.downloadCode = true;
                downloadCodeFiles();
            }
        }
    }

    /**
     * Without force, an active download is left alone. When the first listed course has the same
     * classroom id as the current one, its progress fields are copied onto that list object, which
     * then becomes currentCourse, so later progress updates go to the object now held in the list.
     * A different classroom id cancels the current item and restarts at index 0.
     */
    public void downloadAll(boolean force) {
        Log.d("SilentDownloadManager", "downloadAll");
        if (currentCourse != null && currentCourse.getDownloadState() == MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING && force == false) {
            return;
        }
        if (courseList.size() == 0) {
            return;
        }
        if (currentCourse == null) {
            Log.i("SilentDownloadManager", "download task is null ");
            downloadItem(0, false);
        } else {
            MainCourseInfo firstCourse = courseList.get(0);
            if (!currentCourse.getClassroom_id().equals(firstCourse.getClassroom_id())) {
                Log.i("SilentDownloadManager", "current download task's classroomid is not equal should download task' classroomid");
                Log.i("SilentDownloadManager", "cancle current download task , start a new download task");
                cancelDownload();
                downloadItem(0, false);
            } else {
                Log.i("SilentDownloadManager", "should download course is downloading");
                Log.i("SilentDownloadManager", "update course's download info");
                firstCourse.downloadCode = currentCourse.downloadCode;
                firstCourse.downloadCodeProgress = currentCourse.downloadCodeProgress;
                firstCourse.downloadCourse = currentCourse.downloadCourse;
                firstCourse.downloadCourseProgress = currentCourse.downloadCourseProgress;
                firstCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING);
                currentCourse = firstCourse;
            }
        }
    }

    /**
     * Course files are downloaded only if they are not prepared and not already flagged as
     * downloading. A course download that is already flagged but not yet prepared falls through to
     * onDownloadFinished, so the item is marked successful and the queue advances.
     */
    public void checkCourseState() {
        Log.d("SilentDownloadManager", "downloadItemGetCourseState");
        if (currentCourse == null) return;
        CourseWarePackageBean courseWarePackageBean = CourseWareCache.getInstance().getPackage(currentCourse.getClul());
        courseWarePackageBean.getCourse().checkCoursewarePrepared();
        if (courseWarePackageBean.getCourse().isPrepared()) {
            currentCourse.downloadCourse = false;
            currentCourse.setDownloadProgress(false, 1.0f);
            onDownloadFinished();
            return;
        } else {
            if (currentCourse.downloadCourse == false) {
                currentCourse.downloadCourse = true;
                downloadCourseFiles();
                return;
            }
        }
        onDownloadFinished();
    }

    /**
     * Clicking the current item toggles it: paused resumes as user-started, downloading pauses
     * with a toast, and any other state (such as failed) cancels. Clicking another item marks the
     * current one paused, cancels it and starts the clicked index as user-started, which skips
     * mobile-data confirmation.
     */
    public void clickItem(int i) {
        Log.d("SilentDownloadManager", "clickItem");
        if (currentCourse != null && currentIndex == i) {
            if (currentCourse.downloadState == MainCourseInfo.DOWNLOAD_STATE_PAUSE) {
                resumeDownload(true);
            } else if (currentCourse.downloadState == MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING) {
                pauseDownload();
                ToastUtils.showToast(R.string.silent_download_pause);
            } else {
                cancelDownload();
            }
        } else {
            if (currentCourse != null) {
                currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_PAUSE);
                cancelDownload();
            }
            downloadItem(i, true);
        }
    }

    /**
     * The index must be valid for courseList, since it is used without a bounds check; the item is
     * marked downloading before the package lookup begins.
     */
    public void downloadItem(int i, boolean auto) {
        Log.d("SilentDownloadManager", "downloadItem");
        currentIndex = i;
        currentCourse = courseList.get(i);
        currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING);
        autoStart = auto;
        fetchDownloadPackage();
    }

    /**
     * Marks the item paused and stops its transfer, then clears the index and course, so
     * resumeDownload has nothing left to act on.
     */
    public void cancelDownload() {
        Log.d("SilentDownloadManager", "cancel");
        if (currentCourse != null) {
            currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_PAUSE);
            CourseWareCache.getInstance().cancelDownload(currentCourse.getClul());
        }
        autoStart = false;
        currentIndex = -1;
        currentCourse = null;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Routes progress by stage flag: code progress while downloadCode is set, otherwise course
     * progress while downloadCourse is set, and nothing if neither flag is set.
     */
    @Override
    public void onProgress(float progress, long speed, float eta) {
        Log.d("SilentDownloadManager", "onProgress: progress=" + progress);
        if (currentCourse != null) {
            if (currentCourse.downloadCode) {
                currentCourse.setDownloadProgress(true, progress);
            } else if (currentCourse.downloadCourse) {
                currentCourse.setDownloadProgress(false, progress);
            }
        }
    }

    @Override
    public void onError(String error) {
        Log.d("SilentDownloadManager", "onError:" + error);
        if (callback != null && currentCourse != null) {
            currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_FAILED);
            callback.onDownloadError();
        }
    }

    /**
     * A finish step re-enters checkCoursePackageState, which refreshes the code state and moves on
     * to course files when code is prepared. An extract-end step sets code progress to full.
     */
    @Override
    public void onStep(EnumDefines.DownloadStep step) {
        Log.d("SilentDownloadManager", String.format("onStep DownloadStep: %s.", step));

        switch (step) {
            case DownloadStep_Finish:
                checkCoursePackageState();
                break;
            case DownloadStep_ExtractEnd:
                currentCourse.setDownloadProgress(true, 1.0f);
                break;
            default:
                break;
        }
    }
}

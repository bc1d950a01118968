/*
 * Fetches the home-screen card list, parses it into MainCardListBean entries held in the shared
 * static mainCardList, and then runs a once-per-second countdown that moves live-course cards
 * through status changes. loadCards subscribes on the io scheduler, receives on the main thread
 * bound to the context's lifecycle, and passes the response to parseResponse. parseResponse
 * rebuilds the list, reports it to the listener and starts the countdown. The countdown handle is
 * static and is created only when null, so it keeps ticking over the latest list until
 * stopCountdown disposes it. The context must be a LifecycleOwner because loadCards casts it.
 */
package com.belrotec.android.yosemite.utils;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.dialog.PriorityDialog;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.android.yosemite.models.beans.StudyTaskListObjectBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.rxjava.rxlife.FlowableLife;
import com.rxjava.rxlife.RxLife;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCardManager {
    /**
     * Reused rather than reallocated: each type 2 entry clears this list and attaches this same
     * instance to its card.
     */
    private final List<StudyTaskListObjectBean> studyTaskList = new ArrayList<>(); //学习任务列表
    /**
     * Public and static, so it is shared by every instance and any outside reader. parseResponse
     * clears it before parsing, and the countdown changes its items in place.
     */
    public static List<MainCardListBean> mainCardList = new ArrayList<>();//卡片列表
    /**
     * Static handle for the countdown timer; non-null means a timer is running.
     */
    private static Disposable disposable;
    /**
     * Set on each loadCards call and read by parseResponse to decide whether newly parsed course
     * cards may request the start dialog.
     */
    private boolean startDialogEnabled;
    Context context;
    MainCardListener listener;
    LoadingDialog loadingDialog;
    /**
     * Called on the main thread. onLoadFailed fires only for a failed request, not for a non-zero
     * response code or a JSON error.
     */
    public interface MainCardListener {
        void onCardsLoaded(List<MainCardListBean> cards);
        void onCountdownTick(List<MainCardListBean> cards);
        void onLoadFailed();
    }
    public MainCardManager(Context context,MainCardListener listener){
        this.context=context;
        this.listener=listener;
        loadingDialog=new LoadingDialog(context);
    }
    //加载卡片
    public  void loadCards(boolean needLoading,boolean startDialogEnabled){
        this.startDialogEnabled=startDialogEnabled;
        // The same needLoading flag controls showing the dialog here and dismissing it in both
        // result callbacks. The dialog is shown only if it is not already visible.
        if (needLoading){
            if (!loadingDialog.isShowing()){
                loadingDialog.show(PriorityDialog.Timing.IMMEDIATE);
            }
        }
            ((FlowableLife<?>) ApiServices.getBaseItemService().getCourseCardList().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(RxLife.as((LifecycleOwner) context)))
                    .subscribe(jsonElement -> {
                        if (needLoading){
                            loadingDialog.dismissDelayed();
                        }
                        parseResponse(jsonElement.toString());
                    }, throwable -> {
                        if (needLoading){
                            loadingDialog.dismissDelayed();
                        }
                        // The listener is told about the failure before the throwable goes to the
                        // shared network error handler.
                        listener.onLoadFailed();
                        NetworkErrorHandler.toResultException(throwable);
                    });
    }
    //开始秒
    protected void startCountdown() {
        // This guard keeps one timer alive. A second load while it runs keeps the existing timer,
        // which reads the rebuilt static list on its next tick.
        if (disposable==null){
            // Ticks once immediately and then every second. Each tick subtracts 1000 ms from
            // differTime, which starts as the course start time minus the server time.
            disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                        for (int i = 0; i < mainCardList.size(); i++) {
                            MainCardListBean item = mainCardList.get(i);
                            // Only cards parsed from type 5 entries are counted down. Type 1 cards
                            // also get a differTime but are skipped here.
                            if (item.typeOut==5){
                                item.differTime=item.differTime - 1000;
                                // Under three hours (10,800,000 ms) a card becomes status 3. The
                                // later checks run in the same tick and may overwrite it with 4 or
                                // 5.
                                if(item.differTime<10800000){
                                    item.courseStatus = 3;
                                }
                                // Between 1 s and 10 min a card shows status 4. The dialog flag is
                                // raised only while differTime is in the open range (599000,
                                // 600000), which at most one 1000 ms step can land in. For
                                // example, 600,500 becomes 599,500 and sets the flag; the next
                                // tick gives 598,500 and leaves the flag as it was.
                                if(item.differTime<600000&&item.differTime>1000){
                                    item.courseStatus = 4;
                                    item.courseStatusDesc = "去热身";
                                    Log.i( "belrotec","状态：去热身，courseid="+item.courseId);
                                    if (item.differTime>599000){
                                        item.isShowStartDialog = 1;
                                    }
                                }
                                // Under 1 s the card is in class (status 5), and differTime keeps
                                // falling below zero afterwards. The flag is raised only while
                                // differTime is in (200, 1000), so at most one tick can raise it.
                                if(item.differTime<1000){
                                    item.courseStatus = 5;
                                    item.courseStatusDesc = "上课中";
                                    Log.i( "belrotec","状态：上课中，courseid="+item.courseId);
                                    if (item.differTime>200){
                                        item.isShowStartDialog = 1;
                                    }
                                }
                                // overTime is negative when the course ends after it starts: a
                                // 60-minute course gives -3,600,000. Once differTime drops below
                                // it, the end time has passed. The card is then switched to type
                                // 1, which stops countdown updates for it, and
                                // UserManager.pendingFlag is set.
                                long  overTime=item.startTime-item.endTime;
                                if(item.differTime<overTime){
                                   item.typeOut=1;
                                   item.isShowStartDialog = 0;
                                   UserManager.pendingFlag=true;
                                }
                                // Inside the loop, so it fires once per type 5 card on every tick,
                                // each time with the whole list.
                                listener.onCountdownTick(mainCardList);
                            }
                        }
                    });
        }
    }
    /**
     * 初始化数据
     *
     * @param jsonString 接口返回的JSON字符串
     */
    private void parseResponse(String jsonString) {
        Log.i("jsonParse",jsonString);
        // The list is cleared before the try. A non-zero code or a JSONException therefore leaves
        // it empty or partly filled, without calling onCardsLoaded.
        mainCardList.clear();
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int code = jsonObject.optInt("code");
            if (code == 0) {
                JSONObject resultObject = jsonObject.getJSONObject("result");
                long prepareTime=resultObject.optLong("prepareTime");
                long currentTimestamp=resultObject.optLong("currentTimestamp");
                /*设置时间偏移量（本机时间-服务器时间）*/
                BelrotecApplication.getInstance().getAppState().setServerTimeOffset(new Date().getTime()-currentTimestamp);
                JSONArray listArray = resultObject.getJSONArray("list");
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject listItemObject = listArray.getJSONObject(i);
                    // 解析类型为1和5的数据并添加到 list 中
                    if (listItemObject.optInt("type") == 1 || listItemObject.optInt("type") == 5) {
                        JSONArray array = listItemObject.optJSONArray("data");
                        for (int k = 0; k < array.length(); k++) {
                            MainCardListBean listBean = gson.fromJson(array.getJSONObject(k).toString(), MainCardListBean.class);
                            listBean.typeOut= listItemObject.optInt("type");
                            listBean.differTime = listBean.startTime - currentTimestamp;
                            listBean.prepareTime=prepareTime;
                            listBean.currentTimestamp=currentTimestamp;
                            // A card may request the start dialog only when the flag is enabled
                            // and the server already reports status 4 or 5. In every other case
                            // the flag is forced to 0.
                            if (startDialogEnabled){
                                if (listBean.courseStatus == 4 || listBean.courseStatus== 5) { //去热身 上课中
                                    listBean.isShowStartDialog = 1;
                                } else {
                                    listBean.isShowStartDialog = 0;
                                }
                            }else {
                                listBean.isShowStartDialog = 0;
                            }
                            mainCardList.add(listBean);
                        }
                    }
                    // 解析类型为2的数据，进入 tasklist并加一维
                    else if (listItemObject.optInt("type") == 2) {
                        studyTaskList.clear();
                        int displayType=2;
                        JSONObject dataObject = listItemObject.getJSONObject("data");
                        String title = dataObject.optString("title");
                        String topic = dataObject.optString("topic");
                        String desc = dataObject.optString("desc");
                        String picture = dataObject.optString("picture");
                        JSONArray dataArray = dataObject.optJSONArray("data");
                        for (int j = 0; j < dataArray.length(); j++) {
                            StudyTaskListObjectBean stlObject = new StudyTaskListObjectBean();
                            stlObject.taskDesc=dataArray.getJSONObject(j).optString("desc");
                            stlObject.taskType=dataArray.getJSONObject(j).optInt("type");
                            stlObject.taskTitle=dataArray.getJSONObject(j).optString("title");
                            // A task without a data object throws JSONException. That ends the
                            // whole parse with only the cards added so far, and the listener is
                            // not called.
                            JSONObject dataSourceObject=dataArray.getJSONObject(j).getJSONObject("data");
                            StudyTaskListObjectBean.DataDTOTask task = new StudyTaskListObjectBean.DataDTOTask();
                            task.courseId=dataSourceObject.optString("courseId");
                            task.courseType=dataSourceObject.optInt("courseType");
                            task.level=dataSourceObject.optInt("level");
                            task.unit=dataSourceObject.optInt("unit");
                            task.lesson=dataSourceObject.optInt("lesson");
                            task.startTime=dataSourceObject.optLong("startTime");
                            task.endTime=dataSourceObject.optLong("endTime");
                            task.type=dataSourceObject.optInt("type");
                            task.value=dataSourceObject.optString("value");
                            stlObject.taskdataX=task;
                            studyTaskList.add(stlObject);
                        }
                        MainCardListBean mainCard =  new MainCardListBean(displayType);
                        mainCard.listObjectBeans=studyTaskList;
                        mainCard.desc=desc;
                        mainCard.topic=topic;
                        mainCard.title=title;
                        mainCard.picture=picture;
                        mainCard.prepareTime=prepareTime;
                        mainCard.currentTimestamp=currentTimestamp;
                        mainCardList.add(mainCard);
                    }
                    //解析类型为3的卡片
                    else if (listItemObject.optInt("type") == 3){
                        // Types 3 and 4 are parsed the same way: the whole data object goes
                        // through Gson, and then typeOut and the timing fields are copied in.
                        // Entries of any other type are skipped.
                        MainCardListBean mainCard = gson.fromJson(listItemObject.getJSONObject("data").toString(), MainCardListBean.class);
                        mainCard.typeOut=listItemObject.optInt("type");
                        mainCard.prepareTime=prepareTime;
                        mainCard.currentTimestamp=currentTimestamp;
                        mainCardList.add(mainCard);
                    } //解析类型为4的卡片
                    else if(listItemObject.optInt("type") == 4) {
                        MainCardListBean mainCard = gson.fromJson(listItemObject.getJSONObject("data").toString(), MainCardListBean.class);
                        mainCard.typeOut=listItemObject.optInt("type");
                        mainCard.prepareTime=prepareTime;
                        mainCard.currentTimestamp=currentTimestamp;
                        mainCardList.add(mainCard);
                    }
                }
                Log.i("jsonParse listBeans个数",mainCardList.size()+"");
                // The listener receives the static list itself, so later ticks change objects the
                // listener already holds.
                listener.onCardsLoaded(mainCardList);
                // Runs after the listener is notified. It does nothing if a timer is already
                // running.
                startCountdown();   //开始计时

            }else {
                // For a non-zero code, the server's tips message is shown and the code is checked
                // for login expiry. The listener is not notified.
                ToastUtils.showToast(jsonObject.getJSONObject("result").optString("tips_message"));
                NetworkErrorHandler.handleLoginExpired(code);
            }
        } catch (JSONException e ) {
            e.printStackTrace();
        }
    }
    //停止秒
    public void stopCountdown() {
        // Disposing and clearing the static handle stops the timer for every instance and lets a
        // later startCountdown create a new one.
        if (disposable!=null){
            disposable.dispose();
            disposable=null;
        }
    }
}

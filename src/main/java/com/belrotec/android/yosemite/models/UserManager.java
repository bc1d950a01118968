/*
 * Keeps the signed-in user's session and profile in GlobalPrefs and tells registered listeners
 * when they change. applyLogin stores the id and pass token and fires the login listeners.
 * applyUserInfo and updateNameAndGender store profile fields and fire the user listeners.
 * clearSession resets these keys and fires both kinds. The stored prefs values, not instance
 * fields, are the state: isLoggedIn and the getters read the same keys back. Static members hold
 * phone and area settings and flags shared across the app, and the instance is a lazily created
 * singleton.
 */
package com.belrotec.android.yosemite.models;

import android.text.TextUtils;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.LazyValue;
import com.belrotec.android.yosemite.models.beans.AreaBean;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;
import com.belrotec.android.yosemite.network.EnvironmentManager;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.belrotec.magicears.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * User manager.
 * singleton.
 */
public class UserManager {
  public static void setTopicExplanUrl(String topic) {
    GlobalPrefs.getGlobalPrefs()
            .put("topic_explan_url",topic);
  }

  public static void setEyesProduct(boolean enabled) {
    GlobalPrefs.getGlobalPrefs().put("eyesProduct", enabled);
  }

  public static void setReservation(boolean enabled) {
    GlobalPrefs.getGlobalPrefs().put("isReservation", enabled);
  }

  public static float getMainRemain() {
    // Returns 0 until applyUserInfo stores a value. clearSession resets it to 0F.
    return GlobalPrefs.getGlobalPrefs().get("main_remain", 0F);
  }

  public static int getProportion() {
    // Defaults to 1 when no proportion has been stored.
    return GlobalPrefs.getGlobalPrefs().get("proportion", 1);
  }

  public static void setProportion(int value) {
    GlobalPrefs.getGlobalPrefs().put("proportion", value);
  }

  public static boolean isEyesProduct() {
    return GlobalPrefs.getGlobalPrefs().get("eyesProduct", false);
  }

  public static boolean isReservation() {
    return GlobalPrefs.getGlobalPrefs().get("isReservation", false);
  }

  // environment 0 is staging
  public static String getTopicExplanUrl() {
    // A stored "topic_explan_url" wins. Otherwise environment 0 picks the staging page and any
    // other value picks production.
    return GlobalPrefs.getGlobalPrefs()
            .get("topic_explan_url",
                    EnvironmentManager.getEnvironment() == 0 ? "https://mobile.staging.app.example/specialdesc.html"
                            : "https://mobile.app.example/specialdesc.html");
  }

  public interface UserChangeListener {
    void onUserChanged();
  }
  /**
   * These public static fields can be changed by any class. They are not persisted, so they go
   * back to these starting values when the process restarts.
   */
  public static boolean initFlag = false;
  //国家编码
  public static String defaultCountryCode ="+86";
  //手机号段
  public static String phoneRegex ="\\d{7,11}$";
  //国家编码
  public static String  countryCode ="CN";
  //手机号最大长度
  public static int  phoneLength =11;
  //地区码数据
  public static AreaBean areaData =new AreaBean();
  //地区码数据
  public static List<String> areaCodes =new ArrayList<>();

  public static  boolean defaultEnabled=true;

  public static  String   pendingMessage="";
  public static int   invalidIndex=-1;
  public static boolean   disabledFlag=false;
  public static  boolean  pendingFlag =false;


  public interface LoginStateListener {
    void onLoginStateChanged(boolean loggedIn);
  }

  public static UserManager getInstance() {
    return sessionHolder.get();
  }

  private final static LazyValue<UserManager> sessionHolder = new LazyValue<UserManager>() {
    @Override
    protected UserManager create() {
      return new UserManager();
    }
  };

  /**
   * Both lists are plain ArrayLists walked with for-each during notification. A listener that adds
   * or removes itself inside its callback therefore causes ConcurrentModificationException.
   */
  private final List<LoginStateListener> loginListeners = new ArrayList<>();
  private final List<UserChangeListener> userListeners = new ArrayList<>();

  private UserManager() {}

  public void addLoginListener(LoginStateListener listener)
  {
    loginListeners.add(listener);
  }

  public void removeLoginListener(LoginStateListener listener)
  {
    loginListeners.remove(listener);
  }

  public void addUserListener(UserChangeListener listener)
  {
    userListeners.add(listener);
  }

  public void removeUserListener(UserChangeListener listener) {
    userListeners.remove(listener);
  }

  public boolean isLoggedIn() {
    // userId reads as -1 when never stored and as 0 after clearSession. Both values fail the > 0
    // test.
    final int userId = getUserId();
    final String passToken = getPassToken();
    // Example: user_id 42 with token "" is logged out, while 42 with a non-empty token is logged
    // in.
    return userId > 0 && !TextUtils.isEmpty(passToken);
  }

  public void applyLogin(LoginInfoBean loginBean) {
    // A null bean changes nothing and fires no listener.
    if (loginBean == null) {
      return;
    }
    int userId = loginBean.getUserId();
    GlobalPrefs.getGlobalPrefs().put("operate_type",loginBean.getOperateType());
    GlobalPrefs.getGlobalPrefs().put("user_id", userId);
    GlobalPrefs.getGlobalPrefs().put("user_pass_token",loginBean.getPassToken());
    // Listeners run after all three keys are written, so isLoggedIn already reflects the new id
    // and token. User listeners are not called here, only by the profile methods.
    for (LoginStateListener l : loginListeners) {
      l.onLoginStateChanged(true);
    }
    // Tags later crash reports with the new user id.
    CrashReport.setUserId(String.valueOf(userId));
  }

  /**
   * 更新名字和性别
   */
  public void updateNameAndGender(String name, int gender) {
    GlobalPrefs.getGlobalPrefs().put("user_name", name);
    GlobalPrefs.getGlobalPrefs().put("user_gender", gender);
    for (UserChangeListener l : userListeners) {
      l.onUserChanged();
    }
  }

  /**
   * userInfo must be non-null. Every field is written before the user listeners fire, and the
   * login keys are left as they are.
   */
  public void applyUserInfo(UserInfoBean userInfo) {
    GlobalPrefs.getGlobalPrefs().put("user_name", userInfo.getNick_name());
    GlobalPrefs.getGlobalPrefs().put("user_gender", userInfo.getGender());
    GlobalPrefs.getGlobalPrefs().put("user_birthday",  userInfo.getBirth_date());
    GlobalPrefs.getGlobalPrefs().put("user_student_id", userInfo.getStudent_id());
    GlobalPrefs.getGlobalPrefs().put("user_trophy_number", userInfo.getTrophy_num());
    GlobalPrefs.getGlobalPrefs().put("teacher_redirect", userInfo.getTeacher_redirect());
    GlobalPrefs.getGlobalPrefs().put("main_remain", userInfo.getMain_remain());
    GlobalPrefs.getGlobalPrefs().put("camp_remain", userInfo.getCamp_remain());
    GlobalPrefs.getGlobalPrefs().put("intensive_remain", userInfo.getIntensive_remain());
    GlobalPrefs.getGlobalPrefs().put("course_num", userInfo.getCourse_num());
    GlobalPrefs.getGlobalPrefs().put("vip_info", userInfo.getVip_info());
    GlobalPrefs.getGlobalPrefs().put("rank_url", userInfo.getRank_level_url());
    for (UserChangeListener l : userListeners) {
      l.onUserChanged();
    }
  }

  public void clearSession() {
    // Each key that has a getter in this class goes back to that getter's default. The exception
    // is user_id, which becomes 0 rather than -1; either value makes isLoggedIn false. Keys such
    // as magicStage, magicLevel, proportion, eyesProduct and isReservation are left untouched.
    GlobalPrefs.getGlobalPrefs().put("operate_type",1);
    GlobalPrefs.getGlobalPrefs().put("user_id", 0);
    GlobalPrefs.getGlobalPrefs().put("user_pass_token", "");
    GlobalPrefs.getGlobalPrefs().put("user_name", "");
    GlobalPrefs.getGlobalPrefs().put("user_gender", -1);
    GlobalPrefs.getGlobalPrefs().put("user_birthday", "");
    GlobalPrefs.getGlobalPrefs().put("user_student_id", 0);
    GlobalPrefs.getGlobalPrefs().put("user_trophy_number", 0);
    GlobalPrefs.getGlobalPrefs().put("teacher_redirect", "");
    GlobalPrefs.getGlobalPrefs().put("main_remain", 0F);
    GlobalPrefs.getGlobalPrefs().put("camp_remain", 0F);
    GlobalPrefs.getGlobalPrefs().put("intensive_remain", 0F);
    GlobalPrefs.getGlobalPrefs().put("course_num", 0F);
    GlobalPrefs.getGlobalPrefs().put("login_path", false);
    GlobalPrefs.getGlobalPrefs().put("book_tips", false);
    GlobalPrefs.getGlobalPrefs().put("vip_info", "");
    GlobalPrefs.getGlobalPrefs().put("rank_url", "");
    // Login listeners hear false before the user listeners run, and both run only after every key
    // has been reset.
    for (LoginStateListener l : loginListeners) {
      l.onLoginStateChanged(false);
    }
    for (UserChangeListener l : userListeners) {
      l.onUserChanged();
    }
    // Removes the user id from crash reports. Also resets "wd_show", which lives in SpUtils rather
    // than in GlobalPrefs.
    CrashReport.setUserId("Unknown");
    SpUtils.getDefault().putInt("wd_show", 0);
  }


  public void setMagicStage(int connectStageIndex) {
    GlobalPrefs.getGlobalPrefs().put("magicStage", connectStageIndex);
  }

  public void setMagicLevel(int connectLevelIndex) {
    GlobalPrefs.getGlobalPrefs().put("magicLevel", connectLevelIndex);
  }

  public void setLoginPath(boolean clickJoin) {
    GlobalPrefs.getGlobalPrefs().put("login_path", clickJoin);
  }

  public void setBookTips(boolean tips) {
    GlobalPrefs.getGlobalPrefs().put("book_tips", tips);
  }

  public String getPassToken() {
    return GlobalPrefs.getGlobalPrefs().get("user_pass_token","");
  }


  public int getOperateType() {
    return  GlobalPrefs.getGlobalPrefs().get("operate_type",1);
  }
  public int getUserId() {
    return GlobalPrefs.getGlobalPrefs().get("user_id",-1);
  }

  public boolean isBookTips() {
    return GlobalPrefs.getGlobalPrefs().get("book_tips",false);
  }

  public String getUserName() {
    return GlobalPrefs.getGlobalPrefs().get("user_name","");
  }

  public String getVipInfo() {
    return   GlobalPrefs.getGlobalPrefs().get("vip_info","");
  }

  public int getGender() {
    return GlobalPrefs.getGlobalPrefs().get("user_gender",-1);
  }

  public String getBirthday() {
    return GlobalPrefs.getGlobalPrefs().get("user_birthday","");
  }

  public int getTrophyNumber() {
    return GlobalPrefs.getGlobalPrefs().get("user_trophy_number",0);
  }

  public void setTrophyNumber(int trophyNumber) {
    GlobalPrefs.getGlobalPrefs().put("user_trophy_number", trophyNumber);
  }

  public boolean isLoginPath() {
    return GlobalPrefs.getGlobalPrefs().get("login_path",false);
  }

  public int getMagicLevel() {
     return GlobalPrefs.getGlobalPrefs().get("magicLevel",0);
  }

  public int getIconResId() {
    // Any gender other than 0, including the unset -1, picks the male icon.
    return getGender() == 0 ? R.mipmap.icon_woman : R.mipmap.icon_man;
  }

  public String getRankUrl() {
    return GlobalPrefs.getGlobalPrefs().get("rank_url","");
  }

  public String getGenderText() {
    // The value comes from user_gender: 0 and 1 map to the two labels, and -1 or any other value
    // gives the unknown label.
    switch (getGender()) {
      case 0:
        return "女";

      case 1:
        return "男";

      default:
        return "未知";
    }
  }

  public int getGenderIcon() {
    // As in getIconResId, only 0 picks the female picture, and -1 falls through to the male one.
    return getGender() == 0 ? R.mipmap.gender_woman : R.mipmap.gender_man;
  }

  public String getTeacherRedirect() {
    return GlobalPrefs.getGlobalPrefs().get("teacher_redirect", "");
  }

  public int getStudentId() {
    return GlobalPrefs.getGlobalPrefs().get("user_student_id",0);
  }

}

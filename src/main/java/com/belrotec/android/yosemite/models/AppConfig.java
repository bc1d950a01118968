/*
 * Holds app-wide settings sent by the server and keeps them in GlobalPrefs, so they survive
 * restarts. Getters return a stored value when one exists, and otherwise an address chosen by
 * environment. One instance is created lazily through holder and reached by getInstance.
 * applyHostConfig writes the startup picture URLs and then tells every registered ConfigListener.
 * setTrophyMallUrl writes its value without notifying anyone.
 */
package com.belrotec.android.yosemite.models;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.LazyValue;
import com.belrotec.android.yosemite.magicears.beans.MainHostBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;
import com.belrotec.android.yosemite.network.EnvironmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置项, 主要是服务器返回的可定制项
 */

public class AppConfig {

  /**
   * applyHostConfig calls these in the order they were added. A listener must not add or remove
   * itself inside its callback, because the for-each loop would then throw
   * ConcurrentModificationException.
   */
  private List<ConfigListener> listeners = new ArrayList<>();
  private final static String classGuideUrl = "https://mobile.app.example/h5/ai/class/guide";
  private final static String stagingClassGuideUrl = "https://staging.app.example/h5/ai/class/guide";
  private final static String rewardShopUrl = "https://mobile.app.example/h5/ai/reward/shop";
  private final static String stagingRewardShopUrl = "https://staging.app.example/h5/ai/reward/shop";


  private String cachedUrl;

  public interface ConfigListener {
    void onConfigChanged();
  }

  public static AppConfig getInstance() {
    return holder.get();
  }

  // environment 0 is staging
  private boolean isStagingEnv() {
    return EnvironmentManager.getEnvironment() == 0;
  }

  public String getClassDescUrl() {
    // A stored "class_desc_url" wins. The environment check only picks the fallback, so switching
    // environment does not replace a value already stored.
    return GlobalPrefs.getGlobalPrefs().get("class_desc_url", isStagingEnv() ?  stagingClassGuideUrl : classGuideUrl);
  }

  public String getCachedUrl() {
    return cachedUrl;
  }

  public String getStartupHdPicUrl() {
    // Returns an empty string until applyHostConfig has stored a value.
    return GlobalPrefs.getGlobalPrefs().get("startupHDPicUrl", "");
  }

  public String getStartupPicUrl() {
    return GlobalPrefs.getGlobalPrefs().get("startupPicUrl", "");
  }

  public String getTrophyMallUrl() {
    return  GlobalPrefs.getGlobalPrefs().get("trophy_mall_url", isStagingEnv() ?  stagingRewardShopUrl : rewardShopUrl);
  }

  public void setTrophyMallUrl(UserInfoBean userInfo) {
    // Overwrites the stored mall URL, which getTrophyMallUrl prefers over its fallback. No
    // listener is notified.
    GlobalPrefs.getGlobalPrefs().put("trophy_mall_url", userInfo.getMall_redirect());
  }

  public void addListener(ConfigListener listener) {
    listeners.add(listener);
  }

  public void removeListener(ConfigListener listener) {
    listeners.remove(listener);
  }

  public void applyHostConfig(MainHostBean  hostBean) {
    GlobalPrefs.getGlobalPrefs().put("startupPicUrl", hostBean.getStartupPicUrl());
    GlobalPrefs.getGlobalPrefs().put("startupHDPicUrl",hostBean.getStartupHDPicUrl());

    // Listeners run after both keys are written, so a listener that reads the getters sees the new
    // values.
    for (ConfigListener l : listeners) {
      l.onConfigChanged();
    }
  }

  public String getBookingUrl() {
    // This address is not stored in prefs. It is chosen afresh from the current environment on
    // every call.
    return isStagingEnv() ?  "https://staging.app.example/user/booking"
        : "https://mobile.app.example/user/booking";
  }

  /**
   * Creates the single instance on the first get. The private constructor stops other code from
   * making more.
   */
  private static LazyValue<AppConfig> holder = new LazyValue<AppConfig>() {
    @Override
    protected AppConfig create() {
      return new AppConfig();
    }
  };

  private AppConfig() {
  }
}

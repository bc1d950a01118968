package com.belrotec.android.yosemite.base;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.pref.PreferenceStore;

public class GlobalPrefs {
    /**
     * Created on the first getGlobalPrefs call, so BelrotecApplication's instance must exist by
     * then; every caller shares one store.
     */
    private static final LazyValue<PreferenceStore> prefs = new LazyValue<PreferenceStore>() {
        @Override
        protected PreferenceStore create() {
            return new PreferenceStore(BelrotecApplication.getInstance(), "belrotec_global_pref");
        }
    };
    /**
     * 获取全局配置
     * @return pref
     */
    public static PreferenceStore getGlobalPrefs() {
        return prefs.get();
    }
}

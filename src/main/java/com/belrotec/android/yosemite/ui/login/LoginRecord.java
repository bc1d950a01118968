/*
 * Sends one-time analytics records for the first launch and for steps of the registration flow.
 * Every method reads a boolean flag from GlobalPrefs and, only if it is unset, sets it, builds an
 * ActionRecordBase from RecordManager's current action record, attaches a payload and sends it.
 * The flag is written before the send, so a later call is skipped however that send went. Within
 * each method the constructor flag and the sendRecord flag carry the same value: true for first
 * login, newUserReceiveCourse, oldUserNewPath and oldUserExistAccount, false for the rest.
 */
package com.belrotec.android.yosemite.ui.login;

import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.managers.RecordManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.record.ActionRecordBase;
import com.belrotec.android.yosemite.models.record.ActionRecordFisrtLogin;
import com.belrotec.android.yosemite.models.record.ActionRecordRegister;
import com.tencent.mars.xlog.Log;

public class LoginRecord {
    /**
     * Guarded by "first_started"; the payload captures the user manager's operate type at the
     * moment of the call.
     */
    public static void recordFirstLogin() {
        if (!GlobalPrefs.getGlobalPrefs().getBoolean("first_started", false)) {
            Log.i("LoginRecord", "first login app,send first_login_app record");
            // Setting the flag first means a second call made while this send is still in progress
            // finds it set and returns.
            GlobalPrefs.getGlobalPrefs().putBoolean("first_started", true);
            ActionRecordBase record = new ActionRecordBase(RecordManager.getInstance().getActionRecord(), "first_login_app", true);
            record.setData(new ActionRecordFisrtLogin(UserManager.getInstance().getOperateType()));
            RecordManager.getInstance().sendRecord(record, true);
        }
    }

    /**
     * Each register-step method sends event "client_register_rate" with a step name that is also
     * its prefs key, so renaming that string changes both what is sent and which flag guards it,
     * and an install that already set the old key would send the step again.
     */
    public static void recordRegisterPassword() {
        if (!GlobalPrefs.getGlobalPrefs().getBoolean("register_password", false)) {
            GlobalPrefs.getGlobalPrefs().putBoolean("register_password", true);
            ActionRecordBase record = new ActionRecordBase(RecordManager.getInstance().getActionRecord(), "client_register_rate", false);
            record.setData(new ActionRecordRegister("register_password"));
            RecordManager.getInstance().sendRecord(record, false);
        }
    }

    /**
     * SelfTestView calls this from onCreateView, so it fires the first time that view is built on
     * an install and never again.
     */
    public static void recordRegisterAge() {
        if (!GlobalPrefs.getGlobalPrefs().getBoolean("register_age", false)) {
            GlobalPrefs.getGlobalPrefs().putBoolean("register_age", true);
            ActionRecordBase record = new ActionRecordBase(RecordManager.getInstance().getActionRecord(), "client_register_rate", false);
            record.setData(new ActionRecordRegister("register_age"));
            RecordManager.getInstance().sendRecord(record, false);
        }
    }

    /**
     * SelfTestView calls this when the age step's next button moves on to the level step.
     */
    public static void recordRegisterEnglishLevel() {
        if (!GlobalPrefs.getGlobalPrefs().getBoolean("register_englishLevel", false)) {
            GlobalPrefs.getGlobalPrefs().putBoolean("register_englishLevel", true);
            ActionRecordBase record = new ActionRecordBase(RecordManager.getInstance().getActionRecord(), "client_register_rate", false);
            record.setData(new ActionRecordRegister("register_englishLevel"));
            RecordManager.getInstance().sendRecord(record, false);
        }
    }

    public static void recordNewUserVerificationCode() {
        if (!GlobalPrefs.getGlobalPrefs().getBoolean("register_newUserVerificationCode", false)) {
            GlobalPrefs.getGlobalPrefs().putBoolean("register_newUserVerificationCode", true);
            ActionRecordBase record = new ActionRecordBase(RecordManager.getInstance().getActionRecord(), "client_register_rate", false);
            record.setData(new ActionRecordRegister("register_newUserVerificationCode"));
            RecordManager.getInstance().sendRecord(record, false);
        }
    }

    public static void recordNewUserHotkeyOpration() {
        if (!GlobalPrefs.getGlobalPrefs().getBoolean("register_newUserHotkeyOpration", false)) {
            GlobalPrefs.getGlobalPrefs().putBoolean("register_newUserHotkeyOpration", true);
            ActionRecordBase record = new ActionRecordBase(RecordManager.getInstance().getActionRecord(), "client_register_rate", false);
            record.setData(new ActionRecordRegister("register_newUserHotkeyOpration"));
            RecordManager.getInstance().sendRecord(record, false);
        }
    }

    /**
     * Unlike most steps this one passes true to both the record and the send, matching
     * recordFirstLogin.
     */
    public static void recordNewUserReceiveCourse() {
        if (!GlobalPrefs.getGlobalPrefs().getBoolean("register_newUserReceiveCourse", false)) {
            GlobalPrefs.getGlobalPrefs().putBoolean("register_newUserReceiveCourse", true);
            ActionRecordBase record = new ActionRecordBase(RecordManager.getInstance().getActionRecord(), "client_register_rate", true);
            record.setData(new ActionRecordRegister("register_newUserReceiveCourse"));
            RecordManager.getInstance().sendRecord(record, true);
        }
    }

    public static void recordOldUserVerificationCode() {
        if (!GlobalPrefs.getGlobalPrefs().getBoolean("register_oldUserVerificationCode", false)) {
            GlobalPrefs.getGlobalPrefs().putBoolean("register_oldUserVerificationCode", true);
            ActionRecordBase record = new ActionRecordBase(RecordManager.getInstance().getActionRecord(), "client_register_rate", false);
            record.setData(new ActionRecordRegister("register_oldUserVerificationCode"));
            RecordManager.getInstance().sendRecord(record, false);
        }
    }

    /**
     * Passes true to both calls, like recordNewUserReceiveCourse.
     */
    public static void recordOldUserNewPath() {
        if (!GlobalPrefs.getGlobalPrefs().getBoolean("register_oldUserNewPath", false)) {
            GlobalPrefs.getGlobalPrefs().putBoolean("register_oldUserNewPath", true);
            ActionRecordBase record = new ActionRecordBase(RecordManager.getInstance().getActionRecord(), "client_register_rate", true);
            record.setData(new ActionRecordRegister("register_oldUserNewPath"));
            RecordManager.getInstance().sendRecord(record, true);
        }
    }

    /**
     * Also passes true to both calls.
     */
    public static void recordOldUserExistAccount() {
        if (!GlobalPrefs.getGlobalPrefs().getBoolean("register_oldUserExistAccount", false)) {
            GlobalPrefs.getGlobalPrefs().putBoolean("register_oldUserExistAccount", true);
            ActionRecordBase record = new ActionRecordBase(RecordManager.getInstance().getActionRecord(), "client_register_rate", true);
            record.setData(new ActionRecordRegister("register_oldUserExistAccount"));
            RecordManager.getInstance().sendRecord(record, true);
        }
    }

    /**
     * The prefs key and step name keep "Opration" in full, unlike the method name, so callers must
     * not derive the key from the method name.
     */
    public static void recordOldUserHotkey() {
        if (!GlobalPrefs.getGlobalPrefs().getBoolean("register_oldUserHotkeyOpration", false)) {
            GlobalPrefs.getGlobalPrefs().putBoolean("register_oldUserHotkeyOpration", true);
            ActionRecordBase record = new ActionRecordBase(RecordManager.getInstance().getActionRecord(), "client_register_rate", false);
            record.setData(new ActionRecordRegister("register_oldUserHotkeyOpration"));
            RecordManager.getInstance().sendRecord(record, false);
        }
    }
}

/*
 * Payload carrying one integer login type, supplied through the only constructor and changeable
 * afterwards with its setter.
 */
package com.belrotec.android.yosemite.models.record;

public class ActionRecordFisrtLogin extends ActionRecordData {

    /**
     * message : 首次登录
     */
    private int login_type;

    public ActionRecordFisrtLogin(int login_type) {
        this.login_type = login_type;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }
}

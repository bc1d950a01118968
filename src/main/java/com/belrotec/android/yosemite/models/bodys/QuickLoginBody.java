/*
 * Payload holding one token string, set only by the constructor.
 */
package com.belrotec.android.yosemite.models.bodys;

public class QuickLoginBody {

    private String token;

    public QuickLoginBody(String token) {
        this.token = token;
    }

}

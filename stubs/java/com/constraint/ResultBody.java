// Stand-in for the SingSound SDK's com.constraint.ResultBody (vendor AAR, not served): the end
// report of one evaluation, its code (0 for a scored recording) and the result it handed over.
package com.constraint;

import org.json.JSONObject;

public class ResultBody {

    public final int code;
    public final JSONObject result;

    public ResultBody(int code, JSONObject result) {
        this.code = code;
        this.result = result;
    }
}

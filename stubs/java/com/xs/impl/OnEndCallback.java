// Stand-in for the SingSound SDK's com.xs.impl.OnEndCallback (vendor AAR, not served): told when an
// evaluation has ended, after its result.
package com.xs.impl;

import com.constraint.ResultBody;

public interface OnEndCallback {
    void onEnd(ResultBody resultBody);
}

// Stand-in for the SingSound SDK's com.constraint.AudioTypeEnum (vendor AAR, not served): the
// format the engine records in.
package com.constraint;

public enum AudioTypeEnum {
    WAV
}

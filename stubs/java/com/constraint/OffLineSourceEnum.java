// Stand-in for the SingSound SDK's com.constraint.OffLineSourceEnum (vendor AAR, not served): the
// language resource for on-device scoring.
package com.constraint;

public enum OffLineSourceEnum {
    SOURCE_EN
}

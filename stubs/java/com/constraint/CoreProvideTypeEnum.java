// Stand-in for the SingSound SDK's com.constraint.CoreProvideTypeEnum (vendor AAR, not served):
// where scoring runs (on the device, on the vendor's server, or either). The stand-in engine
// always scores on the device and only records the choice in its configuration.
package com.constraint;

public enum CoreProvideTypeEnum {
    AUTO, NATIVE, CLOUD
}

// Stand-in for the AMap location service (APS) protocol's Version.
package com.autonavi.aps.protocol.aps.common.enums;

public enum Version {
    UNKNOWN(0f), V30(3.0f);

    private final float value;

    Version(float value) {
        this.value = value;
    }

    public float toFloat() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

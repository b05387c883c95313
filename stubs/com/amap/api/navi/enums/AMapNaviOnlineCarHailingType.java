// Stand-in for the AMap navigation SDK's AMapNaviOnlineCarHailingType.
package com.amap.api.navi.enums;

public enum AMapNaviOnlineCarHailingType {
    NONE(0);

    private final int value;

    AMapNaviOnlineCarHailingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

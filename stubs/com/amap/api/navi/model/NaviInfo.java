// Stand-in for the AMap navigation SDK's NaviInfo: guidance state during navigation.
package com.amap.api.navi.model;

public class NaviInfo {
    private int iconType;
    private String currentRoadName;
    private String nextRoadName;
    private int curStepRetainDistance;
    private int pathRetainDistance;
    private int pathRetainTime;
    private int currentSpeed;

    /** Metres left of the current leg and of the path, seconds left, speed in km/h; no road data. */
    public NaviInfo(int curStepRetainDistance, int pathRetainDistance, int pathRetainTime, int currentSpeed) {
        this.curStepRetainDistance = curStepRetainDistance;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.currentSpeed = currentSpeed;
    }

    public int getIconType() {
        return iconType;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public int getCurrentSpeed() {
        return currentSpeed;
    }
}

// Stand-in for the AMap location SDK's AMapLocation: an android.location.Location with AMap's type and error fields.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int locationType;
    private String locationDetail;
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    /** 0 means the fix is valid. */
    public int getErrorCode() {
        return errorCode;
    }
}

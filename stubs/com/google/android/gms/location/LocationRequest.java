// Stand-in for play-services-location's LocationRequest: the priority and interval it asks for, parcelled to the service.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationRequest implements Parcelable {
    public int priority;
    public long intervalMillis;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeLong(intervalMillis);
    }
}

// Stand-in for the AMap location service (APS) protocol's Status.
package com.autonavi.aps.protocol.aps.common.enums;

public enum Status {
    SUCCESS
}

// Stand-in for the AMap location service (APS) protocol's base of request messages.
package com.autonavi.aps.protocol.aps.common.a;

public class b_2 {
}

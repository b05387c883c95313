// Stand-in for the AMap location service (APS) protocol's base of response messages: the protocol
// version.
package com.autonavi.aps.protocol.aps.common.a;

import com.autonavi.aps.protocol.aps.common.enums.Version;

public abstract class c_2 {
    protected Version a = Version.UNKNOWN;

    public abstract Version a();
}

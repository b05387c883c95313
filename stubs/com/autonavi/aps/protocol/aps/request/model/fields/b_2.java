// Stand-in for an AMap location service (APS) protocol request field (b_2).
package com.autonavi.aps.protocol.aps.request.model.fields;

public class b_2 {
}

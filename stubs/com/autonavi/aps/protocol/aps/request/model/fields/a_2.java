// Stand-in for an AMap location service (APS) protocol request field (a_2).
package com.autonavi.aps.protocol.aps.request.model.fields;

public class a_2 {
}

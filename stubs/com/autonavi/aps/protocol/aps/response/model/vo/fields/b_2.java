// Stand-in for an AMap location service (APS) protocol response field (b_2).
package com.autonavi.aps.protocol.aps.response.model.vo.fields;

public class b_2 {
}

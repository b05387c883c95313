// Stand-in for an AMap location service (APS) protocol response field (c_2).
package com.autonavi.aps.protocol.aps.response.model.vo.fields;

public class c_2 {
}

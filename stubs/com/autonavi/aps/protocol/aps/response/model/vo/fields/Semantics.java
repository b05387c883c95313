// Stand-in for an AMap location service (APS) protocol response field (Semantics).
package com.autonavi.aps.protocol.aps.response.model.vo.fields;

public class Semantics {
}

// Stand-in for the AMap location service (APS) protocol's response FormatType.
package com.autonavi.aps.protocol.aps.response.model.vo.fields;

public enum FormatType {
    XML
}

// Stand-in for the AMap location service (APS) protocol's response types.
package com.autonavi.aps.protocol.aps.response.model.vo.fields;

public enum Retype {
    CITY((byte) 1), FAILUR((byte) -1);

    private final Byte code;

    Retype(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}

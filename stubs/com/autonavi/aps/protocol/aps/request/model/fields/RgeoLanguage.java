// Stand-in for the AMap location service (APS) protocol's RgeoLanguage.
package com.autonavi.aps.protocol.aps.request.model.fields;

public enum RgeoLanguage {
    CHINESE
}

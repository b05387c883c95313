package amap.map;

/**
 * Phone makers told apart by PlatformUtils.detectOem. The order is read by ordinal (getOemName,
 * DispatchTask), so it must stay as declared.
 */
public enum OemBrand {
    XIAOMI, HUAWEI, HONOR, VIVO, OPPO, SAMSUNG, OTHER
}

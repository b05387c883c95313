package handlers;

import amap.map.AppGlobals;
import amap.map.PoiSearchCallback;

import app.bridge.HandlerCallback;

import calls.MethodCall;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;

import messaging.MethodCallHandler;

/**
 * Method handler by kind. Kind 19 (amap_search) answers searchPoi {keyword, city?, lat?, lng?,
 * radius? (metres, 3000), page? (from 1), pageSize? (20)}: the reply goes to the single slot
 * AppGlobals.resultCallback, which PoiSearchCallback answers. Kind 20 (rcsp_auth) has no methods.
 */
public final class AmapSearchHandler implements MethodCallHandler {
    public final int kind;

    public AmapSearchHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onMethodCall(MethodCall call, HandlerCallback result) {
        if (kind != 19 || !"searchPoi".equals(call.method)) {
            result.notImplemented();
            return;
        }
        String keyword = call.argument("keyword");
        String city = call.argument("city");
        Number lat = call.argument("lat");
        Number lng = call.argument("lng");
        Number radius = call.argument("radius");
        Number page = call.argument("page");
        Number pageSize = call.argument("pageSize");
        PoiSearch.Query query = new PoiSearch.Query(keyword == null ? "" : keyword, "", city == null ? "" : city);
        query.setPageSize(pageSize != null ? pageSize.intValue() : 20);
        query.setPageNum(page != null ? page.intValue() : 1);
        // A search still pending loses its reply slot to this one.
        AppGlobals.resultCallback = result;
        try {
            PoiSearch search = new PoiSearch(AppGlobals.appContext, query);
            if (lat != null && lng != null) {
                search.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat.doubleValue(), lng.doubleValue()), radius != null ? radius.intValue() : 3000));
            }
            search.setOnPoiSearchListener(new PoiSearchCallback());
            search.searchPOIAsyn();
        } catch (AMapException e) {
            AppGlobals.resultCallback = null;
            result.error("AMAP_SEARCH_FAILED", "POI 搜索失败 errorCode=" + e.getErrorCode(), null);
        }
    }
}

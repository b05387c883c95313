// Stand-in for the AMap search SDK's PoiSearch: searches the POI file named by the system property
// amap.poi.file (default stubs/poi.json; a JSON array of {id, title, snippet, cityName, adName, lat,
// lng}) by keyword in the title, by city, and within a radius of a centre (nearest first), one page
// at a time. searchPOIAsyn works on a new thread and answers on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /** ctgr (POI type) is not in the POI file, so it does not narrow the search. */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int size) {
            this.pageSize = size;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored and this constructor never throws, unlike the AMap search SDK, whose
     * PoiSearch throws AMapException when privacy consent has not been given through
     * ServiceSettings.
     */
    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Thread(() -> {
            PoiResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = searchPOI();
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
            PoiResult answer = result;
            int rCode = code;
            new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(answer, rCode));
        }, "PoiSearch").start();
    }

    public PoiResult searchPOI() throws AMapException {
        String keyword = query.query == null ? "" : query.query.toLowerCase(Locale.ROOT);
        if (keyword.isEmpty() && bound == null) {
            throw new AMapException("无效的参数 - IllegalArgumentException", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        String city = query.city == null ? "" : query.city;
        JSONArray all;
        try {
            String file = System.getProperty("amap.poi.file", "stubs/poi.json");
            all = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AMapException("IO 操作异常 - IOException", AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION);
        } catch (JSONException e) {
            throw new AMapException("协议解析错误 - ProtocolException", AMapException.CODE_AMAP_CLIENT_ERROR_PROTOCOL);
        }
        List<PoiItem> found = new ArrayList<>();
        try {
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                String cityName = o.optString("cityName");
                if (!o.optString("title").toLowerCase(Locale.ROOT).contains(keyword)
                        || !city.isEmpty() && (cityName.isEmpty() || !cityName.contains(city) && !city.contains(cityName))) {
                    continue;
                }
                LatLonPoint point = new LatLonPoint(o.getDouble("lat"), o.getDouble("lng"));
                PoiItem item = new PoiItem(o.optString("id"), point, o.optString("title"), o.optString("snippet"));
                item.setCityName(cityName);
                item.setAdName(o.optString("adName"));
                if (bound != null) {
                    double metres = distance(bound.center, point);
                    if (metres > bound.radiusInMeters) {
                        continue;
                    }
                    item.setDistance((int) Math.round(metres));
                }
                found.add(item);
            }
        } catch (JSONException e) {
            throw new AMapException("协议解析错误 - ProtocolException", AMapException.CODE_AMAP_CLIENT_ERROR_PROTOCOL);
        }
        if (bound != null) {
            found.sort(Comparator.comparingInt(PoiItem::getDistance));
        }
        int from = Math.max(0, (query.pageNum - 1) * query.pageSize);
        int to = Math.min(found.size(), from + Math.max(0, query.pageSize));
        return new PoiResult(new ArrayList<>(found.subList(Math.min(from, to), to)));
    }

    /** Great-circle distance in metres (haversine, mean earth radius). */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }
}

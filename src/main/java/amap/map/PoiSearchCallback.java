/*
 * Turns map POI search results into lists of plain maps and delivers them through the single
 * pending callback in AppGlobals. Each path reports success or AMAP_SEARCH_FAILED once and then
 * clears that callback, so a result can only answer the request that set it.
 */
package amap.map;

import androidx.datastore.preferences.protobuf.StringFormat;

import app.bridge.HandlerCallback;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class PoiSearchCallback implements PoiSearch.OnPoiSearchListener {
   @Override
   public final void onPoiItemSearched(PoiItem item, int rCode) {
      // A single-item result is not expected here, so it is always reported as a failure, whatever
      // the code.
      String msg = "意外的 onPoiItemSearched errorCode=" + rCode;
      HandlerCallback callback = AppGlobals.resultCallback;
      if (callback != null) {
         callback.error("AMAP_SEARCH_FAILED", msg, null);
      }

      // Cleared even when no callback was waiting.
      AppGlobals.resultCallback = null;
   }

   @Override
   public final void onPoiSearched(PoiResult result, int rCode) {
      String suffix = "";
      // Only code 1000 with a non-null result counts as success. Every other combination takes the
      // error branch.
      if (rCode == 1000 && result != null) {
         ArrayList<PoiItem> pois = result.getPois();
         // Presized to the POI count so the list doesn't have to grow.
         ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pois, 10));
         int size = pois.size();
         int index = 0;

         while (index < size) {
            PoiItem item = pois.get(index);
            index++;
            LatLonPoint ll = item.getLatLonPoint();
            String poiId = item.getPoiId();
            if (poiId == null) {
               poiId = "";
            }

            // Every POI becomes exactly these eight keys. String fields default to "" instead of
            // null.
            Pair[] entries = new Pair[8];
            entries[0] = new Pair("id", poiId);
            String title = item.getTitle();
            if (title == null) {
               title = "";
            }

            entries[1] = new Pair("title", title);
            String snippet = item.getSnippet();
            if (snippet == null) {
               snippet = "";
            }

            entries[2] = new Pair("snippet", snippet);
            String cityName = item.getCityName();
            if (cityName == null) {
               cityName = "";
            }

            entries[3] = new Pair("cityName", cityName);
            String adName = item.getAdName();
            if (adName == null) {
               adName = "";
            }

            entries[4] = new Pair("adName", adName);
            Integer distance = item.getDistance();
            // Distance is passed through as is and may be null.
            entries[5] = new Pair("distance", distance);
            Double lat;
            // A POI without coordinates reports 0.0 for both lat and lng instead of being left
            // out.
            if (ll != null) {
               lat = ll.getLatitude();
            } else {
               lat = 0.0d;
            }

            entries[6] = new Pair("lat", lat);
            Double lng;
            if (ll != null) {
               lng = ll.getLongitude();
            } else {
               lng = 0.0d;
            }

            entries[7] = new Pair("lng", lng);
            list.add(MapsKt.mapOf(entries));
         }

         HandlerCallback callback = AppGlobals.resultCallback;
         if (callback != null) {
            callback.success(list);
         }

         // Cleared after delivery, so a later result without a new request finds no callback.
         AppGlobals.resultCallback = null;
      } else {
         // A null result gets a " poiResult=null" note added to the message. A non-null result
         // with a bad code gets nothing added.
         String msg = StringFormat.format(rCode, "POI 搜索失败 errorCode=", result == null ? " poiResult=null" : suffix);
         HandlerCallback callback = AppGlobals.resultCallback;
         if (callback != null) {
            callback.error("AMAP_SEARCH_FAILED", msg, null);
         }

         AppGlobals.resultCallback = null;
      }

   }
}

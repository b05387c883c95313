/*
 * Models an outgoing request message made of a header builder (a_3), a parameter builder (b_2) and
 * a raw body byte array. Each builder keeps typed fields and mirrors them as strings into its own
 * map. a_3 packs the two encryption flags into one three-character "et" value and adds or removes
 * gzip entries. b_2 writes "ver" only for versions newer than V30, and writes "rt" from the
 * response format. The constructor starts with fresh, empty builders, and the setters replace them
 * whole.
 */
package com.autonavi.aps.protocol.aps.request.model.message;

import com.autonavi.aps.protocol.aps.common.enums.Version;
import com.autonavi.aps.protocol.aps.request.model.fields.RgeoLanguage;
import com.autonavi.aps.protocol.aps.response.model.vo.fields.FormatType;

import java.util.HashMap;
import java.util.Map;

public class a_2 extends com.autonavi.aps.protocol.aps.common.a.b_2 {

    /**
     * Header builder: each setter stores a boolean and updates map f in the same call, so the flag
     * and the map always change together; setters return this so calls can be chained.
     */
    public static class a_3 {

        static {
            // Priority table of client IP headers; built but not retained.
            String[] names = new String[]{"appip", "x-forwarded-for", "proxy-client-ip", "wl-proxy-client-ip"};
            HashMap<String, Integer> hashMap = new HashMap<>();
            for (int i = 0; i < names.length; i++) {
                hashMap.put(names[i], i);
            }
        }

        private com.autonavi.aps.protocol.aps.request.model.fields.a_2 a = new com.autonavi.aps.protocol.aps.request.model.fields.a_2();
        private boolean b = false;
        private boolean c = false;
        private boolean d = false;
        private boolean e = false;
        private Map<String, String> f = new HashMap<>();
        /**
         * Only toString reads this value, and nothing here changes it from 99.
         */
        private int g = 99;


        /**
         * "et" is created as "100" if absent, so index 2 always exists. True sets index 2 and
         * index 0; false clears only index 2 and leaves index 0 alone. Trace from empty: a(true)
         * gives "101", then b(true) gives "111", then a(false) gives "110".
         */
        public a_3 a(boolean isResponseXxteaEncrypted) {
            this.b = isResponseXxteaEncrypted;
            if (!f.containsKey("et"))
                f.put("et", "100");
            if (isResponseXxteaEncrypted) {
                char[] t = f.get("et").toCharArray();
                t[2] = '1';
                t[0] = '1';
                f.put("et", new String(t));
            } else {
                char[] t = f.get("et").toCharArray();
                t[2] = '0';
                f.put("et", new String(t));
            }
            return this;
        }

        /**
         * Same scheme as the response flag but on index 1: from "100", b(true) gives "110" and
         * b(false) gives "100"; once index 0 is set, neither setter clears it.
         */
        public a_3 b(boolean isRequestXxteaEncrypted) {
            this.c = isRequestXxteaEncrypted;
            if (!f.containsKey("et"))
                f.put("et", "100");
            if (isRequestXxteaEncrypted) {
                char[] t = f.get("et").toCharArray();
                t[1] = '1';
                t[0] = '1';
                f.put("et", new String(t));
            } else {
                char[] t = f.get("et").toCharArray();
                t[1] = '0';
                f.put("et", new String(t));
            }
            return this;
        }

        /**
         * The "gzipped" entry exists only while the flag is true, so a reader of f can test for
         * the key alone.
         */
        public a_3 c(boolean isRequestGzipped) {
            this.d = isRequestGzipped;
            if (isRequestGzipped) this.f.put("gzipped", "1");
            else this.f.remove("gzipped");
            return this;
        }

        /**
         * Same pattern: "accept-encoding" is "gzip" while true and absent otherwise.
         */
        public a_3 d(boolean isResponseGzipped) {
            this.e = isResponseGzipped;
            if (isResponseGzipped) this.f.put("accept-encoding", "gzip");
            else this.f.remove("accept-encoding");
            return this;
        }

        @Override
        public String toString() {
            return "Header{" +
                    "responseCtrl=" + a +
                    ", responseEncrypted=false" +
                    ", responseXxteaEncrypted=" + b +
                    ", requestXxteaEncrypted=" + c +
                    ", requestGzipped=" + d +
                    ", responseGzipped=" + e +
                    ", appIP='null'" +
                    ", isSupporToMac=false" +
                    ", osInfo='null'" +
                    ", host='null'" +
                    ", paramsMap=" + f +
                    ", currAppipPriority=" + g +
                    '}';
        }

        /**
         * Reports only the request-gzip flag d; the response-gzip flag e has no getter here.
         */
        public boolean a() {
            return d;
        }


    }

    /**
     * Parameter builder whose defaults (UNKNOWN version, XML, CHINESE) are held in fields only: d
     * starts empty until a setter writes "ver" or "rt".
     */
    public static class b_2 {
        private Version a = Version.UNKNOWN;
        private FormatType b = FormatType.XML;
        private RgeoLanguage c = RgeoLanguage.CHINESE;
        private Map<String, String> d = new HashMap<>();

        /**
         * The field always takes the argument, even null, but the map gets "ver" only for a
         * version above V30. Null, V30 or any version whose toFloat() is at or below V30's removes
         * any earlier "ver".
         */
        public b_2 a(Version version) {
            this.a = version;
            if (version == null) {
                this.d.remove("ver");
                return this;
            }
            if (this.a.toFloat() <= Version.V30.toFloat()) {
                d.remove("ver");
                return this;
            }
            d.put("ver", version.toString());
            return this;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "version=" + a +
                    ", responseType=" + b +
                    ", rgeoLanguage=" + c +
                    ", samsungSkyhookQ=false" +
                    ", paramsMap=" + d +
                    '}';
        }

        /**
         * Plain map lookup, so a key never written, or removed by a setter (such as "ver" for
         * V30), yields null.
         */
        public String a(String key) {
            return d.get(key);
        }

        /**
         * Null removes "rt"; otherwise the format's toString() becomes its value.
         */
        public b_2 a(FormatType responseType) {
            this.b = responseType;
            if (responseType == null)
                d.remove("rt");
            else
                d.put("rt", responseType.toString());
            return this;
        }

        public Version a() {
            return a;
        }
    }

    private a_3 b;
    private b_2 c;
    /**
     * Request body bytes, stored and returned as given; null until a(byte[]) is called.
     */
    private byte[] d;

    public a_2() {
        this.b = new a_3();
        this.c = new b_2();
    }

    public a_3 b() {
        return b;
    }

    public b_2 c() {
        return c;
    }

    public void a(a_3 header) {
        this.b = header;
    }

    public void a(b_2 params) {
        this.c = params;
    }

    public void a(byte[] body) {
        this.d = body;
    }

    public byte[] a() {
        return d;
    }
}

/*
 * Response header model: the outer class adds raw bytes and one a_3, and reads its version from
 * the parent class. a_3 keeps the response description code, retype code and response type, and
 * mirrors each into string map d under "rdesc", "retype" and "rt". Setting a non-OK description
 * code also sets the retype, so one call updates both codes.
 */
package com.autonavi.aps.protocol.aps.response.model.b;

import com.autonavi.aps.protocol.aps.common.a.c_2;
import com.autonavi.aps.protocol.aps.common.enums.Version;
import com.autonavi.aps.protocol.aps.response.model.vo.fields.Redesc;
import com.autonavi.aps.protocol.aps.response.model.vo.fields.Retype;

import java.util.HashMap;
import java.util.Map;

public class a_2 extends c_2 {


    public static class a_3 {
        private String a;
        private Short c;
        private Byte b = null;
        private Map<String, String> d = new HashMap<>();

        /**
         * Null clears the field but writes an empty "rdesc" instead of removing the key. A non-OK
         * code first sets retype to CITY when it is a license or key limit, otherwise to FAILUR,
         * then stores itself; OK leaves retype unchanged.
         */
        public void a(Short redesc) {
            if (redesc == null) {
                this.c = null;
                this.d.put("rdesc", "");
            } else {
                if (!Redesc.OK.getCode().equals(redesc)) {
                    if (a(redesc.shortValue()))
                        a(Retype.CITY.getCode());
                    else
                        a(Retype.FAILUR.getCode());
                }
                this.c = redesc;
                this.d.put("rdesc", Short.toString(redesc));
            }
        }

        public boolean b() {
            return false;
        }

        public Short c() {
            return c;
        }

        public Byte d() {
            return b;
        }

        public boolean e() {
            return false;
        }

        public boolean f() {
            return false;
        }

        /**
         * Null removes "rt" so the map never holds a null value.
         */
        public void a(String responseType) {
            this.a = responseType;
            if (responseType != null)
                this.d.put("rt", responseType);
            else
                this.d.remove("rt");
        }

        public String a() {
            return a;
        }

        /**
         * Null clears the field only; a "retype" entry written earlier stays in the map.
         */
        public void a(Byte retypeCode2) {
            if (retypeCode2 == null) {
                this.b = null;
            } else {
                this.b = retypeCode2;
                this.d.put("retype", Byte.toString(retypeCode2));
            }
        }

        /**
         * True only for the two limit codes, which choose the CITY retype above.
         */
        public boolean a(short redesc) {
            return redesc == Redesc.LICENSE_LIMIT.getCode() || redesc == Redesc.KEY_LIMIT.getCode();
        }
    }

    private byte[] b = null;

    private a_3 c = new a_3();

    public a_2() {
    }

    @Override
    public Version a() {
        // Returns field a inherited from the parent class, which is not set in this class.
        return this.a;
    }

    public a_3 b() {
        return this.c;
    }

    public byte[] c() {
        return this.b;
    }

    public void a(byte[] localByteArray) {
        this.b = localByteArray;
    }
}

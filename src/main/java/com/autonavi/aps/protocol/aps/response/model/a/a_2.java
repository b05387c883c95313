/*
 * Holds a decoded response: status, a header object (the a_3 shown in response.model.b.a_2),
 * success flag, position, cell list, message, area code, request id, raw and local byte arrays,
 * and redesc/retype values. Most members are plain field reads and writes. The boxed a(Short) and
 * b(Byte) setters do not write fields here; they forward into the header, which updates its own
 * map and may derive a retype.
 */
package com.autonavi.aps.protocol.aps.response.model.a;

import com.autonavi.aps.protocol.aps.common.enums.Status;
import com.autonavi.aps.protocol.aps.common.enums.Version;
import com.autonavi.aps.protocol.aps.response.model.vo.fields.Semantics;
import com.autonavi.aps.protocol.aps.response.model.vo.fields.b_2;
import com.autonavi.aps.protocol.aps.response.model.vo.fields.c_2;

import java.util.List;

public class a_2 {
    private Status a = Status.SUCCESS;
    /**
     * Starts non-null so the forwarding setters can write to it before any header is supplied;
     * a(a_3) replaces it.
     */
    private com.autonavi.aps.protocol.aps.response.model.b.a_2.a_3 b = new com.autonavi.aps.protocol.aps.response.model.b.a_2.a_3();
    private boolean c = true;
    private c_2 d = null;
    private List<b_2> f = null;
    private String e = null;
    private String g = null;
    private String h = null;

    private byte[] i;
    /**
     * Stays -1 until a(short) stores a value; the header's redesc setter never changes it.
     */
    private short j = -1;
    private Byte k = null;
    private List<Semantics> l = null;
    private byte[] m = null;

    public a_2() {
        new com.autonavi.aps.protocol.aps.request.model.fields.b_2();
    }

    public byte[] d() {
        return i;
    }

    public boolean e() {
        return this.c;
    }

    public c_2 f() {
        return this.d;
    }

    public List<b_2> g() {
        return this.f;
    }

    public String h() {
        return this.e;
    }

    public String j() {
        return this.g;
    }

    public String k() {
        return this.h;
    }

    public short l() {
        return this.j;
    }

    public Byte m() {
        return this.k;
    }

    public List<Semantics> n() {
        return this.l;
    }

    public byte[] o() {
        return this.m;
    }

    /**
     * Overload choice matters: a Short argument lands here and goes to the header, while a
     * primitive short picks a(short) below and only sets j. For example, a((short) 5) leaves the
     * header unchanged.
     */
    public void a(Short redesc) {
        this.b.a(redesc);
    }

    /**
     * Likewise a boxed Byte passed to b(...) updates the header, whereas a(Byte) only stores k
     * locally.
     */
    public void b(Byte retype) {
        this.b.a(retype);
    }

    public void c(String reqId) {
        this.h = reqId;
    }

    public void a(Version v) {
    }

    public void b(String areaCode) {
        this.g = areaCode;
    }

    public void a(com.autonavi.aps.protocol.aps.common.enums.Status status) {
        this.a = status;
    }

    public Status a() {
        return this.a;
    }

    public String i() {
        return null;
    }

    public boolean c() {
        return false;
    }

    public com.autonavi.aps.protocol.aps.response.model.b.a_2.a_3 b() {
        return b;
    }

    public void a(com.autonavi.aps.protocol.aps.response.model.b.a_2.a_3 header) {
        this.b = header;
    }

    public void b(List<Semantics> semantics) {
        this.l = semantics;
    }

    public void a(byte[] responseData) {
        this.i = responseData;
    }

    public void b(byte[] localData) {
        this.m = localData;
    }

    public void a(boolean b) {
        this.c = b;
    }

    public void a(c_2 tempPosition) {
        this.d = tempPosition;
    }

    public void a(List<b_2> tempCells) {
        this.f = tempCells;
    }

    public void a(String message) {
        this.e = message;
    }

    public void a(short redesc) {
        this.j = redesc;
    }

    public void a(Byte retypeCode) {
        this.k = retypeCode;
    }
}

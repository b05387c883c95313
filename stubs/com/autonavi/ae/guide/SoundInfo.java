// Stand-in for the AMap navigation engine's SoundInfo: one text to speak.
package com.autonavi.ae.guide;

public class SoundInfo {
    public String text;
    public int type;
    public int priority;
    public int uId;
}

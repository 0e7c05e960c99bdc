// Stand-in for ReplayMod's DalmeRen compatibility bullet path recorder: records nothing (no replay is being recorded).
package com.replaymod.compat.dalmeren;

public class BulletPathRecorder {
    public static class Shot {
    }

    public static void endShot(Shot shot) {
    }

    public static void noImpact(Shot shot, double x, double y, double z) {
    }

    public static void blockImpact(Shot shot, double x, double y, double z, int blockX, int blockY, int blockZ, int side) {
    }
}

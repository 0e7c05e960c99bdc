/*
 * Classifies entities as vehicles, seats, vehicle parts or driven vehicles. Driveable, seat, wheel
 * and camera types and the IVehicle interface are checked directly. MCHeli types are resolved once
 * by reflection, and a type that cannot be loaded simply never matches. Each predicate returns
 * false for null.
 */
package ru.garrarel.desyncfix;

import com.dalmeren.client.EntityCamera;
import com.dalmeren.common.driveables.EntityDriveable;
import com.dalmeren.common.driveables.EntitySeat;
import com.dalmeren.common.driveables.EntityWheel;

import java.lang.reflect.Method;

import net.minecraft.entity.Entity;

import ru.garrarel.cunches.IVehicle;

public final class VehicleEntities {

    private VehicleEntities()
    {
    }

    /**
     * Volatile flag for the double-checked lock in resolveMcheli. It is set last, so a thread that
     * reads true also sees the class fields written before it.
     */
    private static volatile boolean mcheliResolved = false;
    private static Class<?> mchAircraftClass;
    private static Class<?> mchSeatClass;
    private static Class<?> mchHitBoxClass;
    private static Class<?> mchHideClass;
    private static Class<?> mchParachuteClass;
    private static Class<?> mchUavStationClass;
    private static Class<?> mchCameraClass;
    private static Method mchAircraftGetRiddenByEntity;

    private static Class<?> tryLoad(String name)
    {
        try {
            // Passing false loads the class without running its static initializer. Any failure,
            // such as the class being absent, yields null.
            return Class.forName(name, false, VehicleEntities.class.getClassLoader());
        } catch (Throwable t) {
            return null;
        }
    }

    // MCHeli is optional, so its classes are looked up once by reflection; missing ones stay null
    private static void resolveMcheli()
    {
        // This is the fast path, taken without locking. The second check inside the lock stops two
        // threads from resolving twice.
        if (mcheliResolved) return;
        synchronized (VehicleEntities.class) {
            if (mcheliResolved) return;
            mchAircraftClass     = tryLoad("mcheli.aircraft.MCH_EntityAircraft");
            mchSeatClass         = tryLoad("mcheli.aircraft.MCH_EntitySeat");
            mchHitBoxClass       = tryLoad("mcheli.aircraft.MCH_EntityHitBox");
            mchHideClass         = tryLoad("mcheli.aircraft.MCH_EntityHide");
            mchParachuteClass    = tryLoad("mcheli.parachute.MCH_EntityParachute");
            mchUavStationClass   = tryLoad("mcheli.uav.MCH_EntityUavStation");
            mchCameraClass       = tryLoad("mcheli.aircraft.MCH_Camera");
            if (mchAircraftClass != null) {
                try {
                    // Looked up only when the aircraft class exists. If the public method is not
                    // found, the field stays null and isDrivenVehicle skips its reflective
                    // fallback.
                    mchAircraftGetRiddenByEntity = mchAircraftClass.getMethod("getRiddenByEntity");
                } catch (Throwable ignored) {
                }
            }
            mcheliResolved = true;
        }
    }

    public static boolean isVehicle(Entity ent)
    {
        if (ent == null) return false;
        if (ent instanceof EntityDriveable) return true;
        if (ent instanceof IVehicle) return true;
        resolveMcheli();
        if (mchAircraftClass != null && mchAircraftClass.isInstance(ent)) return true;
        if (mchUavStationClass != null && mchUavStationClass.isInstance(ent)) return true;
        return false;
    }

    public static boolean isSeat(Entity ent)
    {
        if (ent == null) return false;
        if (ent instanceof EntitySeat) return true;
        resolveMcheli();
        if (mchSeatClass != null && mchSeatClass.isInstance(ent)) return true;
        return false;
    }

    public static boolean isVehiclePart(Entity ent)
    {
        if (ent == null) return false;
        if (ent instanceof EntityWheel) return true;
        if (ent instanceof EntityCamera) return true;
        resolveMcheli();
        if (mchHitBoxClass    != null && mchHitBoxClass.isInstance(ent))    return true;
        if (mchHideClass      != null && mchHideClass.isInstance(ent))      return true;
        if (mchParachuteClass != null && mchParachuteClass.isInstance(ent)) return true;
        if (mchCameraClass    != null && mchCameraClass.isInstance(ent))    return true;
        return false;
    }

    public static boolean isAnyVehicleEntity(Entity ent)
    {
        // Short-circuits, so an entity that already counts as a vehicle is never tested as a seat
        // or a part.
        return isVehicle(ent) || isSeat(ent) || isVehiclePart(ent);
    }

    public static boolean isDrivenVehicle(Entity ent)
    {
        if (ent == null) return false;

        // An exception from hasDriver is swallowed, and the entity goes on to the remaining checks
        // instead of failing the caller.
        if (ent instanceof IVehicle) {
            try {
                if (((IVehicle) ent).hasDriver()) return true;
            } catch (Throwable ignored) {
            }
        }

        // For driveables, the driver is whoever rides seat 0. With no seats, a null seat or an
        // empty seat the answer is false, and the MCHeli checks are skipped.
        if (ent instanceof EntityDriveable) {
            EntityDriveable driveable = (EntityDriveable) ent;
            if (driveable.seats != null && driveable.seats.length > 0) {
                EntitySeat driverSeat = driveable.seats[0];
                if (driverSeat != null && driverSeat.field_70153_n != null) return true;
            }
            return false;
        }

        resolveMcheli();
        if (mchAircraftClass != null && mchAircraftClass.isInstance(ent)) {
            // The rider field is read first, and the reflective getRiddenByEntity is tried only
            // when it is null. An invocation failure falls through to false.
            if (ent.field_70153_n != null) return true;
            if (mchAircraftGetRiddenByEntity != null) {
                try {
                    Object r = mchAircraftGetRiddenByEntity.invoke(ent);
                    return r != null;
                } catch (Throwable ignored) {
                }
            }
        }

        return false;
    }
}

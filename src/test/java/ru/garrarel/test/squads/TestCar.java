package ru.garrarel.test.squads;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

import ru.garrarel.cunches.IVehicle;

/** A vehicle entity for the garage tests (vehicle mods supply the real ones). */
public class TestCar extends Entity implements IVehicle {
    public TestCar(World world) {
        super(world);
    }

    @Override
    public Entity entity() {
        return this;
    }

    @Override
    public boolean isAlive() {
        return !field_70128_L;
    }

    @Override
    public boolean hasDriver() {
        return field_70153_n != null;
    }

    @Override
    public String vehName() {
        return "Test Car";
    }
}

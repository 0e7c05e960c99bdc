// Stands in for the vehicle mod's vehicles: one plain vehicle entity implementing IVehicle, registered so a stored one is recreated from NBT.
package vehicles;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.registry.EntityRegistry;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

import ru.garrarel.cunches.IVehicle;

@Mod(modid = "vehicles", name = "Vehicles", version = "1.0")
public class VehiclesMod {

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        EntityRegistry.registerModEntity(Vehicle.class, "Vehicle", 0, this, 80, 3, true);
    }

    /** A vehicle: its driver is its rider; its name is its registered entity name. */
    public static class Vehicle extends Entity implements IVehicle {
        public Vehicle(World world) {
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
            return func_70005_c_();
        }
    }
}

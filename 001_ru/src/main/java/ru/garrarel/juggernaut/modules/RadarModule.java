/*
 * A minimal module whose radar shows points only while the viewer has the BoostPotion.RADAR_BOOST
 * effect. In that case the base ArmorModule filtering decides; otherwise an empty list comes back
 * and nothing appears. It supplies no shield colors, since both getters return null.
 */
package ru.garrarel.juggernaut.modules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

import ru.garrarel.boost.BoostPotion;
import ru.garrarel.client.hud.RadarEntry;
import ru.garrarel.juggernaut.ArmorModule;

public class RadarModule extends ArmorModule{

	@Override
	public String getId() {
		return "RadarModule";
	}

	@Override
	public double[] getShieldColor() {
		return null;
	}

	@Override
	public double[] getShieldDamageColor() {
		return null;
	}
	
	@Override
    public List<RadarEntry> filterRadarPoints(EntityPlayer viewer, List<Entity> entities) {
        List<RadarEntry> result = new ArrayList<>();
        
        if (viewer.func_70644_a(BoostPotion.RADAR_BOOST)) {
            return super.filterRadarPoints(viewer, entities);
        }
        
        return result;
    }
	
	
}

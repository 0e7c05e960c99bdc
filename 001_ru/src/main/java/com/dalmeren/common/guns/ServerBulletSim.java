/*
 * Runs server bullets as per-tick ray steps against blocks and entities, using lag-compensation
 * snapshots for player hits. shoot and shootExplosive only compute the origin and direction and
 * put work on concurrent queues. tickInFlight drains those queues: it first replays each new
 * bullet over the snapshot ticks the shooter saw through catchUp, then advances every flying
 * bullet one live step. stepBullet traces blocks with bulletRayTraceBlocks, players at a snapshot
 * slot through traceHistorical and other entities live. It then deals damage, stops on a block,
 * passes through a block with reduced speed and damage, or moves on. perShooter counts queued plus
 * flying bullets per shooter so the global and per-player caps can be checked, and clear resets
 * all of this state.
 */
package com.dalmeren.common.guns;

import com.dalmeren.common.DalmeRen;
import com.dalmeren.common.network.PacketSpawnHole;
import com.dalmeren.lc.LC;
import com.dalmeren.lc.LagCompensator;
import com.dalmeren.lc.PlayerLagProfile;
import com.dalmeren.lc.PlayerRayTraceResult;
import com.dalmeren.scs.Ballistics;
import com.replaymod.compat.dalmeren.BulletPathRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

import ru.garrarel.core.dayz.camping.entity.EntityCampfire;
import ru.garrarel.core.dayz.camping.entity.EntityTent;
import ru.garrarel.entity.EntityCorpse;
import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.mods.airdrop.entity.EntityAirdropCrate;
import ru.garrarel.mods.mining.entity.EntityMiningDrill;
import ru.garrarel.utils.Utils;

public class ServerBulletSim {

	/**
	 * Shots accepted by shoot but not yet simulated; each is polled once by tickInFlight and goes
	 * through catchUp before it can join inFlight.
	 */
	private static final Queue<InFlight> pending = new ConcurrentLinkedQueue<>();

	private ServerBulletSim() {
	}

	/**
	 * Mutable state of one bullet. motion is in blocks per tick, traveled sums distance for the
	 * range cap, flightTick counts steps for the lifetime cap, and baseTick and searchWindow steer
	 * the historical player trace.
	 */
	private static final class InFlight {
		EntityPlayerMP shooter;
		ItemGun gun;
		World world;
		int dimension;
		float baseDamage;
		double posX;
		double posY;
		double posZ;
		double motionX;
		double motionY;
		double motionZ;
		double traveled;
		/**
		 * Coordinates of the block being passed through, skipped by the next block trace;
		 * Integer.MIN_VALUE on all three means no block is skipped.
		 */
		int skipX = Integer.MIN_VALUE;
		int skipY = Integer.MIN_VALUE;
		int skipZ = Integer.MIN_VALUE;
		/**
		 * Seeded with the shot seed, so the deflections after penetrated blocks follow the same
		 * sequence for the same seed.
		 */
		Random deflectionRng;
		int flightTick;
		int baseTick;
		int searchWindow;
		BulletPathRecorder.Shot rec;
	}

	/**
	 * Passes the stack's base spread to PlayerGunModifiers.spreadOr together with the player and
	 * gun type, and returns that result.
	 */
	public static float computeServerSpread(EntityPlayerMP player, ItemGun gun, ItemStack gunStack) {
		return PlayerGunModifiers.spreadOr(player, gun.type, gun.type.getSpread(gunStack));
	}

	/**
	 * Queues one regular bullet. It returns without effect for a null shooter or gun, when queued
	 * plus flying bullets reach Ballistics.maxInFlightTotal, when this shooter already has
	 * Ballistics.maxInFlightPerPlayer, or when the direction is degenerate.
	 */
	public static void shoot(EntityPlayerMP shooter,
							 ItemGun gun,
							 ItemStack gunStack,
							 long seed,
							 float yaw,
							 float pitch,
							 float spread,
							 int lcTick,
							 boolean aiming) {
		if(shooter == null || gun == null) return;
		// Grenade tasks in pendingSpawns are not counted against this cap.
		if(inFlight.size() + pending.size() >= Ballistics.maxInFlightTotal) return;
		if(countFor(shooter) >= Ballistics.maxInFlightPerPlayer) return;
		double[] od = computeOriginAndDir(shooter, seed, yaw, pitch, spread, aiming);
		if(od == null) return;
		// Speed is the base bullet speed times the stack's speed factor, and motion is the unit
		// direction times it; for example, a base of 3 and a factor of 1.5 give 4.5 blocks per
		// tick.
		float speed = EntityBullet.speed() * gun.type.getBulletSpeed(gunStack);

		InFlight b = new InFlight();
		b.shooter = shooter;
		b.gun = gun;
		b.world = shooter.field_70170_p;
		b.dimension = shooter.field_71093_bK;
		b.baseDamage = PlayerGunModifiers.damageOr(shooter, gun.type, gun.type.getDamage(gunStack));
		b.posX = od[0];
		b.posY = od[1];
		b.posZ = od[2];
		b.motionX = od[3] * speed;
		b.motionY = od[4] * speed;
		b.motionZ = od[5] * speed;
		b.deflectionRng = new Random(seed);
		// lcTick is the tick the client sent; resolveShotTick may swap it for a ping-based tick
		// and shifts it back by the interpolation lag.
		b.baseTick = resolveShotTick(shooter, lcTick);
		b.searchWindow = resolveSearchWindow(shooter);
		// The count is raised here on queueing and lowered by tickInFlight when the bullet ends,
		// so perShooter always matches queued plus flying bullets.
		addCount(shooter);
		pending.add(b);
	}


	/**
	 * Grenades are not stepped by this class: damage and direction are fixed now, and a
	 * GrenadeSpawnTask creates the entity at the next tickInFlight. The in-flight caps do not
	 * apply, and speed is the stack's bullet speed alone, without the EntityBullet.speed() factor
	 * that shoot uses.
	 */
	public static void shootExplosive(EntityPlayerMP shooter,
									  ItemGun gun,
									  ItemStack gunStack,
									  BulletType bullet,
									  long seed,
									  float yaw,
									  float pitch,
									  float spread,
									  boolean aiming) {
		if(shooter == null || gun == null || bullet == null) return;
		double[] od = computeOriginAndDir(shooter, seed, yaw, pitch, spread, aiming);
		if(od == null) return;
		float damage = PlayerGunModifiers.damageOr(shooter, gun.type, gun.type.getDamage(gunStack));
		float speed = gun.type.getBulletSpeed(gunStack);
		pendingSpawns.add(new GrenadeSpawnTask(shooter, bullet, gun, damage, od, speed));
	}

	private static final Queue<Runnable> pendingSpawns = new ConcurrentLinkedQueue<Runnable>();

	/**
	 * Bullets that survived catch-up; each takes one live step per tickInFlight call.
	 */
	private static final List<InFlight> inFlight = new ArrayList<>();
	/**
	 * Keyed by the shooter's func_145782_y value; an entry exists only while its count is at least
	 * one.
	 */
	private static final Map<Integer, Integer> perShooter = new HashMap<>();


	public static void tickInFlight() {
		// Grenade tasks queued since the last call spawn before any bullet moves.
		Runnable spawn;
		while((spawn = pendingSpawns.poll()) != null) spawn.run();

		// New shots first replay the ticks the shooter saw (lag compensation), then every bullet
		// in flight takes one live step.
		InFlight b;
		while((b = pending.poll()) != null) {
			// A bullet that hits or expires during replay never joins inFlight, so its count is
			// released right here.
			if(catchUp(b)) inFlight.add(b);
			else removeCount(b.shooter);
		}
		// Iterating backwards keeps remove(i) from shifting entries not yet visited; bullets added
		// by catch-up just now also take their live step in this same call.
		for(int i = inFlight.size() - 1; i >= 0; i--) {
			InFlight f = inFlight.get(i);
			if(!stepBullet(f, -1)) {
				inFlight.remove(i);
				removeCount(f.shooter);
			}
		}
	}

	/**
	 * Null or unknown shooters count as 0.
	 */
	private static int countFor(EntityPlayerMP shooter) {
		if(shooter == null) return 0;
		Integer n = perShooter.get(shooter.func_145782_y());
		return n == null ? 0 : n;
	}

	private static void addCount(EntityPlayerMP shooter) {
		if(shooter == null) return;
		Integer k = shooter.func_145782_y();
		Integer n = perShooter.get(k);
		perShooter.put(k, n == null ? 1 : n + 1);
	}

	/**
	 * A shooter with no entry is ignored, so an extra release never drives a count below zero; the
	 * entry is dropped instead of being stored as zero.
	 */
	private static void removeCount(EntityPlayerMP shooter) {
		if(shooter == null) return;
		Integer k = shooter.func_145782_y();
		Integer n = perShooter.get(k);
		if(n == null) return;
		if(n <= 1) perShooter.remove(k);
		else perShooter.put(k, n - 1);
	}


	// Replays the snapshot ticks between the bullet's base tick and the newest snapshot,
	// capped at Ballistics.maxCatchUpTicks. Returns false once the bullet is finished.
	private static boolean catchUp(InFlight b) {
		int len = snapshotCount();
		if(len <= 0) return true; // no snapshots yet

		int currentTick = LC.instance.lagCompensator.getCurrentLcTick();
		// The newest snapshot is the slot before the current tick, wrapped into the ring of len
		// slots.
		int newestTick  = mod(currentTick - 1, len);
		int deltaToNewest = PlayerLagProfile.circularDelta(newestTick, b.baseTick, len);
		// A negative delta means the base tick is not behind the newest one, so nothing is
		// replayed. For example, with len 20, newestTick 4 and a delta of 3, ticksElapsed is 4 and
		// startTick is 1, so slots 1 to 4 are replayed. When the cap cuts the count, the oldest
		// slots are dropped, because startTick counts back from newestTick.
		int ticksElapsed  = deltaToNewest < 0 ? 0 : Math.min(deltaToNewest + 1, Ballistics.maxCatchUpTicks);
		int startTick = mod(newestTick - (ticksElapsed - 1), len);

		for(int i = 0; i < ticksElapsed; i++) {
			// Every replayed step traces players at that slot; the first step that ends the bullet
			// stops the replay.
			if(!stepBullet(b, mod(startTick + i, len))) return false;
		}
		return true;
	}

	// Advances the bullet by one simulation tick.
	// historicalTick >= 0 traces players at that snapshot slot while blocks come from the
	// live world; a negative historicalTick traces everything against the current live state.
	@SuppressWarnings("unchecked")
	private static boolean stepBullet(InFlight b, int historicalTick) {
		// Returns true while the bullet keeps flying. Every false path first reports the end to
		// BulletPathRecorder through endShot, noImpact or blockImpact.
		World w = b.world;
		if(w == null || b.shooter == null || b.shooter.field_70128_L) {
			BulletPathRecorder.endShot(b.rec);
			return false;
		}

		// Checked before flightTick is raised, so a bullet takes at most
		// Ballistics.maxFlightTicks() steps, counting the replayed ones.
		if(b.flightTick >= Ballistics.maxFlightTicks()) {
			BulletPathRecorder.noImpact(b.rec, b.posX, b.posY, b.posZ);
			return false;
		}

		// Water slows the bullet on every tick after the first
		if(b.flightTick > 0) {
			Block atBullet = w.func_147439_a(MathHelper.func_76128_c(b.posX),
				MathHelper.func_76128_c(b.posY), MathHelper.func_76128_c(b.posZ));
			// The block at the current position is tested before moving; each such tick keeps 80
			// percent of the speed, so 4 becomes 3.2 and then 2.56.
			double tickMod = (atBullet.func_149688_o() == Material.field_151586_h) ? 0.8 : 1.0;
			b.motionX *= tickMod;
			b.motionY *= tickMod;
			b.motionZ *= tickMod;
		}
		b.flightTick++;

		double motionSpeed = Math.sqrt(
			b.motionX * b.motionX + b.motionY * b.motionY + b.motionZ * b.motionZ);
		// Speed comes from motion after the water check; at 0.8 per tick a bullet at speed 4 drops
		// below 0.5 after ten such ticks (4 × 0.8^10 ≈ 0.43).
		if(motionSpeed < 0.5D) {
			BulletPathRecorder.noImpact(b.rec, b.posX, b.posY, b.posZ);
			return false;
		}

		Vec3 start = Vec3.func_72443_a(b.posX, b.posY, b.posZ);
		Vec3 nextPos = Vec3.func_72443_a(b.posX + b.motionX, b.posY + b.motionY, b.posZ + b.motionZ);

		// Copies are passed because bulletRayTraceBlocks moves its start vector while stepping,
		// and start and nextPos are still needed below.
		MovingObjectPosition mop = bulletRayTraceBlocks(w,
			Vec3.func_72443_a(start.field_72450_a, start.field_72448_b, start.field_72449_c),
			Vec3.func_72443_a(nextPos.field_72450_a, nextPos.field_72448_b, nextPos.field_72449_c),
			b.skipX, b.skipY, b.skipZ);
		// A block hit shortens the segment, so no entity behind that block can be hit this step.
		if(mop != null) {
			nextPos = mop.field_72307_f;
		}

		double segmentDistance = start.func_72438_d(nextPos);
		double bestDist = segmentDistance;
		Entity hit = null;
		Vec3 hitVec = null;
		boolean historical = historicalTick >= 0;

		if(historical) {
			// Lag compensation — player hitboxes from the lag-compensation snapshot
			PlayerRayTraceResult lcHit = traceHistorical(b, start, nextPos, historicalTick);
			if(lcHit != null && lcHit.hit != null && lcHit.hit.field_72308_g != null) {
				double d = start.func_72438_d(lcHit.hit.field_72307_f);
				// Using <= lets a player hit exactly at the block distance still beat the block.
				if(d <= bestDist) {
					// Resolve the snapshot entity against the live world
					Entity live = w.func_73045_a(lcHit.hit.field_72308_g.func_145782_y());
					// If the snapshot entity is no longer in the live world, the historical hit is
					// dropped.
					if(live != null) {
						bestDist = d;
						hit = live;
						hitVec = lcHit.hit.field_72307_f;
					}
				}
			}
		}

		// Real-time pass: mobs always; players only when not using lag compensation
		Vec3 entEnd = hitVec != null ? hitVec : nextPos;
		// The query box spans the segment plus one block on each side; its far end is the
		// historical hit if there is one, so only closer entities can replace it.
		AxisAlignedBB aabb = AxisAlignedBB.func_72330_a(
			Math.min(start.field_72450_a, entEnd.field_72450_a) - 1.0,
			Math.min(start.field_72448_b, entEnd.field_72448_b) - 1.0,
			Math.min(start.field_72449_c, entEnd.field_72449_c) - 1.0,
			Math.max(start.field_72450_a, entEnd.field_72450_a) + 1.0,
			Math.max(start.field_72448_b, entEnd.field_72448_b) + 1.0,
			Math.max(start.field_72449_c, entEnd.field_72449_c) + 1.0
		);
		List<Entity> ents = (List<Entity>) w.func_72839_b(b.shooter, aabb);
		for(Entity e : ents) {
			if(e == null || e == b.shooter) continue;
			if(e instanceof EntityPlayer) {
				// During replay, players are hit only through the snapshot trace, so their live
				// positions are ignored.
				if(historical) continue;
				EntityPlayer ep = (EntityPlayer) e;
				// Players with field_71075_bZ.field_75098_d set are never hit.
				if(ep.field_71075_bZ.field_75098_d) continue;
			}
			if(!e.func_70067_L()) continue;
			// The bullet passes through these entity types as if they were absent.
			if(e instanceof EntityCorpse) continue;
			if(e instanceof EntityTent) continue;
			if(e instanceof EntityCampfire) continue;
			if(e instanceof EntityAirdropCrate) continue;
			if(e instanceof EntityMiningDrill) continue;
			AxisAlignedBB ebb = e.field_70121_D;
			if(ebb == null) continue;
			// Living entities have their box grown by EntityBullet.HITBOX_EXTEND on every axis
			// before the intercept test.
			if(e instanceof EntityLivingBase) {
				ebb = ebb.func_72314_b(EntityBullet.HITBOX_EXTEND, EntityBullet.HITBOX_EXTEND, EntityBullet.HITBOX_EXTEND);
			}
			MovingObjectPosition eMop = ebb.func_72327_a(start, entEnd);
			if(eMop == null) continue;
			double d = start.func_72438_d(eMop.field_72307_f);
			// A strict < keeps the historical hit on a tie, and among equal distances it keeps the
			// first entity found.
			if(d < bestDist) {
				bestDist = d;
				hit = e;
				hitVec = eMop.field_72307_f;
			}
		}

		// An entity hit ends the shot even when a block lies behind it; the block is handled only
		// when no entity was hit.
		if(hit != null && hitVec != null) {
			applyHit(b, hit, hitVec, historical);
			BulletPathRecorder.endShot(b.rec);
			return false;
		}

		if(mop != null) {
			// hitInfo holds the Block that bulletRayTraceBlocks stored in it.
			Block block = (Block) mop.hitInfo;
			// mod is the share of speed and damage that survives the block, and 0 stops the
			// bullet.
			float mod = EntityBullet.getDamageModifierForBlock(block);
			b.posX = mop.field_72307_f.field_72450_a;
			b.posY = mop.field_72307_f.field_72448_b;
			b.posZ = mop.field_72307_f.field_72449_c;
			if(mod == 0f) {
				// Block stops the bullet: spawn a hole and end the shot
				DalmeRen.packetHandler.sendToAllAround(
					new PacketSpawnHole(b.posX, b.posY, b.posZ,
						mop.field_72311_b, mop.field_72312_c, mop.field_72309_d, mop.field_72310_e),
					b.posX, b.posY, b.posZ, 64F, b.dimension);
				BulletPathRecorder.blockImpact(b.rec, b.posX, b.posY, b.posZ,
					mop.field_72311_b, mop.field_72312_c, mop.field_72309_d, mop.field_72310_e);
				return false;
			}
			// For example, mod 0.5 on a bullet at 4 blocks per tick with 10 damage leaves speed 2
			// and damage 5, before deflection.
			b.motionX *= mod;
			b.motionY *= mod;
			b.motionZ *= mod;
			b.baseDamage *= mod;
			// The deflection width grows with the speed measured before the block: at speed 3 it
			// is 0.1 + 0.1 = 0.2, so each axis gains a random offset in [-0.1, 0.1).
			double deflect = 0.1D + motionSpeed / 30D;
			b.motionX += (b.deflectionRng.nextDouble() - 0.5D) * deflect;
			b.motionY += (b.deflectionRng.nextDouble() - 0.5D) * deflect;
			b.motionZ += (b.deflectionRng.nextDouble() - 0.5D) * deflect;
			// The penetrated block is remembered so the next trace, which starts on its face, does
			// not hit it again from inside.
			b.skipX = mop.field_72311_b;
			b.skipY = mop.field_72312_c;
			b.skipZ = mop.field_72309_d;
			// Only the distance to the block face counts, and the bullet stays on that face; the
			// changed motion applies from the next step.
			b.traveled += segmentDistance;
			if(b.traveled > Ballistics.maxRange) {
				BulletPathRecorder.noImpact(b.rec, b.posX, b.posY, b.posZ);
				return false;
			}
			return true;
		}

		// The skip is cleared after a step with no block hit, so a block is skipped only on the
		// step that follows its penetration.
		b.skipX = Integer.MIN_VALUE;
		b.skipY = Integer.MIN_VALUE;
		b.skipZ = Integer.MIN_VALUE;
		b.posX += b.motionX;
		b.posY += b.motionY;
		b.posZ += b.motionZ;
		// The full step length is added, and the range cap checks the sum over all steps.
		b.traveled += motionSpeed;
		if(b.traveled > Ballistics.maxRange) {
			BulletPathRecorder.noImpact(b.rec, b.posX, b.posY, b.posZ);
			return false;
		}
		return true;
	}

	// Block ray trace that ignores the block at skipX/skipY/skipZ and stores the hit block in hitInfo.
	// Moves start along the ray while stepping.
	private static MovingObjectPosition bulletRayTraceBlocks(World w, Vec3 start, Vec3 end,
			int skipX, int skipY, int skipZ) {
		// NaN coordinates at either end give no hit.
		if(Double.isNaN(start.field_72450_a) || Double.isNaN(start.field_72448_b) || Double.isNaN(start.field_72449_c))
			return null;
		if(Double.isNaN(end.field_72450_a) || Double.isNaN(end.field_72448_b) || Double.isNaN(end.field_72449_c))
			return null;

		int endX = MathHelper.func_76128_c(end.field_72450_a);
		int endY = MathHelper.func_76128_c(end.field_72448_b);
		int endZ = MathHelper.func_76128_c(end.field_72449_c);
		int x = MathHelper.func_76128_c(start.field_72450_a);
		int y = MathHelper.func_76128_c(start.field_72448_b);
		int z = MathHelper.func_76128_c(start.field_72449_c);

		// The starting voxel is tested first unless it is the skipped one, so a ray that starts
		// inside a qualifying block hits that block.
		if(x != skipX || y != skipY || z != skipZ) {
			Block block0 = w.func_147439_a(x, y, z);
			int meta0 = w.func_72805_g(x, y, z);
			if(block0 != null) {
				Material mat0 = block0.func_149688_o();
				// A block qualifies only if func_149703_v holds, its material passes func_76224_d
				// or is none of the five listed materials, and it has a box from func_149668_a or
				// func_149678_a accepts its meta.
				if(block0.func_149703_v() &&
					(mat0.func_76224_d() ||
						mat0 != Material.field_151584_j &&
						mat0 != Material.field_151569_G &&
						mat0 != Material.field_151585_k &&
						mat0 != Material.field_151582_l &&
						mat0 != Material.field_151594_q) &&
					(block0.func_149668_a(w, x, y, z) != null || block0.func_149678_a(meta0, true))) {
					MovingObjectPosition mop0 = block0.func_149731_a(w, x, y, z, start, end);
					if(mop0 != null) {
						mop0.hitInfo = block0;
						return mop0;
					}
				}
			}
		}

		// The loop runs at most 201 voxel crossings, and reaching the end voxel or the limit
		// returns null.
		int steps = 200;
		while(steps-- >= 0) {
			if(Double.isNaN(start.field_72450_a) || Double.isNaN(start.field_72448_b) || Double.isNaN(start.field_72449_c))
				return null;
			if(x == endX && y == endY && z == endZ)
				return null;

			// For each axis, near is the next grid plane toward the end voxel; an axis already at
			// its end coordinate keeps 999 and cannot be picked.
			boolean flagX = true, flagY = true, flagZ = true;
			double nearX = 999D, nearY = 999D, nearZ = 999D;
			if(endX > x) nearX = (double) x + 1D;
			else if(endX < x) nearX = (double) x;
			else flagX = false;
			if(endY > y) nearY = (double) y + 1D;
			else if(endY < y) nearY = (double) y;
			else flagY = false;
			if(endZ > z) nearZ = (double) z + 1D;
			else if(endZ < z) nearZ = (double) z;
			else flagZ = false;

			// frac is the share of the remaining segment needed to reach that plane, and the
			// smallest one wins; for example, start x 0.5 and end x 2.5 give nearX 1 and fracX
			// 0.25.
			double fracX = 999D, fracY = 999D, fracZ = 999D;
			double dx = end.field_72450_a - start.field_72450_a;
			double dy = end.field_72448_b - start.field_72448_b;
			double dz = end.field_72449_c - start.field_72449_c;
			if(flagX) fracX = (nearX - start.field_72450_a) / dx;
			if(flagY) fracY = (nearY - start.field_72448_b) / dy;
			if(flagZ) fracZ = (nearZ - start.field_72449_c) / dz;

			int side;
			// start is moved onto the crossed plane, and side records which face was crossed.
			if(fracX < fracY && fracX < fracZ) {
				side = endX > x ? 4 : 5;
				start.field_72450_a = nearX;
				start.field_72448_b += dy * fracX;
				start.field_72449_c += dz * fracX;
			} else if(fracY < fracZ) {
				side = endY > y ? 0 : 1;
				start.field_72450_a += dx * fracY;
				start.field_72448_b = nearY;
				start.field_72449_c += dz * fracY;
			} else {
				side = endZ > z ? 2 : 3;
				start.field_72450_a += dx * fracZ;
				start.field_72448_b += dy * fracZ;
				start.field_72449_c = nearZ;
			}

			// Moving in a negative direction lands exactly on the lower plane of the voxel being
			// left, so 1 is subtracted to pick the voxel entered; for example, x moving from 3.4
			// to 3.0 floors to 3 but enters voxel 2.
			x = MathHelper.func_76128_c(start.field_72450_a);
			if(side == 5) x--;
			y = MathHelper.func_76128_c(start.field_72448_b);
			if(side == 1) y--;
			z = MathHelper.func_76128_c(start.field_72449_c);
			if(side == 3) z--;

			// skip the block the bullet is passing through
			if(x == skipX && y == skipY && z == skipZ) continue;

			Block block = w.func_147439_a(x, y, z);
			int meta = w.func_72805_g(x, y, z);
			if(block == null) continue;
			Material mat = block.func_149688_o();
			if(!block.func_149703_v() ||
				!(mat.func_76224_d() ||
					mat != Material.field_151584_j &&
					mat != Material.field_151569_G &&
					mat != Material.field_151585_k &&
					mat != Material.field_151582_l &&
					mat != Material.field_151594_q))
				continue;
			if(block.func_149668_a(w, x, y, z) == null && !block.func_149678_a(meta, true))
				continue;

			// The intercept is computed from the advanced start, and the hit is tagged with the
			// block so stepBullet can read its damage modifier.
			MovingObjectPosition mop = block.func_149731_a(w, x, y, z, start, end);
			if(mop != null) {
				mop.hitInfo = block;
				return mop;
			}
		}
		return null;
	}


	private static int mod(int a, int n) { return PlayerLagProfile.mod(a, n); }

	/**
	 * Returns 0 while LC or its lag compensator is missing, which turns off catch-up, historical
	 * traces and the jitter search.
	 */
	private static int snapshotCount() {
		if(LC.instance == null || LC.instance.lagCompensator == null) return 0;
		return LC.instance.lagCompensator.snapshotCount();
	}

	/**
	 * Without snapshots the requested tick is returned unchanged, and without a lag profile it is
	 * only shifted back by the interpolation lag.
	 */
	private static int resolveShotTick(EntityPlayerMP shooter, int requestedTick) {
		int len = snapshotCount();
		if(len <= 0) return requestedTick;
		LagCompensator lc = LC.instance.lagCompensator;
		int currentTick = lc.getCurrentLcTick();

		int baseInterpLag = Math.max(0, LC.instance.interpolationLagTicks);
		ExtendedPlayer ep = ExtendedPlayer.get(shooter);
		PlayerLagProfile profile = ep != null ? ep.lagProfile : null;

		if(profile == null) {
			return mod(requestedTick - baseInterpLag, len);
		}

		// The profile records a sample of the shooter on every shot before its ping and tolerance
		// values are read.
		profile.recordSample(shooter);

		int expectedLcTick = mod(currentTick - profile.pingTicksRounded(), len);
		int delta = PlayerLagProfile.circularDelta(requestedTick, expectedLcTick, len);
		// The client's tick is trusted only within plausibilityTolerance of the tick implied by
		// the measured ping; otherwise the ping-based tick is used.
		int sourceTick = Math.abs(delta) <= profile.plausibilityTolerance() ? requestedTick : expectedLcTick;

		// The extra lag is capped at a quarter of the ring; for example, len 40, base lag 2 and
		// extra 12 give min(10, 14) = 10 ticks back.
		int effectiveInterpLag = Math.min(len / 4, baseInterpLag + profile.adaptiveInterpExtra());
		return mod(sourceTick - effectiveInterpLag, len);
	}

	// How many ticks either side of the shot tick traceHistorical may search; 0 disables the search.
	private static int resolveSearchWindow(EntityPlayerMP shooter) {
		if(!Ballistics.catchUpJitterSearch) return 0;
		int len = snapshotCount();
		if(len <= 0) return 0;
		ExtendedPlayer ep = ExtendedPlayer.get(shooter);
		PlayerLagProfile profile = ep != null ? ep.lagProfile : null;

		// Without a profile the window is one tick each way; a positive LC.instance.offset
		// overrides it, and the result never exceeds half the ring, so len 20 caps it at 10.
		int window = profile != null ? profile.jitterWindow() : 1;
		int forcedOffset = LC.instance.offset;
		if(forcedOffset > 0) window = forcedOffset;
		return Math.min(window, len / 2);
	}

	// Casts the bullet against the players stored at the given snapshot tick. On a miss, tries
	// the ticks on either side up to the bullet's search window.
	private static PlayerRayTraceResult traceHistorical(InFlight b, Vec3 start, Vec3 end, int baseTick) {
		int len = snapshotCount();
		if(len <= 0) return null;
		LagCompensator lc = LC.instance.lagCompensator;

		// Every trace gets fresh vector copies, so start and end stay the same for each retry.
		PlayerRayTraceResult best = lc.rayTracePlayersForTick(b.shooter, copy(start), copy(end), baseTick);
		if(best != null && best.hit != null && best.hit.field_72308_g != null) return best;

		// baseTick first, then the mirrored +/- pairs out to the search window
		for(int i = 1; i <= b.searchWindow; i++) {
			// At each distance the older slot is tried before the newer one; for example, window 2
			// visits base-1, base+1, base-2 and then base+2.
			PlayerRayTraceResult older = lc.rayTracePlayersForTick(b.shooter, copy(start), copy(end), mod(baseTick - i, len));
			if(older != null && older.hit != null && older.hit.field_72308_g != null) return older;
			PlayerRayTraceResult newer = lc.rayTracePlayersForTick(b.shooter, copy(start), copy(end), mod(baseTick + i, len));
			if(newer != null && newer.hit != null && newer.hit.field_72308_g != null) return newer;
		}
		return null;
	}

	private static Vec3 copy(Vec3 v) { return Vec3.func_72443_a(v.field_72450_a, v.field_72448_b, v.field_72449_c); }

	// Deals the bullet's damage: the body part comes from the height of the hit, a head hit
	// counts as a headshot.
	private static void applyHit(InFlight b, Entity target, Vec3 hitVec, boolean historical) {
		// Targets for which func_70089_S is false take no damage.
		if(!target.func_70089_S()) return;
		DamageMultiplier part = DamageMultiplier.BODY;
		if(target instanceof EntityLivingBase) {
			part = Utils.getModifier(target, hitVec);
		}
		// Damage is the current baseDamage, already cut by penetrated blocks, times the part
		// value; for example, 10 damage halved by one block gives 5 × value.
		EntityBullet.EntityHit(b.gun, b.shooter, target, b.baseDamage * part.value, part == DamageMultiplier.HEAD);
	}

	// Computes the muzzle origin and the spread direction; returns null if the direction is degenerate
	private static double[] computeOriginAndDir(EntityPlayerMP shooter, long seed, float yaw, float pitch, float spread, boolean aiming) {
		Random rng = new Random(seed);

		float halfSpread = spread * 0.5f;
		// p is uniform in [-1, 1) and then squared with its sign kept, which bunches offsets
		// toward the centre; p 0.5 becomes 0.25, moving pitch by a quarter of half the spread.
		double p = (rng.nextDouble() - 0.5D) * 2D;
		p *= Math.abs(p);
		float bPitch = (float) (pitch + p * halfSpread);
		// The sideways offset shrinks as the pitch offset grows; with p 0.6 it is scaled by 0.8.
		double factor = Math.sqrt(1D - p * p);
		double y = (rng.nextDouble() - 0.5D) * 2D;
		y *= Math.abs(y);
		// y ends as an angle in radians and is applied below as a sideways shift of tan(y) along
		// the direction at yaw + 90 degrees.
		y = (y * factor * halfSpread) / 180D * Math.PI;

		float yawRad = yaw / 180f * 3.141592653589793f;
		float pitchRad = bPitch / 180f * 3.141592653589793f;

		double dx = -MathHelper.func_76126_a(yawRad) * MathHelper.func_76134_b(pitchRad);
		double dz = MathHelper.func_76134_b(yawRad) * MathHelper.func_76134_b(pitchRad);
		double dy = -MathHelper.func_76126_a(pitchRad);
		dx -= MathHelper.func_76126_a((yaw + 90f) / 180f * 3.141592653589793f) * Math.tan(y);
		dz += MathHelper.func_76134_b((yaw + 90f) / 180f * 3.141592653589793f) * Math.tan(y);

		// The direction is normalised so motion equals direction times speed exactly; a near-zero
		// length makes both shoot and shootExplosive drop the shot.
		double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
		if(len < 1e-8D) return null;
		dx /= len;
		dy /= len;
		dz /= len;

		double ox = shooter.field_70165_t;
		double oy = shooter.field_70163_u + 0.2f;
		double oz = shooter.field_70161_v;
		float pmPitch = (pitch + 90f) / 180f * 3.141592653589793f;
		oy += 0.12 * -MathHelper.func_76126_a(pmPitch);
		double r = MathHelper.func_76134_b(pmPitch);
		ox += r * 0.12 * -MathHelper.func_76126_a(yawRad);
		oz += r * 0.12 * MathHelper.func_76134_b(yawRad);
		// When not aiming, the origin shifts 0.15 to the side at yaw + 90; when aiming it stays on
		// the centre line.
		if(!aiming) {
			float yPos = (yaw + 90f) / 180f * 3.141592653589793f;
			ox += 0.15 * -MathHelper.func_76126_a(yPos);
			oz += 0.15 * MathHelper.func_76134_b(yPos);
		}
		oy += shooter.func_70047_e() - 0.21D;

		// shoot and GrenadeSpawnTask read this layout by position: indices 0 to 2 hold the origin
		// and 3 to 5 the unit direction.
		return new double[]{ ox, oy, oz, dx, dy, dz };
	}

	/**
	 * Counts only bullets past catch-up, so queued shots in pending are not included.
	 */
	public static int inFlightCount() { return inFlight.size(); }

	/**
	 * Drops every queued and flying bullet without any recorder call and resets all per-shooter
	 * counts.
	 */
	public static void clear() {
		pending.clear();
		pendingSpawns.clear();
		inFlight.clear();
		perShooter.clear();
	}

}

/*
 * Checks that the Wind area spells Tornado and Almighty Push, cast through Ars glyphs, spawn their
 * own entities from where the spell lands. AOE widens their reach and Extend Time lengthens their
 * life. A miss, or a hit at a point far outside the loaded world, spawns nothing and charges
 * nothing. Each test builds a fresh WindWorld, places zombies, casts through an Ars resolver, then
 * advances server ticks and checks health, motion and when each entity is removed.
 */
package dev.brirarex.compat.wind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;

import dev.arsconflux.api.resource.ArsManaPools;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.raptorzizi.wind_spellbooks.entity.spells.almighty_push.AlmightyPushEntity;
import net.raptorzizi.wind_spellbooks.entity.spells.tornado.TornadoEntity;

import org.junit.jupiter.api.Test;

class WindAdaptersTest {
	@Test
	void tornadoSpawnsAtTheHitWidenedByAoeAndLastingLongerWithExtendTime() {
		WindWorld world = new WindWorld();
		Mob target = world.mob(0, 3, false);
		// 4 blocks from the hit: outside the native radius 2.5 at level 1, inside it widened by one AOE (+2)
		Mob aside = world.mob(4, 3, false);
		world.cast(MethodTouch.INSTANCE, WindWorld.glyph("tornado"), AugmentAOE.INSTANCE, AugmentExtendTime.INSTANCE);
		TornadoEntity tornado = world.all(TornadoEntity.class).get(0);
		// The distance is compared with zero under a 1e-6 tolerance, so the exact spawn point is
		// checked without relying on exact equality of floating-point vectors.
		assertEquals(new Vec3(0, world.player.getEyeY(), 2.4).distanceTo(tornado.position()), 0, 1.0E-6);
		// The caster can no longer spend 100 from its Ars pool, so the cast was charged.
		assertFalse(ArsManaPools.of(world.player).canSpend(100));
		// Ten ticks let the tornado catch both mobs: each starts at 20 and loses half of 4, ending
		// at 18.
		world.tick(10);
		// it lifts and hurts both for half the spell power (4 at level 1)
		assertEquals(List.of(18F, 18F), List.of(target.getHealth(), aside.getHealth()));
		assertTrue(aside.getDeltaMovement().y > 0);
		// lifetime 120 ticks at level 1, 1.5 times with one Extend Time
		world.tick(169);
		assertFalse(tornado.isRemoved());
		// 10 + 169 = 179 ticks have run so far; the 180th tick, 120 × 1.5, must be the one that
		// removes the tornado.
		world.tick(1);
		assertTrue(tornado.isRemoved());
	}

	@Test
	void almightyPushSpawnsBelowTheTargetCentrePushingWithinTheWidenedRange() {
		WindWorld world = new WindWorld();
		Mob target = world.mob(0, 3, false);
		Mob far = world.mob(5, 3, false);
		world.cast(MethodTouch.INSTANCE, WindWorld.glyph("almighty_push"), AugmentAOE.INSTANCE);
		AlmightyPushEntity push = world.all(AlmightyPushEntity.class).get(0);
		// range 4 at level 1, 6 with one AOE; the entity sits that far below the centre of the target's box
		Vec3 centre = target.getBoundingBox().getCenter();
		assertEquals(centre.subtract(0, 6, 0).distanceTo(push.position()), 0, 1.0E-6);
		// Only the last sound played is read, so the burst must be the final sound of the cast,
		// played at the target's centre.
		var sound = world.level.sounds().get(world.level.sounds().size() - 1);
		assertEquals(List.of(SoundEvents.WIND_CHARGE_BURST.value(), centre), List.of(sound.sound(), new Vec3(sound.x(), sound.y(), sound.z())));
		world.tick(1);
		// The far mob stands 5 blocks to the side of the target: outside the native range 4,
		// inside the widened range 6.
		assertTrue(far.getDeltaMovement().x > 0);
		// lifetime 12 ticks at level 1
		world.tick(10);
		assertFalse(push.isRemoved());
		// The entity lives 1 + 10 ticks, and the 12th tick removes it.
		world.tick(1);
		assertTrue(push.isRemoved());
	}

	@Test
	void aMissOrAnUnloadedHitSpawnsNothingAndCostsNothing() {
		WindWorld world = new WindWorld();
		// onResolve is called directly, so each hit reaches the glyph without a full cast from a
		// spell book.
		var tornado = (AbstractEffect) WindWorld.glyph("tornado");
		SpellContext context = new SpellContext(world.level, new Spell(MethodTouch.INSTANCE, tornado), world.player);
		// This point lies far beyond the origin and serves as the unloaded hit; the first hit in
		// the loop is a plain miss.
		Vec3 beyond = new Vec3(4.0E7, 64, 0);
		for (HitResult hit : List.of(BlockHitResult.miss(new Vec3(0, 1, 5), Direction.UP, BlockPos.containing(0, 1, 5)),
				new BlockHitResult(beyond, Direction.UP, BlockPos.containing(beyond), false)))
			tornado.onResolve(hit, world.level, world.player, new SpellStats(List.of()), context, new SpellResolver(context));
		// Only the player is left in the level, so neither hit spawned a tornado.
		assertEquals(List.of(world.player), world.level.getAllEntities());
		assertTrue(ArsManaPools.of(world.player).canSpend(100));
	}
}

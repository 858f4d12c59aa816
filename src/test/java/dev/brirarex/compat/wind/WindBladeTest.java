/*
 * Checks Wind Blade used as an Ars form. The blade either rides an Ars projectile carrier or, once
 * the method is re-registered, flies on its own. A recording Rest effect placed after the form
 * shows where the spell goes on. damage() gives the expected hurt for a level, so the assertions
 * follow the spell's power rather than fixed numbers. Tests read health, damage sources, the hits
 * Rest saw and the entities left in the level.
 */
package dev.brirarex.compat.wind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;

import dev.arsconflux.api.projectile.CarrierRegistry;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.raptorzizi.wind_spellbooks.entity.spells.wind_blade.WindBladeProjectile;

import org.junit.jupiter.api.Test;

class WindBladeTest {
	/** The rest of the spell after the form: records where it resolves. */
	static final class Rest extends AbstractEffect {
		/**
		 * Every hit the rest of the spell resolved at, in order; each test makes its own Rest, so
		 * the list starts empty.
		 */
		final List<HitResult> hits = new ArrayList<>();

		Rest() {
			super(ResourceLocation.parse("test:rest"), "Rest");
		}

		@Override
		public void onResolve(HitResult hit, Level world, LivingEntity shooter, SpellStats stats, SpellContext context,
				SpellResolver resolver) {
			hits.add(hit);
		}
	}

	/**
	 * Each recorded hit is cast to EntityHitResult, so this is only usable where every hit should
	 * be an entity; a block hit would throw ClassCastException.
	 */
	private static List<Entity> entities(Rest rest) {
		return rest.hits.stream().map(hit -> ((EntityHitResult) hit).getEntity()).toList();
	}

	private static float damage(WindWorld world, int level) {
		// The damage is half the registered spell's power at that level for this player, matching
		// the rule the blade follows; it is computed because power depends on the player's
		// attributes.
		return SpellRegistry.getSpell(ResourceLocation.parse("wind_spellbooks:wind_blade")).getSpellPower(level, world.player) * 0.5F;
	}

	@Test
	void projectileCarrierBecomesTheBladeThatHurtsWithTheSpellPowerAndGoesOnWithTheSpell() {
		WindWorld world = new WindWorld();
		Mob mob = world.mob(0, 6, false);
		Rest rest = new Rest();
		world.cast(MethodProjectile.INSTANCE, WindWorld.glyph("wind_blade"), AugmentAmplify.INSTANCE, rest);
		// Eight ticks carry the blade to the mob six blocks ahead.
		world.tick(8);
		// Amplify: level 2; the blade rides the Ars carrier and cuts the mob it reaches for half the spell power
		assertEquals(20 - damage(world, 2), mob.getHealth(), 1.0E-4);
		// The caster is credited with the damage, while the blade itself is the direct source.
		assertSame(world.player, mob.getLastDamageSource().getEntity());
		WindBladeProjectile blade = assertInstanceOf(WindBladeProjectile.class, mob.getLastDamageSource().getDirectEntity());
		assertEquals(List.of(mob), entities(rest));
		// the session ended with the flight: carrier and blade are gone
		assertTrue(blade.isRemoved());
		// Only the player and the mob remain, so no carrier or blade is left behind.
		assertEquals(List.of(world.player, mob), world.level.getAllEntities());
	}

	@Test
	void carriedIntoAnAllyTheBladeSparesItAndTheSpellStops() {
		WindWorld world = new WindWorld();
		// The ally stands at z 3, in front of the enemy at z 6, so the carrier reaches the ally
		// first.
		Mob ally = world.mob(0, 3, true);
		Mob enemy = world.mob(0, 6, false);
		Rest rest = new Rest();
		world.cast(MethodProjectile.INSTANCE, WindWorld.glyph("wind_blade"), rest);
		world.tick(10);
		// Both keep their full 20 health: sparing the ally also ends the flight before the enemy
		// is reached.
		assertEquals(List.of(20F, 20F), List.of(ally.getHealth(), enemy.getHealth()));
		assertEquals(List.of(), rest.hits);
		// Only the three original entities remain, so the carrier and its blade are gone.
		assertEquals(List.of(world.player, ally, enemy), world.level.getAllEntities());
	}

	@Test
	void carriedIntoAWallTheSpellGoesOnAtTheBlock() {
		WindWorld world = new WindWorld();
		// The wall stands at the caster's eye height, four blocks ahead.
		BlockPos wall = BlockPos.containing(0, world.player.getEyeY(), 4);
		// the carrier flies along x = 0, the edge of two blocks
		for (BlockPos pos : List.of(wall, wall.offset(-1, 0, 0))) world.level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
		Rest rest = new Rest();
		world.cast(MethodProjectile.INSTANCE, WindWorld.glyph("wind_blade"), rest);
		world.tick(6);
		// The rest of the spell resumed at the stone at z 4 instead of at an entity.
		assertEquals(4, ((BlockHitResult) rest.hits.get(0)).getBlockPos().getZ());
		assertEquals(List.of(world.player), world.level.getAllEntities());
	}

	@Test
	void flyingOnItsOwnTheBladeCutsEachEnemyItPassesOnceAndSparesAllies() {
		ResourceLocation projectile = MethodProjectile.INSTANCE.getRegistryName();
		// a cast method whose carriers forms fly natively
		CarrierRegistry.register(projectile, false, false);
		try {
			WindWorld world = new WindWorld();
			Mob ally = world.mob(0, 3, true);
			Mob first = world.mob(0, 6, false);
			// The second enemy stands half a block off the line, further along, and is still cut
			// in passing.
			Mob second = world.mob(0.5, 9, false);
			Rest rest = new Rest();
			world.cast(MethodProjectile.INSTANCE, WindWorld.glyph("wind_blade"), rest);
			WindBladeProjectile blade = world.all(WindBladeProjectile.class).get(0);
			assertSame(world.player, blade.getOwner());
			world.tick(15);
			// Each enemy lost exactly one level-1 cut; a second cut on the same mob would leave it
			// lower than 20 - damage.
			assertEquals(List.of(20F, 20 - damage(world, 1), 20 - damage(world, 1)),
					List.of(ally.getHealth(), first.getHealth(), second.getHealth()));
			assertEquals(List.of(first, second), entities(rest));
			// the blade fades after its lifetime and the session closes with it
			world.tick(50);
			assertTrue(blade.isRemoved());
			assertEquals(List.of(world.player, ally, first, second), world.level.getAllEntities());
		} finally {
			// Restores the flags used by the other tests, even when an assertion above fails.
			CarrierRegistry.register(projectile, true, false);
		}
	}
}

/*
 * Checks how EffectResources ties entities to a cast: summons registered only once, paid children
 * removed when their spawn reports failure, and emissions that last no longer than their emitter.
 * It also checks that unloading a level ends only the movement holds in that level, and that
 * server stopping and stopped events clear what is still held. Finally it checks that an entity
 * whose cast is gone cannot join a level again. Each test builds its own TestWorld and a spark
 * resolution cast by its player.
 */
package dev.brirarex.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.resource.ArsManaPools;
import dev.brirarex.TestWorld;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.example.RunMod;
import dev.brirarex.glyph.AbstractBridgeGlyph;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.junit.jupiter.api.Test;

class EffectResourcesTest {
	/**
	 * This is the modifier id a movement hold places on movement speed; held() is true exactly
	 * when an entity's speed attribute carries it.
	 */
	private static final ResourceLocation HOLD = ResourceLocation.parse("irons_nouveau:casting_movement");

	/** The player's resolution of the spark glyph on itself, paid from its Ars mana. */
	private static Resolution spark(TestWorld t) {
		// The resolution pairs the Ars context, hitting the caster itself and paid from its mana
		// pools, with the Iron's spell and definition the glyph names, and empty stats.
		var glyph = (AbstractBridgeGlyph) GlyphRegistry.getSpellPart(
				ResourceLocation.parse("irons_nouveau:glyph_native/examplemod/spark"));
		SpellContext ars = new SpellContext(t.world, new Spell(glyph), t.player);
		return new Resolution(t.world, CastContext.of(ars, new EntityHitResult(t.player), ArsManaPools.of(t.player)),
				SpellRegistry.getSpell(glyph.definition().spellId()), glyph.definition(), new SpellStats(List.of()));
	}

	private static Mob mob(Level level) {
		// The mob is built but not added, so each test chooses whether and through which call it
		// joins a level.
		return new Mob(RunMod.start().mob(), level);
	}

	private static boolean held(LivingEntity entity) {
		return entity.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(HOLD);
	}

	@Test
	void castEntitiesLastTheirBoundAndPaidScopesAdoptWhatJoins() {
		TestWorld t = new TestWorld();
		Resolution ctx = spark(t);
		Mob summoned = mob(t.world), child = mob(t.world), lost = mob(t.world);
		assertTrue(EffectResources.spawnOnce(ctx, summoned, 5));
		// A second spawnOnce for the same entity is refused.
		assertFalse(EffectResources.spawnOnce(ctx, summoned, 5));
		assertTrue(EffectResources.paidChildren(ctx, 2, () -> t.world.addFreshEntity(child)));
		assertTrue(EffectResources.managed(child, ctx.definition().spellId()));
		assertSame(ctx.context().account(), EffectResources.account(child));
		// The supplier does add the mob but reports false, so paidChildren fails and removes the
		// mob that was just added.
		assertFalse(EffectResources.paidChildren(ctx, 2, () -> !t.world.addFreshEntity(lost)));
		assertTrue(lost.isRemoved());
		// What a managed entity emits (ArrowEmissionMixin's volleys) lasts no longer than the entity.
		Mob emitted = mob(t.world);
		EffectResources.emit(summoned, 300, true, () -> t.world.addFreshEntity(emitted));
		t.tick(3);
		// After three ticks the child is gone while the summon bound to 5 remains. After six ticks
		// the summon is gone, and so is its emission, even though emit was given 300.
		assertEquals(List.of(true, false), List.of(child.isRemoved(), summoned.isRemoved()));
		t.tick(3);
		assertEquals(List.of(true, true), List.of(summoned.isRemoved(), emitted.isRemoved()));
	}

	@Test
	void serverStopClearsTheHoldersAndTheJoinListenerRefusesWhatOutlivedItsCast() {
		TestWorld t = new TestWorld();
		Mob summoned = mob(t.world);
		EffectResources.spawnOnce(spark(t), summoned, 100);
		Mob held = t.mob(2, 2);
		ServerLevel nether = new ServerLevel(Level.NETHER);
		Mob elsewhere = mob(nether);
		nether.addFreshEntity(elsewhere);
		MovementRestrictions.begin(held, UUID.randomUUID(), 100);
		MovementRestrictions.begin(elsewhere, UUID.randomUUID(), 100);
		assertTrue(held(held) && held(elsewhere));

		NeoForge.EVENT_BUS.post(new LevelEvent.Unload(t.world));
		// Unloading the test world releases only the mob in it. The nether mob keeps its hold
		// until the server-stopped event.
		assertEquals(List.of(false, true), List.of(held(held), held(elsewhere)));
		NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
		assertFalse(EffectResources.managed(summoned));
		NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
		assertFalse(held(elsewhere));

		// Saved with the level and loaded again after its cast is gone: its join is cancelled.
		t.world.removeEntity(summoned);
		// The same summon is refused when added back, while a fresh mob is accepted, so the
		// refusal follows the entity, not the level.
		assertFalse(t.world.addFreshEntity(summoned));
		assertTrue(t.world.addFreshEntity(mob(t.world)));
	}
}

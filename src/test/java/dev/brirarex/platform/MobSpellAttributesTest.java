/*
 * Checks two things. The mod's attribute registration adds exactly fifteen attributes to its test
 * mob type and none to players. The oakskin glyph condition passes for a mob without the Oakskin
 * effect and fails once the mob has it.
 */
package dev.brirarex.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.arsconflux.api.glyph.GlyphConditions;
import dev.brirarex.example.RunMod;

import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class MobSpellAttributesTest {
	@Test
	void everyMobButPlayersGetsTheFifteenSpellAttributes() {
		RunMod.Host host = RunMod.start();
		// getAdded lists the attributes added for one entity type; 15 is the expected count for a
		// non-player mob.
		assertEquals(15, host.attributes().getAdded(host.mob()).size());
		assertTrue(host.attributes().getAdded(EntityType.PLAYER).isEmpty());
	}

	@Test
	void oakskinGlyphSkipsTargetsThatHaveTheEffect() {
		RunMod.start();
		Mob target = new Mob(RunMod.start().mob(), new ServerLevel());
		var oakskin = Locations.id("irons_nouveau:glyph_oakskin");
		assertTrue(GlyphConditions.test(oakskin, target, target));
		// One mob acts as both caster and target; the effect lasts 100 ticks at amplifier 0.
		target.addEffect(new MobEffectInstance(MobEffectRegistry.OAKSKIN, 100, 0));
		assertFalse(GlyphConditions.test(oakskin, target, target));
	}
}

/*
 * Declares two glyph conditions with Ars Conflux. It also listens on the mod bus to give every
 * living entity type except the player Iron's spell attributes during attribute modification. The
 * listener adds only the attributes a type lacks, so attributes a type already has are left as
 * they are. manaCapacity reads the max-mana attribute as a non-negative whole number.
 */
package dev.brirarex.platform;

import dev.arsconflux.api.glyph.GlyphConditions;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

/** Adds Iron's spell attributes to every non-player living entity type. */
public final class MobSpellAttributes {
	private MobSpellAttributes() {
	}

	public static void register(IEventBus modBus) {
		// These glyphs only apply to targets that don't already have the effect.
		GlyphConditions.declare(Locations.id("irons_nouveau:glyph_oakskin"),
				(actor, target) -> !target.hasEffect(MobEffectRegistry.OAKSKIN));
		GlyphConditions.declare(Locations.id("irons_nouveau:glyph_charge"),
				(actor, target) -> !target.hasEffect(MobEffectRegistry.CHARGED));

		modBus.addListener((EntityAttributeModificationEvent event) -> {
			for (EntityType<? extends LivingEntity> type : event.getTypes()) {
				// Player types are left out of this loop.
				if (type == EntityType.PLAYER) continue;
				for (var attribute : List.of(
						AttributeRegistry.SUMMON_DAMAGE, AttributeRegistry.MAX_MANA, AttributeRegistry.MANA_REGEN,
						AttributeRegistry.SPELL_POWER, AttributeRegistry.CAST_TIME_REDUCTION,
						AttributeRegistry.COOLDOWN_REDUCTION, AttributeRegistry.FIRE_SPELL_POWER,
						AttributeRegistry.ICE_SPELL_POWER, AttributeRegistry.LIGHTNING_SPELL_POWER,
						AttributeRegistry.HOLY_SPELL_POWER, AttributeRegistry.ENDER_SPELL_POWER,
						AttributeRegistry.BLOOD_SPELL_POWER, AttributeRegistry.EVOCATION_SPELL_POWER,
						AttributeRegistry.NATURE_SPELL_POWER, AttributeRegistry.ELDRITCH_SPELL_POWER))
					if (!event.has(type, attribute)) event.add(type, attribute);
			}
		});
	}

	/**
	 * Clamps negatives to zero and then truncates the fraction, so 150.7 gives 150 and -5 gives 0.
	 */
	public static long manaCapacity(LivingEntity actor) {
		return (long) Math.max(0, actor.getAttributeValue(AttributeRegistry.MAX_MANA));
	}
}

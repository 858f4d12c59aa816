/*
 * Declares every server config value on one shared builder and then builds the spec from it, so
 * the order of the static fields matters: each define runs while its field is initialised, and
 * SPEC is built only after all of them. The public accessors return each value's current setting
 * through get(), and the divisor values are public so callers read them directly.
 */
package dev.brirarex.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** The mod's server config: the switches and numbers the code reads. */
public final class SpellLevelConfig {
	/**
	 * Shared by every define below, including those made through divisor(); static initialisers
	 * run in text order, so any value must be declared above SPEC to be part of the built spec.
	 */
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

	private static final ModConfigSpec.BooleanValue NATIVE_SELF_ENABLED = BUILDER
			.comment("Self-cast native glyphs start the Iron's spell through Iron's own cast pipeline.")
			.define("nativeSelfEnabled", true);
	private static final ModConfigSpec.BooleanValue REQUIRES_CRAFTING = BUILDER
			.comment("Bridged glyphs must be crafted and are not offered in the unlock list.")
			.define("requiresCrafting", false);
	private static final ModConfigSpec.BooleanValue SHOW_ARS_N_SPELLS_NOTICE = BUILDER
			.comment("Tell each player once when Ars 'n' Spells is loaded too.")
			.define("showArsNSpellsNotice", true);
	private static final ModConfigSpec.BooleanValue COOLDOWNS_ENABLED = BUILDER
			.comment("Bridged glyphs and item abilities put their spells on Iron's cooldowns.")
			.define("cooldownsEnabled", true);
	private static final ModConfigSpec.BooleanValue MOVEMENT_ENABLED = BUILDER
			.comment("Channelled casts slow their caster.")
			.define("movementEnabled", true);
	private static final ModConfigSpec.BooleanValue ARMOR_FUSION_ENABLED = BUILDER
			.comment("An Ars armour piece can be fused with an Iron's armour piece of the same slot.")
			.define("armorFusionEnabled", true);
	/**
	 * Bounded to 0 through 20, so a value of 0 gives fused pieces no toughness from their tier.
	 */
	private static final ModConfigSpec.DoubleValue ARS_ARMOR_TOUGHNESS_PER_TIER = BUILDER
			.comment("Armour toughness a fused piece gets for each Ars perk tier.")
			.defineInRange("arsArmorToughnessPerTier", 1.0D, 0.0D, 20.0D);

	// Per-shot divisors of multi-shot forms; 0 means automatic (the spell's own shot count).
	public static final ModConfigSpec.IntValue SKY_SHOT_MANA_DIVISOR = divisor("skyShotManaDivisor");
	public static final ModConfigSpec.IntValue SKY_SHOT_CHANT_DIVISOR = divisor("skyShotChantDivisor");
	public static final ModConfigSpec.IntValue SKY_SHOT_COOLDOWN_DIVISOR = divisor("skyShotCooldownDivisor");
	public static final ModConfigSpec.IntValue ICE_SHOT_MANA_DIVISOR = divisor("iceShotManaDivisor");
	public static final ModConfigSpec.IntValue ICE_SHOT_CHANT_DIVISOR = divisor("iceShotChantDivisor");
	public static final ModConfigSpec.IntValue ICE_SHOT_COOLDOWN_DIVISOR = divisor("iceShotCooldownDivisor");
	public static final ModConfigSpec.IntValue GUN_SHOT_MANA_DIVISOR = divisor("gunShotManaDivisor");
	public static final ModConfigSpec.IntValue GUN_SHOT_CHANT_DIVISOR = divisor("gunShotChantDivisor");
	public static final ModConfigSpec.IntValue GUN_SHOT_COOLDOWN_DIVISOR = divisor("gunShotCooldownDivisor");

	/**
	 * Built last, after all values above have been registered on the builder; a define placed
	 * after this line would not be part of the spec.
	 */
	public static final ModConfigSpec SPEC = BUILDER.build();

	private SpellLevelConfig() {}

	/**
	 * Each divisor has default 0, which means automatic, and accepts 0 through 64. Because it
	 * defines on the shared builder, it must only be called from field initialisers that run
	 * before SPEC is built.
	 */
	private static ModConfigSpec.IntValue divisor(String name) {
		return BUILDER.defineInRange(name, 0, 0, 64);
	}

	/**
	 * Each accessor reads its value on every call rather than caching it, so callers see the value
	 * currently held by the config.
	 */
	public static boolean nativeSelfEnabled() {
		return NATIVE_SELF_ENABLED.get();
	}

	public static boolean requiresCrafting() {
		return REQUIRES_CRAFTING.get();
	}

	public static boolean showArsNSpellsNotice() {
		return SHOW_ARS_N_SPELLS_NOTICE.get();
	}

	public static boolean cooldownsEnabled() {
		return COOLDOWNS_ENABLED.get();
	}

	public static boolean movementEnabled() {
		return MOVEMENT_ENABLED.get();
	}

	public static boolean armorFusionEnabled() {
		return ARMOR_FUSION_ENABLED.get();
	}

	public static double arsArmorToughnessPerTier() {
		return ARS_ARMOR_TOUGHNESS_PER_TIER.get();
	}
}

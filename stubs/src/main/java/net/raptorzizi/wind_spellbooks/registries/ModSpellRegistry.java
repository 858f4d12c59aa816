// Stand-in for the Wind spell mod's spell registration: its seven spells in Iron's spell registry under wind_spellbooks ids.
package net.raptorzizi.wind_spellbooks.registries;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;

import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.raptorzizi.wind_spellbooks.spells.wind.AlmightyPushSpell;
import net.raptorzizi.wind_spellbooks.spells.wind.IronSlashSpell;
import net.raptorzizi.wind_spellbooks.spells.wind.TornadoSpell;

public final class ModSpellRegistry {
    private ModSpellRegistry() {
    }

    static {
        SpellRegistry.register(new TornadoSpell());
        SpellRegistry.register(new AlmightyPushSpell());
        SpellRegistry.register(new IronSlashSpell());
        SpellRegistry.register(new PlainSpell("wind_blade", (entity, level) -> {
        }));
        // Tailwind: the tailwind effect for 10 seconds plus 2 per level.
        SpellRegistry.register(new PlainSpell("tailwind", (entity, level) -> entity.addEffect(
                new MobEffectInstance(ModMobEffectRegistry.TAILWIND, 200 + 40 * level, 0))));
        // Wind Jump: an upward impulse growing with the level, then slow falling for 3 seconds.
        SpellRegistry.register(new PlainSpell("wind_jump", (entity, level) -> {
            Vec3 motion = entity.getDeltaMovement();
            entity.setDeltaMovement(motion.x, 0.6 + 0.15 * level, motion.z);
            entity.hurtMarked = true;
            entity.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0));
        }));
        // Aeropic: the lifting effect for 5 seconds plus 1 per level, one amplifier step per level above 1.
        SpellRegistry.register(new PlainSpell("aeropic", (entity, level) -> entity.addEffect(
                new MobEffectInstance(ModMobEffectRegistry.AEROPIC, 100 + 20 * level, level - 1))));
    }

    /** Loads this class, so every Wind spell is in Iron's registry. */
    public static void register() {
    }

    /** An instant Wind spell whose cast acts on the casting entity. */
    private static final class PlainSpell extends AbstractSpell {
        private final ResourceLocation id;
        private final BiConsumer<LivingEntity, Integer> action;

        PlainSpell(String name, BiConsumer<LivingEntity, Integer> action) {
            id = ResourceLocation.fromNamespaceAndPath("wind_spellbooks", name);
            this.action = action;
            schoolType = SchoolRegistry.EVOCATION;
            castType = CastType.INSTANT;
            baseManaCost = 25;
            manaCostPerLevel = 5;
            cooldown = 200;
        }

        @Override
        public ResourceLocation getSpellResource() {
            return id;
        }

        @Override
        public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
            if (!level.isClientSide()) action.accept(entity, spellLevel);
            super.onCast(level, spellLevel, entity, castSource, playerMagicData);
        }
    }
}

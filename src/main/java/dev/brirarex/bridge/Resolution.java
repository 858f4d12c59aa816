package dev.brirarex.bridge;

import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import dev.arsconflux.api.context.CastContext;
import dev.brirarex.api.GlyphDefinition;
import dev.brirarex.casting.SpellLevels;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;

/**
 * One bridged glyph resolving on the server: the level, the cast frame, the native spell, the glyph
 * definition and the Ars stats. The spell level is fixed when the resolution is built; copies made
 * by withTarget and withExecutor keep it.
 */
public final class Resolution {
    private final ServerLevel world;
    private final CastContext context;
    private final AbstractSpell spell;
    private final GlyphDefinition definition;
    private final SpellStats stats;
    private final int level;

    public Resolution(ServerLevel world, CastContext context, AbstractSpell spell, GlyphDefinition definition,
                      SpellStats stats) {
        this(world, context, spell, definition, stats,
                SpellLevels.resolve(context.caster(), definition.spellId(), stats.getAugments()));
    }

    private Resolution(ServerLevel world, CastContext context, AbstractSpell spell, GlyphDefinition definition,
                       SpellStats stats, int level) {
        this.world = world;
        this.context = context;
        this.spell = spell;
        this.definition = definition;
        this.stats = stats;
        this.level = level;
    }

    public ServerLevel world() {
        return world;
    }

    public CastContext context() {
        return context;
    }

    public LivingEntity caster() {
        return context.caster();
    }

    /** The entity acting for the caster; may be null. */
    public LivingEntity executor() {
        return context.executor();
    }

    /** The entity credited with damage. */
    public LivingEntity damageOwner() {
        return context.damageOwner() instanceof LivingEntity owner ? owner : context.caster();
    }

    public AbstractSpell spell() {
        return spell;
    }

    public GlyphDefinition definition() {
        return definition;
    }

    public SpellStats stats() {
        return stats;
    }

    public int level() {
        return level;
    }

    /** Multiplier for native durations from the duration augments; 1 without any. */
    public double duration() {
        return AugmentScaling.duration(stats.getDurationMultiplier());
    }

    /** The native spell power of the caster at this level. */
    public double power() {
        return spell.getSpellPower(level, caster());
    }

    /** The same resolution aimed at another hit. */
    public Resolution withTarget(HitResult target) {
        return new Resolution(world, context.withTarget(target), spell, definition, stats, level);
    }

    /** The same resolution acted out by another entity (null: the caster acts). */
    public Resolution withExecutor(LivingEntity executor) {
        return new Resolution(world, context.withExecutor(executor), spell, definition, stats, level);
    }
}

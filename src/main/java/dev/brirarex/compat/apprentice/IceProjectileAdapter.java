/*
 * Adapts ice projectile spells to carrier-based casting. supportsMethod accepts any spell part
 * that has a registered carrier. The augment set is fixed, with AOE only for the lunar variant.
 * Mana cost and chant time are passed per shot through RecastCooldowns.perShot using a shot
 * divisor. The cooldown shot count is that same divisor. The divisor comes from a config value
 * when that value is positive, and otherwise from the spell's projectile count. The non-lunar path
 * requires the spell to be an InscribeIce.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.brirarex.api.NativeCastAdapter;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.RecastCooldowns;
import dev.brirarex.config.SpellLevelConfig;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.Set;

import jp.aquafactory.apprenticecodex.spell.inscribeice.InscribeIce;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Ice projectile spells; only the lunar variant accepts AOE. */
public final class IceProjectileAdapter implements NativeCastAdapter {
    private final boolean lunar;

    public IceProjectileAdapter(boolean lunar) {
        this.lunar = lunar;
    }

    @Override
    public boolean supportsMethod(AbstractSpellPart part) {
        return CarrierRegistry.of(part) != null;
    }

    @Override
    public Set<AbstractAugment> supportedAugments() {
        return lunar
                ? Set.of(
                        AugmentAmplify.INSTANCE,
                        AugmentDampen.INSTANCE,
                        AugmentAccelerate.INSTANCE,
                        AugmentDecelerate.INSTANCE,
                        AugmentSplit.INSTANCE,
                        AugmentAOE.INSTANCE)
                : Set.of(
                        AugmentAmplify.INSTANCE,
                        AugmentDampen.INSTANCE,
                        AugmentAccelerate.INSTANCE,
                        AugmentDecelerate.INSTANCE,
                        AugmentSplit.INSTANCE);
    }

    @Override
    public CastExecution createExecution(ServerLevel world, LivingEntity caster) {
        // The caster is not used; only the world and the variant reach the execution.
        return new IceProjectileExecution(world, lunar);
    }

    private int count(AbstractSpell spell, int level, LivingEntity caster) {
        // Lunar always counts 4 shots; otherwise the count comes from InscribeIce for this level
        // and caster.
        return lunar ? 4 : ((InscribeIce) spell).getProjectileCount(level, caster);
    }

    private int divisor(int configured, AbstractSpell spell, int level, LivingEntity caster) {
        // A positive config value wins; otherwise the shot count is used, floored at 1. With
        // config 0, lunar gives 4; config 3 gives 3; a count of 0 gives 1.
        return Math.max(1, configured > 0 ? configured : count(spell, level, caster));
    }

    @Override
    public int manaCost(AbstractSpell spell, int level, LivingEntity caster) {
        // Passes the native mana cost with the mana divisor.
        return RecastCooldowns.perShot(
                spell.getManaCost(level),
                divisor(SpellLevelConfig.ICE_SHOT_MANA_DIVISOR.get(), spell, level, caster));
    }

    @Override
    public int chantTicks(AbstractSpell spell, int level, LivingEntity caster, int nativeTicks) {
        // Passes the native chant ticks with the chant divisor.
        return RecastCooldowns.perShot(
                nativeTicks,
                divisor(
                        SpellLevelConfig.ICE_SHOT_CHANT_DIVISOR.get(),
                        spell,
                        level,
                        caster));
    }

    @Override
    public int cooldownShots(AbstractSpell spell, int level, LivingEntity caster) {
        // The cooldown divisor is returned as the shot count itself.
        return divisor(
                SpellLevelConfig.ICE_SHOT_COOLDOWN_DIVISOR.get(), spell, level, caster);
    }
}

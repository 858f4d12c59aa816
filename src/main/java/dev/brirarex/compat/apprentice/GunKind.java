/*
 * Lists the summoned weapon kinds. Each one has a spell id and three standby offsets, and the enum
 * answers three questions per kind: whether it is channelled, how many shots its spell grants at a
 * given level, and how much damage it deals. Damage is read through accessor interfaces that are
 * cast from the resolved spell, so each kind expects ctx.spell() to be the matching Apprentice
 * spell.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.bridge.Resolution;
import dev.brirarex.mixin.ApprenticeBreachingEnemyAccess;
import dev.brirarex.mixin.ApprenticeBulletStreamAccess;
import dev.brirarex.mixin.ApprenticeCommenceFireAccess;
import dev.brirarex.mixin.ApprenticeDualAcrobatAccess;
import dev.brirarex.mixin.ApprenticeFlySwatterAccess;
import dev.brirarex.mixin.ApprenticeFujinAccess;
import dev.brirarex.mixin.ApprenticeLethalAccess;
import dev.brirarex.mixin.ApprenticeQuickArmsAccess;
import dev.brirarex.mixin.ApprenticeSilentAccess;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import jp.aquafactory.apprenticecodex.spell.commencefire.CommenceFire;
import jp.aquafactory.apprenticecodex.spell.flyswatter.FlySwatter;
import jp.aquafactory.apprenticecodex.spell.quickarms.QuickArms;

import net.minecraft.world.entity.LivingEntity;

/** Summoned firearm, missile and blade kinds with their standby offsets. */
public enum GunKind {
    /**
     * RIFLE and MISSILE share offsets, as do SHOTGUN, SILENT and LETHAL.
     */
    QUICK("quick_arms", -0.6D, 0.9D, -0.1D), RIFLE("commence_fire", -0.3D, -0.9D, 0.2D),
    SHOTGUN("breaching_enemy", -0.8D, 1.1D, 0.1D), MINIGUN("bullet_stream", -0.3D, 1.0D, -0.7D),
    DUAL("dual_acrobat", -0.5D, 0.0D, -0.25D), MISSILE("fly_swatter", -0.3D, -0.9D, 0.2D),
    SILENT("silent_assassin", -0.8D, 1.1D, 0.1D), LETHAL("lethal_assault", -0.8D, 1.1D, 0.1D),
    FUJIN("fujin", 0.0D, 0.0D, -0.75D);

    /**
     * The constructor takes the offsets in the order back, side, up.
     */
    public final String id; public final double back, side, up;
    GunKind(String id, double back, double side, double up) { this.id = id; this.back = back; this.side = side; this.up = up; }
    /**
     * These three kinds keep firing or acting while the caster channels, which is why GunExecution
     * claims a channel and restricts movement for them.
     */
    public boolean continuous() { return this == MINIGUN || this == DUAL || this == FUJIN; }
    public int shots(AbstractSpell spell, int level, LivingEntity caster) {
        return switch (this) {
            // QUICK adds one to the activate count: a count of 3 gives 4 shots, and GunExecution
            // counts the first as fired at spawn.
            case QUICK -> ((QuickArms)spell).getActivateCount(level, caster) + 1;
            case RIFLE -> ((CommenceFire)spell).getActivateCount(level, caster);
            case MISSILE -> ((FlySwatter)spell).getActivateCount(level, caster);
            // Every kind other than QUICK, RIFLE and MISSILE gets exactly one shot.
            default -> 1;
        };
    }
    public float damage(Resolution ctx) {
        return switch (this) {
            case QUICK -> ((ApprenticeQuickArmsAccess)ctx.spell()).briraRex$damage(ctx.level(), ctx.caster());
            case RIFLE -> ((ApprenticeCommenceFireAccess)ctx.spell()).briraRex$damage(ctx.level(), ctx.caster());
            case SHOTGUN -> ((ApprenticeBreachingEnemyAccess)ctx.spell()).briraRex$damage(ctx.level(), ctx.caster());
            case MINIGUN -> ((ApprenticeBulletStreamAccess)ctx.spell()).briraRex$damage(ctx.level(), ctx.caster());
            case DUAL -> ((ApprenticeDualAcrobatAccess)ctx.spell()).briraRex$damage(ctx.level(), ctx.caster());
            case MISSILE -> ((ApprenticeFlySwatterAccess)ctx.spell()).briraRex$damage(ctx.level(), ctx.caster());
            // SILENT damage takes no level or caster, so it does not scale with either here.
            case SILENT -> ((ApprenticeSilentAccess)ctx.spell()).briraRex$damage();
            case LETHAL -> ((ApprenticeLethalAccess)ctx.spell()).briraRex$damage(ctx.level(), ctx.caster());
            case FUJIN -> ((ApprenticeFujinAccess)ctx.spell()).briraRex$damage(ctx.level(), ctx.caster());
        };
    }
}

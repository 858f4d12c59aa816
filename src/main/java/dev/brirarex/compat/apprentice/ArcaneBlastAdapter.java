/*
 * Fires Arcane Blast only at a valid combat target that is not an ally, and returns whether that
 * target took damage. The native onCast runs inside spell-power, native-damage and
 * ArcaneBlastScope scopes, nested in that order. The returned boolean is the damaged flag of the
 * scope frame.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Arcane Blast: runs the native cast against a single hostile entity and reports whether it was damaged. */
public final class ArcaneBlastAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        // Hits that are not entities, invalid combat targets and allies of the caster are rejected
        // before anything is cast.
        if (!(hit instanceof EntityHitResult e)
                || !CombatTools.isValidCombatTarget(e.getEntity(), ctx.damageOwner())
                || Allies.areAllies(ctx.caster(), e.getEntity())) {
            return false;
        }
        // The caster casts, not an anchor entity, with CastSource.NONE and a new MagicData
        // instance.
        return SpellPower.during(ctx.context(), SchoolDamage.current(), () ->
                NativeSpellDamage.during(ctx.context(), () -> ArcaneBlastScope.call(e, ctx.damageOwner(),
                        () -> ctx.spell().onCast(ctx.world(), ctx.level(), ctx.caster(), CastSource.NONE, new MagicData()))));
    }
}

/*
 * Fires a shock bolt visual from the executor's eyes toward the hit point and, when an entity was
 * hit, damages that entity directly. The hit entity is first resolved to its owning entity through
 * resolutePartEntity. If it fails the native combat check or is an ally, the whole cast fails. The
 * bolt is spawned before any damage, and it is named in the damage source, so a failed spawn means
 * no damage.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeShockAccess;

import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.shock.ShockBoltEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/// The native bolt entity supplies the visual, while the strike itself passes
/// through the native combat target check.
public final class ShockAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution ctx, HitResult hit) {
        // A null hit, or a hit in an unloaded chunk, fails before anything is created.
        if (hit == null || !ctx.world().hasChunkAt(BlockPos.containing(hit.getLocation())))
            return false;
        Entity raw = hit instanceof EntityHitResult e ? e.getEntity() : null;
        Entity target = raw == null ? null : CombatTools.resolutePartEntity(raw);
        if (target != null && (!CombatTools.isValidCombatTarget(target, ctx.damageOwner())
                || Allies.areAllies(ctx.caster(), target))) return false;
        LivingEntity actor = ctx.executor();
        Vec3 forward = ExecutionAnchor.viewDirection(actor);
        // The bolt starts 0.22 below the eyes and 0.55 blocks along the view direction.
        Vec3 start = actor.getEyePosition().add(0, -0.22, 0).add(forward.scale(0.55));
        Vec3 end = hit.getLocation();
        ShockBoltEntity bolt = new ShockBoltEntity(EntityRegistry.SHOCK_BOLT.get(), ctx.world());
        ApprenticeAnchors.place(bolt, start, end.subtract(start));
        // 5 + nextInt(4) gives a value from 5 to 8.
        bolt.setup(end, 5 + ctx.world().random.nextInt(4),
                ctx.world().random.nextInt(), target != null);
        if (!EffectResources.spawnOnce(ctx, bolt, 12)) return false;
        if (target != null) {
            ApprenticeCombat.applyDamage(target,
                    ((ApprenticeShockAccess) ctx.spell()).briraRex$damage(
                    ctx.level(), ctx.caster()),
                    CombatTools.getDamageSource(ctx.world(), bolt, ctx.damageOwner(),
                            DamageTypes.SHOCK), ctx.spell());
        }
        // A hit without an entity still succeeds once the bolt has spawned.
        return true;
    }
}

/*
 * Places an Apprentice Codex auto turret at a spell's hit location. It turns the hit into a block
 * target and asks the placement helper for a position and box. The cast is refused when that spot
 * is unloaded, outside build height or the world border, or already holds a turret. It is also
 * refused when a player caster may not interact or use items there. Otherwise the turret gets its
 * owner, level-based stats, heading, origin, mana account and damage context, then is added to the
 * world.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.mixin.ApprenticeAutoTurretAccess;

import java.util.Optional;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.PlacementHelper;
import jp.aquafactory.apprenticecodex.spell.autoturret.AutoTurret;
import jp.aquafactory.apprenticecodex.spell.autoturret.AutoTurretEntity;
import jp.aquafactory.apprenticecodex.utility.BlockTargetData;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

public final class AutoTurretAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        BlockTargetData snapshot = IcePlacement.target(ctx, hit);
        // No usable target block means no turret and a failed cast.
        if (snapshot == null) return false;
        Optional<PlacementHelper.PlacementResult> resolved = PlacementHelper.resolve(
                ctx.world(), snapshot, AutoTurretEntity::makePlacementAabb);
        if (resolved.isEmpty()) return false;
        PlacementHelper.PlacementResult placement = resolved.get();
        if (!ctx.world().hasChunkAt(placement.blockPos())
                || ctx.world().isOutsideBuildHeight(placement.blockPos())
                || !ctx.world().getWorldBorder().isWithinBounds(placement.blockPos())
                || !ctx.world().getEntitiesOfClass(AutoTurretEntity.class,
                        placement.placementBox().inflate(0.1)).isEmpty()) return false;
        if (ctx.caster() instanceof Player player && (!ctx.world().mayInteract(player, placement.blockPos())
                || !player.mayUseItemAt(placement.blockPos(), Direction.UP, ItemStack.EMPTY))) return false;
        // The spell is cast to an accessor to read its level-dependent damage, count and health.
        ApprenticeAutoTurretAccess spell = (ApprenticeAutoTurretAccess) ctx.spell();

        AutoTurretEntity turret = new AutoTurretEntity(EntityRegistry.AUTO_TURRET.get(), ctx.world());
        turret.setOwner(ctx.caster());
        turret.setAnchorPos(placement.blockPos());
        turret.setDamage(spell.briraRex$damage(ctx.level(), ctx.caster()));
        turret.setRestockData(spell.briraRex$count(ctx.level(), ctx.caster()),
                ((AutoTurret) ctx.spell()).getRestockManaCost(ctx.level()));
        turret.setTurretMaxHealth(spell.briraRex$health(ctx.level()));
        // Yaw comes from the caster's head rotation and pitch is fixed at 0, so the turret faces
        // the way the caster looks.
        turret.moveTo(placement.center().x, placement.center().y, placement.center().z,
                ctx.caster().getYHeadRot(), 0.0f);
        // Head and body rotation copy the yaw just set, so the turret faces that way at once.
        turret.setYHeadRot(turret.getYRot());
        turret.setYBodyRot(turret.getYRot());
        CelestialOrigin.bind(turret, ctx, ExecutionAnchor.position(placement.center(),
                ctx.caster().getLookAngle()));
        ((TurretAccount) turret).briraRex$account(TriggerMana.of(ctx.context()));
        // The damage context carries the hit as its target, while the origin above uses the
        // placement center and the caster's look vector.
        NativeSpellDamage.bind(turret, ctx.withTarget(hit).context());
        // Success is whether the world accepted the new entity.
        return ctx.world().addFreshEntity(turret);
    }
}

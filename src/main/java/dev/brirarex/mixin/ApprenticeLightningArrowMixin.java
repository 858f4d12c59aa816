/*
 * Attaches cast-session state to the lightning arrow entity and routes its flight, damage and
 * stopping so that hits are reported to the session. The arrow's path lives in the synced FLIGHT
 * entry, which briraRex$scaleSpeed and briraRex$flight rewrite. Tick is gated by the session in
 * the same way as the other projectile mixins. Successful damage calls and native stops become
 * impact events, and briraRex$hit lets outside code apply an entity or block hit using the arrow's
 * own damage, hit-target set and impact packets.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.ApprenticeCombat;
import dev.brirarex.compat.apprentice.LightningArrowState;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.Set;
import java.util.UUID;

import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.network.Networks;
import jp.aquafactory.apprenticecodex.network.packet.LightningArrowImpactPacket;
import jp.aquafactory.apprenticecodex.registry.SpellRegistry;
import jp.aquafactory.apprenticecodex.spell.lightningarrow.LightningArrowEntity;
import jp.aquafactory.apprenticecodex.spell.lightningarrow.LightningArrowFlight;
import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Group;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.lightningarrow.LightningArrowEntity", remap = false)
public abstract class ApprenticeLightningArrowMixin extends Projectile implements LightningArrowState {
    /**
     * Shadowed synced entry holding the encoded LightningArrowFlight; it is replaced wholesale,
     * because the flight record is rebuilt rather than modified.
     */
    @Shadow @Final private static EntityDataAccessor<CompoundTag> FLIGHT;
    /**
     * Shadowed synced float that briraRex$flight sets to the distance already travelled along the
     * new path.
     */
    @Shadow @Final private static EntityDataAccessor<Float> DISTANCE;
    @Shadow @Final private static EntityDataAccessor<Integer> STOP_TICKS;
    /**
     * Shadowed set of target UUIDs; briraRex$hit adds to it, so each entity is damaged at most
     * once through that path.
     */
    @Shadow @Final private Set<UUID> hitTargets;
    /**
     * Damage amount stored on the arrow, dealt unchanged by briraRex$hit.
     */
    @Shadow private float damage;
    @Shadow private void stop() { throw new AssertionError(); }
    @Unique private CastSession briraRex$session;
    /**
     * When true, tick runs only the base Projectile tick instead of the arrow's own flight logic.
     */
    @Unique private boolean briraRex$driven;
    protected ApprenticeLightningArrowMixin(EntityType<? extends Projectile> type, Level world) { super(type, world); }
    public CastSession briraRex$session() { return briraRex$session; }
    public void briraRex$session(CastSession value) { briraRex$session = value; }
    public boolean briraRex$arsDriven() { return briraRex$driven; }
    public void briraRex$arsDriven(boolean value) { briraRex$driven = value; }
    /**
     * Multiplies the flight speed, with a floor of 0.05, keeping origin, direction, range and
     * seed, and sets velocity to direction times the same value. For example, speed 0.8 with
     * multiplier 0.5 gives 0.4, while multiplier 0.01 gives 0.008, which is raised to 0.05.
     */
    public void briraRex$scaleSpeed(double multiplier) {
        LightningArrowFlight flight = ((LightningArrowEntity) (Object) this).flight();
        entityData.set(FLIGHT, new LightningArrowFlight(flight.origin(), flight.direction(), Math.max(0.05, flight.speed() * multiplier), flight.range(), flight.seed()).encode());
        setDeltaMovement(flight.direction().scale(Math.max(0.05, flight.speed() * multiplier)));
    }
    /**
     * Rebuilds the flight so that its origin is the given position minus direction scaled by
     * distance, keeping the old seed. Range is the larger of 64 and distance plus 20, so distance
     * 50 gives 70 and distance 10 gives 64. Velocity is left unchanged here.
     */
    public void briraRex$flight(Vec3 position, Vec3 direction, double speed, double distance) {
        LightningArrowFlight old = ((LightningArrowEntity) (Object) this).flight();
        entityData.set(FLIGHT, new LightningArrowFlight(position.subtract(direction.scale(distance)), direction, speed, Math.max(64.0, distance + 20.0), old.seed()).encode());
        entityData.set(DISTANCE, (float) distance);
    }
    @WrapMethod(method = {"tick", "m_8119_"}, remap = false)
    private void briraRex$tick(Operation<Void> original) {
        if (level().isClientSide || briraRex$session == null) { original.call(); return; }
        // Driven arrows skip the arrow's own tick, including its damage and stop calls, so the
        // wrappers below do not fire for them.
        if (briraRex$driven) { super.tick(); return; }
        if (!briraRex$session.activate(() -> { original.call(); return true; })) discard();
    }
    // Exactly one of the two damage calls must be present, depending on the target mod's version.
    @WrapOperation(
            method = {"tick", "m_8119_"}, require = 0, remap = false,
            at = @At(value = "INVOKE",
            target = "Ljp/aquafactory/apprenticecodex/utility/CombatTools;applyDamage(Lnet/minecraft/world/entity/Entity;FLnet/minecraft/world/damagesource/DamageSource;Lio/redspace/ironsspellbooks/api/spells/SchoolType;Ljp/aquafactory/apprenticecodex/utility/CombatTools$KnockbackTypes;)Z"))
    @Group(name = "lightningArrowDamage", min = 1, max = 1)
    private boolean briraRex$legacyHit(Entity target, float amount, DamageSource source, SchoolType school, CombatTools.KnockbackTypes knockback, Operation<Boolean> original) {
        return briraRex$recordHit(target, original.call(target, amount, source, school, knockback));
    }
    @WrapOperation(
            method = {"tick", "m_8119_"}, require = 0, remap = false,
            at = @At(value = "INVOKE",
            target = "Ljp/aquafactory/apprenticecodex/utility/CombatTools;applySpellDamage(Lnet/minecraft/world/entity/Entity;FLnet/minecraft/world/damagesource/DamageSource;Lio/redspace/ironsspellbooks/api/spells/AbstractSpell;Ljp/aquafactory/apprenticecodex/utility/CombatTools$KnockbackTypes;)Z"))
    @Group(name = "lightningArrowDamage", min = 1, max = 1)
    private boolean briraRex$spellHit(Entity target, float amount, DamageSource source, AbstractSpell spell, CombatTools.KnockbackTypes knockback, Operation<Boolean> original) {
        return briraRex$recordHit(target, original.call(target, amount, source, spell, knockback));
    }
    @Unique
    private boolean briraRex$recordHit(Entity target, boolean applied) {
        if (applied && briraRex$session != null) briraRex$session.impact(new EntityHitResult(target));
        return applied;
    }
    @WrapOperation(method = {"tick", "m_8119_"}, at = @At(value = "INVOKE", target = "Ljp/aquafactory/apprenticecodex/spell/lightningarrow/LightningArrowEntity;stop()V"), remap = false)
    private void briraRex$nativeStop(LightningArrowEntity arrow, Operation<Void> original) {
        // The native stop runs first, and then a block is searched for at the position where the
        // arrow stopped.
        original.call(arrow);
        CastSession s = briraRex$session;
        if (s == null) return;
        Vec3 direction = arrow.flight().direction(); Vec3 point = position();
        // A short ray from 0.05 behind to 0.05 ahead of the current position, along the flight
        // direction, tests block colliders and ignores fluids. A miss reports nothing.
        BlockHitResult hit = level().clip(new ClipContext(point.subtract(direction.scale(0.05)), point.add(direction.scale(0.05)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() == HitResult.Type.BLOCK) s.impact(hit);
    }
    @Override
    public void briraRex$hit(HitResult hit) {
        CastSession s = briraRex$session;
        if (s == null || !s.permitted() || !(level() instanceof ServerLevel world)) return;
        // The direction sent in the impact packet comes from the session's execution; if its
        // squared length is under 1e-8, the normalised current velocity is used instead.
        Vec3 direction = s.execution().incomingDirection(); if (direction.lengthSqr() < 1.0E-8) direction = getDeltaMovement().normalize();
        if (hit instanceof EntityHitResult e) {
            // The struck entity is passed through CombatTools.resolutePartEntity, and its result
            // is what gets validated, ally-checked, recorded and damaged.
            Entity target = CombatTools.resolutePartEntity(e.getEntity());
            // Invalid targets, allies of the caster and already-recorded UUIDs are skipped.
            // Because add runs last, only targets that pass the first two checks are recorded.
            if (!CombatTools.isValidCombatTarget(target, s.damageOwner()) || Allies.areAllies(s.caster(), target) || !hitTargets.add(target.getUUID())) return;
            // The damage source is built from the world, this arrow, the session's damage owner
            // and the lightning arrow damage type, and is dealt with the registered lightning
            // arrow spell.
            boolean applied = ApprenticeCombat.applyDamage(target, damage, CombatTools.getDamageSource(world, this, s.damageOwner(), DamageTypes.LIGHTNING_ARROW), SpellRegistry.LIGHTNING_ARROW.get());
            // The impact packet goes to players within 96 blocks, and the sound plays whether or
            // not the damage applied. The false flag marks an entity impact; the block branch
            // below sends true.
            Networks.sendToPlayersNear(world, hit.getLocation(), 96.0, new LightningArrowImpactPacket(hit.getLocation(), direction, false));
            world.playSound(null, hit.getLocation().x, hit.getLocation().y, hit.getLocation().z, SoundRegistry.SMALL_LIGHTNING_STRIKE.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            // Only applied damage is reported to the session.
            if (applied) s.impact(hit);
        } else if (hit instanceof BlockHitResult) {
            // A block hit stops the arrow, sends the block-flagged packet to nearby players and
            // always reports the impact.
            stop(); Networks.sendToPlayersNear(world, hit.getLocation(), 96.0, new LightningArrowImpactPacket(hit.getLocation(), direction, true)); s.impact(hit);
        }
    }
}

package dev.brirarex.mixin;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.execution.ExecutionSession;
import dev.brirarex.ability.DaggerFlight;
import dev.brirarex.ability.DaggerState;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.NativeCastCarrier;

import io.redspace.ironsspellbooks.entity.spells.fiery_dagger.FieryDaggerEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Gives Iron's fiery dagger the state of a Fiery Dagger flight: its ability session and the Ars
 * carrier it rides. Its hits go through {@link DaggerFlight#impact}, and a dagger flying on its own
 * keeps the speed scale DaggerFlight stored from the carrier.
 */
@Mixin(value = FieryDaggerEntity.class, remap = false)
public abstract class FieryDaggerFlightMixin extends Projectile implements DaggerState, NativeCastCarrier {
    @Unique private ExecutionSession<FieryDaggerEntity> briraRex$abilitySession;
    @Unique private EntityProjectileSpell briraRex$trajectory;
    /** Daggers are run by ability sessions; a cast session is kept only for callers that bind one. */
    @Unique private CastSession briraRex$session;
    @Unique private boolean briraRex$driven;

    // Present only to satisfy extending Projectile. The target's own constructor builds the entity.
    protected FieryDaggerFlightMixin(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    public ExecutionSession<FieryDaggerEntity> briraRex$abilitySession() {
        return briraRex$abilitySession;
    }

    @Override
    public void briraRex$abilitySession(ExecutionSession<FieryDaggerEntity> session) {
        briraRex$abilitySession = session;
    }

    @Override
    public EntityProjectileSpell briraRex$trajectory() {
        return briraRex$trajectory;
    }

    @Override
    public void briraRex$trajectory(EntityProjectileSpell trajectory) {
        briraRex$trajectory = trajectory;
    }

    @Override
    public CastSession briraRex$session() {
        return briraRex$session;
    }

    @Override
    public void briraRex$session(CastSession session) {
        briraRex$session = session;
    }

    @Override
    public boolean briraRex$arsDriven() {
        return briraRex$driven;
    }

    @Override
    public void briraRex$arsDriven(boolean driven) {
        briraRex$driven = driven;
    }

    @Override
    public EntityProjectileSpell confluxTrajectory() {
        return briraRex$trajectory;
    }

    /**
     * Every server hit, the carrier's reported ones included (they arrive through
     * NativeProjectileHitAccess), goes through the dagger's session; daggers without one explode
     * natively.
     */
    @WrapMethod(method = {"onHit", "m_6532_"}, remap = false)
    private void briraRex$hit(HitResult hit, Operation<Void> original) {
        if (level().isClientSide) {
            original.call(hit);
            return;
        }
        DaggerFlight.impact((FieryDaggerEntity) (Object) this, hit, () -> original.call(hit));
    }

    /** A free-flying ability dagger flies at the carrier's speed relative to 0.75. */
    @ModifyReturnValue(method = "getSpeed", at = @At("RETURN"))
    private float briraRex$speed(float speed) {
        var data = getPersistentData();
        return data.contains("irons_nouveau_speed_scale")
                ? (float) (speed * data.getDouble("irons_nouveau_speed_scale")) : speed;
    }
}

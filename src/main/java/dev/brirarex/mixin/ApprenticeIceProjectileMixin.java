/*
 * Adds cast-session state to three projectile entity classes and wraps their tick, entity-hit and
 * block-hit handlers. On the client, or with no session attached, tick runs unchanged. Otherwise
 * the session's activate call gates each tick, and the driven flag replaces the subclass tick with
 * the base Projectile tick. The hit wrappers run the original handlers and then report impacts
 * back to the session.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.CelestialOrigin;
import dev.brirarex.compat.apprentice.IceProjectileState;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;

@Pseudo
@Mixin(targets = {
        "jp.aquafactory.apprenticecodex.spell.inscribeice.InscribeIceDaggerEntity",
        "jp.aquafactory.apprenticecodex.spell.lunaraim.LunarAimArrowEntity",
        "jp.aquafactory.apprenticecodex.spell.featherrush.FeatherRushProjectileEntity"
}, remap = false)
public abstract class ApprenticeIceProjectileMixin extends Projectile implements IceProjectileState {
    // Set through the IceProjectileState setter. When null, tick and block hits behave as in the
    // target class, and entity hits run inside CelestialOrigin.run.
    @Unique private CastSession briraRex$session;
    // When true, tick skips the subclass logic entirely, and block hits see an age of at least 5
    // ticks.
    @Unique private boolean briraRex$driven;
    protected ApprenticeIceProjectileMixin(EntityType<? extends Projectile> type, Level level) { super(type, level); }
    public CastSession briraRex$session() { return briraRex$session; }
    public void briraRex$session(CastSession value) { briraRex$session = value; }
    public boolean briraRex$arsDriven() { return briraRex$driven; }
    public void briraRex$arsDriven(boolean value) { briraRex$driven = value; }
    // Projectile.onHit dispatches by hit type to onHitEntity or onHitBlock, so hits passed in here
    // go through the wrappers below.
    public void briraRex$hit(HitResult hit) { super.onHit(hit); }
    @WrapMethod(method = {"tick", "m_8119_"}, remap = false)
    private void briraRex$tick(Operation<Void> original) {
        if (level().isClientSide || briraRex$session == null) { original.call(); return; }
        if (briraRex$driven) { super.tick(); return; }
        // The lambda runs the original tick and returns true; if activate returns false, the
        // projectile is discarded.
        if (!briraRex$session.activate(() -> { original.call(); return true; })) discard();
    }
    @WrapMethod(method = {"onHitEntity", "m_5790_"}, remap = false)
    private void briraRex$entity(EntityHitResult hit, Operation<Void> original) {
        CastSession session = briraRex$session;
        if (session == null) { CelestialOrigin.run(this, () -> original.call(hit)); return; }
        // A hit is dropped silently when the session no longer permits hits or the struck entity
        // is an ally of the session's caster.
        if (!session.permitted() || Allies.areAllies(session.caster(), hit.getEntity())) return;
        // The original handler is given to ImpactTriggers.resolve as a callback, and the session
        // hears of the impact only when resolve returns true.
        if (ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE, () -> original.call(hit))) session.impact(hit);
    }
    @WrapMethod(method = {"onHitBlock", "m_8060_"}, remap = false)
    private void briraRex$block(BlockHitResult hit, Operation<Void> original) {
        CastSession session = briraRex$session;
        int age = tickCount;
        // While driven, the original handler sees an age of at least 5 ticks; the real age is restored afterwards.
        if (session != null && briraRex$driven) tickCount = Math.max(5, age);
        try { original.call(hit); } finally { tickCount = age; }
        // Block impacts are reported whenever a session exists, whether or not the projectile is
        // driven.
        if (session != null) session.impact(hit);
    }
}

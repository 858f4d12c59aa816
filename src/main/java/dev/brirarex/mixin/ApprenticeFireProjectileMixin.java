/*
 * Ties Magic Spear and Artisan Smash projectiles to a CastSession held on the entity. On the
 * server, a session-bound projectile either runs only the base projectile tick when flagged as
 * Ars-driven, or runs its native tick through the session and is discarded if the session rejects
 * it. Entity hits are filtered by session permission, ally status and impact triggers before being
 * reported to the session. Block hits always run natively and are then reported.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.FireProjectileState;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;

/**
 * Binds Magic Spear and Artisan Smash projectiles to a cast session.
 */
@Pseudo
@Mixin(targets = {
    "jp.aquafactory.apprenticecodex.spell.magicspear.MagicSpearMissileEntity",
    "jp.aquafactory.apprenticecodex.spell.artisansmash.ArtisanSmashShellEntity"
}, remap = false)
public abstract class ApprenticeFireProjectileMixin extends Projectile implements FireProjectileState {
    @Unique
    private CastSession briraRex$session;
    @Unique
    private boolean briraRex$driven;

    // Extending Projectile lets the super calls below reach the base class implementations rather
    // than the target's overrides.
    protected ApprenticeFireProjectileMixin(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    public CastSession briraRex$session() {
        return briraRex$session;
    }

    @Override
    public void briraRex$session(CastSession value) {
        briraRex$session = value;
    }

    @Override
    public boolean briraRex$arsDriven() {
        return briraRex$driven;
    }

    @Override
    public void briraRex$arsDriven(boolean value) {
        briraRex$driven = value;
    }

    @Override
    public void briraRex$hit(HitResult hit) {
        // Invokes the base Projectile hit handling directly and skips any onHit override in the
        // target class.
        super.onHit(hit);
    }

    /**
     * Run only the base projectile tick when Ars-driven, the native tick inside the session otherwise.
     *
     * @param original native tick
     */
    @WrapMethod(method = { "tick", "m_8119_" }, remap = false)
    private void briraRex$tick(Operation<Void> original) {
        // Client-side projectiles and ones without a session always take the native tick.
        if (!level().isClientSide && briraRex$session != null) {
            if (briraRex$driven) {
                super.tick();
                return;
            }
            if (!briraRex$session.activate(() -> {
                original.call();
                return true;
            })) {
                // A false result from activate removes the projectile instead of leaving it in the
                // world without its tick having run.
                discard();
            }
            return;
        }
        original.call();
    }

    /**
     * Resolve semantic entity impact inside the cast frame.
     *
     * @param hit entity impact
     * @param original native entity handler
     */
    @WrapMethod(method = { "onHitEntity", "m_5790_" }, remap = false)
    private void briraRex$entity(EntityHitResult hit, Operation<Void> original) {
        CastSession session = briraRex$session;
        if (session == null) {
            original.call(hit);
        } else if (session.permitted()
            && !Allies.areAllies(session.caster(), hit.getEntity())
            && ImpactTriggers.resolve(
                hit, ImpactTriggers.Policy.ENTITY_DAMAGE,
                () -> original.call(hit))) {
            // If the session is not permitted or the target is an ally, the native handler is
            // never called, so no native damage lands. The session hears of the impact only when
            // ImpactTriggers.resolve returns true.
            session.impact(hit);
        }
    }

    /**
     * Resolve semantic terrain impact inside the cast frame.
     *
     * @param hit block impact
     * @param original native block handler
     */
    @WrapMethod(method = { "onHitBlock", "m_8060_" }, remap = false)
    private void briraRex$block(BlockHitResult hit, Operation<Void> original) {
        CastSession session = briraRex$session;
        // The native block handler runs first, whether or not a session is bound, and only then is
        // the session told.
        original.call(hit);
        if (session != null) session.impact(hit);
    }
}

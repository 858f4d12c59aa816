/*
 * Adds a cast session and a driven flag to the mana slash projectile through ManaSlashState. With
 * a session on the server, tick runs inside the session's activate call and its damage context.
 * damageEntity drops hits that the session forbids, as well as hits on its executor or on the
 * caster's allies. briraRex$hit takes entity and block hits from a caller and shares the victimIds
 * set with the native code, so each entity is damaged at most once.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.ManaSlashState;

import java.util.Set;

import jp.aquafactory.apprenticecodex.spell.manaslash.ManaSlashProjectileEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Lets a cast session drive the slash: its server tick runs inside the session, and
 * its entity and block hits are routed as session impacts.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.manaslash.ManaSlashProjectileEntity",
        remap = false)
public abstract class ApprenticeManaSlashMixin extends Projectile implements ManaSlashState {

    /**
     * add returns false for an id that is already present, which is what blocks repeat damage in
     * briraRex$hit.
     */
    @Shadow @Final private Set<Integer> victimIds;

    /**
     * While this is null, every wrapped method behaves natively.
     */
    @Unique private CastSession briraRex$session;
    @Unique private boolean briraRex$driven;

    /**
     * Shadow bodies never run: Mixin binds these to the target's private methods, and the
     * AssertionError only fills the body.
     */
    @Shadow
    private float getRadius() {
        throw new AssertionError();
    }

    @Shadow
    private void setRadius(float radius) {
        throw new AssertionError();
    }

    @Shadow
    private void damageEntity(Entity target) {
        throw new AssertionError();
    }

    /**
     * Present only to satisfy extends Projectile; Mixin does not copy it into the target.
     */
    protected ApprenticeManaSlashMixin(EntityType<? extends Projectile> type, Level world) {
        super(type, world);
    }

    @Override
    public CastSession briraRex$session() {
        return briraRex$session;
    }

    @Override
    public void briraRex$session(CastSession value) {
        this.briraRex$session = value;
    }

    @Override
    public boolean briraRex$arsDriven() {
        return briraRex$driven;
    }

    @Override
    public void briraRex$arsDriven(boolean value) {
        this.briraRex$driven = value;
    }

    /**
     * Both names are listed so the wrap matches tick under either one.
     */
    @WrapMethod(method = {"tick", "m_8119_"}, remap = false)
    private void briraRex$tick(Operation<Void> original) {
        CastSession s = briraRex$session;
        // Client-side ticks and projectiles without a session run the native tick unchanged.
        if (level().isClientSide || s == null) {
            original.call();
            return;
        }
        // Whenever activate returns false, the slash is discarded.
        if (!s.activate(() -> NativeSpellDamage.during(s.context(), () -> {
            // When not driven, the native tick still runs, but inside the session and its damage
            // context.
            if (!briraRex$driven) {
                original.call();
                return true;
            }
            // When driven, super.tick() calls Projectile's tick, which bypasses the slash's own
            // tick body.
            super.tick();
            // Once tickCount reaches 20, the slash is discarded and the bounding-box and radius
            // steps below are skipped.
            if (this.tickCount >= 20) {
                this.discard();
                return true;
            }
            ((ManaSlashProjectileEntity) (Object) this).oldBB = this.getBoundingBox();
            // The radius grows by 0.45 on each driven tick; for example, 1.0 becomes 1.45 and then
            // 1.9.
            this.setRadius(this.getRadius() + 0.45F);
            return true;
        }))) {
            discard();
        }
    }

    @WrapMethod(method = "damageEntity", remap = false)
    private void briraRex$damage(Entity target, Operation<Void> original) {
        CastSession s = briraRex$session;
        if (s == null) {
            original.call(target);
            return;
        }
        // Returning without calling original deals no damage and records no impact.
        if (!s.permitted() || target == s.executor() || Allies.areAllies(s.caster(), target)) return;
        // Resolve the hit under the session's damage context.
        EntityHitResult hit = new EntityHitResult(target);
        // The native damage call is passed as the action to ImpactTriggers.resolve under the
        // ENTITY_DAMAGE policy instead of being called directly.
        boolean allowed = NativeSpellDamage.during(s.context(),
                () -> ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE,
                        () -> original.call(target)));
        // Only an allowed hit counts as an impact for the session.
        if (allowed) s.impact(hit);
    }

    /**
     * The native block hit runs first and the session records the impact afterwards; without a
     * session, only the native part runs.
     */
    @WrapMethod(method = {"onHitBlock", "m_8060_"}, remap = false)
    private void briraRex$block(BlockHitResult hit, Operation<Void> original) {
        original.call(hit);
        if (briraRex$session != null) briraRex$session.impact(hit);
    }

    /**
     * Applies a hit supplied by the caller; hit types other than entity and block hits, such as a
     * miss, are ignored.
     */
    @Override
    public void briraRex$hit(HitResult hit) {
        if (hit instanceof EntityHitResult e) {
            Entity target = CombatTools.resolutePartEntity(e.getEntity());
            // The id is added only after the target check passes, so invalid targets are not
            // recorded; an id already in the set makes add return false and skips the damage.
            if (CombatTools.isValidCombatTarget(target, getOwner()) && victimIds.add(target.getId())) {
                // This calls the target's damageEntity, which the wrap above also covers, so the
                // session's permission and ally rules still apply.
                damageEntity(target);
            }
        } else if (hit instanceof BlockHitResult) {
            // Projectile.onHit dispatches a block hit to onHitBlock, so the wrapped onHitBlock
            // records the impact.
            super.onHit(hit);
        }
    }
}

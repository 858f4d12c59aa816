// Stand-in for Apprentice's Codex ExtractPotionProjectileEntity: a thrown potion dose extracted from a flask.
package jp.aquafactory.apprenticecodex.spell.extract;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ExtractPotionProjectileEntity extends ThrownPotion {
    public ExtractPotionProjectileEntity(EntityType<? extends ExtractPotionProjectileEntity> type, Level level) {
        super(type, level);
    }

    public ExtractPotionProjectileEntity(EntityType<? extends ExtractPotionProjectileEntity> type, Level level, LivingEntity owner) {
        this(type, level);
        setOwner(owner);
        if (owner != null) setPos(owner.getEyePosition().subtract(0.0, 0.1, 0.0));
    }

    /** Flies by its motion under gravity and breaks on the first block below its path. */
    @Override
    public void tick() {
        // Unlike vanilla ThrownPotion, super.tick is not called, so there is no entity hit check
        // and no drag; only block hits and this 0.05 fall apply.
        baseTick();
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        BlockHitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit != null && hit.getType() == HitResult.Type.BLOCK) {
            setPos(hit.getLocation());
            onHit(hit);
            discard();
            return;
        }
        setPos(to);
        setDeltaMovement(getDeltaMovement().add(0.0, -0.05, 0.0));
    }
}

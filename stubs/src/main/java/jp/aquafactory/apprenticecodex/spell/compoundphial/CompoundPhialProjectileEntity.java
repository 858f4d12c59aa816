// Stand-in for Apprentice's Codex CompoundPhialProjectileEntity: a thrown phial that shatters on impact, hurting everything in its splash radius.
package jp.aquafactory.apprenticecodex.spell.compoundphial;

import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class CompoundPhialProjectileEntity extends SpellProjectileEntity {
    private float splashRadius = 2.0F;
    private int potionColor = 0x385DC6;

    public CompoundPhialProjectileEntity(EntityType<? extends CompoundPhialProjectileEntity> type, Level level) {
        super(type, level);
        this.gravity = 0.05;
    }

    public void setSplashRadius(float radius) {
        this.splashRadius = radius;
    }

    public float getSplashRadius() {
        return splashRadius;
    }

    public void setPotionColorRandom(ServerLevel level) {
        this.potionColor = level.random.nextInt(0x1000000);
    }

    public int getPotionColor() {
        return potionColor;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        shatter();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        shatter();
    }

    private void shatter() {
        Entity attacker = getOwner() == null ? this : getOwner();
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, new AABB(position(), position()).inflate(splashRadius),
                e -> CombatTools.isValidCombatTarget(e, attacker))) {
            strike(target, damage);
        }
        discard();
    }
}

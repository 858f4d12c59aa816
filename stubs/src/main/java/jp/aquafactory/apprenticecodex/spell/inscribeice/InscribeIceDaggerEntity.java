// Stand-in for Apprentice's Codex InscribeIceDaggerEntity: a thrown ice dagger that hurts what it hits and bursts on it.
package jp.aquafactory.apprenticecodex.spell.inscribeice;

import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class InscribeIceDaggerEntity extends SpellProjectileEntity {
    private float burstDamage;

    public InscribeIceDaggerEntity(EntityType<? extends InscribeIceDaggerEntity> type, Level level) {
        super(type, level);
        this.maxRange = 64.0;
    }

    public void setBurstDamage(float burstDamage) {
        this.burstDamage = burstDamage;
    }

    public float getBurstDamage() {
        return burstDamage;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        if (strike(target, damage) && target instanceof LivingEntity living && living.isAlive()) strike(target, burstDamage);
        discard();
    }
}

// Stand-in for Apprentice's Codex BloodBrandKunai: a thrown kunai that hurts and brands its target, and bursts around it.
package jp.aquafactory.apprenticecodex.spell.bloodbrand;

import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;

public class BloodBrandKunai extends SpellProjectileEntity {
    private float burstDamage;
    private float burstRange = 3.0F;
    private BloodBrandState brand;

    public BloodBrandKunai(EntityType<? extends BloodBrandKunai> type, Level level) {
        super(type, level);
    }

    public BloodBrandKunai(EntityType<? extends BloodBrandKunai> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    public void setBurstDamage(float burstDamage) {
        this.burstDamage = burstDamage;
    }

    public void setBurstRange(float burstRange) {
        this.burstRange = burstRange;
    }

    /** The brand this kunai left, or null before it hit. */
    public BloodBrandState getBrand() {
        return brand;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        if (strike(target, damage)) {
            brand = new BloodBrandState(getOwner() == null ? null : getOwner().getUUID(), burstDamage, burstRange, 100);
            target.getPersistentData().put("apprenticecodex_blood_brand", brand.save());
            Entity attacker = getOwner() == null ? this : getOwner();
            for (LivingEntity near : level().getEntitiesOfClass(LivingEntity.class, new AABB(target.position(), target.position()).inflate(burstRange),
                    e -> e != target && CombatTools.isValidCombatTarget(e, attacker))) {
                strike(near, burstDamage);
            }
        }
        discard();
    }
}

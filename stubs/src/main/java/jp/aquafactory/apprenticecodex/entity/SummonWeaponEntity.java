// Stand-in for Apprentice's Codex SummonWeaponEntity: the base of summoned weapons (owner, damage, standby, slash, release).
package jp.aquafactory.apprenticecodex.entity;

import java.util.List;
import java.util.UUID;
import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SummonWeaponEntity extends Entity {
    protected float damage;
    protected float blockPenetrationDamageMultiplier = 1.0F;
    protected UUID combatOwnerUuid;
    private LivingEntity owner;
    private boolean standby;
    private int attackCount;

    public SummonWeaponEntity(EntityType<?> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public SummonWeaponEntity(EntityType<?> type, Level level, LivingEntity owner) {
        this(type, level);
        this.owner = owner;
        if (owner != null) {
            combatOwnerUuid = owner.getUUID();
            moveTo(owner.getX(), owner.getEyeY() - 0.2, owner.getZ(), owner.getYRot(), owner.getXRot());
        }
    }

    public LivingEntity getOwner() {
        if (owner == null && combatOwnerUuid != null && level() instanceof ServerLevel server
                && server.getEntity(combatOwnerUuid) instanceof LivingEntity living) owner = living;
        return owner;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
        if (owner != null && combatOwnerUuid == null) combatOwnerUuid = owner.getUUID();
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getDamage() {
        return damage;
    }

    public void setBlockPenetrationDamageMultiplier(float multiplier) {
        this.blockPenetrationDamageMultiplier = multiplier;
    }

    public float getBlockPenetrationDamageMultiplier() {
        return blockPenetrationDamageMultiplier;
    }

    public void setCombatOwnerUuid(UUID uuid) {
        this.combatOwnerUuid = uuid;
    }

    public UUID getCombatOwnerUuid() {
        return combatOwnerUuid;
    }

    public void setStandby() {
        standby = true;
    }

    public boolean isStandby() {
        return standby;
    }

    /** How many attacks (slashes, shots, strikes) this weapon has made. */
    public int getAttackCount() {
        return attackCount;
    }

    protected void countAttack() {
        attackCount++;
    }

    /** Slashes once in front: every valid combat target in reach takes the weapon's damage. Returns the targets hit. */
    public int slash(ServerLevel level) {
        standby = false;
        countAttack();
        Vec3 reach = position().add(getLookAngle().scale(1.5));
        AABB box = new AABB(reach, reach).inflate(2.0);
        int hits = 0;
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box, e -> e != getOwner())) {
            if (strike(level, target, damage)) hits++;
        }
        return hits;
    }

    /** Deals amount to target as this weapon of its owner; false when the target is no valid combat target. */
    protected boolean strike(ServerLevel level, Entity target, float amount) {
        Entity attacker = getOwner();
        if (!CombatTools.isValidCombatTarget(target, attacker == null ? this : attacker)) return false;
        return CombatTools.applyDamage(target, amount, CombatTools.getDamageSource(level, this, attacker, DamageTypes.SPELL),
                null, CombatTools.KnockbackTypes.DEFAULT);
    }

    /** Fires one shot along direction: the first valid combat target within range takes amount. */
    public RaycastTools.TargetResult fireShot(ServerLevel level, Vec3 direction, double range, float amount) {
        countAttack();
        Entity attacker = getOwner() == null ? this : getOwner();
        RaycastTools.TargetResult result = RaycastTools.raycast(this, direction, range, 0.2,
                e -> e != attacker && CombatTools.isValidCombatTarget(e, attacker));
        if (result.hitEntity() != null) strike(level, result.hitEntity(), amount);
        return result;
    }

    /** Lets go of the weapon: it leaves the world. */
    public void releaseWeapon() {
        discard();
    }

    protected List<LivingEntity> targetsAround(double radius) {
        return level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius),
                e -> e != getOwner() && CombatTools.isValidCombatTarget(e, getOwner() == null ? this : getOwner()));
    }

    @Override
    public void tick() {
        super.tick();
        LivingEntity holder = getOwner();
        if (holder != null && !holder.isAlive()) releaseWeapon();
    }
}

// Stand-in for Apprentice's Codex AutoTurretEntity: a placed turret with health and a bullet stock that shoots the nearest enemy and can be restocked.
package jp.aquafactory.apprenticecodex.spell.autoturret;

import java.util.List;
import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AutoTurretEntity extends Entity {
    public enum RestockResult { NOT_OWNER, NOT_NEEDED, SUCCESS, INSUFFICIENT_MANA }

    private LivingEntity owner;
    private BlockPos anchorPos;
    private float damage;
    private int initialBulletCount;
    private int restBulletCount;
    private int restockManaCost;
    private int turretMaxHealth = 20;
    private float health = 20.0F;
    private float yBodyRot;

    public AutoTurretEntity(EntityType<? extends AutoTurretEntity> type, Level level) {
        super(type, level);
    }

    /** The box a turret standing at center takes. */
    public static AABB makePlacementAabb(Vec3 center) {
        return new AABB(center.x - 0.4, center.y, center.z - 0.4, center.x + 0.4, center.y + 1.0, center.z + 0.4);
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public BlockPos getAnchorPos() {
        return anchorPos;
    }

    public void setAnchorPos(BlockPos anchorPos) {
        this.anchorPos = anchorPos;
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /** The bullets a full turret holds and the mana a restock costs. */
    public void setRestockData(int bulletCount, int manaCost) {
        this.initialBulletCount = bulletCount;
        this.restBulletCount = bulletCount;
        this.restockManaCost = manaCost;
    }

    public int getRestockManaCost() {
        return restockManaCost;
    }

    public int getInitialBulletCount() {
        return initialBulletCount;
    }

    public int getRestBulletCount() {
        return restBulletCount;
    }

    public void setRestBulletCount(int count) {
        this.restBulletCount = Math.max(0, Math.min(count, initialBulletCount));
    }

    public void setTurretMaxHealth(int maxHealth) {
        this.turretMaxHealth = maxHealth;
        this.health = maxHealth;
    }

    public int getTurretMaxHealth() {
        return turretMaxHealth;
    }

    public float getHealth() {
        return health;
    }

    public float getYBodyRot() {
        return yBodyRot;
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || amount <= 0) return false;
        health -= amount;
        if (health <= 0) discard();
        return true;
    }

    /** A restock by the owner refills the bullets when some are spent. */
    public RestockResult tryRestock(ServerPlayer player) {
        if (player != owner) return RestockResult.NOT_OWNER;
        if (restBulletCount >= initialBulletCount) return RestockResult.NOT_NEEDED;
        restBulletCount = initialBulletCount;
        return RestockResult.SUCCESS;
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) tickOnServer(server);
    }

    /** Every 10 ticks, with a bullet left, shoots the nearest valid combat target within 16 blocks. */
    protected void tickOnServer(ServerLevel level) {
        if (owner != null && !owner.isAlive()) {
            discard();
            return;
        }
        if (tickCount % 10 != 0 || restBulletCount <= 0) return;
        Entity attacker = owner == null ? this : owner;
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(16.0),
                e -> CombatTools.isValidCombatTarget(e, attacker));
        targets.sort((a, b) -> Double.compare(distanceToSqr(a), distanceToSqr(b)));
        if (!targets.isEmpty()) fire(level, targets.get(0));
    }

    /** Spends a bullet on target; returns whether it was hurt. */
    protected boolean fire(ServerLevel level, LivingEntity target) {
        restBulletCount--;
        Vec3 aim = RaycastTools.getEntityTargetPosition(target).subtract(getEyePosition());
        setYRot((float) Math.toDegrees(Math.atan2(-aim.x, aim.z)));
        Entity attacker = owner == null ? this : owner;
        return CombatTools.applyDamage(target, damage, CombatTools.getDamageSource(level, this, attacker, DamageTypes.SPELL),
                null, CombatTools.KnockbackTypes.DEFAULT);
    }
}

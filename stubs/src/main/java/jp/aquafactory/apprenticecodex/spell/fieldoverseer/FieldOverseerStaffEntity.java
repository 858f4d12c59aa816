// Stand-in for Apprentice's Codex FieldOverseerStaffEntity: a placed staff that spends its own mana to strike enemies within its radius.
package jp.aquafactory.apprenticecodex.spell.fieldoverseer;

import java.util.List;
import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class FieldOverseerStaffEntity extends Entity {
    private LivingEntity owner;
    private BlockPos anchorPos;
    private float damage;
    private double radius = 8.0;
    private int manaPerAttack;
    private float maxStaffMana;
    private float currentMana;
    private float health = 20.0F;
    private int lifetime = 1200;

    public FieldOverseerStaffEntity(EntityType<? extends FieldOverseerStaffEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** The box a staff standing at center takes. */
    public static AABB makePlacementAabb(Vec3 center) {
        return new AABB(center.x - 0.25, center.y, center.z - 0.25, center.x + 0.25, center.y + 1.5, center.z + 0.25);
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    /** The one who summoned the staff. */
    public Entity getSummoner() {
        return owner;
    }

    /** Where it stands, damage per strike, reach, mana per strike, its mana pool (full) and its health. */
    public void configure(BlockPos anchorPos, float damage, double radius, int manaPerAttack, int maxMana, int health) {
        this.anchorPos = anchorPos;
        this.damage = damage;
        this.radius = radius;
        this.manaPerAttack = manaPerAttack;
        this.maxStaffMana = maxMana;
        this.currentMana = maxMana;
        this.health = health;
    }

    public BlockPos getAnchorPos() {
        return anchorPos;
    }

    public double getRadius() {
        return radius;
    }

    public float getMaxStaffMana() {
        return maxStaffMana;
    }

    public float getCurrentMana() {
        return currentMana;
    }

    public void setCurrentMana(float mana) {
        this.currentMana = Math.max(0.0F, Math.min(mana, maxStaffMana));
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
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

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) tickServer(server);
    }

    /** Leaves when no longer valid; every second, with mana for it, strikes the nearest enemy in reach. */
    protected void tickServer(ServerLevel level) {
        if (FieldOverseerManager.validate(this) != FieldOverseerManager.ValidationResult.ACTIVE) {
            discard();
            return;
        }
        if (tickCount % 20 != 0 || currentMana < manaPerAttack) return;
        Entity attacker = owner == null ? this : owner;
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius),
                e -> CombatTools.isValidCombatTarget(e, attacker) && e.distanceToSqr(this) <= radius * radius);
        if (targets.isEmpty()) return;
        targets.sort((a, b) -> Double.compare(a.distanceToSqr(this), b.distanceToSqr(this)));
        if (CombatTools.applyDamage(targets.get(0), damage, CombatTools.getDamageSource(level, this, attacker, DamageTypes.SPELL),
                null, CombatTools.KnockbackTypes.DEFAULT)) {
            currentMana -= manaPerAttack;
        }
    }
}

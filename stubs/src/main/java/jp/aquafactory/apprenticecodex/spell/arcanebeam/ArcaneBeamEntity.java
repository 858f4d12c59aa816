// Stand-in for Apprentice's Codex ArcaneBeamEntity: a beam from its position along its look that hurts what it crosses every 10 ticks.
package jp.aquafactory.apprenticecodex.spell.arcanebeam;

import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ArcaneBeamEntity extends Entity {
    private LivingEntity owner;
    private float damage;
    private int innerColor;
    private int outerColor;
    private float maxLength = 32.0F;
    private float width = 0.25F;
    private float length;

    public ArcaneBeamEntity(EntityType<? extends ArcaneBeamEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public ArcaneBeamEntity(EntityType<? extends ArcaneBeamEntity> type, Level level, LivingEntity owner) {
        this(type, level);
        this.owner = owner;
        if (owner != null) moveTo(owner.getX(), owner.getEyeY(), owner.getZ(), owner.getYRot(), owner.getXRot());
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getDamage() {
        return damage;
    }

    public void setup(int innerColor, int outerColor, float maxLength, float width) {
        this.innerColor = innerColor;
        this.outerColor = outerColor;
        this.maxLength = maxLength;
        this.width = width;
        this.length = maxLength;
    }

    public int getInnerColor() {
        return innerColor;
    }

    public int getOuterColor() {
        return outerColor;
    }

    public float getLength() {
        return length;
    }

    /** Shortens the beam to the first block along its look, up to max. */
    public void updateLength(float max, ServerLevel level) {
        Vec3 end = position().add(getLookAngle().scale(max));
        BlockHitResult hit = level.clip(new ClipContext(position(), end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        length = hit != null && hit.getType() == HitResult.Type.BLOCK ? (float) position().distanceTo(hit.getLocation()) : max;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server) || tickCount % 10 != 0) return;
        Vec3 start = position();
        Vec3 end = start.add(getLookAngle().scale(length));
        Entity attacker = owner == null ? this : owner;
        for (LivingEntity target : server.getEntitiesOfClass(LivingEntity.class, new AABB(start, end).inflate(width + 1.0),
                e -> CombatTools.isValidCombatTarget(e, attacker))) {
            AABB box = target.getBoundingBox().inflate(width);
            if (box.contains(start) || box.clip(start, end).isPresent()) {
                CombatTools.applyDamage(target, damage, CombatTools.getDamageSource(server, this, attacker, DamageTypes.SPELL),
                        null, CombatTools.KnockbackTypes.NONE);
            }
        }
    }
}

// Stand-in for Apprentice's Codex ServantGazeStaffEntity: a staff hovering by its owner that every second shoots up to three enemies in its radius, paying the owner's mana per target.
package jp.aquafactory.apprenticecodex.spell.servantgaze;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ServantGazeStaffEntity extends Entity {
    private static final EntityDataAccessor<Boolean> SHOOTING =
            SynchedEntityData.defineId(ServantGazeStaffEntity.class, EntityDataSerializers.BOOLEAN);
    private static final int ATTACK_INTERVAL = 20;
    private static final int MAX_TARGETS = 3;

    private UUID ownerUuid;
    private ServerPlayer owner;
    private long expirationGameTime;
    private float damage;
    private double radius = 12.0;
    private int attackManaCost;
    private int attackSetTick;
    private final List<Vec3> pendingTargets = new ArrayList<>();

    public ServantGazeStaffEntity(EntityType<?> type, Level level, ServerPlayer owner) {
        super(type, level);
        setNoGravity(true);
        this.owner = owner;
        this.ownerUuid = owner == null ? null : owner.getUUID();
        if (owner != null) setPos(getStandbyPosition());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SHOOTING, false);
    }

    void configure(ServerPlayer owner, long expirationGameTime, ServantGaze.ServantGazeCastData data) {
        this.owner = owner;
        this.ownerUuid = owner.getUUID();
        this.expirationGameTime = expirationGameTime;
        this.damage = data.damage;
        this.radius = data.radius;
        this.attackManaCost = data.consumeManaPerAttack;
    }

    long expirationGameTime() {
        return expirationGameTime;
    }

    public ServerPlayer getOwner() {
        if (owner == null && ownerUuid != null && level() instanceof ServerLevel server
                && server.getEntity(ownerUuid) instanceof ServerPlayer player) owner = player;
        return owner;
    }

    /** Where the staff hovers: behind the owner's right shoulder. */
    public Vec3 getStandbyPosition() {
        ServerPlayer holder = getOwner();
        if (holder == null) return position();
        Vec3 back = Vec3.directionFromRotation(0.0F, holder.getYRot()).scale(-0.6);
        Vec3 right = new Vec3(-back.z, 0.0, back.x).normalize().scale(0.7);
        return holder.position().add(back).add(right).add(0.0, holder.getBbHeight() * 0.9, 0.0);
    }

    private void tickOnServer(ServerLevel level) {
        if (ServantGazeManager.validate(this) != ServantGazeManager.ValidationResult.ACTIVE) {
            discardForLifecycle();
            return;
        }
        setPos(getStandbyPosition());
        if (++attackSetTick >= ATTACK_INTERVAL) {
            attackSetTick = 0;
            selectTargets(level, getOwner());
            while (!pendingTargets.isEmpty()) firePendingShot(level);
            getEntityData().set(SHOOTING, false);
        }
    }

    /** Queues up to three enemies in the radius, healthiest first, each paid with attackManaCost of the owner's mana. */
    private void selectTargets(ServerLevel level, ServerPlayer owner) {
        List<LivingEntity> candidates = level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius),
                target -> target != owner && target.isAlive() && distanceToSqr(target) <= radius * radius
                        && CombatTools.canBeHostileToMe(target, owner) && CombatTools.isValidCombatTarget(target, owner)
                        && hasLineOfSight(level, target));
        candidates.sort(Comparator.comparingDouble(LivingEntity::getHealth).reversed().thenComparingInt(Entity::getId));
        MagicData magic = MagicData.getPlayerMagicData(owner);
        for (LivingEntity candidate : candidates) {
            if (pendingTargets.size() >= MAX_TARGETS || magic.getMana() < attackManaCost) break;
            magic.setMana(magic.getMana() - attackManaCost);
            pendingTargets.add(candidate.getEyePosition());
        }
        if (!pendingTargets.isEmpty()) getEntityData().set(SHOOTING, true);
    }

    /** Shoots the first queued point: the nearest valid enemy there takes the staff's damage. */
    private void firePendingShot(ServerLevel level) {
        Vec3 point = pendingTargets.remove(0);
        ServerPlayer holder = getOwner();
        level.getEntitiesOfClass(LivingEntity.class, new AABB(point, point).inflate(1.0),
                        e -> CombatTools.isValidCombatTarget(e, holder)).stream()
                .min(Comparator.comparingDouble(e -> e.getEyePosition().distanceToSqr(point)))
                .ifPresent(target -> CombatTools.applyDamage(target, damage,
                        CombatTools.getDamageSource(level, this, holder, DamageTypes.SPELL), null, CombatTools.KnockbackTypes.DEFAULT));
    }

    private boolean hasLineOfSight(ServerLevel level, LivingEntity target) {
        return level.clip(new ClipContext(position(), target.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    private void discardForLifecycle() {
        ServantGazeManager.release(this);
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved() && level() instanceof ServerLevel server) tickOnServer(server);
    }
}

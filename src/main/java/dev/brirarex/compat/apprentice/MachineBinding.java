/*
 * Holds the runtime state linking one spawned summon weapon to its cast session, anchor and fixed
 * target, and provides the checks the machine weapons call while they run. run installs the
 * binding in a thread-local, restoring any earlier binding afterwards, and wraps the action in
 * spell power and native spell damage scopes using the school weights captured at construction.
 * During that call, current and protects can find the active binding. beforeTick ends the session
 * or discards the weapon when the owner, anchor, session or chunks fail, and charges the session
 * every 10 game ticks. updateTarget then feeds the weapon a target from the fixed entity, the
 * fixed block, the saw's lock or a fresh raycast. loaded and breakable also serve MachineAdapter's
 * launch checks.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.mixin.ApprenticeDrillAccess;

import java.util.function.Supplier;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.spell.tinylumberjack.TinyLumberjackBlockClassifier;
import jp.aquafactory.apprenticecodex.spell.tinylumberjack.TinyLumberjackSawEntity;
import jp.aquafactory.apprenticecodex.spell.worldflatter.WorldFlatterDrillEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Runtime rules shared by the machine behaviors. */
public final class MachineBinding {
    /**
     * Holds a binding only while run is on the stack; outside it, current returns null.
     */
    private static final ThreadLocal<MachineBinding> CURRENT = new ThreadLocal<>();
    public final Resolution ctx;
    public final ExecutionAnchor anchor;
    public final MachineKind kind;
    public final SummonWeaponEntity weapon;
    private final CastSession session;
    private final Entity target;
    private final BlockHitResult block;
    /**
     * Captures the school weights present at construction, so every later run uses the same
     * weights.
     */
    private final SchoolWeights schools = SchoolDamage.current();
    /**
     * Game time of the next charge: 10 ticks after construction at first, then 10 ticks after each
     * successful charge.
     */
    private long nextPayment;
    /**
     * Set by MachineExecution.close; once true, beforeTick stops charging and updateTarget does
     * nothing.
     */
    public boolean ending;

    public MachineBinding(
            Resolution ctx, ExecutionAnchor anchor, MachineKind kind, CastSession session,
            SummonWeaponEntity weapon, Entity target, BlockHitResult block) {
        this.ctx = ctx;
        this.anchor = anchor;
        this.kind = kind;
        this.session = session;
        this.weapon = weapon;
        this.target = target;
        this.block = block;
        this.nextPayment = ctx.world().getGameTime() + 10;
    }

    public static MachineBinding current() { return CURRENT.get(); }
    /**
     * Without an anchor entity, the caster acts.
     */
    public LivingEntity actor() { return anchor.entity() == null ? ctx.caster() : anchor.entity(); }

    public float yaw() {
        Vec3 direction = anchor.sample().direction();
        // Yaw in degrees from the direction: (0,0,1) gives 0, and (-1,0,0) gives atan2(1,0) = 90.
        return (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));
    }

    public float pitch() {
        Vec3 direction = anchor.sample().direction();
        // Pitch is the negated elevation angle: straight up (0,1,0) has horizontal distance 0 and
        // gives -90.
        return (float) -Math.toDegrees(Math.atan2(direction.y, direction.horizontalDistance()));
    }

    /** Rest position of the weapon relative to the anchor pose. */
    public Vec3 standby() {
        var pose = anchor.sample();
        // directionFromRotation(0, yaw) is the horizontal look vector, so back points behind it,
        // and (back.z, 0, -back.x) points to the right; at yaw 0 back is (0,0,-1) and rightward is
        // (-1,0,0).
        Vec3 back = Vec3.directionFromRotation(0, yaw()).scale(-1.0);
        Vec3 rightward = new Vec3(back.z, 0.0, -back.x);
        // The negative back scale moves the weapon forward; at yaw 0 a saw sits at origin +
        // (-0.6,-0.7,0.4), and other kinds at origin + (-0.5,-0.8,0.6).
        return pose.origin()
                .add(back.scale(kind == MachineKind.SAW ? -0.4 : -0.6))
                .add(rightward.scale(kind == MachineKind.SAW ? 0.6 : 0.5))
                .add(0.0, kind == MachineKind.SAW ? -0.7 : -0.8, 0.0);
    }

    /**
     * The previous binding is saved so nested runs leave the outer binding in place when they
     * return.
     */
    public void run(Runnable action) {
        MachineBinding previous = CURRENT.get();
        CURRENT.set(this);
        try {
            // Both damage scopes get the cast context and the captured school weights, so damage
            // the action deals counts as this spell's damage.
            SpellPower.during(ctx.context(), schools, () -> NativeSpellDamage.during(ctx.context(), schools, () -> {
                action.run();
                return true;
            }));
        } finally {
            // Removes the entry when none was set before, instead of leaving this binding behind.
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }

    public boolean beforeTick() {
        // The weapon's current block and the position one velocity step ahead must both be loaded,
        // as well as the caster, anchor and session checks.
        boolean owned = ctx.caster().isAlive()
                && !ctx.caster().isRemoved()
                && ctx.caster().level() == ctx.world()
                && anchor.valid(ctx.world(), ctx.context())
                && session.permitted()
                && loaded(ctx.world(), weapon.blockPosition(), 2)
                && loaded(ctx.world(), BlockPos.containing(
                        weapon.position().add(weapon.getDeltaMovement())), 2);
        if (!owned) {
            if (ending) {
                // The session is already closing; do not finish it again.
                weapon.discard();
            } else {
                // Ownership lost while the session is still open ends it as OWNER_GONE.
                session.finish(CastSession.EndReason.OWNER_GONE);
            }
            return false;
        }
        // A closing binding skips charging and target checks but still lets the weapon tick.
        if (ending) return true;
        // A session that is no longer active leaves the weapon with nothing to drive, so it is
        // discarded.
        if (!session.active()) {
            weapon.discard();
            return false;
        }
        // Charges when the schedule comes due; a refused charge ends the session as DENIED. E.g. a
        // charge at time 100 moves the next one to 110.
        if (ctx.world().getGameTime() >= nextPayment) {
            if (!session.activate(() -> true)) {
                session.finish(CastSession.EndReason.DENIED);
                return false;
            }
            nextPayment = ctx.world().getGameTime() + 10;
        }
        // A fixed block target whose area unloads ends the session as OWNER_GONE.
        if (block != null && !loaded(ctx.world(), block.getBlockPos(), 2)) {
            session.finish(CastSession.EndReason.OWNER_GONE);
            return false;
        }
        return true;
    }

    public void updateTarget() {
        // The wheel takes no target; the others try the fixed entity, then the fixed block, then
        // the saw's lock, then a raycast.
        if (ending || kind == MachineKind.WHEEL) return;
        RaycastTools.TargetResult result;
        if (target != null) {
            // A fixed entity target is kept only while it is alive, in this world, chunk-loaded
            // and a valid combat target for the actor; otherwise none is reported.
            result = target.isAlive() && !target.isRemoved()
                    && target.level() == ctx.world()
                    && ctx.world().hasChunkAt(target.blockPosition())
                    && CombatTools.isValidCombatTarget(target, actor())
                    ? new RaycastTools.TargetResult(
                            RaycastTools.TargetType.LIVING_ENTITY,
                            RaycastTools.getEntityTargetPosition(target), target, null)
                    : none();
        } else if (block != null) {
            // The fixed block is rechecked every tick, so once it is gone or no longer breakable
            // the weapon gets no target.
            result = breakable(ctx, kind, actor(), block.getBlockPos())
                    ? new RaycastTools.TargetResult(
                            RaycastTools.TargetType.BLOCK, block.getLocation(), null, block.getBlockPos())
                    : none();
        } else if (kind == MachineKind.SAW && ((TinyLumberjackSawEntity) weapon)
                .hasValidLockedCombatTarget(actor())) {
            // Keep following the combat target the saw has already locked.
            ((TinyLumberjackSawEntity) weapon).refreshLockedCombatTarget();
            return;
        } else {
            // The saw reaches 3 blocks; the drill range comes from the spell through the mixin
            // accessor.
            double range = kind == MachineKind.SAW
                    ? 3.0 : ((ApprenticeDrillAccess) ctx.spell()).briraRex$range(ctx.level(), ctx.caster());
            // The loaded-chunk check spans at least 8 blocks to match the raycast's 8.0 argument;
            // e.g. the saw's range 3 still checks an 8-block segment.
            Vec3 end = anchor.sample().origin().add(anchor.sample().direction().scale(Math.max(8.0, range)));
            AABB span = new AABB(anchor.sample().origin(), end);
            if (!ctx.world().hasChunksAt(BlockPos.containing(span.minX, span.minY, span.minZ),
                    BlockPos.containing(span.maxX, span.maxY, span.maxZ))) {
                result = none();
            } else {
                // Only valid combat targets for the actor count as entity hits; a block hit is
                // dropped below unless the block is breakable.
                result = RaycastTools.raycast(actor(), anchor.sample().direction(), 8.0, range, 0.5,
                        living -> CombatTools.isValidCombatTarget(living, actor()));
                if (result.hitType() == RaycastTools.TargetType.BLOCK
                        && (result.hitBlock() == null
                                || !breakable(ctx, kind, actor(), result.hitBlock()))) {
                    result = none();
                }
            }
        }
        // Only the saw and the drill reach this point, since the wheel returned at the top.
        if (weapon instanceof TinyLumberjackSawEntity saw) {
            saw.updateOwnerTarget(result);
        } else {
            ((WorldFlatterDrillEntity) weapon).updateOwnerTarget(ctx.world(), result);
        }
    }

    /**
     * An empty result placed at the anchor origin.
     */
    private RaycastTools.TargetResult none() {
        return new RaycastTools.TargetResult(
                RaycastTools.TargetType.NONE, anchor.sample().origin(), null, null);
    }

    /**
     * The position must be inside build height and the world border, with chunks loaded across
     * plus or minus radius blocks on X and Z; e.g. radius 2 at (10,64,10) checks X and Z from 8 to
     * 12.
     */
    public static boolean loaded(ServerLevel world, BlockPos pos, int radius) {
        return !world.isOutsideBuildHeight(pos)
                && world.getWorldBorder().isWithinBounds(pos)
                && world.hasChunksAt(pos.offset(-radius, 0, -radius), pos.offset(radius, 0, radius));
    }

    /**
     * Only a server player allowed to interact at a loaded position can break blocks; the saw
     * needs a log with a non-negative destroy speed, since a negative speed marks an unbreakable
     * block.
     */
    public static boolean breakable(
            Resolution ctx, MachineKind kind, LivingEntity actor, BlockPos pos) {
        if (!(actor instanceof ServerPlayer player)
                || !loaded(ctx.world(), pos, 2) || !ctx.world().mayInteract(player, pos)) return false;
        BlockState state = ctx.world().getBlockState(pos);
        return kind == MachineKind.SAW
                ? TinyLumberjackBlockClassifier.isLog(state) && state.getDestroySpeed(ctx.world(), pos) >= 0
                : WorldFlatterDrillEntity.canBreakTarget(ctx.world(), actor, pos, state, state);
    }

    /**
     * True only inside run, for an ally of the caster other than the caster itself.
     */
    public static boolean protects(Entity target) {
        MachineBinding binding = current();
        return binding != null && target != binding.ctx.caster()
                && Allies.areAllies(binding.ctx.caster(), target);
    }

    /** Temporarily moves the weapon to the anchor's eye pose while the actor's ray is computed. */
    public <T> T eyeRay(Entity source, Supplier<T> original, Supplier<T> redirected) {
        // Rays cast for any entity other than the actor are left unchanged.
        if (source != actor()) return original.get();
        Vec3 position = weapon.position();
        float yaw = weapon.getYRot();
        float pitch = weapon.getXRot();
        var pose = anchor.sample();
        // Subtracting the eye height puts the weapon's eye on the anchor origin, so the ray starts
        // at the anchor pose.
        ApprenticeAnchors.place(weapon, pose.origin().add(0, -weapon.getEyeHeight(), 0), pose.direction());
        try {
            return redirected.get();
        } finally {
            // The finally block restores position and rotation even when the redirected ray
            // throws.
            weapon.setPos(position);
            weapon.setYRot(yaw);
            weapon.setXRot(pitch);
        }
    }
}

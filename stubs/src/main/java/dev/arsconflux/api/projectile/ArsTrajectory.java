// Replaces the dev.arsconflux.api library's ArsTrajectory (a working stand-in): a native entity riding an Ars projectile carrier's course.
package dev.arsconflux.api.projectile;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The carrier flies the course (moved here each tick unless something else already moved it); the entity
 * is kept on the carrier's position and velocity. The first block or entity the course meets is handed to
 * the hit callback and ends the flight, as does the carrier's removal or expiry.
 */
public final class ArsTrajectory {
    private static final double HIT_MARGIN = 0.3;

    private final Entity entity;
    private final EntityProjectileSpell carrier;
    private Consumer<HitResult> onHit;
    private Vec3 last;
    private Vec3 incoming;
    private int age;
    private boolean done;

    public ArsTrajectory(Entity entity, EntityProjectileSpell carrier) {
        this.entity = entity;
        this.carrier = carrier;
    }

    /** Puts the entity on the carrier and runs {@code started}; false when the carrier is already gone. */
    public boolean start(ServerLevel world, Runnable started, Consumer<HitResult> hit) {
        if (carrier == null || carrier.isRemoved() || world == null) return false;
        this.onHit = hit;
        this.last = carrier.position();
        this.incoming = carrier.getDeltaMovement();
        follow();
        if (started != null) started.run();
        return true;
    }

    /** Advances one tick; true once the flight is over. */
    public boolean tick(ServerLevel world) {
        if (done) return true;
        if (carrier.isRemoved()) return done = true;
        age++;
        int expiry = carrier.getExpirationTime();
        if (expiry > 0 && age > expiry) return done = true;
        Vec3 from = last == null ? carrier.position() : last;
        Vec3 velocity = carrier.getDeltaMovement();
        if (velocity.lengthSqr() > 1.0E-8) incoming = velocity;
        Vec3 to = carrier.position().distanceToSqr(from) > 1.0E-8 ? carrier.position() : from.add(velocity);
        HitResult hit = trace(world, from, to);
        Vec3 reached = hit == null ? to : hit.getLocation();
        carrier.setPos(reached);
        last = reached;
        follow();
        if (hit != null) {
            done = true;
            if (onHit != null) onHit.accept(hit);
        }
        return done;
    }

    /** The direction the carrier was last travelling in. */
    public Vec3 incomingDirection() {
        return incoming == null || incoming.lengthSqr() < 1.0E-8 ? Vec3.ZERO : incoming.normalize();
    }

    /** Ends the flight: the carrier and the riding entity leave the world. */
    public void close() {
        done = true;
        if (!carrier.isRemoved()) carrier.discard();
        if (entity != null && !entity.isRemoved()) entity.discard();
    }

    private void follow() {
        if (entity == null) return;
        entity.setPos(carrier.position());
        entity.setDeltaMovement(carrier.getDeltaMovement());
    }

    private HitResult trace(ServerLevel world, Vec3 from, Vec3 to) {
        if (from.distanceToSqr(to) < 1.0E-10) return null;
        HitResult block = world.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, carrier));
        Vec3 end = block != null && block.getType() != HitResult.Type.MISS ? block.getLocation() : to;
        Entity owner = carrier.getOwner();
        Entity nearest = null;
        double best = Double.MAX_VALUE;
        Vec3 point = null;
        AABB swept = new AABB(from, end).inflate(1 + HIT_MARGIN);
        for (Entity candidate : world.getEntities(carrier, swept, e -> e != entity && e != owner && e.isAlive() && !e.isSpectator() && e.isPickable())) {
            AABB box = candidate.getBoundingBox().inflate(HIT_MARGIN);
            Vec3 at = box.contains(from) ? from : box.clip(from, end).orElse(null);
            if (at != null && from.distanceToSqr(at) < best) {
                best = from.distanceToSqr(at);
                nearest = candidate;
                point = at;
            }
        }
        if (nearest != null) return new EntityHitResult(nearest, point);
        return block != null && block.getType() != HitResult.Type.MISS ? block : null;
    }
}

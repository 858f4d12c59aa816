// Stand-in for Apprentice's Codex SearchBeaconSummoning: checks and places a player's search beacon (one per player) in front of it.
package jp.aquafactory.apprenticecodex.spell.searchbeacon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SearchBeaconSummoning {
    public enum Failure { NONE, NO_SPACE }

    /** A summoned beacon: where it stands and how far it searches. */
    public record Beacon(UUID owner, ResourceKey<Level> dimension, Vec3 position, double range, double rangePerItem) {
    }

    private static final Map<UUID, Beacon> BEACONS = new ConcurrentHashMap<>();

    private SearchBeaconSummoning() {
    }

    /** NONE when there is room for a beacon where it would be summoned. */
    public static Failure validate(ServerLevel level, ServerPlayer owner) {
        Vec3 at = resolveSummonPosition(level, owner);
        return at != null && hasRoom(level, at) ? Failure.NONE : Failure.NO_SPACE;
    }

    /** Places the owner's beacon (replacing an earlier one); null when there is no room. */
    public static Beacon summonFromSpell(ServerLevel level, ServerPlayer owner, double initialRange, double rangePerItem) {
        Vec3 at = resolveSummonPosition(level, owner);
        if (at == null || !hasRoom(level, at)) return null;
        Beacon beacon = new Beacon(owner.getUUID(), level.dimension(), at, initialRange, rangePerItem);
        BEACONS.put(owner.getUUID(), beacon);
        return beacon;
    }

    /** The owner's current beacon, or null. */
    public static Beacon getBeacon(ServerPlayer owner) {
        return BEACONS.get(owner.getUUID());
    }

    /** Two blocks ahead of the owner, at its feet height. */
    private static Vec3 resolveSummonPosition(ServerLevel level, ServerPlayer owner) {
        Vec3 ahead = owner.getLookAngle().multiply(1.0, 0.0, 1.0);
        if (ahead.lengthSqr() < 1.0E-6) ahead = Vec3.directionFromRotation(0.0F, owner.getYRot());
        return owner.position().add(ahead.normalize().scale(2.0));
    }

    private static boolean hasRoom(ServerLevel level, Vec3 at) {
        BlockPos pos = BlockPos.containing(at);
        return level.hasChunkAt(pos) && !level.isOutsideBuildHeight(pos)
                && level.noCollision(new AABB(at.x - 0.35, at.y, at.z - 0.35, at.x + 0.35, at.y + 1.45, at.z + 0.35));
    }
}

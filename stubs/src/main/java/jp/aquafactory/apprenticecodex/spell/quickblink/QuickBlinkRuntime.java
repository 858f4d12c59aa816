// Stand-in for Apprentice's Codex QuickBlinkRuntime: a player's Quick Blink, a short forward blink that keeps the runtime active for a few ticks.
package jp.aquafactory.apprenticecodex.spell.quickblink;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class QuickBlinkRuntime {
    private static final int ACTIVE_TICKS = 10;
    private static final Map<UUID, Long> ACTIVE_UNTIL = new ConcurrentHashMap<>();

    private QuickBlinkRuntime() {
    }

    /** Blinks the player up to distance blocks along its horizontal look, stopping short of blocks, and marks it active. */
    public static void begin(ServerPlayer player, double distance) {
        Vec3 look = player.getLookAngle().multiply(1.0, 0.0, 1.0);
        if (look.lengthSqr() < 1.0E-6) look = Vec3.directionFromRotation(0.0F, player.getYRot());
        Vec3 from = player.position().add(0.0, 0.5, 0.0);
        Vec3 to = from.add(look.normalize().scale(distance));
        BlockHitResult hit = player.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 end = hit.getType() == HitResult.Type.BLOCK
                ? hit.getLocation().subtract(look.normalize().scale(0.5)) : to;
        player.teleportTo(end.x, player.getY(), end.z);
        player.fallDistance = 0;
        ACTIVE_UNTIL.put(player.getUUID(), player.level().getGameTime() + ACTIVE_TICKS);
    }

    public static boolean active(ServerPlayer player) {
        Long until = ACTIVE_UNTIL.get(player.getUUID());
        return until != null && player.level().getGameTime() < until;
    }
}

// Stand-in for Apprentice's Codex SummonedFirearmTools: aim, head shots and quiet shots of summoned firearms.
package jp.aquafactory.apprenticecodex.utility;

import java.util.function.Predicate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class SummonedFirearmTools {
    private SummonedFirearmTools() {
    }

    public static RaycastTools.TargetResult resolveAssistedAim(LivingEntity shooter, double range, Predicate<Entity> filter) {
        return RaycastTools.raycastFromEyeWithAimAssist(shooter, range, 0.3, filter);
    }

    /** A hit on a living entity at or above its eyes (less a quarter block). */
    public static boolean isHeadShot(RaycastTools.TargetResult result) {
        return result != null && result.hitEntity() instanceof LivingEntity living && result.hitPosition() != null
                && result.hitPosition().y >= living.getEyeY() - 0.25;
    }

    /** Mobs within radius of the shooter that are after the target forget it. */
    public static void suppressNearbyAwareness(ServerLevel level, LivingEntity shooter, LivingEntity target, double radius) {
        for (Mob mob : level.getEntitiesOfClass(Mob.class, shooter.getBoundingBox().inflate(radius), m -> m.getTarget() == target)) {
            mob.setTarget(null);
        }
    }
}

// Stand-in for Apprentice's Codex MoonLightKatanaEntity: the moonlight katana, which waits on standby and then cuts along a straight charge.
package jp.aquafactory.apprenticecodex.spell.moonlight;

import java.util.HashSet;
import java.util.Set;
import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class MoonLightKatanaEntity extends SummonWeaponEntity {
    public MoonLightKatanaEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    /** Dashes distance blocks along its facing and cuts every valid target within a block of the path once; returns the hits. */
    public int chargeCut(ServerLevel level, double distance) {
        Vec3 from = position();
        Vec3 direction = getLookAngle();
        Vec3 to = from.add(direction.scale(distance));
        Set<Integer> hit = new HashSet<>();
        int hits = 0;
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, new AABB(from, to).inflate(1.5))) {
            Vec3 c = target.getBoundingBox().getCenter();
            double t = Math.max(0, Math.min(distance, c.subtract(from).dot(direction)));
            if (c.distanceTo(from.add(direction.scale(t))) <= 1.5 && hit.add(target.getId()) && strike(level, target, damage)) hits++;
        }
        countAttack();
        setPos(to);
        return hits;
    }
}

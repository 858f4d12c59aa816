// Stand-in for Apprentice's Codex ArtisanSmashLauncherEntity: a summoned launcher that fires one Artisan Smash shell along its look.
package jp.aquafactory.apprenticecodex.spell.artisansmash;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArtisanSmashLauncherEntity extends SummonWeaponEntity {
    private float splashRadius = 2.0F;
    private float speed = 1.5F;

    public ArtisanSmashLauncherEntity(EntityType<? extends ArtisanSmashLauncherEntity> type, Level level) {
        super(type, level);
    }

    public ArtisanSmashLauncherEntity(EntityType<? extends ArtisanSmashLauncherEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    public void setSplashRadius(float radius) {
        this.splashRadius = radius;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Fires a shell along the launcher's look; returns whether the level took it. */
    public boolean fire(ServerLevel level) {
        countAttack();
        ArtisanSmashShellEntity shell = new ArtisanSmashShellEntity(EntityRegistry.ARTISAN_SMASH_SHELL.get(), level);
        shell.setOwner(getOwner() == null ? this : getOwner());
        shell.setCombatOwnerUuid(combatOwnerUuid);
        shell.setPos(getEyePosition());
        shell.setup(damage, splashRadius, getLookAngle(), speed);
        return level.addFreshEntity(shell);
    }
}

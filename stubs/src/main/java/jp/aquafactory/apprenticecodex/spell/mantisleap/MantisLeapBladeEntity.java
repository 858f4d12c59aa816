// Stand-in for Apprentice's Codex MantisLeapBladeEntity: the blade that rides along a Mantis Leap and cuts each enemy it passes once.
package jp.aquafactory.apprenticecodex.spell.mantisleap;

import java.util.HashSet;
import java.util.Set;
import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class MantisLeapBladeEntity extends SummonWeaponEntity {
    private static final int IDLE_LIFETIME = 100;

    private final Set<Integer> cut = new HashSet<>();
    private int leapTicks;
    private int elapsed;

    public MantisLeapBladeEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    void startLeap(int ticks) {
        leapTicks = ticks;
        elapsed = 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved() || !(level() instanceof ServerLevel server)) return;
        LivingEntity owner = getOwner();
        if (leapTicks <= 0) {
            if (tickCount > IDLE_LIFETIME) releaseWeapon();
            return;
        }
        if (owner != null) moveTo(owner.getX(), owner.getY() + owner.getBbHeight() * 0.5, owner.getZ(), owner.getYRot(), 0.0F);
        for (LivingEntity target : targetsAround(1.5)) {
            if (cut.add(target.getId()) && strike(server, target, damage)) countAttack();
        }
        elapsed++;
        if (owner instanceof ServerPlayer player) {
            CodexSpellData data = Capabilities.getSpellDataOrNull(player);
            if (data != null) data.edit(CodexSpellStateTypeRegister.MANTIS_LEAP_STATE, state -> {
                state.elapsedTicks = elapsed;
                if (elapsed >= leapTicks) state.totalTicks = 0;
            });
        }
        if (elapsed >= leapTicks) {
            leapTicks = 0;
            releaseWeapon();
        }
    }
}

// Stand-in for Apprentice's Codex ThermalSliceKatanaEntity: a heated katana that slashes once and then counts as slashed.
package jp.aquafactory.apprenticecodex.spell.thermalslice;

import jp.aquafactory.apprenticecodex.spell.shiden.ShidenKatanaEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Sets its slashed flag after the parent's slash runs and never clears it.
 */
public class ThermalSliceKatanaEntity extends ShidenKatanaEntity {
    private int thermalSunderedAmplifier;
    private boolean slashed;

    public ThermalSliceKatanaEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    public void setThermalSunderedAmplifier(int amplifier) {
        this.thermalSunderedAmplifier = amplifier;
    }

    public boolean isSlashed() {
        return slashed;
    }

    @Override
    public int slash(ServerLevel level) {
        int hits = super.slash(level);
        slashed = true;
        return hits;
    }
}

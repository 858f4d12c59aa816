// Stand-in for Apprentice's Codex BloodBrandState: the brand a Blood Brand kunai leaves on its target (who cast it, burst damage and range, ticks left).
package jp.aquafactory.apprenticecodex.spell.bloodbrand;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;

public class BloodBrandState {
    private final UUID casterUuid;
    private final float burstDamage;
    private final float burstRange;
    private int remainingTicks;

    public BloodBrandState(UUID casterUuid, float burstDamage, float burstRange, int remainingTicks) {
        this.casterUuid = casterUuid;
        this.burstDamage = burstDamage;
        this.burstRange = burstRange;
        this.remainingTicks = remainingTicks;
    }

    public UUID getCasterUuid() {
        return casterUuid;
    }

    public float getBurstDamage() {
        return burstDamage;
    }

    public float getBurstRange() {
        return burstRange;
    }

    public int getRemainingTicks() {
        return remainingTicks;
    }

    /** Counts one tick down; true once the brand has run out. */
    public boolean tickDown() {
        return --remainingTicks <= 0;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        if (casterUuid != null) tag.putUUID("caster", casterUuid);
        tag.putDouble("burst_damage", burstDamage);
        tag.putDouble("burst_range", burstRange);
        tag.putInt("remaining", remainingTicks);
        return tag;
    }

    public static BloodBrandState load(CompoundTag tag) {
        return new BloodBrandState(tag.hasUUID("caster") ? tag.getUUID("caster") : null,
                (float) tag.getDouble("burst_damage"), (float) tag.getDouble("burst_range"), tag.getInt("remaining"));
    }
}

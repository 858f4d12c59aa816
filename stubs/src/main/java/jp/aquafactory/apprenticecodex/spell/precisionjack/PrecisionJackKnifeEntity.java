// Stand-in for Apprentice's Codex PrecisionJackKnifeEntity: a summoned knife that slices once, with looting and duplicate-drop bonuses for its kills.
package jp.aquafactory.apprenticecodex.spell.precisionjack;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrecisionJackKnifeEntity extends SummonWeaponEntity {
    private int lootingBonus;
    private int duplicateDropChancePercent;

    public PrecisionJackKnifeEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    public void setLootingBonus(int lootingBonus) {
        this.lootingBonus = lootingBonus;
    }

    public void setDuplicateDropChancePercent(int percent) {
        this.duplicateDropChancePercent = percent;
    }

    /** Readies the knife on standby. */
    public void prepare() {
        setStandby();
    }

    /** Slices in front once; returns the targets hit. */
    public int slice(ServerLevel level) {
        return slash(level);
    }
}

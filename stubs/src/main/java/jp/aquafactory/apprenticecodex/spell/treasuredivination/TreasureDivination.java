// Stand-in for Apprentice's Codex TreasureDivination: a channel that scans for treasure while the caster moves slowly.
package jp.aquafactory.apprenticecodex.spell.treasuredivination;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class TreasureDivination extends ApprenticeSpell {
    public TreasureDivination() {
        super("treasure_divination", SchoolRegistry.NATURE, CastType.CONTINUOUS, 20, 2, 100, 200);
    }

    /** Slows the caster while it channels: half its horizontal motion. */
    protected void applyCastingMobility(LivingEntity caster) {
        caster.setDeltaMovement(caster.getDeltaMovement().multiply(0.5, 1.0, 0.5));
    }
}

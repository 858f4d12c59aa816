// Stand-in for Apprentice's Codex TerraResonance: searches the ground around a block for ores.
package jp.aquafactory.apprenticecodex.spell.terraresonance;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.Entity;

public class TerraResonance extends ApprenticeSpell {
    public TerraResonance() {
        super("terra_resonance", SchoolRegistry.NATURE, CastType.INSTANT, 30, 3, 0, 200);
    }

    /** Search radius in blocks. */
    protected int getRange(int spellLevel, Entity caster) {
        return 8 + 2 * Math.max(1, spellLevel);
    }
}

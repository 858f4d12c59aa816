// Stand-in for Apprentice's Codex RiftHole: opens a temporary tunnel into the targeted blocks.
package jp.aquafactory.apprenticecodex.spell.rifthole;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class RiftHole extends ApprenticeSpell {
    public RiftHole() {
        super("rift_hole", SchoolRegistry.ENDER, CastType.INSTANT, 30, 5, 0, 200);
    }

    /** How far the caster may target a block, which is also how deep the tunnel goes. */
    public double getClientBlockTargetingRange(int spellLevel, LivingEntity caster) {
        return 3.0 + Math.max(1, spellLevel);
    }
}

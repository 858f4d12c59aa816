// Stand-in for Apprentice's Codex SearchBeacon: summons a search beacon whose range grows with each item fed to it.
package jp.aquafactory.apprenticecodex.spell.searchbeacon;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class SearchBeacon extends ApprenticeSpell {
    public SearchBeacon() {
        super("search_beacon", SchoolRegistry.ENDER, CastType.INSTANT, 40, 5, 0, 400);
    }

    /** The beacon's search range when summoned, in blocks. */
    public double getInitialRange(int spellLevel, LivingEntity caster) {
        return 16.0 + 4.0 * (Math.max(1, spellLevel) - 1);
    }

    /** The range each fed item adds, in blocks. */
    public double getAdditionalRangePerItem(int spellLevel, LivingEntity caster) {
        return 1.0 + 0.5 * (Math.max(1, spellLevel) - 1);
    }
}

// Stand-in for Apprentice's Codex ManaCharge: a channel that recovers the caster's mana every tick it runs.
package jp.aquafactory.apprenticecodex.spell.manacharge;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import jp.aquafactory.apprenticecodex.utility.MagicTools;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ManaCharge extends ApprenticeSpell {
    public ManaCharge() {
        super("mana_charge", SchoolRegistry.HOLY, CastType.CONTINUOUS, 30, 5, 100, 200);
    }

    /** Mana recovered per tick of the channel. */
    public float getRecoverManaPerTick(int spellLevel) {
        return Math.max(1, spellLevel);
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, MagicData magicData) {
        if (!level.isClientSide()) MagicTools.recoverManaSafely(entity, magicData, getRecoverManaPerTick(spellLevel));
    }
}

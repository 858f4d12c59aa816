// Stand-in for Apprentice's Codex HarvestMoon: harvests the plants around the caster.
package jp.aquafactory.apprenticecodex.spell.harvestmoon;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class HarvestMoon extends ApprenticeSpell {
    public HarvestMoon() {
        super("harvest_moon", SchoolRegistry.NATURE, CastType.INSTANT, 30, 3, 0, 200);
    }

    /** Harvest radius around the caster. */
    public double getRange(int spellLevel, LivingEntity caster) {
        return 3.0 + Math.max(1, spellLevel);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
        if (level instanceof ServerLevel server)
            HarvestMoonJobManager.submit(server, new HarvestMoonJob(entity.getUUID(), entity.blockPosition(), getRange(spellLevel, entity)));
        super.onCast(level, spellLevel, entity, castSource, magicData);
    }
}

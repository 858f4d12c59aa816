// Stand-in for Apprentice's Codex AutoMagnet: calls the caster's magnet familiar, which gathers the items around it.
package jp.aquafactory.apprenticecodex.spell.automagnet;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AutoMagnet extends ApprenticeSpell {
    public AutoMagnet() {
        super("auto_magnet", SchoolRegistry.ENDER, CastType.INSTANT, 40, 5, 0, 200);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
        if (entity instanceof ServerPlayer player) AutoMagnetFamiliarManager.activate(player, spellLevel);
        super.onCast(level, spellLevel, entity, castSource, magicData);
    }
}

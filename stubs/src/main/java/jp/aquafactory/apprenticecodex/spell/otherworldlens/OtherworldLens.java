// Stand-in for Apprentice's Codex OtherworldLens: a channel that opens a view session onto a targeted block for as long as it is cast.
package jp.aquafactory.apprenticecodex.spell.otherworldlens;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import java.util.UUID;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import jp.aquafactory.apprenticecodex.utility.BlockTargetData;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class OtherworldLens extends ApprenticeSpell {
    /** The targeted block and the id of the view session opened on it (null until opened). */
    public static class OtherworldLensCastData extends BlockTargetData {
        private UUID sessionId;

        public UUID getSessionId() {
            return sessionId;
        }

        @Override
        public void reset() {
            super.reset();
            sessionId = null;
        }
    }

    public OtherworldLens() {
        super("otherworld_lens", SchoolRegistry.ENDER, CastType.CONTINUOUS, 40, 5, 200, 300);
    }

    /** How far the lens reaches. */
    public static float getRange() {
        return 24.0F;
    }

    @Override
    public ICastData getEmptyCastData() {
        return new OtherworldLensCastData();
    }

    /** Opens the view session when the cast has a block target. */
    @Override
    public void onServerPreCast(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        super.onServerPreCast(level, spellLevel, entity, playerMagicData);
        if (playerMagicData != null && playerMagicData.getAdditionalCastData() instanceof OtherworldLensCastData data
                && data.hasTarget()) data.sessionId = UUID.randomUUID();
    }

    /** Closes the view session. */
    @Override
    public void onServerCastComplete(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData, boolean cancelled) {
        if (playerMagicData != null && playerMagicData.getAdditionalCastData() instanceof OtherworldLensCastData data) data.sessionId = null;
        super.onServerCastComplete(level, spellLevel, entity, playerMagicData, cancelled);
    }
}

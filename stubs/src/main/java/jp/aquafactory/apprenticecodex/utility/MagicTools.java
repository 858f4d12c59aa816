// Stand-in for Apprentice's Codex MagicTools: mana and casting helpers the spells share.
package jp.aquafactory.apprenticecodex.utility;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.world.entity.LivingEntity;

public final class MagicTools {
    private MagicTools() {
    }

    /** Adds mana to the cast's data; nothing for no data or a negative amount. */
    public static void recoverManaSafely(LivingEntity caster, MagicData data, float amount) {
        if (data == null || !(amount > 0)) return;
        data.setMana(data.getMana() + amount);
    }
}

/*
 * Recognises Edge Dancer casts that this layer activated by pairing the spell id with a
 * persistent-data flag.
 */
package dev.brirarex.compat.apprentice;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.world.entity.LivingEntity;

public final class EquipmentCooldowns {
    public static final String KEY = "irons_nouveau_edge_dancer";

    public static boolean edge(AbstractSpell spell) {
        // Exact id comparison; any other namespace or spelling does not match.
        return spell.getSpellId().equals("apprenticecodex:edge_dancer");
    }

    public static boolean managed(AbstractSpell spell, LivingEntity owner) {
        // The flag alone is not enough; the spell must also be Edge Dancer.
        return edge(spell) && owner.getPersistentData().getBoolean(KEY);
    }

    private EquipmentCooldowns() {}
}

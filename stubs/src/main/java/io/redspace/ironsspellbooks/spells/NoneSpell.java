// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.spells.NoneSpell: the "no spell" entry the registry returns for unknown ids.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import net.minecraft.resources.ResourceLocation;

public class NoneSpell extends AbstractSpell {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "none");

    public NoneSpell() {
        this.baseManaCost = 0;
        this.cooldown = 0;
        this.castType = CastType.NONE;
        this.enabled = false;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return ID;
    }
}

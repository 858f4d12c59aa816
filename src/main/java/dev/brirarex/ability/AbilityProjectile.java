/*
 * Registers Fiery Dagger as an Ars Nouveau augment that also acts as a projectile form. replace
 * hands each carrier to DaggerFlight. initialCharge quotes the ability's mana against the caster's
 * trigger account, while the Ars mana and casting costs report zero.
 */
package dev.brirarex.ability;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.ProjectileForm;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.brirarex.ArsSchoolAssignments;
import dev.brirarex.casting.TriggerMana;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class AbilityProjectile extends AbstractAugment implements ProjectileForm {
    public final IronAbility ability = IronAbility.FIERY_DAGGER;

    public AbilityProjectile() {
        super(IronAbility.FIERY_DAGGER.glyphId(), IronAbility.FIERY_DAGGER.name);
        // School assignment is keyed by the ability id, not by the glyph id passed to super.
        ArsSchoolAssignments.apply(this, ability.id().toString());
    }

    @Override
    public boolean replace(EntityProjectileSpell carrier, CarrierProfile profile) {
        return DaggerFlight.replace(carrier, profile);
    }

    @Override
    public ResourceCharge initialCharge(SpellContext context, List<AbstractAugment> augments) {
        CastContext frame = CastContext.of(context, null, null);
        // Without a caster there is no account to bill, so null is returned.
        return frame.caster() == null ? null : new ResourceCharge(TriggerMana.of(frame).account(), ability.mana);
    }

    @Override
    public int getDefaultManaCost() { return 0; }

    @Override
    public int getCastingCost() { return 0; }

    @Override
    public SpellTier defaultTier() { return SpellTier.ONE; }

    @Override
    public Component getBookDescLang() {
        // The description key follows the registry path, so renaming the glyph id changes the key.
        return Component.translatable("irons_nouveau.ability." + getRegistryName().getPath());
    }

    public String getBookDescription() { return getBookDescLang().getString(); }
}

/*
 * An Ars effect glyph that stands for one IronAbility, with schools assigned from the ability id
 * when it is constructed. On resolve, it acts only on a server level, for an enabled glyph, a
 * living caster and a loaded hit location. It then builds a cast context billed to the caster's
 * trigger mana account. The ability payload is handed to the ResourceCharge returned by
 * firstCharge and runs inside that context. The glyph's own mana and casting costs are zero, so
 * its price is the ability's mana carried by that charge. Augments are limited per ability, and
 * descriptions cover only the allowed ones.
 */
package dev.brirarex.ability;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.glyph.TriggerPaidGlyph;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.brirarex.ArsSchoolAssignments;
import dev.brirarex.casting.TriggerMana;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public final class AbilityGlyph extends AbstractEffect implements TriggerPaidGlyph {
    public final IronAbility ability;

    public AbilityGlyph(IronAbility ability) {
        super(ability.glyphId(), ability.name);
        // The school table is keyed by the ability id string. An ability missing from the table
        // keeps whatever schools the part already had.
        ArsSchoolAssignments.apply(this, ability.id().toString());
        this.ability = ability;
    }

    @Override
    public void onResolve(HitResult hit, Level level, LivingEntity shooter, SpellStats stats,
                          SpellContext context, SpellResolver resolver) {
        // Client-side resolves and disabled glyphs return before anything is charged.
        if (!(level instanceof ServerLevel world) || !isEnabled()) return;
        CastContext frame = CastContext.of(context, hit, null);
        if (frame.caster() == null || !frame.caster().isAlive()) return;
        // Skips a hit whose block position lies in a chunk that is not loaded.
        if (!world.hasChunkAt(BlockPos.containing(hit.getLocation()))) return;
        TriggerMana mana = TriggerMana.of(frame);
        // The payload sees this paid context, made current by CastContexts.scoped only for the
        // duration of the callback.
        CastContext paid = frame.withAccount(mana.account());
        // The payload is passed as a callback rather than run directly, so whether and when it
        // runs is decided by the charge's trigger.
        firstCharge(context, stats.getAugments()).trigger(() -> CastContexts.scoped(paid,
                () -> AbilityPayloads.apply(ability, world, paid, stats)));
    }

    @Override
    public ResourceCharge firstCharge(SpellContext context, List<AbstractAugment> augments) {
        // The charge bills ability.mana to the caster's trigger mana account. It is null when the
        // context has no caster.
        CastContext frame = CastContext.of(context, null, null);
        return frame.caster() == null ? null
                : new ResourceCharge(TriggerMana.of(frame).account(), ability.mana);
    }

    @Override
    public int getDefaultManaCost() {
        // Zero here and in getCastingCost, so the glyph adds nothing to the spell's regular cost
        // and only firstCharge bills mana.
        return 0;
    }

    @Override
    public int getCastingCost() {
        return 0;
    }

    @Override
    public SpellTier defaultTier() {
        return SpellTier.ONE;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        // Glyphs are matched by registry name. Expulsion gets no duration augments, Undead Rift
        // gets no area augment, and every other ability gets all five.
        if (getRegistryName().equals(IronAbility.EXPULSION.glyphId()))
            return Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE, AugmentAOE.INSTANCE);
        if (getRegistryName().equals(IronAbility.UNDEAD_RIFT.glyphId()))
            return Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE,
                    AugmentExtendTime.INSTANCE, AugmentDurationDown.INSTANCE);
        return Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE, AugmentAOE.INSTANCE,
                AugmentExtendTime.INSTANCE, AugmentDurationDown.INSTANCE);
    }

    @Override
    public Component getBookDescLang() {
        // The translation key is built from the registry path, and getBookDescription resolves it
        // to plain text.
        return Component.translatable("irons_nouveau.ability." + getRegistryName().getPath());
    }

    @Override
    public String getBookDescription() {
        return getBookDescLang().getString();
    }

    @Override
    public void addAugmentDescriptions(Map<AbstractAugment, String> descriptions) {
        describe(descriptions, AugmentAmplify.INSTANCE, "amplify");
        describe(descriptions, AugmentDampen.INSTANCE, "dampen");
        describe(descriptions, AugmentAOE.INSTANCE, "area");
        describe(descriptions, AugmentExtendTime.INSTANCE, "extend");
        describe(descriptions, AugmentDurationDown.INSTANCE, "shorten");
    }

    /**
     * Filtering by getCompatibleAugments keeps descriptions in line with the per-ability sets; for
     * example, Expulsion gets no extend or shorten entries.
     */
    private void describe(Map<AbstractAugment, String> out, AbstractAugment augment, String key) {
        if (getCompatibleAugments().contains(augment))
            out.put(augment, Component.translatable("irons_nouveau.ability.augment." + key).getString());
    }
}

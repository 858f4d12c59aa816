package dev.brirarex.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellSchool;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.context.TriggerGeometry;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.glyph.ArsSpellAccess;
import dev.arsconflux.api.glyph.AugmentEquivalence;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.ProjectileForm;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.brirarex.ArsSchoolAssignments;
import dev.brirarex.api.NativeCastAdapter;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastModifiers;
import dev.brirarex.casting.CastPlan;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.CastSessions;
import dev.brirarex.casting.ImpactContinuation;
import dev.brirarex.casting.PresetTools;
import dev.brirarex.casting.ProjectileVolley;
import dev.brirarex.casting.SpellLevels;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.compat.apprentice.ApprenticeManualCatalog;
import dev.brirarex.compat.wind.WindManualCatalog;
import dev.brirarex.config.SpellLevelConfig;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A native projectile as an Ars projectile form: placed after a cast method, it turns each carrier
 * that method launches into the native projectile of its adapter, run as a {@link CastSession}.
 * Mana comes from {@link #initialCharge} and the session's billing, not from glyph costs.
 */
public final class NativeFormAugment extends AbstractAugment implements ProjectileForm {
    /** Degrees between neighbouring shots of a split volley. */
    private static final double SPREAD = 10.0;

    private final ResourceLocation spellId;
    private final NativeCastAdapter adapter;
    private final int manaCost;
    private final SpellTier tier;

    /**
     * The glyph is added to its school and then to the schools assigned to its spell id.
     * {@code manaCost} is the Ars-side glyph cost, normally 0.
     */
    public NativeFormAugment(ResourceLocation glyphId, ResourceLocation spellId, String name,
            SpellSchool school, NativeCastAdapter adapter, int manaCost, SpellTier tier) {
        super(glyphId, name);
        this.spellId = spellId;
        this.adapter = adapter;
        this.manaCost = manaCost;
        this.tier = tier;
        spellSchools.add(school);
        school.addSpellPart(this);
        ArsSchoolAssignments.apply(this, spellId.toString());
    }

    /** The Iron's spell this form casts. */
    public ResourceLocation spellId() {
        return spellId;
    }

    public NativeCastAdapter adapter() {
        return adapter;
    }

    /**
     * Replaces the carrier with the native projectile. When the profile lets Ars drive, the
     * projectile follows the carrier; otherwise it flies on its own along the carrier's direction,
     * fanned into a volley when Split asks for more shots and the volley budget grants them, and
     * the carrier is discarded. A carrier the adapter does not support, a disabled or vetoed
     * spell, or a carrier without a caster gives no projectile.
     */
    @Override
    public boolean replace(EntityProjectileSpell carrier, CarrierProfile profile) {
        if (!(carrier.level() instanceof ServerLevel world) || !isEnabled()) return false;
        SpellResolver resolver = ArsSpellAccess.resolver(carrier);
        if (resolver == null || profile.glyph() == null || !adapter.supportsMethod(profile.glyph())) {
            return false;
        }
        CastContext frame = CastContext.of(resolver.spellContext, null, null);
        LivingEntity caster = frame.caster();
        if (caster == null) return false;
        List<AbstractAugment> augments = supported(resolver.getCastStats().getAugments());
        int level = PresetTools.scoped(resolver.spellContext,
                () -> SpellLevels.resolve(caster, spellId, augments));
        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        // Lifetime is carrier expiry + 40 ticks, clamped to 60..1200, as for the fiery dagger.
        CastPlan plan = new CastPlan(getRegistryName(), spellId, level, spell.getSpellPower(level, caster),
                CastModifiers.of(augments), Math.max(60, Math.min(1_200, carrier.getExpirationTime() + 40)));
        if (!CastSession.permitted(caster, plan)) return false;
        TriggerMana mana = TriggerMana.of(resolver.spellContext, caster);
        // A repeated carrier pays the form's first charge again on every activation.
        ResourceCharge quote = new ResourceCharge(mana.account(), adapter.manaCost(spell, level, caster));
        Vec3 heading = TriggerGeometry.direction(carrier);
        if (heading.lengthSqr() < 1.0E-8) heading = ExecutionAnchor.viewDirection(caster);
        CastContext selected = frame.withAccount(mana.account()).withIncomingDirection(heading);
        // Saved before flight; each impact resolves the rest of the spell on a fresh clone of it,
        // billed to the caster's own account as the carrier's hit would be.
        SpellResolver saved = resolver.clone();
        ImpactContinuation rest = hit -> {
            SpellResolver child = saved.clone();
            CastContexts.bind(child.spellContext, CastContexts.current().withAccount(frame.account()));
            child.onResolveEffect(world, hit);
        };
        boolean driven = profile.arsDriven();
        // An Ars-driven method launches one carrier per Split itself, so only a form that flies
        // on its own makes its own volley, as large as the volley budget grants.
        int shots = 1;
        if (!driven) {
            ProjectileVolley.begin(resolver);
            try {
                int requested = (int) Math.round(AugmentEquivalence.sum(augments, AugmentSplit.INSTANCE));
                shots += Math.max(0, ProjectileVolley.splits(resolver.getCastStats(), requested));
            } finally {
                ProjectileVolley.finish(resolver);
            }
        }
        boolean launched = false;
        for (int shot = 0; shot < shots; shot++) {
            // Shot 0 keeps the heading; the others fan out alternately to either side of it.
            double degrees = SPREAD * ((shot + 1) / 2) * (shot % 2 == 1 ? 1 : -1);
            CastAim aim = new CastAim(carrier.position(), heading.yRot((float) Math.toRadians(degrees)), null);
            CastExecution execution = adapter.createExecution(world, caster);
            if (driven) execution = execution.withTrajectory(carrier);
            launched |= CastSessions.start(new CastSession(world, selected, plan, () -> aim, execution, rest)
                    .charging(quote, profile.repeated()));
        }
        if (launched && !driven) carrier.discard();
        return launched;
    }

    /**
     * The adapter's mana cost at the level the carrier's augments resolve to, charged to the
     * trigger account; null (nothing to charge) without a caster.
     */
    @Override
    public ResourceCharge initialCharge(SpellContext context, List<AbstractAugment> augments) {
        return PresetTools.scoped(context, () -> {
            LivingEntity caster = CastContext.of(context, null, null).caster();
            if (caster == null) return null;
            int level = SpellLevels.resolve(caster, spellId, supported(augments));
            return new ResourceCharge(TriggerMana.of(context, caster).account(),
                    adapter.manaCost(SpellRegistry.getSpell(spellId), level, caster));
        });
    }

    /** The augments of the cast that the adapter supports; the form ignores the rest. */
    private List<AbstractAugment> supported(List<AbstractAugment> augments) {
        Set<AbstractAugment> allowed = adapter.supportedAugments();
        return augments.stream()
                .filter(augment -> allowed.stream().anyMatch(one -> AugmentEquivalence.matches(augment, one)))
                .toList();
    }

    @Override
    public int getDefaultManaCost() { return manaCost; }

    /**
     * The same Ars-side cost; the native cost is charged through the trigger account.
     */
    @Override
    public int getCastingCost() { return manaCost; }

    /** Ars may ask before the constructor has stored the tier, so tier one stands in then. */
    @Override
    public SpellTier defaultTier() { return tier == null ? SpellTier.ONE : tier; }

    /** Like a bridged glyph, shown in the unlock list only when crafting is not required. */
    @Override
    public boolean shouldShowInUnlock() {
        return !SpellLevelConfig.requiresCrafting();
    }

    /** Named as the glyph of the same spell. */
    @Override
    public String getLocalizationKey() {
        return AbstractBridgeGlyph.spellKey(spellId);
    }

    /** The description of the spell's manual glyph when a manual catalog owns the spell. */
    @Override
    public Component getBookDescLang() {
        if (spellId != null && ApprenticeManualCatalog.owns(spellId)) {
            return Component.translatable("irons_nouveau.apprentice." + spellId.getPath());
        }
        if (spellId != null && WindManualCatalog.owns(spellId)) {
            return Component.translatable("irons_nouveau.wind." + spellId.getPath());
        }
        return super.getBookDescLang();
    }

    public String getBookDescription() { return getBookDescLang().getString(); }
}

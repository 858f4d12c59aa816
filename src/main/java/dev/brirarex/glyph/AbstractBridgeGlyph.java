/*
 * Exposes one GlyphDefinition as an Ars Nouveau effect glyph. The constructor trims or extends the
 * augment set by adapter type and spell id, then registers the glyph with its school. Name and
 * book text come from the spell namespace, the glyph id and the manual catalogs. firstCharge
 * computes the up-front mana charge. onResolve goes through resolve to apply, which runs the
 * adapter on a location or on each selected target under per-target cast contexts. permitted gates
 * both learning (glyph item use) and resolving.
 */
package dev.brirarex.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.common.items.Glyph;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.glyph.AbilityTags;
import dev.arsconflux.api.glyph.AugmentEquivalence;
import dev.arsconflux.api.glyph.GlyphAbilities;
import dev.arsconflux.api.glyph.TriggerPaidGlyph;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.brirarex.ArsSchoolAssignments;
import dev.brirarex.api.GlyphAccessEvent;
import dev.brirarex.api.GlyphDefinition;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.NativeSelfAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.bridge.Targeting;
import dev.brirarex.casting.PresetTools;
import dev.brirarex.casting.SpellLevels;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.compat.apprentice.ApprenticeManualCatalog;
import dev.brirarex.compat.wind.WindManualCatalog;
import dev.brirarex.config.SpellLevelConfig;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Ars glyph façade over one contract-defined Irons action. */
public abstract class AbstractBridgeGlyph extends AbstractEffect implements TriggerPaidGlyph {
  private final GlyphDefinition definition;

  protected AbstractBridgeGlyph(GlyphDefinition definition) {
    super(definition.glyphId(), definition.name());
    this.definition = definition;
    // Native self actions are declared utility, self and player-only to the ability registry.
    if (definition.adapter() instanceof NativeSelfAdapter) {
      GlyphAbilities.declare(definition.glyphId(),
          Set.of(AbilityTags.UTILITY, AbilityTags.SELF, AbilityTags.PLAYER_ONLY));
    }
    // Native self actions keep only Amplify and Dampen.
    if (definition.adapter() instanceof NativeSelfAdapter) {
      // Keeps only augments equivalent to Amplify or Dampen, so AOE and any others are dropped.
      compatibleAugments.removeIf(augment -> !AugmentEquivalence.matches(
          augment, AugmentAmplify.INSTANCE) && !AugmentEquivalence.matches(
          augment, AugmentDampen.INSTANCE));
    }
    // These Apprentice actions take no AOE augment.
    if (definition.spellId().getNamespace().equals("apprenticecodex")
        && Set.of(
            "frost_rune", "inscribe_ice", "catch_flame", "combustion_jet",
            "thermal_process", "thermal_slice", "shock", "shiden", "sky_edge",
            "quick_arms", "commence_fire", "breaching_enemy", "bullet_stream",
            "dual_acrobat", "mage_light", "wizardlamp", "mana_mending",
            "mana_charge", "lock_on_ray", "phalanx_charge", "force_field",
            "mystic_shield", "illuminate_stellar", "unite_luna",
            "divine_possession", "idol_reconstruction", "arcane_blast",
            "arcane_beam", "mana_slash", "wavering_star", "assist_wings",
            "long_stride", "mirage_avoidance", "personal_shelf", "remote_eye",
            "manifestation_grimoire", "auto_magnet", "mantis_leap", "rift_hole",
            "demicreator_wings", "anchor_blink", "servant_gaze", "quick_blink",
            "archer_multiple", "feather_rush", "slash_blade", "precision_jack",
            "auto_turret", "companion_trunk", "bound_sword", "bound_bow",
            "silent_assassin", "lethal_assault", "fujin", "tiro_volley",
            "search_beacon", "tamers_pocket", "edge_dancer", "linear_build",
            "call_broom", "terra_resonance", "treasure_divination",
            "tiny_lumberjack", "world_flatter", "grind_runner", "extract",
            "deep_sensor", "spectral_wing", "moon_light", "mana_transcription",
            "palette_shift", "echo_cast", "otherworld_lens", "soul_conversion")
            .contains(definition.spellId().getPath())) {
      // These apprenticecodex actions lose every augment equivalent to AOE.
      compatibleAugments.removeIf(augment -> AugmentEquivalence.matches(
          augment, AugmentAOE.INSTANCE));
    }
    // These Apprentice actions take neither Amplify nor Dampen.
    if (definition.spellId().getNamespace().equals("apprenticecodex")
        && Set.of("mirage_avoidance", "personal_shelf",
        "manifestation_grimoire", "tamers_pocket", "linear_build", "call_broom",
        "spectral_wing", "mana_transcription", "palette_shift", "echo_cast",
        "otherworld_lens", "soul_conversion")
        .contains(definition.spellId().getPath())) {
      // These apprenticecodex actions lose Amplify and Dampen equivalents, and several also appear
      // in the no-AOE set above.
      compatibleAugments.removeIf(augment -> AugmentEquivalence.matches(
              augment, AugmentAmplify.INSTANCE)
          || AugmentEquivalence.matches(augment, AugmentDampen.INSTANCE));
    }

    spellSchools.add(definition.school());
    definition.school().addSpellPart(this);
    ArsSchoolAssignments.apply(this, definition.spellId().toString());
    // Duration augments are added after all removals, so any definition that supports duration
    // keeps them, native self ones included.
    if (definition.supportsDuration()) {
      compatibleAugments.add(AugmentExtendTime.INSTANCE);
      compatibleAugments.add(AugmentDurationDown.INSTANCE);
    }
  }

  public GlyphDefinition definition() {
    return definition;
  }

  public boolean nativeSelf() {
    return definition.adapter() instanceof NativeSelfAdapter;
  }

  @Override
  public boolean isEnabled() {
    // definition is checked for null because the field stays unset until the super constructor
    // returns. Native self glyphs also follow the config switch.
    if (!super.isEnabled() || (definition != null && nativeSelf()
        && !SpellLevelConfig.nativeSelfEnabled())) {
      return false;
    }
    if (definition != null && definition.spellId()
        .getNamespace().equals("apprenticecodex")
        && definition.spellId().getPath().equals("soul_conversion")) {
      // soul_conversion is enabled only while its registered spell is.
      return SpellRegistry.getSpell(definition.spellId()).isEnabled();
    }
    return true;
  }

  @Override
  public String getLocalizationKey() {
    // irons_spellbooks spells use the inherited key. Apprentice glyphs whose id ends in _shot get
    // their own shot key, and the rest use the spell's component id.
    if (definition == null || definition.spellId().getNamespace().equals("irons_spellbooks")) {
      return super.getLocalizationKey();
    }
    if (definition.spellId().getNamespace().equals("apprenticecodex")
        && definition.glyphId().getPath().endsWith("_shot")) {
      return "irons_nouveau.apprentice."
          + definition.spellId().getPath() + ".shot.name";
    }
    return spellKey(definition.spellId());
  }

  /** The spell's component id, or "spell.<namespace>.<path>" when the spell is unregistered. */
  static String spellKey(ResourceLocation spellId) {
    AbstractSpell spell = SpellRegistry.getSpell(spellId);
    // For an unregistered id such as apprenticecodex:shock this yields
    // "spell.apprenticecodex.shock".
    return spell == SpellRegistry.none()
        ? "spell." + spellId.getNamespace() + "." + spellId.getPath()
        : spell.getComponentId();
  }

  @Override
  public Component getBookDescLang() {
    // The checks run in order: apprentice shot variants first, then the Apprentice and Wind manual
    // catalogs, then the generic native self text, then the inherited description.
    if (definition != null && definition.spellId().getNamespace().equals("apprenticecodex")
        && definition.glyphId().getPath().endsWith("_shot")) {
      return Component.translatable(
          "irons_nouveau.apprentice." + definition.spellId().getPath() + ".shot.description");
    }
    if (definition != null && ApprenticeManualCatalog.owns(definition.spellId())) {
      return Component.translatable(
          "irons_nouveau.apprentice."
              + definition.spellId().getPath());
    }
    if (definition != null && WindManualCatalog.owns(definition.spellId())) {
      return Component.translatable(
          "irons_nouveau.wind."
              + definition.spellId().getPath());
    }
    return nativeSelf() ? Component.translatable(
        "irons_nouveau.native_self.description") : super.getBookDescLang();
  }

  /**
   * Runs under the preset scope. With no caster there is no charge (null). A native self glyph
   * with a pending recast for its spell charges 0 to the trigger account. Otherwise the adapter
   * prices the spell at the level SpellLevels derives from the caster and augments.
   */
  public ResourceCharge firstCharge(SpellContext context, List<AbstractAugment> augments) {
    return PresetTools.scoped(context, () -> {
      LivingEntity caster = CastContext.of(context, null, null).caster();
      if (caster == null) {
        return null;
      }
      int level = SpellLevels.resolve(caster, definition.spellId(), augments);
      if (nativeSelf() && MagicData.getPlayerMagicData(caster)
          .getPlayerRecasts().hasRecastForSpell(definition.spellId().toString())) {
        return new ResourceCharge(TriggerMana.of(context, caster).account(), 0);
      }
      return new ResourceCharge(TriggerMana.of(context, caster).account(),
          definition.adapter().manaCost(
              SpellRegistry.getSpell(definition.spellId()), level, caster));
    });
  }

  /**
   * The glyph's own Ars cost is zero; the real cost comes per cast from the adapter in firstCharge
   * and resolve.
   */
  public int getDefaultManaCost() {
    return 0;
  }

  public int getCastingCost() {
    return 0;
  }

  public SpellTier defaultTier() {
    return SpellTier.ONE;
  }

  public SpellTier getConfigTier() {
    return SpellTier.ONE;
  }

  // Shown in the unlock list only when crafting is not required.
  public boolean shouldShowInUnlock() {
    return !SpellLevelConfig.requiresCrafting();
  }

  protected Set<AbstractAugment> getCompatibleAugments() {
    return Set.of(AugmentAmplify.INSTANCE,
        AugmentDampen.INSTANCE, AugmentAOE.INSTANCE);
  }

  @Override
  public Glyph getGlyph() {
    // The glyph item is created once and cached in glyphItem.
    if (glyphItem == null) {
      glyphItem = new Glyph(this) {
        @Override
        public InteractionResultHolder<ItemStack> use(
            Level level,
            Player player,
            InteractionHand hand) {
          // Only the server checks learn permission, at level 1; a denied player keeps the item
          // and use fails.
          if (!level.isClientSide
              && !permitted(player, 1, GlyphAccessEvent.Action.LEARN)) {
            return InteractionResultHolder.fail(
                player.getItemInHand(hand));
          }
          return super.use(level, player, hand);
        }
      };
    }
    return glyphItem;
  }
  public boolean permitted(LivingEntity caster, int level, GlyphAccessEvent.Action action) {
    // The spell must be registered (not the none sentinel) and enabled before the access event is
    // consulted.
    AbstractSpell spell = SpellRegistry.getSpell(definition.spellId());
    return spell != SpellRegistry.none() && spell.isEnabled()
        && GlyphAccessEvent.allowed(caster, definition.glyphId(), definition.spellId(),
        level, action);
  }

  public void onResolve(HitResult hit, Level world, LivingEntity caster, SpellStats stats,
      SpellContext context, SpellResolver resolver) {
    // Client worlds and disabled glyphs stop here. Otherwise resolve runs under the preset scope,
    // and the lambda returns null because its result is unused.
    if (!(world instanceof ServerLevel) || !isEnabled()) {
      return;
    }
    PresetTools.scoped(context, () -> {
      resolve(hit, world, caster, stats, context, resolver);
      return null;
    });
  }

  private void resolve(HitResult hit, Level world, LivingEntity caster, SpellStats stats,
      SpellContext context, SpellResolver resolver) {
    if (!(world instanceof ServerLevel server) || !isEnabled()) {
      return;
    }
    CastContext frame = CastContext.of(context, hit, null);
    // A missing or dead caster ends the resolution before any mana is touched.
    if (frame.caster() == null || !frame.caster().isAlive()) {
      return;
    }
    TriggerMana mana = TriggerMana.of(frame);
    // The context is bound with the frame before the mana account is attached; only the local
    // frame used for the resolution carries it.
    CastContexts.bind(context, frame);
    frame = frame.withAccount(mana.account());
    AbstractSpell spell = SpellRegistry.getSpell(definition.spellId());
    Resolution resolution = new Resolution(server, frame, spell, definition, stats);
    // Resolve-time permission uses the resolution's level, not the fixed level 1 used for
    // learning.
    if (!permitted(frame.caster(), resolution.level(), GlyphAccessEvent.Action.RESOLVE)) {
      return;
    }
    // Native self glyphs run apply directly. Others pass the adapter's cost at the resolution
    // level to triggerAmount, which runs apply.
    boolean applied = CastContexts.scoped(frame, () -> nativeSelf()
        ? apply(resolution, hit)
        : mana.triggerAmount(definition.adapter().manaCost(
        spell, resolution.level(), resolution.caster()), () -> apply(resolution, hit)));
    // Wind manual spells other than tornado and almighty_push count as native Wind actions, and
    // the finish sound is skipped for them as for native self glyphs.
    boolean nativeWindAction = WindManualCatalog.owns(definition.spellId())
        && !Set.of("tornado", "almighty_push")
        .contains(definition.spellId().getPath());
    if (applied && !nativeSelf() && !nativeWindAction) {
      // The spell's finish sound, if any, plays at the hit location with volume .7 and pitch 1.
      spell.getCastFinishSound().ifPresent(sound -> server.playSound(null,
          hit.getLocation().x, hit.getLocation().y, hit.getLocation().z,
          sound, SoundSource.PLAYERS, .7f, 1));
    }
  }
  private boolean apply(Resolution resolution, HitResult hit) {
    ServerLevel server = resolution.world();
    LivingEntity caster = resolution.caster();
    SpellStats stats = resolution.stats();
    // Location adapters receive the whole hit once and bypass target selection.
    if (definition.adapter() instanceof LocationSpellAdapter location) {
      return location.applyAt(resolution, hit);
    }
    boolean applied = false;
    // Search radius comes from the AOE multiplier, and the harmful flag is passed on to target
    // selection.
    for (LivingEntity target : Targeting.select(server, caster, hit,
        AugmentScaling.radius(stats.getAoeMultiplier()), definition.harmful())) {
      // Each target gets its own resolution and cast-context scope, so one target's state does not
      // leak into the next.
      Resolution selected = resolution.withTarget(new EntityHitResult(target));
      if (CastContexts.scoped(selected.context(),
          () -> definition.adapter().apply(selected, target))) {
        applied = true;
        // Eight particles burst at the target's mid-height, enchant for harmful glyphs and
        // happy-villager otherwise.
        server.sendParticles(definition.harmful() ? ParticleTypes.ENCHANT
                : ParticleTypes.HAPPY_VILLAGER, target.getX(),
            target.getY() + target.getBbHeight() * .5, target.getZ(),
            8, .25, .35, .25, .02);
      }
    }
    // True if at least one target accepted the effect; an empty selection yields false, which
    // suppresses the finish sound.
    return applied;
  }
}

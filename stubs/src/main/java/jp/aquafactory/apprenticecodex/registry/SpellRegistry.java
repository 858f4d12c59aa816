// Stand-in for Apprentice's Codex SpellRegistry: the mod's spells, each also registered in Iron's spell registry under its apprenticecodex id.
package jp.aquafactory.apprenticecodex.registry;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import java.util.List;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.function.Supplier;
import jp.aquafactory.apprenticecodex.spell.archermultiple.ArcherMultiple;
import jp.aquafactory.apprenticecodex.spell.autoturret.AutoTurret;
import jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrand;
import jp.aquafactory.apprenticecodex.spell.boundbow.BoundBow;
import jp.aquafactory.apprenticecodex.spell.boundsword.BoundSword;
import jp.aquafactory.apprenticecodex.spell.commencefire.CommenceFire;
import jp.aquafactory.apprenticecodex.spell.edgedancer.EdgeDancer;
import jp.aquafactory.apprenticecodex.spell.featherrush.FeatherRush;
import jp.aquafactory.apprenticecodex.spell.fieldoverseer.FieldOverseer;
import jp.aquafactory.apprenticecodex.spell.flyswatter.FlySwatter;
import jp.aquafactory.apprenticecodex.spell.forcefield.ForceField;
import jp.aquafactory.apprenticecodex.spell.grindrunner.GrindRunner;
import jp.aquafactory.apprenticecodex.spell.harvestmoon.HarvestMoon;
import jp.aquafactory.apprenticecodex.spell.healingbloom.HealingBloom;
import jp.aquafactory.apprenticecodex.spell.higanbana.Higanbana;
import jp.aquafactory.apprenticecodex.spell.inscribeice.InscribeIce;
import jp.aquafactory.apprenticecodex.spell.lightningarrow.LightningArrow;
import jp.aquafactory.apprenticecodex.spell.linearbuild.LinearBuild;
import jp.aquafactory.apprenticecodex.spell.mantisleap.MantisLeap;
import jp.aquafactory.apprenticecodex.spell.moonlight.MoonLight;
import jp.aquafactory.apprenticecodex.spell.otherworldlens.OtherworldLens;
import jp.aquafactory.apprenticecodex.spell.phalanxcharge.PhalanxCharge;
import jp.aquafactory.apprenticecodex.spell.quickarms.QuickArms;
import jp.aquafactory.apprenticecodex.spell.rifthole.RiftHole;
import jp.aquafactory.apprenticecodex.spell.sacredarrow.SacredArrow;
import jp.aquafactory.apprenticecodex.spell.searchbeacon.SearchBeacon;
import jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGaze;
import jp.aquafactory.apprenticecodex.spell.silentassassin.SilentAssassin;
import jp.aquafactory.apprenticecodex.spell.tirovolley.TiroVolley;

public final class SpellRegistry {
    private SpellRegistry() {
    }

    public static final Supplier<ArcherMultiple> ARCHER_MULTIPLE = spell(new ArcherMultiple());
    public static final Supplier<AutoTurret> AUTO_TURRET = spell(new AutoTurret());
    public static final Supplier<BloodBrand> BLOOD_BRAND = spell(new BloodBrand());
    public static final Supplier<BoundBow> BOUND_BOW = spell(new BoundBow());
    public static final Supplier<BoundSword> BOUND_SWORD = spell(new BoundSword());
    public static final Supplier<CommenceFire> COMMENCE_FIRE = spell(new CommenceFire());
    public static final Supplier<EdgeDancer> EDGE_DANCER = spell(new EdgeDancer());
    public static final Supplier<FeatherRush> FEATHER_RUSH = spell(new FeatherRush());
    public static final Supplier<FieldOverseer> FIELD_OVERSEER = spell(new FieldOverseer());
    public static final Supplier<FlySwatter> FLY_SWATTER = spell(new FlySwatter());
    public static final Supplier<ForceField> FORCE_FIELD = spell(new ForceField());
    public static final Supplier<GrindRunner> GRIND_RUNNER = spell(new GrindRunner());
    public static final Supplier<HarvestMoon> HARVEST_MOON = spell(new HarvestMoon());
    public static final Supplier<HealingBloom> HEALING_BLOOM = spell(new HealingBloom());
    public static final Supplier<Higanbana> HIGANBANA = spell(new Higanbana());
    public static final Supplier<InscribeIce> INSCRIBE_ICE = spell(new InscribeIce());
    public static final Supplier<LightningArrow> LIGHTNING_ARROW = spell(new LightningArrow());
    public static final Supplier<LinearBuild> LINEAR_BUILD = spell(new LinearBuild());
    public static final Supplier<MantisLeap> MANTIS_LEAP = spell(new MantisLeap());
    public static final Supplier<MoonLight> MOON_LIGHT = spell(new MoonLight());
    public static final Supplier<OtherworldLens> OTHERWORLD_LENS = spell(new OtherworldLens());
    public static final Supplier<PhalanxCharge> PHALANX_CHARGE = spell(new PhalanxCharge());
    public static final Supplier<QuickArms> QUICK_ARMS = spell(new QuickArms());
    public static final Supplier<RiftHole> RIFT_HOLE = spell(new RiftHole());
    public static final Supplier<SacredArrow> SACRED_ARROW = spell(new SacredArrow());
    public static final Supplier<SearchBeacon> SEARCH_BEACON = spell(new SearchBeacon());
    public static final Supplier<ServantGaze> SERVANT_GAZE = spell(new ServantGaze());
    public static final Supplier<SilentAssassin> SILENT_ASSASSIN = spell(new SilentAssassin());
    public static final Supplier<TiroVolley> TIRO_VOLLEY = spell(new TiroVolley());

    /** The spells no caller names by class: plain spells under their id (channels are continuous). */
    private static final List<String> PLAIN = List.of(
            "bloody_arrow", "mist_form", "frost_rune", "totem_of_permafrost", "lunar_aim", "magic_spear",
            "artisan_smash", "thermal_process", "thermal_slice", "catch_flame", "combustion_jet", "shock",
            "shiden", "sky_edge", "breaching_enemy", "bullet_stream", "dual_acrobat", "mage_light",
            "wizardlamp", "sense_evil", "mystic_shield", "illuminate_stellar", "unite_luna",
            "divine_possession", "mana_slash", "wavering_star", "assist_wings", "long_stride",
            "mirage_avoidance", "personal_shelf", "remote_eye", "manifestation_grimoire", "auto_magnet",
            "demicreator_wings", "anchor_blink", "quick_blink", "slash_blade", "precision_jack",
            "companion_trunk", "lethal_assault", "fujin", "tamers_pocket", "call_broom", "graced_rain",
            "heavenly_fist", "terra_resonance", "earth_forge", "treasure_divination", "tiny_lumberjack",
            "world_flatter", "compound_phial", "extract", "deep_sensor", "spectral_wing", "echo_arrow",
            "mana_transcription", "palette_shift", "echo_cast", "soul_conversion", "arcane_blast");
    private static final List<String> CHANNELS = List.of(
            "mana_mending", "mana_charge", "lock_on_ray", "idol_reconstruction", "arcane_beam");

    static {
        for (String name : PLAIN) spell(new PlainSpell(name, CastType.LONG, 40));
        for (String name : CHANNELS) spell(new PlainSpell(name, CastType.CONTINUOUS, 100));
    }

    private static final class PlainSpell extends ApprenticeSpell {
        PlainSpell(String name, CastType type, int castTime) {
            super(name, SchoolRegistry.EVOCATION, type, 30, 5, castTime, 200);
        }
    }

    private static <T extends AbstractSpell> Supplier<T> spell(T spell) {
        io.redspace.ironsspellbooks.api.registry.SpellRegistry.register(spell);
        return () -> spell;
    }

    /** Loads this class, so every spell above is in Iron's registry. */
    public static void register() {
    }
}

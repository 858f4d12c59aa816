// Stand-in for Apprentice's Codex SpellRegistry: the mod's spells, each also registered in Iron's spell registry under its apprenticecodex id.
package jp.aquafactory.apprenticecodex.registry;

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

    private static <T extends AbstractSpell> Supplier<T> spell(T spell) {
        io.redspace.ironsspellbooks.api.registry.SpellRegistry.register(spell);
        return () -> spell;
    }

    /** Loads this class, so every spell above is in Iron's registry. */
    public static void register() {
    }
}

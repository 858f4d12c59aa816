// Stand-in for Apprentice's Codex SpellRegistry: the mod's spells, each also registered in Iron's spell registry under its apprenticecodex id.
package jp.aquafactory.apprenticecodex.registry;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import java.util.List;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import java.util.function.Supplier;
import jp.aquafactory.apprenticecodex.compat.malum.MalumStaffChargeBridge;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import jp.aquafactory.apprenticecodex.spell.breachingenemy.BreachingEnemy;
import jp.aquafactory.apprenticecodex.spell.bulletstream.BulletStream;
import jp.aquafactory.apprenticecodex.spell.companiontrunk.CompanionTrunk;
import jp.aquafactory.apprenticecodex.spell.divinepossession.DivinePossession;
import jp.aquafactory.apprenticecodex.spell.dualacrobat.DualAcrobat;
import jp.aquafactory.apprenticecodex.spell.fujin.Fujin;
import jp.aquafactory.apprenticecodex.spell.lethalassault.LethalAssault;
import jp.aquafactory.apprenticecodex.spell.precisionjack.PrecisionJack;
import jp.aquafactory.apprenticecodex.spell.shiden.Shiden;
import jp.aquafactory.apprenticecodex.spell.slashblade.SlashBlade;
import jp.aquafactory.apprenticecodex.spell.thermalprocess.ThermalProcess;
import jp.aquafactory.apprenticecodex.spell.thermalslice.ThermalSlice;
import jp.aquafactory.apprenticecodex.spell.anchorblink.AnchorBlink;
import jp.aquafactory.apprenticecodex.spell.automagnet.AutoMagnet;
import jp.aquafactory.apprenticecodex.spell.deepsensor.DeepSensor;
import jp.aquafactory.apprenticecodex.spell.demicreatorwings.DemicreatorWings;
import jp.aquafactory.apprenticecodex.spell.earthforge.EarthForge;
import jp.aquafactory.apprenticecodex.spell.frostrune.FrostRune;
import jp.aquafactory.apprenticecodex.spell.gracedrain.GracedRain;
import jp.aquafactory.apprenticecodex.spell.heavenlyfist.HeavenlyFist;
import jp.aquafactory.apprenticecodex.spell.manacharge.ManaCharge;
import jp.aquafactory.apprenticecodex.spell.mistform.MistForm;
import jp.aquafactory.apprenticecodex.spell.remoteeye.RemoteEye;
import jp.aquafactory.apprenticecodex.spell.senseevil.SenseEvil;
import jp.aquafactory.apprenticecodex.spell.tamerspocket.TamersPocket;
import jp.aquafactory.apprenticecodex.spell.terraresonance.TerraResonance;
import jp.aquafactory.apprenticecodex.spell.tinylumberjack.TinyLumberjack;
import jp.aquafactory.apprenticecodex.spell.totemofpermafrost.TotemOfPermafrost;
import jp.aquafactory.apprenticecodex.spell.treasuredivination.TreasureDivination;
import jp.aquafactory.apprenticecodex.spell.worldflatter.WorldFlatter;
import jp.aquafactory.apprenticecodex.spell.archermultiple.ArcherMultiple;
import jp.aquafactory.apprenticecodex.spell.autoturret.AutoTurret;
import jp.aquafactory.apprenticecodex.spell.arcaneblast.ArcaneBlast;
import jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrand;
import jp.aquafactory.apprenticecodex.spell.catchflame.CatchFlame;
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
            "bloody_arrow", "lunar_aim", "magic_spear",
            "artisan_smash", "combustion_jet", "shock",
            "sky_edge", "mage_light",
            "wizardlamp", "mystic_shield", "illuminate_stellar", "unite_luna",
            "mana_slash", "wavering_star", "assist_wings", "long_stride",
            "mirage_avoidance", "personal_shelf", "manifestation_grimoire",
            "quick_blink",
            "call_broom",
            "compound_phial", "extract", "spectral_wing", "echo_arrow");
    private static final List<String> CHANNELS = List.of(
            "mana_mending", "lock_on_ray", "idol_reconstruction", "arcane_beam");

    /** Spells whose values the project's mixins read by name. */
    static {
        for (AbstractSpell spell : List.of(new MistForm(), new FrostRune(), new TotemOfPermafrost(), new AnchorBlink(),
                new DemicreatorWings(), new DeepSensor(), new TerraResonance(), new TreasureDivination(), new RemoteEye(),
                new GracedRain(), new HeavenlyFist(), new ManaCharge(), new AutoMagnet(), new EarthForge(),
                new TinyLumberjack(), new WorldFlatter(), new TamersPocket(), new SenseEvil()))
            spell(spell);
    }

    /** The summoned weapons and equipment whose formulas the project's mixins invoke by name. */
    static {
        for (AbstractSpell spell : List.of(new BreachingEnemy(), new BulletStream(), new DualAcrobat(), new LethalAssault(), new Fujin(),
                new Shiden(), new SlashBlade(), new PrecisionJack(), new ThermalProcess(), new ThermalSlice(), new CompanionTrunk(),
                new DivinePossession(), new EffectSpell("palette_shift", EffectRegistry.PALETTE_RECEPTION),
                new EffectSpell("echo_cast", EffectRegistry.ECHO_SPELL), new SoulConversion(), new ManaTranscription()))
            spell(spell);
    }

    /** The attacks whose casts the project's mixins redirect by name. */
    static {
        spell(new CatchFlame());
        spell(new ArcaneBlast());
    }

    static {
        for (String name : PLAIN) spell(new PlainSpell(name, CastType.LONG, 40));
        for (String name : CHANNELS) spell(new PlainSpell(name, CastType.CONTINUOUS, 100));
    }

    private static final class PlainSpell extends ApprenticeSpell {
        PlainSpell(String name, CastType type, int castTime) {
            super(name, SchoolRegistry.EVOCATION, type, 30, 5, castTime, 200);
        }
    }

    /** Palette Shift and Echo Cast: each cast puts the spell's effect on the target for a while. */
    private static final class EffectSpell extends ApprenticeSpell {
        private final Holder<MobEffect> effect;

        EffectSpell(String name, Holder<MobEffect> effect) {
            super(name, SchoolRegistry.ELDRITCH, CastType.INSTANT, 40, 5, 0, 200);
            this.effect = effect;
        }

        @Override
        public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
            entity.addEffect(new MobEffectInstance(effect, 600 + 200 * Math.max(1, spellLevel)));
            super.onCast(level, spellLevel, entity, castSource, magicData);
        }
    }

    /** Soul Conversion: turns souls into the charges the player's Malum staff has spent. */
    private static final class SoulConversion extends ApprenticeSpell {
        SoulConversion() {
            super("soul_conversion", SchoolRegistry.ELDRITCH, CastType.INSTANT, 40, 5, 0, 200);
        }

        @Override
        public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
            if (entity instanceof ServerPlayer player) {
                while (MalumStaffChargeBridge.needsRecovery(player)) MalumStaffChargeBridge.recoverOne(player);
            }
            super.onCast(level, spellLevel, entity, castSource, magicData);
        }
    }

    /** Mana Transcription: writes the caster's mana into the item held in the main hand. */
    private static final class ManaTranscription extends ApprenticeSpell {
        ManaTranscription() {
            super("mana_transcription", SchoolRegistry.ELDRITCH, CastType.INSTANT, 40, 5, 0, 200);
        }

        @Override
        public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData magicData) {
            return !entity.getMainHandItem().isEmpty();
        }

        @Override
        public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
            CustomData.update(DataComponents.CUSTOM_DATA, entity.getMainHandItem(),
                    tag -> tag.putInt("apprenticecodex_transcribed_mana", getManaCost(spellLevel)));
            super.onCast(level, spellLevel, entity, castSource, magicData);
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

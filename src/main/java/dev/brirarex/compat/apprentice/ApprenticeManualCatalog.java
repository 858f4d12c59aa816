/*
 * Maps the fixed set of spell ids in the "apprenticecodex" namespace to glyphs and registers each
 * one with GlyphCatalog. A caller passes an id to register, which first checks it with owns and
 * returns null for anything outside the set; otherwise the nested Loaded class picks an adapter
 * and builds the glyph. Paths are routed by a chain of set-membership tests, then by per-family
 * helper methods, each ending in GlyphCatalog.addManual, GlyphCatalog.addForm, or both. Some ids
 * also register an extra projectile form or shot glyph under a separate id before their main
 * glyph.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellSchools;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;

import dev.brirarex.GlyphCatalog;
import dev.brirarex.api.GlyphDefinition;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.api.SpellAdapter;
import dev.brirarex.compat.NativeSpellIndex;
import dev.brirarex.glyph.NativeFormAugment;
import dev.brirarex.platform.GlyphSchools;
import dev.brirarex.platform.Locations;

import java.util.Arrays;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Static-only entry point; the private constructor at the end blocks instances.
 */
public final class ApprenticeManualCatalog {
    /**
     * True only when the id is non-null, its namespace is exactly "apprenticecodex" and its path
     * is one of the listed names. For example, "apprenticecodex:shock" passes, while
     * "minecraft:shock" and "apprenticecodex:unknown" both return false. Each path listed here
     * must also be handled by Loaded.register, since anything it does not match ends up in its
     * blood-form fallback.
     */
    public static boolean owns(ResourceLocation id) {
        // The null check comes first so a null id returns false before getNamespace is called; the
        // set literal is rebuilt on every call.
        return id != null && id.getNamespace().equals("apprenticecodex")
                && Set.of(
                "bloody_arrow", "blood_brand", "higanbana",
                "mist_form", "frost_rune", "inscribe_ice", "totem_of_permafrost", "lunar_aim",
                "magic_spear", "artisan_smash", "thermal_process", "thermal_slice", "catch_flame", "combustion_jet",
                "lightning_arrow", "shock", "shiden", "sky_edge",
                "quick_arms", "commence_fire", "breaching_enemy", "bullet_stream", "dual_acrobat", "fly_swatter", "field_overseer",
                "sacred_arrow", "mage_light", "wizardlamp", "sense_evil", "mana_mending", "mana_charge", "lock_on_ray",
                "phalanx_charge", "force_field", "mystic_shield", "illuminate_stellar", "unite_luna",
                "divine_possession", "idol_reconstruction",
                "arcane_blast", "arcane_beam", "mana_slash", "wavering_star",
                "assist_wings", "long_stride", "mirage_avoidance", "personal_shelf",
                "remote_eye", "manifestation_grimoire", "auto_magnet",
                "mantis_leap", "rift_hole", "demicreator_wings", "anchor_blink", "servant_gaze", "quick_blink",
                "archer_multiple", "feather_rush", "slash_blade", "precision_jack",
                "auto_turret", "companion_trunk", "bound_sword", "bound_bow",
                "silent_assassin", "lethal_assault", "fujin",
                "tiro_volley", "search_beacon", "tamers_pocket",
                "edge_dancer", "linear_build", "call_broom",
                "healing_bloom", "graced_rain", "heavenly_fist", "terra_resonance",
                "earth_forge", "harvest_moon", "treasure_divination",
                "tiny_lumberjack", "world_flatter", "grind_runner",
                "compound_phial", "extract",
                "deep_sensor", "spectral_wing",
                "echo_arrow", "moon_light", "mana_transcription",
                "palette_shift", "echo_cast", "otherworld_lens", "soul_conversion").contains(id.getPath());
    }

    /**
     * Returns the registered spell part, or null for ids owns rejects, so callers can offer any id
     * and keep only non-null results. Nothing is registered for a rejected id.
     */
    public static AbstractSpellPart register(ResourceLocation id) {
        return owns(id) ? Loaded.register(id) : null;
    }

    /**
     * Holds all adapter construction and GlyphCatalog calls, so none of it runs until owns has
     * accepted the id.
     */
    private static final class Loaded {
        /**
         * Expects an id that owns has already accepted, so the tests below never check the
         * namespace. Each branch returns as soon as its set matches, so the order only matters for
         * the last few checks, where unmatched paths fall through. The ice switch, mist_form,
         * higanbana and finally the blood-form fallback handle whatever the earlier sets did not
         * catch.
         */
        static AbstractSpellPart register(ResourceLocation id) {
            // These four share the MANIPULATION school; otherworld_lens gets its own adapter and
            // the other three share one adapter class, told apart by Kind.
            if (Set.of("palette_shift", "echo_cast", "otherworld_lens", "soul_conversion").contains(id.getPath())) {
                // Declared as SpellAdapter, but GlyphDefinition receives it through a
                // LocationSpellAdapter cast below, so both adapter classes must implement that
                // interface or the cast throws ClassCastException at registration.
                SpellAdapter adapter = id.getPath().equals("otherworld_lens")
                        ? new OtherworldLensAdapter()
                        : new EldritchEquipmentAdapter(switch (id.getPath()) {
                            case "palette_shift" -> EldritchEquipmentAdapter.Kind.PALETTE;
                            case "echo_cast" -> EldritchEquipmentAdapter.Kind.ECHO;
                            default -> EldritchEquipmentAdapter.Kind.SOUL;
                        });
                // The second flag is true only for otherworld_lens; the first flag is false for
                // all four.
                return GlyphCatalog.addManual(new GlyphDefinition(
                        NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE,
                        SpellSchools.MANIPULATION, false, id.getPath().equals("otherworld_lens"), (LocationSpellAdapter) adapter));
            }
            // moon_light and mana_transcription differ only in adapter; both flags are false.
            if (Set.of("moon_light", "mana_transcription").contains(id.getPath())) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.MANIPULATION, false, false,
                    id.getPath().equals("moon_light") ? new MoonLightAdapter() : new ManaTranscriptionAdapter()));
            // echo_arrow becomes a form glyph only, while deep_sensor and spectral_wing become
            // manual glyphs.
            if (Set.of("deep_sensor", "spectral_wing", "echo_arrow").contains(id.getPath())) {
                // The form is registered with addForm, but the NativeFormAugment itself is
                // returned, not whatever addForm returns.
                if (id.getPath().equals("echo_arrow")) {
                    NativeFormAugment glyph = new NativeFormAugment(NativeSpellIndex.glyphId(id), id, id.getPath(),
                            SpellSchools.MANIPULATION, new EchoArrowAdapter(), 0, SpellTier.ONE);
                    GlyphCatalog.addForm(glyph);
                    return glyph;
                }
                // The second flag is true only for deep_sensor, and the adapter's boolean is true
                // only for spectral_wing.
                return GlyphCatalog.addManual(new GlyphDefinition(
                        NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE,
                        SpellSchools.MANIPULATION, false, id.getPath().equals("deep_sensor"),
                        new EldritchSupportAdapter(id.getPath().equals("spectral_wing"))));
            }
            // Both paths register an AlchemyProjectileAdapter form. compound_phial's form takes
            // the native glyph id and is returned as is. extract's form takes the separate
            // "extract_projectile" id so that the ExtractAdapter manual glyph registered next can
            // use the native glyph id, and that manual glyph is what gets returned.
            if (Set.of("compound_phial", "extract").contains(id.getPath())) { boolean extracted = id.getPath().equals("extract"); NativeFormAugment form=new NativeFormAugment(extracted?Locations.id("irons_nouveau:glyph_native/apprenticecodex/extract_projectile"):NativeSpellIndex.glyphId(id), id, id.getPath(), SpellSchools.ELEMENTAL, new AlchemyProjectileAdapter(extracted), 0, SpellTier.ONE); GlyphCatalog.addForm(form); if(!extracted)return form; return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE,
                    SpellSchools.ELEMENTAL, false, false, new ExtractAdapter())); }
            // All three share MachineAdapter and have the second flag set; the switch maps
            // tiny_lumberjack to SAW, world_flatter to DRILL, and grind_runner falls to WHEEL.
            if (Set.of("tiny_lumberjack", "world_flatter", "grind_runner").contains(id.getPath())) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.ELEMENTAL,
                    false, true, new MachineAdapter(switch (id.getPath()) {
                        case "tiny_lumberjack" -> MachineKind.SAW;
                        case "world_flatter" -> MachineKind.DRILL;
                        default -> MachineKind.WHEEL;
                    })));
            // The second flag is true only for treasure_divination, which also takes the switch
            // default.
            if (Set.of("earth_forge", "harvest_moon", "treasure_divination").contains(id.getPath())) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.ELEMENTAL,
                    false, id.getPath().equals("treasure_divination"), switch (id.getPath()) {
                        case "earth_forge" -> new EarthForgeAdapter();
                        case "harvest_moon" -> new HarvestMoonAdapter();
                        default -> new TreasureDivinationAdapter();
                    }));
            // The second flag is true only for graced_rain; terra_resonance is the switch default.
            if (Set.of("healing_bloom", "graced_rain", "heavenly_fist", "terra_resonance").contains(id.getPath())) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.ELEMENTAL,
                    false, id.getPath().equals("graced_rain"), switch (id.getPath()) {
                        case "healing_bloom" -> new HealingBloomAdapter();
                        case "graced_rain" -> new GracedRainAdapter();
                        case "heavenly_fist" -> new HeavenlyFistAdapter();
                        default -> new TerraResonanceAdapter();
                    }));
            // The second flag is true only for edge_dancer; CONJURATION school for all three.
            if (Set.of("edge_dancer", "linear_build", "call_broom").contains(id.getPath())) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.CONJURATION,
                    false, id.getPath().equals("edge_dancer"), switch (id.getPath()) {
                        case "edge_dancer" -> new EdgeDancerAdapter();
                        case "linear_build" -> new LinearBuildAdapter();
                        default -> new CallBroomAdapter();
                    }));
            // The second flag is true only for tiro_volley; tamers_pocket takes the switch
            // default.
            if (Set.of("tiro_volley", "search_beacon", "tamers_pocket").contains(id.getPath())) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.CONJURATION,
                    false, id.getPath().equals("tiro_volley"), switch (id.getPath()) {
                        case "tiro_volley" -> new TiroVolleyAdapter();
                        case "search_beacon" -> new SearchBeaconAdapter();
                        default -> new TamersPocketAdapter();
                    }));
            // The remaining families are handed to helper methods, each of which assumes its path
            // is in the set tested here.
            if (Set.of("silent_assassin", "lethal_assault", "fujin").contains(id.getPath())) return evocationWeapons(id);
            if (Set.of("auto_turret", "companion_trunk", "bound_sword", "bound_bow").contains(id.getPath())) return evocationTools(id);
            if (Set.of("archer_multiple", "feather_rush", "slash_blade", "precision_jack").contains(id.getPath())) return evocation(id);
            if (Set.of("mantis_leap", "rift_hole", "demicreator_wings", "anchor_blink", "servant_gaze", "quick_blink").contains(id.getPath())) return enderFinal(id);
            if (Set.of("remote_eye", "manifestation_grimoire", "auto_magnet").contains(id.getPath())) return enderUtility(id);
            if (Set.of("assist_wings", "long_stride", "mirage_avoidance", "personal_shelf").contains(id.getPath())) return enderSupport(id);
            if (Set.of("arcane_blast", "arcane_beam", "mana_slash", "wavering_star").contains(id.getPath())) return ender(id);
            if (Set.of("sacred_arrow", "mage_light", "wizardlamp", "sense_evil", "mana_mending", "mana_charge", "lock_on_ray", "phalanx_charge", "force_field", "mystic_shield", "illuminate_stellar", "unite_luna", "divine_possession", "idol_reconstruction").contains(id.getPath())) return holy(id);
            if (Set.of("quick_arms", "commence_fire", "breaching_enemy", "bullet_stream", "dual_acrobat", "fly_swatter", "field_overseer").contains(id.getPath())) return guns(id);
            if (Set.of("lightning_arrow", "shock", "shiden", "sky_edge").contains(id.getPath())) return lightning(id);
            if (Set.of("magic_spear", "artisan_smash", "thermal_process", "thermal_slice", "catch_flame", "combustion_jet").contains(id.getPath())) return fire(id);
            // Only the four ice paths get a non-null adapter; mist_form, higanbana, bloody_arrow
            // and blood_brand reach here with ice set to null and fall through.
            LocationSpellAdapter ice = switch (id.getPath()) {
                case "frost_rune" -> new FrostRuneAdapter();
                case "inscribe_ice" -> new InscribeIceAdapter();
                case "totem_of_permafrost" -> new PermafrostAdapter();
                case "lunar_aim" -> new LunarAimAdapter();
                default -> null;
            };
            // inscribe_ice and lunar_aim also register a projectile form under
            // "<path>_projectile", so it does not clash with the manual glyph added next under the
            // native glyph id; its adapter flag is true only for lunar_aim.
            if (Set.of("inscribe_ice", "lunar_aim").contains(id.getPath())) GlyphCatalog.addForm(new NativeFormAugment(Locations.id("irons_nouveau", "glyph_native/apprenticecodex/" + id.getPath() + "_projectile"), id, id.getPath(), SpellSchools.ELEMENTAL_WATER, new IceProjectileAdapter(id.getPath().equals("lunar_aim")), 0, SpellTier.ONE));
            // The first flag is true for every ice path except inscribe_ice, and the second only
            // for frost_rune and totem_of_permafrost.
            if (ice != null) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.ELEMENTAL_WATER,
                    !id.getPath().equals("inscribe_ice"), Set.of("frost_rune", "totem_of_permafrost").contains(id.getPath()), ice));
            // The second flag is set for mist_form and cleared for higanbana; both use the
            // NECROMANCY school from GlyphSchools.
            if (id.getPath().equals("mist_form")) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE,
                    GlyphSchools.NECROMANCY, false, true, new MistFormAdapter()));
            if (id.getPath().equals("higanbana")) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE,
                    GlyphSchools.NECROMANCY, false, false, new HiganbanaAdapter()));
            // The fallback, reached only by bloody_arrow and blood_brand: blood_brand gets
            // BloodBrandAdapter and any other path gets BloodyArrowAdapter, registered as a form
            // glyph and returned directly.
            NativeFormAugment glyph = new NativeFormAugment(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), GlyphSchools.NECROMANCY,
                    id.getPath().equals("blood_brand") ? new BloodBrandAdapter() : new BloodyArrowAdapter(), 0,
                    SpellTier.ONE);
            GlyphCatalog.addForm(glyph);
            return glyph;
        }

        /**
         * Handles the fourteen ABJURATION paths listed at the dispatch line. Single-path cases
         * return early, and whatever is left at the end is either a channel kind or a light or
         * sense adapter.
         */
        static AbstractSpellPart holy(ResourceLocation id) {
            // divine_possession sets the second flag and returns at once.
            if (id.getPath().equals("divine_possession")) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.ABJURATION,
                    false, true, new DivinePossessionAdapter()));
            // idol_reconstruction reuses HolyChannelAdapter, but it is registered here with both
            // flags false, unlike the channel kinds further down, which set the second flag.
            if (id.getPath().equals("idol_reconstruction")) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.ABJURATION,
                    false, false, new HolyChannelAdapter(HolyChannelAdapter.Kind.IDOL)));
            // The CelestialAdapter flag is true only for unite_luna; both flags are false for
            // these two.
            if (Set.of("illuminate_stellar", "unite_luna").contains(id.getPath())) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.ABJURATION,
                    false, false, new CelestialAdapter(id.getPath().equals("unite_luna"))));
            // sacred_arrow is the only holy path that becomes a form glyph instead of a manual
            // one.
            if (id.getPath().equals("sacred_arrow")) {
                NativeFormAugment form = new NativeFormAugment(NativeSpellIndex.glyphId(id), id, id.getPath(),
                        SpellSchools.ABJURATION, new SacredArrowAdapter(), 0, SpellTier.ONE);
                GlyphCatalog.addForm(form);
                return form;
            }
            // All three defense kinds set the second flag; mystic_shield is the switch default.
            if (Set.of("phalanx_charge", "force_field", "mystic_shield").contains(id.getPath())) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.ABJURATION,
                    false, true, new HolyDefenseAdapter(switch (id.getPath()) {
                        case "phalanx_charge" -> HolyDefenseAdapter.Kind.PHALANX;
                        case "force_field" -> HolyDefenseAdapter.Kind.FIELD;
                        default -> HolyDefenseAdapter.Kind.MYSTIC;
                    })));
            // Paths reaching this point are mana_mending, mana_charge, lock_on_ray, sense_evil,
            // mage_light and wizardlamp; channel is true for the first three.
            boolean channel = Set.of("mana_mending", "mana_charge", "lock_on_ray").contains(id.getPath());
            // Non-channel paths pick SenseEvilAdapter for sense_evil, and otherwise
            // HolyLightAdapter, whose flag is true only for wizardlamp (so mage_light gets false).
            LocationSpellAdapter adapter = channel ? new HolyChannelAdapter(switch (id.getPath()) {
                        case "mana_mending" -> HolyChannelAdapter.Kind.MENDING;
                        case "mana_charge" -> HolyChannelAdapter.Kind.CHARGE;
                        default -> HolyChannelAdapter.Kind.RAY;
                    })
                    : id.getPath().equals("sense_evil") ? new SenseEvilAdapter()
                    : new HolyLightAdapter(id.getPath().equals("wizardlamp"));
            // The first flag is true only for lock_on_ray and the second follows channel. For
            // example, mana_charge gives false, true, while wizardlamp gives false, false.
            return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.ABJURATION,
                    id.getPath().equals("lock_on_ray"), channel, adapter));
        }

        /**
         * field_overseer and fly_swatter have their own adapters; the other five paths are looked
         * up in GunKind by id.
         */
        static AbstractSpellPart guns(ResourceLocation id) {
            if (id.getPath().equals("field_overseer")) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE,
                    SpellSchools.ELEMENTAL_AIR, false, true, new FieldOverseerAdapter()));
            // fly_swatter is the only path in this family with the first flag set.
            if (id.getPath().equals("fly_swatter")) return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE,
                    SpellSchools.ELEMENTAL_AIR, true, false, new MissileSalvoAdapter()));
            // Matches the path against each GunKind's id field; if no kind carries that id,
            // orElseThrow throws NoSuchElementException and nothing is registered.
            GunKind kind = Arrays.stream(GunKind.values()).filter(k -> k.id.equals(id.getPath())).findFirst().orElseThrow();
            // QUICK and RIFLE also get a second manual glyph under "<path>_shot", built with
            // GunAdapter(kind, true) and both flags false. Its return value is discarded, and the
            // main glyph below is the one returned.
            if (kind == GunKind.QUICK || kind == GunKind.RIFLE) GlyphCatalog.addManual(new GlyphDefinition(
                    Locations.id("irons_nouveau", "glyph_native/apprenticecodex/" + id.getPath() + "_shot"), id,
                    id.getPath(), 1, 0, SpellTier.ONE, SpellSchools.ELEMENTAL_AIR, false, false, new GunAdapter(kind, true)));
            // The second flag comes from kind.continuous(), so it depends on which GunKind the
            // path maps to.
            return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE,
                    SpellSchools.ELEMENTAL_AIR, false, kind.continuous(), new GunAdapter(kind, false)));
        }

        /**
         * For example, "sky_edge" registers a LightningProjectileAdapter(false) form under
         * "sky_edge_projectile", then a SkyEdgeAdapter manual glyph under the native id, and
         * returns the manual glyph. "lightning_arrow" returns right after registering its form.
         */
        static AbstractSpellPart lightning(ResourceLocation id) {
            boolean arrow = id.getPath().equals("lightning_arrow");
            if (arrow || id.getPath().equals("sky_edge")) {
                NativeFormAugment form = new NativeFormAugment(arrow ? NativeSpellIndex.glyphId(id)
                        : Locations.id("irons_nouveau", "glyph_native/apprenticecodex/sky_edge_projectile"),
                        id, id.getPath(), SpellSchools.ELEMENTAL_AIR, new LightningProjectileAdapter(arrow), 0,
                        SpellTier.ONE);
                GlyphCatalog.addForm(form);
                // Returning here for the arrow means the switch below never sees lightning_arrow,
                // so its throwing default is reached only by a path outside this family.
                if (arrow) return form;
            }
            LocationSpellAdapter adapter = switch (id.getPath()) {
                case "shock" -> new ShockAdapter();
                case "shiden" -> new ShidenAdapter();
                case "sky_edge" -> new SkyEdgeAdapter();
                default -> throw new IllegalArgumentException(id.toString());
            };
            // The first flag is true only for shock; the second is false for all three manual
            // paths.
            return GlyphCatalog.addManual(new GlyphDefinition(NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0,
                    SpellTier.ONE, SpellSchools.ELEMENTAL_AIR, id.getPath().equals("shock"), false, adapter));
        }

        /**
         * Follows the same pattern as lightning: magic_spear is form-only, and artisan_smash
         * registers an "artisan_smash_projectile" form and then a manual glyph.
         */
        static AbstractSpellPart fire(ResourceLocation id) {
            boolean spear = id.getPath().equals("magic_spear");
            if (spear || id.getPath().equals("artisan_smash")) {
                NativeFormAugment form = new NativeFormAugment(spear ? NativeSpellIndex.glyphId(id)
                        : Locations.id("irons_nouveau", "glyph_native/apprenticecodex/artisan_smash_projectile"),
                        id, id.getPath(), SpellSchools.ELEMENTAL_FIRE, new FireProjectileAdapter(spear), 0,
                        SpellTier.ONE);
                GlyphCatalog.addForm(form);
                if (spear) return form;
            }
            // magic_spear has already returned, so only the five manual fire paths are expected
            // here; thermal_process and thermal_slice share ThermalWeaponAdapter, told apart by
            // its boolean.
            LocationSpellAdapter adapter = switch (id.getPath()) {
                case "artisan_smash" -> new ArtisanSmashAdapter();
                case "combustion_jet" -> new CombustionJetAdapter();
                case "catch_flame" -> new CatchFlameAdapter();
                case "thermal_process" -> new ThermalWeaponAdapter(true);
                case "thermal_slice" -> new ThermalWeaponAdapter(false);
                default -> throw new IllegalArgumentException(id.toString());
            };
            // The first flag is true only for catch_flame; the second only for thermal_process and
            // combustion_jet.
            return GlyphCatalog.addManual(new GlyphDefinition(NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0,
                    SpellTier.ONE, SpellSchools.ELEMENTAL_FIRE, id.getPath().equals("catch_flame"),
                    Set.of("thermal_process", "combustion_jet").contains(id.getPath()), adapter));
        }

        /**
         * feather_rush gets an extra projectile form under its own "_projectile" id, registered
         * before its manual glyph.
         */
        static AbstractSpellPart evocation(ResourceLocation id) {
            if (id.getPath().equals("feather_rush")) GlyphCatalog.addForm(new NativeFormAugment(
                    Locations.id("irons_nouveau", "glyph_native/apprenticecodex/feather_rush_projectile"), id,
                    id.getPath(), SpellSchools.CONJURATION, new FeatherProjectileAdapter(), 0, SpellTier.ONE));
            LocationSpellAdapter adapter = switch (id.getPath()) {
                case "feather_rush" -> new FeatherRushAdapter();
                case "archer_multiple" -> new ArcherMultipleAdapter();
                // slash_blade and precision_jack both land here, and the blade adapter's flag is
                // true only for precision_jack.
                default -> new EvocationBladeAdapter(id.getPath().equals("precision_jack"));
            };
            // The second flag is true only for archer_multiple and feather_rush.
            return GlyphCatalog.addManual(new GlyphDefinition(NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0,
                    SpellTier.ONE, SpellSchools.CONJURATION, false, Set.of("archer_multiple", "feather_rush").contains(id.getPath()), adapter));
        }

        /**
         * Each path gets one manual glyph; auto_turret and companion_trunk return early with both
         * flags false.
         */
        static AbstractSpellPart evocationTools(ResourceLocation id) {
            if (id.getPath().equals("auto_turret")) {
                LocationSpellAdapter adapter = new AutoTurretAdapter();
                return GlyphCatalog.addManual(new GlyphDefinition(NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0,
                        SpellTier.ONE, SpellSchools.CONJURATION, false, false, adapter));
            }
            if (id.getPath().equals("companion_trunk")) {
                LocationSpellAdapter adapter = new CompanionTrunkAdapter();
                return GlyphCatalog.addManual(new GlyphDefinition(NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0,
                        SpellTier.ONE, SpellSchools.CONJURATION, false, false, adapter));
            }
            // Only bound_sword and bound_bow reach this point; the adapter flag is true for
            // bound_bow.
            LocationSpellAdapter adapter = new BoundWeaponAdapter(id.getPath().equals("bound_bow"));
            // Every path that gets here starts with "bound_", so the second flag is true for both.
            return GlyphCatalog.addManual(new GlyphDefinition(NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0,
                    SpellTier.ONE, SpellSchools.CONJURATION, false, id.getPath().startsWith("bound_"), adapter));
        }

        /**
         * Registers these three paths through GunAdapter, just like guns, but with the CONJURATION
         * school and no extra shot glyph.
         */
        static AbstractSpellPart evocationWeapons(ResourceLocation id) {
            GunKind kind = switch (id.getPath()) {
                case "silent_assassin" -> GunKind.SILENT;
                case "lethal_assault" -> GunKind.LETHAL;
                // fujin takes the default, as would any other path sent here.
                default -> GunKind.FUJIN;
            };
            return GlyphCatalog.addManual(new GlyphDefinition(
                    NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0, SpellTier.ONE,
                    SpellSchools.CONJURATION, false, kind.continuous(), new GunAdapter(kind, false)));
        }

        /**
         * mana_slash also registers a projectile form with its own ManaSlashAdapter instance; the
         * manual glyph below gets a separate instance.
         */
        static AbstractSpellPart ender(ResourceLocation id) {
            if (id.getPath().equals("mana_slash")) GlyphCatalog.addForm(new NativeFormAugment(
                    Locations.id("irons_nouveau", "glyph_native/apprenticecodex/mana_slash_projectile"), id,
                    id.getPath(), SpellSchools.MANIPULATION, new ManaSlashAdapter(), 0, SpellTier.ONE));
            LocationSpellAdapter adapter = switch (id.getPath()) {
                case "arcane_blast" -> new ArcaneBlastAdapter();
                case "arcane_beam" -> new ArcaneBeamAdapter();
                case "mana_slash" -> new ManaSlashAdapter();
                default -> new WaveringStarAdapter();
            };
            // The first flag is true only for arcane_blast and the second only for arcane_beam;
            // wavering_star is the switch default.
            return GlyphCatalog.addManual(new GlyphDefinition(NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0,
                    SpellTier.ONE, SpellSchools.MANIPULATION, id.getPath().equals("arcane_blast"), id.getPath().equals("arcane_beam"), adapter));
        }

        /**
         * assist_wings and mirage_avoidance both fall to EnderPlayerMotionAdapter; the second flag
         * is true only for long_stride.
         */
        static AbstractSpellPart enderSupport(ResourceLocation id) {
            LocationSpellAdapter adapter = switch (id.getPath()) {
                case "long_stride" -> new LongStrideAdapter();
                case "personal_shelf" -> new PersonalShelfAdapter();
                default -> new EnderPlayerMotionAdapter();
            };
            return GlyphCatalog.addManual(new GlyphDefinition(NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0,
                    SpellTier.ONE, SpellSchools.MANIPULATION, false, id.getPath().equals("long_stride"), adapter));
        }

        /**
         * auto_magnet is the switch default; the second flag is true only for remote_eye.
         */
        static AbstractSpellPart enderUtility(ResourceLocation id) {
            LocationSpellAdapter adapter = switch (id.getPath()) {
                case "remote_eye" -> new RemoteEyeAdapter();
                case "manifestation_grimoire" -> new ManifestGrimoireAdapter();
                default -> new AutoMagnetAdapter();
            };
            return GlyphCatalog.addManual(new GlyphDefinition(NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0,
                    SpellTier.ONE, SpellSchools.MANIPULATION, false, id.getPath().equals("remote_eye"), adapter));
        }

        /**
         * quick_blink is the switch default among the six paths.
         */
        static AbstractSpellPart enderFinal(ResourceLocation id) {
            LocationSpellAdapter adapter = switch (id.getPath()) {
                case "mantis_leap" -> new MantisLeapAdapter();
                case "rift_hole" -> new RiftHoleAdapter();
                case "demicreator_wings" -> new DemicreatorWingsAdapter();
                case "anchor_blink" -> new AnchorBlinkAdapter();
                case "servant_gaze" -> new ServantGazeAdapter();
                default -> new QuickBlinkAdapter();
            };
            // The second flag is true for rift_hole, demicreator_wings and servant_gaze, and false
            // for mantis_leap, anchor_blink and quick_blink.
            return GlyphCatalog.addManual(new GlyphDefinition(NativeSpellIndex.glyphId(id), id, id.getPath(), 1, 0,
                    SpellTier.ONE, SpellSchools.MANIPULATION, false, Set.of("rift_hole", "demicreator_wings", "servant_gaze").contains(id.getPath()), adapter));
        }
    }

    /**
     * Private and empty so the class cannot be instantiated; all use goes through the static owns
     * and register.
     */
    private ApprenticeManualCatalog() {
    }
}

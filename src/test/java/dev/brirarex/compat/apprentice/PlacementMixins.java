/*
 * Gives the Apprentice Codex placement and machine classes, through subclasses, the members their
 * mixins add, so MixinRuntime tests can reach them. Each spell subclass implements its access
 * interface by forwarding every briraRex$ method to the inherited method it pairs with, passing
 * the arguments through unchanged and in order. The entity and data subclasses hold per-instance
 * state that the bridge sets and reads: a trigger account, a billing object, a machine binding or
 * a managed flag. MixedLinearBuild also records, in a static field, the scope in force at each
 * cast.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.casting.TriggerMana;
import dev.brirarex.mixin.ApprenticeBloomAccess;
import dev.brirarex.mixin.ApprenticeBloomDataAccess;
import dev.brirarex.mixin.ApprenticeBloomPlacementResult;
import dev.brirarex.mixin.ApprenticeDrillAccess;
import dev.brirarex.mixin.ApprenticeEarthAccess;
import dev.brirarex.mixin.ApprenticeHarvestAccess;
import dev.brirarex.mixin.ApprenticeLinearAccess;
import dev.brirarex.mixin.ApprenticeLinearDataAccess;
import dev.brirarex.mixin.ApprenticePocketAccess;
import dev.brirarex.mixin.ApprenticeSawAccess;
import dev.brirarex.mixin.ApprenticeWheelAccess;
import dev.brirarex.mixin.ApprenticeAutoTurretAccess;
import dev.brirarex.mixin.ApprenticeFistAccess;
import dev.brirarex.mixin.ApprenticeFrostRuneAccess;
import dev.brirarex.mixin.ApprenticePermafrostAccess;
import dev.brirarex.mixin.ApprenticeRainAccess;
import dev.brirarex.mixin.ApprenticeServantAccess;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import jp.aquafactory.apprenticecodex.spell.automagnet.AutoMagnetFamiliarEntity;
import jp.aquafactory.apprenticecodex.spell.earthforge.EarthForge;
import jp.aquafactory.apprenticecodex.spell.earthforge.EarthForgeJob;
import jp.aquafactory.apprenticecodex.spell.grindrunner.GrindRunner;
import jp.aquafactory.apprenticecodex.spell.grindrunner.GrindRunnerWheelEntity;
import jp.aquafactory.apprenticecodex.spell.harvestmoon.HarvestMoon;
import jp.aquafactory.apprenticecodex.spell.healingbloom.HealingBloom;
import jp.aquafactory.apprenticecodex.spell.healingbloom.HealingBloomPlacementHelper;
import jp.aquafactory.apprenticecodex.spell.linearbuild.LinearBuild;
import jp.aquafactory.apprenticecodex.spell.tamerspocket.TamersPocket;
import jp.aquafactory.apprenticecodex.spell.tinylumberjack.TinyLumberjack;
import jp.aquafactory.apprenticecodex.spell.tinylumberjack.TinyLumberjackSawEntity;
import jp.aquafactory.apprenticecodex.spell.worldflatter.WorldFlatter;
import jp.aquafactory.apprenticecodex.spell.worldflatter.WorldFlatterDrillEntity;
import jp.aquafactory.apprenticecodex.spell.autoturret.AutoTurret;
import jp.aquafactory.apprenticecodex.spell.autoturret.AutoTurretEntity;
import jp.aquafactory.apprenticecodex.spell.frostrune.FrostRune;
import jp.aquafactory.apprenticecodex.spell.gracedrain.GracedRain;
import jp.aquafactory.apprenticecodex.spell.heavenlyfist.HeavenlyFist;
import jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGaze;
import jp.aquafactory.apprenticecodex.spell.totemofpermafrost.TotemOfPermafrost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The placement and machine classes with what their mixins add: invokers call the method they name. */
final class PlacementMixins {
	/**
	 * Lists each of the 23 Mixed classes declared below exactly once; a new Mixed class must be
	 * added here to be part of this set.
	 */
	static final Class<?>[] MIXED = {MixedFrostRune.class, MixedTotemOfPermafrost.class, MixedAutoTurret.class,
			MixedAutoTurretEntity.class, MixedServantGaze.class, MixedGracedRain.class, MixedHeavenlyFist.class,
			MixedAutoMagnetFamiliar.class, MixedEarthForge.class, MixedEarthForgeJob.class, MixedHealingBloom.class,
			MixedHealingBloomData.class, MixedBloomPlacement.class, MixedTinyLumberjack.class, MixedWorldFlatter.class,
			MixedGrindRunner.class, MixedSaw.class, MixedDrill.class, MixedWheel.class, MixedLinearBuild.class,
			MixedLinearBuildData.class, MixedHarvestMoon.class, MixedTamersPocket.class};

	/**
	 * Holds only MIXED, so it is never instantiated.
	 */
	private PlacementMixins() {}
}

/**
 * Frost Rune exposes damage and lifetime: briraRex$duration forwards to getSurviveTick, so the
 * duration it reports is the rune's survive ticks at that level for that caster.
 */
final class MixedFrostRune extends FrostRune implements ApprenticeFrostRuneAccess {
	public MixedFrostRune() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
	public int briraRex$duration(int level, LivingEntity caster) { return getSurviveTick(level, caster); }
}

/**
 * The same pattern for the permafrost totem. Its first argument is called tier and is passed on
 * unchanged, and briraRex$slow returns the slowness amplifier, not a duration.
 */
final class MixedTotemOfPermafrost extends TotemOfPermafrost implements ApprenticePermafrostAccess {
	public MixedTotemOfPermafrost() {}
	public float briraRex$damage(int tier, LivingEntity owner) { return getDamage(tier, owner); }
	public int briraRex$slow(int tier, LivingEntity owner) { return getSlownessAmplifier(tier, owner); }
}

/**
 * Of the turret invokers, health takes only the level, while damage and projectile count also take
 * the caster.
 */
final class MixedAutoTurret extends AutoTurret implements ApprenticeAutoTurretAccess {
	public MixedAutoTurret() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
	public int briraRex$count(int level, LivingEntity caster) { return getProjectileCount(level, caster); }
	public int briraRex$health(int level) { return getTurretHealth(level); }
}

/** ApprenticeAutoTurretMixin gives the turret its trigger account. */
final class MixedAutoTurretEntity extends AutoTurretEntity implements TurretAccount {
	/**
	 * Null until the account setter runs, so a reader must handle a turret that was never given an
	 * account.
	 */
	private TriggerMana account;

	public MixedAutoTurretEntity(EntityType<? extends AutoTurretEntity> type, Level level) {
		super(type, level);
	}

	public TriggerMana briraRex$account() { return account; }
	public void briraRex$account(TriggerMana value) { account = value; }
}

/**
 * briraRex$radius takes no arguments, so it reports one radius whatever the level or caster,
 * unlike damage.
 */
final class MixedServantGaze extends ServantGaze implements ApprenticeServantAccess {
	public MixedServantGaze() {}
	public float briraRex$damage(int spellLevel, LivingEntity caster) { return getDamage(spellLevel, caster); }
	public double briraRex$radius() { return getRadius(); }
}

/**
 * All three Graced Rain values take an amplifier and a caster; briraRex$growth returns an interval
 * in ticks and briraRex$radius a whole number of blocks.
 */
final class MixedGracedRain extends GracedRain implements ApprenticeRainAccess {
	public MixedGracedRain() {}
	public float briraRex$heal(int amplifier, LivingEntity caster) { return getHealAmount(amplifier, caster); }
	public int briraRex$radius(int amplifier, LivingEntity caster) { return getEffectRadiusBlocks(amplifier, caster); }
	public int briraRex$growth(int amplifier, LivingEntity caster) { return getGrowthIntervalTicks(amplifier, caster); }
}

/**
 * Heavenly Fist gives damage and radius as floats for a rank and a caster; briraRex$capacity
 * forwards to getPressProcessCapacity.
 */
final class MixedHeavenlyFist extends HeavenlyFist implements ApprenticeFistAccess {
	public MixedHeavenlyFist() {}
	public float briraRex$damage(int rank, LivingEntity caster) { return getDamage(rank, caster); }
	public float briraRex$radius(int rank, LivingEntity caster) { return getRadius(rank, caster); }
	public int briraRex$capacity(int rank, LivingEntity caster) { return getPressProcessCapacity(rank, caster); }
}

/** ApprenticeAutoMagnetBillingMixin gives the familiar its billing account. */
final class MixedAutoMagnetFamiliar extends AutoMagnetFamiliarEntity implements AutoMagnetBilling.Access {
	/**
	 * Created with the entity and final, so every familiar has its own billing from construction
	 * and briraRex$billing never returns null.
	 */
	private final AutoMagnetBilling billing = new AutoMagnetBilling();

	public MixedAutoMagnetFamiliar(EntityType<? extends AutoMagnetFamiliarEntity> type, Level level) {
		super(type, level);
	}

	public AutoMagnetBilling briraRex$billing() { return billing; }
}

/**
 * Range and radius take a rank and an actor, but center and positions work from the level, the hit
 * block and its face with no caster; the radius for positions is supplied by the caller.
 */
final class MixedEarthForge extends EarthForge implements ApprenticeEarthAccess {
	public MixedEarthForge() {}
	public double briraRex$range(int rank, LivingEntity actor) { return getRange(rank, actor); }
	public int briraRex$radius(int rank, LivingEntity actor) { return getRadius(rank, actor); }
	public BlockPos briraRex$center(Level world, BlockPos hit, Direction normal) { return resolveCenterPos(world, hit, normal); }
	public List<BlockPos> briraRex$positions(Level world, BlockPos center, Direction normal, int radius) {
		return collectPlaceablePositions(world, center, normal, radius);
	}
}

/** ApprenticeEarthJobMixin marks jobs the bridge submits. */
final class MixedEarthForgeJob extends EarthForgeJob implements EarthForgeWork {
	/**
	 * Package-private and false until briraRex$managed sets it. Nothing here clears it, so a job
	 * once marked stays marked.
	 */
	boolean managed;

	public MixedEarthForgeJob(ServerPlayer player, BlockPos center, List<BlockPos> positions, Direction face, long startTime) {
		super(player, center, positions, face, startTime);
	}

	public void briraRex$managed() { managed = true; }
}

/**
 * briraRex$restore returns the Optional from restorePlacement with its element type erased; the
 * other three take a spell level and a caster.
 */
final class MixedHealingBloom extends HealingBloom implements ApprenticeBloomAccess {
	public MixedHealingBloom() {}
	public Optional<?> briraRex$restore(Level level, MagicData magicData) { return restorePlacement(level, magicData); }
	public int briraRex$health(int spellLevel, LivingEntity caster) { return getBloomHealth(spellLevel, caster); }
	public int briraRex$range(int spellLevel, LivingEntity caster) { return getRange(spellLevel, caster); }
	public int briraRex$fruit(int spellLevel, LivingEntity caster) { return getMatureIntervalTick(spellLevel, caster); }
}

/**
 * Only adds a setter for the stored position, forwarding to setPosition.
 */
final class MixedHealingBloomData extends HealingBloom.HealingBloomCastData implements ApprenticeBloomDataAccess {
	public MixedHealingBloomData() {}
	public void briraRex$position(BlockPos position) { setPosition(position); }
}

/**
 * The three getters return the block position, centre and placement box as the superclass
 * accessors report them.
 */
final class MixedBloomPlacement extends HealingBloomPlacementHelper.PlacementResult implements ApprenticeBloomPlacementResult {
	public MixedBloomPlacement(BlockPos blockPos, Vec3 center, AABB placementBox) {
		super(blockPos, center, placementBox);
	}

	public BlockPos briraRex$block() { return blockPos(); }
	public Vec3 briraRex$center() { return center(); }
	public AABB briraRex$box() { return placementBox(); }
}

/**
 * Tiny Lumberjack: damage and break speed take an amplifier and a caster, while briraRex$reach
 * forwards to getReachSpeed with no arguments.
 */
final class MixedTinyLumberjack extends TinyLumberjack implements ApprenticeSawAccess {
	public MixedTinyLumberjack() {}
	public float briraRex$damage(int amplifier, LivingEntity caster) { return getDamage(amplifier, caster); }
	public float briraRex$speed(int amplifier, LivingEntity caster) { return getBreakSpeed(amplifier, caster); }
	public int briraRex$reach() { return getReachSpeed(); }
}

/**
 * World Flatter: briraRex$range returns the entity range, and briraRex$armor the penetrated-armour
 * amplifier, both for a rank and an actor.
 */
final class MixedWorldFlatter extends WorldFlatter implements ApprenticeDrillAccess {
	public MixedWorldFlatter() {}
	public float briraRex$damage(int rank, LivingEntity actor) { return getDamage(rank, actor); }
	public float briraRex$speed(int rank, LivingEntity actor) { return getBreakSpeed(rank, actor); }
	public double briraRex$range(int rank, LivingEntity actor) { return getEntityRange(rank, actor); }
	public int briraRex$armor(int rank, LivingEntity actor) { return getPenetratedArmorAmplifier(rank, actor); }
}

/**
 * briraRex$ground passes on the Optional from findSummonGroundPosition, which a caller must check
 * before using a position.
 */
final class MixedGrindRunner extends GrindRunner implements ApprenticeWheelAccess {
	public MixedGrindRunner() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
	public float briraRex$processing(int level, LivingEntity caster) { return getGrindItemPerSecond(level, caster); }
	public double briraRex$launch(int level, LivingEntity caster) { return getLaunchSpeed(level, caster); }
	public Optional<Vec3> briraRex$ground(Level world, LivingEntity caster) { return findSummonGroundPosition(world, caster); }
}

/** ApprenticeMachineMixin binds each machine entity to the session that drives it. */
final class MixedSaw extends TinyLumberjackSawEntity implements NativeMachineState {
	/**
	 * Null until the binding setter runs; the saw, the drill and the wheel each keep their own
	 * field rather than a shared one.
	 */
	private MachineBinding binding;

	public MixedSaw(EntityType<?> type, Level level, LivingEntity owner) {
		super(type, level, owner);
	}

	public MachineBinding briraRex$machine() { return binding; }
	public void briraRex$machine(MachineBinding value) { binding = value; }
}

/**
 * Same binding holder as the saw, for the drill entity.
 */
final class MixedDrill extends WorldFlatterDrillEntity implements NativeMachineState {
	private MachineBinding binding;

	public MixedDrill(EntityType<?> type, Level level, LivingEntity owner) {
		super(type, level, owner);
	}

	public MachineBinding briraRex$machine() { return binding; }
	public void briraRex$machine(MachineBinding value) { binding = value; }
}

/**
 * Same binding holder again, for the wheel, whose type parameter is bounded to
 * GrindRunnerWheelEntity.
 */
final class MixedWheel extends GrindRunnerWheelEntity implements NativeMachineState {
	private MachineBinding binding;

	public MixedWheel(EntityType<? extends GrindRunnerWheelEntity> type, Level level, LivingEntity owner) {
		super(type, level, owner);
	}

	public MachineBinding briraRex$machine() { return binding; }
	public void briraRex$machine(MachineBinding value) { binding = value; }
}

final class MixedLinearBuild extends LinearBuild implements ApprenticeLinearAccess {
	/** The per-block scope the last cast ran in, as the placement wrap of ApprenticeLinearMixin reads it. */
	static LinearBuildScope seen;

	public MixedLinearBuild() {}

	@Override
	public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource source, MagicData data) {
		// Read before super.onCast, so it holds the scope in force for the whole cast. The field
		// is static, so every instance and test shares it, and each later cast overwrites it.
		seen = LinearBuildScope.current();
		super.onCast(level, spellLevel, entity, source, data);
	}

	/**
	 * briraRex$cost forwards to getAdditionalPlaceManaCost, and briraRex$range answers whether the
	 * position lies within the actor's axis range.
	 */
	public int briraRex$cost(LivingEntity actor) { return getAdditionalPlaceManaCost(actor); }
	public boolean briraRex$range(LivingEntity actor, BlockPos position) { return isWithinAxisRange(actor, position); }
}

final class MixedLinearBuildData extends LinearBuild.LinearBuildCastData implements ApprenticeLinearDataAccess {
	public MixedLinearBuildData() {}
	/**
	 * setTarget takes both position and face, so each setter passes the other value back
	 * unchanged: a new position keeps the current face, and a new face keeps the current position.
	 */
	public void briraRex$position(BlockPos position) { setTarget(position, getFace()); }
	public void briraRex$face(Direction face) { setTarget(getPosition(), face); }
}

final class MixedHarvestMoon extends HarvestMoon implements ApprenticeHarvestAccess {
	public MixedHarvestMoon() {}
	/**
	 * Harvest Moon exposes only its range, for a level and a caster.
	 */
	public double briraRex$range(int level, LivingEntity caster) { return getRange(level, caster); }
}

/**
 * Unlike the other glyph invokers, these take a ServerPlayer and a ServerLevel, and withdraw and
 * deploy return nothing.
 */
final class MixedTamersPocket extends TamersPocket implements ApprenticePocketAccess {
	public MixedTamersPocket() {}
	public LivingEntity briraRex$look(ServerPlayer player) { return findLookTarget(player); }
	public List<LivingEntity> briraRex$nearby(ServerLevel level, ServerPlayer player) { return findNearbyOwnedPets(level, player); }
	public List<BlockPos> briraRex$positions(ServerPlayer player, int count) { return findDeployPositions(player, count); }
	/**
	 * The locked pets are named by UUID and passed on unchanged.
	 */
	public void briraRex$withdraw(ServerPlayer player, List<UUID> locked) { withdrawLockedPets(player, locked); }
	public void briraRex$deploy(ServerLevel level, ServerPlayer player, List<BlockPos> positions) { deployStoredPets(level, player, positions); }
}

/*
 * Implements, as plain subclasses, the accessors and state that mixins add to summoned-weapon
 * spells and their weapon entities. Spell subclasses pass each access method unchanged to the
 * inherited getter it names, such as damage, duration or count, and the bound sword also routes
 * its duration through BoundWeaponScope. Most weapon entity subclasses add one field of extra
 * state. It is a GunBinding that gates and wraps the native tick of the guns and the Fujin katana,
 * or an ExecutionAnchor that the thrower and wing consult while ticking, or a MoonLightScope. Bow
 * instead exposes its native expiry field for reading and writing.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.mixin.ApprenticeArcherAccess;
import dev.brirarex.mixin.ApprenticeArcherBowAccess;
import dev.brirarex.mixin.ApprenticeBoundSwordAccess;
import dev.brirarex.mixin.ApprenticeBreachingEnemyAccess;
import dev.brirarex.mixin.ApprenticeBulletStreamAccess;
import dev.brirarex.mixin.ApprenticeCommenceFireAccess;
import dev.brirarex.mixin.ApprenticeDivineAccess;
import dev.brirarex.mixin.ApprenticeDualAcrobatAccess;
import dev.brirarex.mixin.ApprenticeFireProcessAccess;
import dev.brirarex.mixin.ApprenticeFireSliceAccess;
import dev.brirarex.mixin.ApprenticeFlySwatterAccess;
import dev.brirarex.mixin.ApprenticeFujinAccess;
import dev.brirarex.mixin.ApprenticeHiganbanaAccess;
import dev.brirarex.mixin.ApprenticeLethalAccess;
import dev.brirarex.mixin.ApprenticeMoonLightAccess;
import dev.brirarex.mixin.ApprenticePrecisionAccess;
import dev.brirarex.mixin.ApprenticeQuickArmsAccess;
import dev.brirarex.mixin.ApprenticeShidenAccess;
import dev.brirarex.mixin.ApprenticeSilentAccess;
import dev.brirarex.mixin.ApprenticeSlashAccess;
import dev.brirarex.mixin.ApprenticeTiroAccess;
import dev.brirarex.mixin.ApprenticeTiroDataAccess;
import dev.brirarex.mixin.ApprenticeTrunkAccess;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import jp.aquafactory.apprenticecodex.spell.archermultiple.ArcherMultiple;
import jp.aquafactory.apprenticecodex.spell.archermultiple.ArcherMultipleBowEntity;
import jp.aquafactory.apprenticecodex.spell.boundsword.BoundSword;
import jp.aquafactory.apprenticecodex.spell.breachingenemy.BreachingEnemy;
import jp.aquafactory.apprenticecodex.spell.breachingenemy.BreachingEnemyShotgunEntity;
import jp.aquafactory.apprenticecodex.spell.bulletstream.BulletStream;
import jp.aquafactory.apprenticecodex.spell.bulletstream.BulletStreamMinigunEntity;
import jp.aquafactory.apprenticecodex.spell.commencefire.CommenceFire;
import jp.aquafactory.apprenticecodex.spell.commencefire.CommenceFireRifleEntity;
import jp.aquafactory.apprenticecodex.spell.companiontrunk.CompanionTrunk;
import jp.aquafactory.apprenticecodex.spell.divinepossession.DivinePossession;
import jp.aquafactory.apprenticecodex.spell.dualacrobat.DualAcrobat;
import jp.aquafactory.apprenticecodex.spell.dualacrobat.DualAcrobatSmgEntity;
import jp.aquafactory.apprenticecodex.spell.featherrush.FeatherRushWingEntity;
import jp.aquafactory.apprenticecodex.spell.flyswatter.FlySwatter;
import jp.aquafactory.apprenticecodex.spell.flyswatter.FlySwatterLauncherEntity;
import jp.aquafactory.apprenticecodex.spell.fujin.Fujin;
import jp.aquafactory.apprenticecodex.spell.fujin.FujinKatanaEntity;
import jp.aquafactory.apprenticecodex.spell.higanbana.Higanbana;
import jp.aquafactory.apprenticecodex.spell.higanbana.HiganbanaKatanaEntity;
import jp.aquafactory.apprenticecodex.spell.lethalassault.LethalAssault;
import jp.aquafactory.apprenticecodex.spell.lethalassault.LethalAssaultRifleEntity;
import jp.aquafactory.apprenticecodex.spell.moonlight.MoonLight;
import jp.aquafactory.apprenticecodex.spell.moonlight.MoonLightKatanaEntity;
import jp.aquafactory.apprenticecodex.spell.precisionjack.PrecisionJack;
import jp.aquafactory.apprenticecodex.spell.precisionjack.PrecisionJackKnifeEntity;
import jp.aquafactory.apprenticecodex.spell.quickarms.QuickArms;
import jp.aquafactory.apprenticecodex.spell.quickarms.QuickArmsHandgunEntity;
import jp.aquafactory.apprenticecodex.spell.shiden.Shiden;
import jp.aquafactory.apprenticecodex.spell.shiden.ShidenKatanaEntity;
import jp.aquafactory.apprenticecodex.spell.silentassassin.SilentAssassin;
import jp.aquafactory.apprenticecodex.spell.silentassassin.SilentAssassinRifleEntity;
import jp.aquafactory.apprenticecodex.spell.slashblade.SlashBlade;
import jp.aquafactory.apprenticecodex.spell.slashblade.SlashBladeKatanaEntity;
import jp.aquafactory.apprenticecodex.spell.thermalprocess.ThermalProcess;
import jp.aquafactory.apprenticecodex.spell.thermalprocess.ThermalProcessThrowerEntity;
import jp.aquafactory.apprenticecodex.spell.thermalslice.ThermalSlice;
import jp.aquafactory.apprenticecodex.spell.thermalslice.ThermalSliceKatanaEntity;
import jp.aquafactory.apprenticecodex.spell.tirovolley.TiroVolley;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The mixins of the summoned-weapon and equipment families, played by test subclasses of the
 * stand-ins for {@link dev.brirarex.MixinRuntime}: each implements its mixin interfaces as the mixin
 * declares them (an invoker calls the method it names, an accessor reads or writes its field), and
 * the few wrappers the jobs rest on call the project class their mixin hands on to.
 */
final class SummonedMixins {
	/**
	 * Names each class declared below: spell and cast-data subclasses first, then the weapon
	 * entity subclasses. A class added to this file belongs in this list as well.
	 */
	static final Class<?>[] MIXED = {MixedQuickArms.class, MixedCommenceFire.class, MixedBreachingEnemy.class,
			MixedBulletStream.class, MixedDualAcrobat.class, MixedLethalAssault.class, MixedFujin.class,
			MixedFlySwatter.class, MixedSilentAssassin.class, MixedArcherMultiple.class, MixedShiden.class,
			MixedSlashBlade.class, MixedPrecisionJack.class, MixedThermalProcess.class, MixedThermalSlice.class,
			MixedMoonLight.class, MixedHiganbana.class, MixedTiroVolley.class, MixedTiroData.class, MixedBoundSword.class,
			MixedCompanionTrunk.class, MixedDivinePossession.class, Handgun.class, Rifle.class,
			Shotgun.class, Minigun.class, Smg.class, AssaultRifle.class, Katana.class, Launcher.class, Sniper.class,
			Bow.class, ShidenBlade.class, SlashKatana.class, Knife.class, Thrower.class, HotBlade.class, Wing.class,
			MoonBlade.class};

	/**
	 * Private, so the holder is never instantiated; it only carries MIXED.
	 */
	private SummonedMixins() {}
}

/**
 * The eight damage invokers from here through MixedFlySwatter share one shape: level and caster
 * pass straight to the inherited getDamage, and its float comes back unchanged.
 */
class MixedQuickArms extends QuickArms implements ApprenticeQuickArmsAccess {
	public MixedQuickArms() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
}

class MixedCommenceFire extends CommenceFire implements ApprenticeCommenceFireAccess {
	public MixedCommenceFire() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
}

class MixedBreachingEnemy extends BreachingEnemy implements ApprenticeBreachingEnemyAccess {
	public MixedBreachingEnemy() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
}

class MixedBulletStream extends BulletStream implements ApprenticeBulletStreamAccess {
	public MixedBulletStream() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
}

class MixedDualAcrobat extends DualAcrobat implements ApprenticeDualAcrobatAccess {
	public MixedDualAcrobat() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
}

class MixedLethalAssault extends LethalAssault implements ApprenticeLethalAccess {
	public MixedLethalAssault() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
}

class MixedFujin extends Fujin implements ApprenticeFujinAccess {
	public MixedFujin() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
}

class MixedFlySwatter extends FlySwatter implements ApprenticeFlySwatterAccess {
	public MixedFlySwatter() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
}

class MixedSilentAssassin extends SilentAssassin implements ApprenticeSilentAccess {
	public MixedSilentAssassin() {}
	/**
	 * SilentAssassin's getDamage takes no level or caster, so this invoker takes none either.
	 */
	public float briraRex$damage() { return getDamage(); }
}

class MixedArcherMultiple extends ArcherMultiple implements ApprenticeArcherAccess {
	public MixedArcherMultiple() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
	/**
	 * The summon count is read without any level or caster argument.
	 */
	public int briraRex$count() { return getSummonCount(); }
}

class MixedShiden extends Shiden implements ApprenticeShidenAccess {
	public MixedShiden() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
	/**
	 * Shiden and SlashBlade share this pair. Damage depends on level and caster, while the block
	 * penetration damage multiplier depends on level alone.
	 */
	public float briraRex$penetration(int level) { return getBlockPenetrationDamageMultiplier(level); }
}

class MixedSlashBlade extends SlashBlade implements ApprenticeSlashAccess {
	public MixedSlashBlade() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
	public float briraRex$penetration(int level) { return getBlockPenetrationDamageMultiplier(level); }
}

class MixedPrecisionJack extends PrecisionJack implements ApprenticePrecisionAccess {
	public MixedPrecisionJack() {}
	public float briraRex$damage() { return getDamage(); }
	/**
	 * Looting bonus and duplicate-drop chance both depend on level and caster, and both come back
	 * as ints.
	 */
	public int briraRex$looting(int level, LivingEntity caster) { return getLootingBonus(level, caster); }
	public int briraRex$duplicate(int level, LivingEntity caster) { return getDuplicateDropChancePercent(level, caster); }
}

class MixedThermalProcess extends ThermalProcess implements ApprenticeFireProcessAccess {
	public MixedThermalProcess() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
	/**
	 * Returns getBurnItemPerSecond for the level and caster as a float.
	 */
	public float briraRex$processing(int level, LivingEntity caster) { return getBurnItemPerSecond(level, caster); }
}

class MixedThermalSlice extends ThermalSlice implements ApprenticeFireSliceAccess {
	public MixedThermalSlice() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
}

class MixedMoonLight extends MoonLight implements ApprenticeMoonLightAccess {
	public MixedMoonLight() {}
	/**
	 * MoonLight takes an owner rather than a caster for damage, and its distance depends on level
	 * alone.
	 */
	public float briraRex$damage(int level, LivingEntity owner) { return getDamage(level, owner); }
	public double briraRex$distance(int level) { return getDistance(level); }
}

class MixedHiganbana extends Higanbana implements ApprenticeHiganbanaAccess {
	public MixedHiganbana() {}
	/**
	 * Forwards all five arguments to onInitialCastWithWeapon, including the katana the caller
	 * already holds.
	 */
	public void briraRex$initialize(Level world, int level, LivingEntity caster, MagicData magic, HiganbanaKatanaEntity katana) {
		onInitialCastWithWeapon(world, level, caster, magic, katana);
	}
}

class MixedTiroVolley extends TiroVolley implements ApprenticeTiroAccess {
	public MixedTiroVolley() {}
	public void briraRex$spawn(ServerLevel world, int level, LivingEntity caster, TiroVolleyCastData data) {
		// Forwards to spawnDueMuskets with the caller's own cast data, whose start tick
		// MixedTiroData can set.
		spawnDueMuskets(world, level, caster, data);
	}
}

class MixedTiroData extends TiroVolley.TiroVolleyCastData implements ApprenticeTiroDataAccess {
	public MixedTiroData() {}
	/**
	 * Writes the inherited startGameTick field directly, leaving the rest of the cast data as it
	 * was.
	 */
	public void briraRex$start(long tick) { startGameTick = tick; }
}

/** Also ApprenticeBoundDurationMixin: the bound sword's duration passes through BoundWeaponScope. */
class MixedBoundSword extends BoundSword implements ApprenticeBoundSwordAccess {
	public MixedBoundSword() {}
	public float briraRex$damage(int rank, LivingEntity caster) { return getWeaponDamage(rank, caster); }
	/**
	 * Takes the native duration for the level and lets BoundWeaponScope.duration return the value
	 * actually used. Every call to getDuration on this subclass therefore sees the scoped value,
	 * not the native one.
	 */
	@Override public int getDuration(int level) { return BoundWeaponScope.duration(super.getDuration(level)); }
}

class MixedCompanionTrunk extends CompanionTrunk implements ApprenticeTrunkAccess {
	public MixedCompanionTrunk() {}
	/**
	 * Companion health is an int computed from level and caster.
	 */
	public int briraRex$health(int level, LivingEntity caster) { return getCompanionHealth(level, caster); }
}

class MixedDivinePossession extends DivinePossession implements ApprenticeDivineAccess {
	public MixedDivinePossession() {}
	/**
	 * Forwards rank and actor to getDurationTicks; the result is in ticks.
	 */
	public int briraRex$duration(int rank, LivingEntity actor) { return getDurationTicks(rank, actor); }
}

/** ApprenticeGunMixin: the binding decides whether a gun's own tick runs, and runs it inside its scope. */
class Handgun extends QuickArmsHandgunEntity implements NativeGunState {
	/**
	 * Null until a binding is attached through the setter; while it is null, the gun ticks exactly
	 * as the native entity does.
	 */
	private GunBinding binding;
	public Handgun(EntityType<?> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public GunBinding briraRex$gun() { return binding; }
	public void briraRex$gun(GunBinding value) { binding = value; }
	/**
	 * With no binding, the native tick runs as is. With one, beforeTick decides for this tick:
	 * false skips the whole native tick, and true runs it through binding.run. That call receives
	 * super::tick, so the binding can act before and after it. The same line repeats in each
	 * GunBinding subclass below.
	 */
	@Override public void tick() { if (binding == null) super.tick(); else if (binding.beforeTick()) binding.run(super::tick); }
}

/**
 * Same binding field and gated tick as Handgun, over the CommenceFire rifle.
 */
class Rifle extends CommenceFireRifleEntity implements NativeGunState {
	private GunBinding binding;
	public Rifle(EntityType<? extends CommenceFireRifleEntity> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public GunBinding briraRex$gun() { return binding; }
	public void briraRex$gun(GunBinding value) { binding = value; }
	@Override public void tick() { if (binding == null) super.tick(); else if (binding.beforeTick()) binding.run(super::tick); }
}

/**
 * Same binding field and gated tick, over the BreachingEnemy shotgun.
 */
class Shotgun extends BreachingEnemyShotgunEntity implements NativeGunState {
	private GunBinding binding;
	public Shotgun(EntityType<? extends BreachingEnemyShotgunEntity> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public GunBinding briraRex$gun() { return binding; }
	public void briraRex$gun(GunBinding value) { binding = value; }
	@Override public void tick() { if (binding == null) super.tick(); else if (binding.beforeTick()) binding.run(super::tick); }
}

/**
 * Same binding field and gated tick, over the BulletStream minigun.
 */
class Minigun extends BulletStreamMinigunEntity implements NativeGunState {
	private GunBinding binding;
	public Minigun(EntityType<? extends BulletStreamMinigunEntity> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public GunBinding briraRex$gun() { return binding; }
	public void briraRex$gun(GunBinding value) { binding = value; }
	@Override public void tick() { if (binding == null) super.tick(); else if (binding.beforeTick()) binding.run(super::tick); }
}

class Smg extends DualAcrobatSmgEntity implements NativeGunState {
	private GunBinding binding;
	public Smg(EntityType<? extends DualAcrobatSmgEntity> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public GunBinding briraRex$gun() { return binding; }
	public void briraRex$gun(GunBinding value) { binding = value; }
	@Override public void tick() { if (binding == null) super.tick(); else if (binding.beforeTick()) binding.run(super::tick); }
}

class AssaultRifle extends LethalAssaultRifleEntity implements NativeGunState {
	private GunBinding binding;
	public AssaultRifle(EntityType<? extends LethalAssaultRifleEntity> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public GunBinding briraRex$gun() { return binding; }
	public void briraRex$gun(GunBinding value) { binding = value; }
	@Override public void tick() { if (binding == null) super.tick(); else if (binding.beforeTick()) binding.run(super::tick); }
}

/**
 * Though it is a blade, this Fujin katana carries a GunBinding and the same gated tick as the
 * guns.
 */
class Katana extends FujinKatanaEntity implements NativeGunState {
	private GunBinding binding;
	public Katana(EntityType<? extends FujinKatanaEntity> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public GunBinding briraRex$gun() { return binding; }
	public void briraRex$gun(GunBinding value) { binding = value; }
	@Override public void tick() { if (binding == null) super.tick(); else if (binding.beforeTick()) binding.run(super::tick); }
}

class Launcher extends FlySwatterLauncherEntity implements NativeGunState {
	private GunBinding binding;
	public Launcher(EntityType<? extends FlySwatterLauncherEntity> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public GunBinding briraRex$gun() { return binding; }
	public void briraRex$gun(GunBinding value) { binding = value; }
	@Override public void tick() { if (binding == null) super.tick(); else if (binding.beforeTick()) binding.run(super::tick); }
}

class Sniper extends SilentAssassinRifleEntity implements NativeGunState {
	private GunBinding binding;
	/**
	 * Like Handgun's, this constructor takes an unbounded EntityType, whereas the other gun
	 * subclasses bound it to their own entity class.
	 */
	public Sniper(EntityType<?> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public GunBinding briraRex$gun() { return binding; }
	public void briraRex$gun(GunBinding value) { binding = value; }
	@Override public void tick() { if (binding == null) super.tick(); else if (binding.beforeTick()) binding.run(super::tick); }
}

class Bow extends ArcherMultipleBowEntity implements ApprenticeArcherBowAccess {
	public Bow(EntityType<? extends ArcherMultipleBowEntity> type, Level level, LivingEntity owner, int index, int count) {
		// Index and count pass unchanged to the native bow constructor.
		super(type, level, owner, index, count);
	}
	/**
	 * Reads the native expirationGameTime field; the setter below overwrites it, so a caller can
	 * move the bow's expiry either way.
	 */
	public long briraRex$expiry() { return expirationGameTime; }
	public void briraRex$expiry(long value) { expirationGameTime = value; }
}

class ShidenBlade extends ShidenKatanaEntity implements AnchoredWeaponState {
	/**
	 * ShidenBlade, SlashKatana, Knife and HotBlade only store their anchor; none of them overrides
	 * a tick here.
	 */
	private ExecutionAnchor anchor;
	public ShidenBlade(EntityType<?> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public ExecutionAnchor briraRex$anchor() { return anchor; }
	public void briraRex$anchor(ExecutionAnchor value) { anchor = value; }
}

class SlashKatana extends SlashBladeKatanaEntity implements AnchoredWeaponState {
	private ExecutionAnchor anchor;
	public SlashKatana(EntityType<?> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public ExecutionAnchor briraRex$anchor() { return anchor; }
	public void briraRex$anchor(ExecutionAnchor value) { anchor = value; }
}

class Knife extends PrecisionJackKnifeEntity implements AnchoredWeaponState {
	private ExecutionAnchor anchor;
	public Knife(EntityType<?> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public ExecutionAnchor briraRex$anchor() { return anchor; }
	public void briraRex$anchor(ExecutionAnchor value) { anchor = value; }
}

class HotBlade extends ThermalSliceKatanaEntity implements AnchoredWeaponState {
	private ExecutionAnchor anchor;
	public HotBlade(EntityType<?> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public ExecutionAnchor briraRex$anchor() { return anchor; }
	public void briraRex$anchor(ExecutionAnchor value) { anchor = value; }
}

/** ApprenticeThermalEmitterMixin: an anchor takes the thrower's own tick away; the beam fires through the control. */
class Thrower extends ThermalProcessThrowerEntity implements AnchoredWeaponState, FireEmitterControl {
	/**
	 * Set through the setter below; while it is non-null, the native server tick is skipped.
	 */
	private ExecutionAnchor anchor;
	public Thrower(EntityType<?> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public ExecutionAnchor briraRex$anchor() { return anchor; }
	public void briraRex$anchor(ExecutionAnchor value) { anchor = value; }
	/**
	 * Calls the native fireBeam toward the given target, so a caller can fire while the native
	 * server tick is off.
	 */
	public void briraRex$emit(ServerLevel world, LivingEntity owner, Vec3 target) { fireBeam(world, owner, target); }
	/**
	 * Sets the synced IS_ATTACKING flag to true; nothing in this class sets it back to false.
	 */
	public void briraRex$attacking() { getEntityData().set(IS_ATTACKING, true); }
	/**
	 * With no anchor, the native server tick runs; with one, this does nothing, and beam firing
	 * then goes through briraRex$emit.
	 */
	@Override protected void tickOnServer(ServerLevel level) { if (anchor == null) super.tickOnServer(level); }
}

/** ApprenticeFeatherWingMixin: an anchored wing is posed by FeatherWingPose. */
class Wing extends FeatherRushWingEntity implements AnchoredWeaponState {
	private ExecutionAnchor anchor;
	public Wing(EntityType<? extends FeatherRushWingEntity> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public ExecutionAnchor briraRex$anchor() { return anchor; }
	public void briraRex$anchor(ExecutionAnchor value) { anchor = value; }
	/**
	 * The native tick runs first and the pose is applied after it, so FeatherWingPose decides
	 * where an anchored wing ends each tick. Unanchored wings tick natively.
	 */
	@Override public void tick() {
		super.tick();
		if (anchor != null) FeatherWingPose.place(this, anchor);
	}
}

class MoonBlade extends MoonLightKatanaEntity implements MoonLightState {
	/**
	 * Null until set through the setter; this class only stores the scope and never reads it
	 * itself.
	 */
	private MoonLightScope scope;
	public MoonBlade(EntityType<?> type, Level level, LivingEntity owner) { super(type, level, owner); }
	public MoonLightScope briraRex$moon() { return scope; }
	public void briraRex$moon(MoonLightScope value) { scope = value; }
}

/*
 * Subclasses Apprentice Codex spells and projectiles so that each carries the cast state and the
 * wrapped ticks and hits that the project's mixin interfaces declare, and MIXED lists them. Each
 * projectile owns one Carry holding its CastSession, its Ars-driven flag and its alchemy binding.
 * The Carried defaults map NativeCastCarrier's accessors onto that Carry, while Alchemic moves the
 * session into the binding. Overridden ticks and hits hand the stock behaviour to Carry as a
 * Runnable. Carry runs it unchanged when no session is set; otherwise it gates the hit on the
 * session's permission, the caster's allies and ImpactTriggers, then reports it to session.impact.
 * A few classes instead strike reported hits themselves, or run the stock hit inside a Blood Brand
 * binding, a celestial origin or a native damage context.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.NativeCastCarrier;
import dev.brirarex.mixin.AlchemyProjectileAccess;
import dev.brirarex.mixin.ApprenticeArcaneBeamAccess;
import dev.brirarex.mixin.ApprenticeBloodyArrowAccess;
import dev.brirarex.mixin.ApprenticeCelestialAccess;
import dev.brirarex.mixin.ApprenticeEchoArrowAccess;
import dev.brirarex.mixin.ApprenticeExtractAccess;
import dev.brirarex.mixin.ApprenticeFeatherAccess;
import dev.brirarex.mixin.ApprenticeFireJetAccess;
import dev.brirarex.mixin.ApprenticeFireSmashAccess;
import dev.brirarex.mixin.ApprenticeFireSpearAccess;
import dev.brirarex.mixin.ApprenticeFireWaveAccess;
import dev.brirarex.mixin.ApprenticeInscribeIceAccess;
import dev.brirarex.mixin.ApprenticeLightningArrowAccess;
import dev.brirarex.mixin.ApprenticeLunarAimAccess;
import dev.brirarex.mixin.ApprenticeManaSlashAccess;
import dev.brirarex.mixin.ApprenticePhialAccess;
import dev.brirarex.mixin.ApprenticeSacredArrowAccess;
import dev.brirarex.mixin.ApprenticeShockAccess;
import dev.brirarex.mixin.ApprenticeSkyEdgeAccess;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.registry.SpellRegistry;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import jp.aquafactory.apprenticecodex.spell.arcaneblast.ArcaneBlast;
import jp.aquafactory.apprenticecodex.spell.artisansmash.ArtisanSmashShellEntity;
import jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrandKunai;
import jp.aquafactory.apprenticecodex.spell.bloodyarrow.BloodyArrowEntity;
import jp.aquafactory.apprenticecodex.spell.catchflame.CatchFlame;
import jp.aquafactory.apprenticecodex.spell.combustionjet.CombustionJetWaveEntity;
import jp.aquafactory.apprenticecodex.spell.compoundphial.CompoundPhialProjectileEntity;
import jp.aquafactory.apprenticecodex.spell.echoarrow.EchoArrowCoreEntity;
import jp.aquafactory.apprenticecodex.spell.echoarrow.EchoArrowEntity;
import jp.aquafactory.apprenticecodex.spell.extract.ExtractPotionProjectileEntity;
import jp.aquafactory.apprenticecodex.spell.featherrush.FeatherRushProjectileEntity;
import jp.aquafactory.apprenticecodex.spell.inscribeice.InscribeIceDaggerEntity;
import jp.aquafactory.apprenticecodex.spell.lightningarrow.LightningArrowEntity;
import jp.aquafactory.apprenticecodex.spell.lunaraim.LunarAimArrowEntity;
import jp.aquafactory.apprenticecodex.spell.magicspear.MagicSpearMissileEntity;
import jp.aquafactory.apprenticecodex.spell.manaslash.ManaSlashProjectileEntity;
import jp.aquafactory.apprenticecodex.spell.sacredarrow.SacredArrowEntity;
import jp.aquafactory.apprenticecodex.spell.skyedge.SkyEdgeProjectileEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The mixins of the projectile-form and direct-attack families, played for {@link dev.brirarex.MixinRuntime} by test
 * subclasses of the stand-ins that implement the project's mixin interfaces as the mixins declare them (their state,
 * their wrapped ticks and hits). Invokers whose target the stand-in lacks, and wrappers only the client or the combat
 * checks reach, are left out.
 */
final class ApprenticeMixins {
	/**
	 * Holds every Mixed class declared below, nineteen in all, including the abstract MixedSpell;
	 * keep it in step when a class is added or removed.
	 */
	static final Class<?>[] MIXED = {MixedSpell.class, MixedBloodyArrow.class, MixedKunai.class, MixedEchoArrow.class,
			MixedEchoCore.class, MixedSacredArrow.class, MixedSpear.class, MixedShell.class, MixedLightningArrow.class,
			MixedSkyEdge.class, MixedDagger.class, MixedLunarArrow.class, MixedFeather.class, MixedSlash.class, MixedPhial.class,
			MixedPotion.class, MixedWave.class, MixedArcaneBlast.class, MixedCatchFlame.class};

	/**
	 * Only a holder of static members and nested classes, so it is never instantiated.
	 */
	private ApprenticeMixins() {}

	/** The session, Ars-driven flag and alchemy binding the state mixins add, and the behaviour mixins' wrappers. */
	static final class Carry {
		/**
		 * Null means the entity behaves stock in tick and entity hits; a block hit still reports
		 * nothing without it.
		 */
		CastSession session;
		/**
		 * When true, tick runs only baseTick, so the entity's own tick (its flight and hit
		 * detection) is skipped while Ars moves it.
		 */
		boolean driven;
		/**
		 * Read only by alchemy(); for Alchemic entities the session lives inside this binding
		 * rather than in the session field.
		 */
		AlchemyBinding binding;

		/** A tick: stock without a session, carried while Ars drives it, else run through the session. */
		void tick(Entity self, Runnable original) {
			// Checked in this order: no session runs the stock tick; a driven carrier gets only
			// baseTick; otherwise the stock tick runs inside session.activate, and a false answer
			// from activate discards the entity.
			if (session == null) original.run();
			else if (driven) self.baseTick();
			else if (!session.activate(() -> { original.run(); return true; })) self.discard();
		}

		/** An entity hit: allies and refused casts are spared; a hit that hurt goes on with the cast. */
		void entity(EntityHitResult hit, Runnable original) {
			// Conditions short-circuit left to right, so a refused cast or an ally of the caster
			// never reaches the stock hit and takes no damage. ImpactTriggers.resolve runs the
			// stock hit under the ENTITY_DAMAGE policy, and only a true result reports the impact
			// to the session.
			if (session == null) original.run();
			else if (session.permitted() && !Allies.areAllies(session.caster(), hit.getEntity())
					&& ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE, original)) session.impact(hit);
		}

		/** A block hit runs stock, then goes on with the cast. */
		void block(HitResult hit, Runnable original) {
			// The stock block hit always runs first, with or without a session, so the cast goes
			// on only after the native projectile has reacted.
			original.run();
			if (session != null) session.impact(hit);
		}

		/** An alchemy projectile's hit: through its binding when it has one. */
		void alchemy(Entity self, HitResult hit, Runnable original) {
			// Without a binding the hit is stock; with one, the binding decides whether and how
			// the stock hit runs.
			if (binding == null) original.run();
			else binding.hit(self, hit, original);
		}
	}

	/**
	 * Implementers must return the same Carry on every call; each one here returns its own final
	 * field, so state written through these defaults survives between calls.
	 */
	interface Carried extends NativeCastCarrier {
		Carry carry();
		default CastSession briraRex$session() { return carry().session; }
		default void briraRex$session(CastSession session) { carry().session = session; }
		default boolean briraRex$arsDriven() { return carry().driven; }
		default void briraRex$arsDriven(boolean driven) { carry().driven = driven; }
	}

	/** An alchemy projectile keeps its session in its binding. */
	interface Alchemic extends AlchemyProjectileState, AlchemyProjectileAccess, Carried {
		/**
		 * The binding accessors read and write the Carry's binding field directly.
		 */
		default AlchemyBinding briraRex$alchemy() { return carry().binding; }
		default void briraRex$alchemy(AlchemyBinding binding) { carry().binding = binding; }
		/**
		 * Reads the session out of the binding, so an unbound alchemy projectile reports no
		 * session even if Carry.session was set.
		 */
		default CastSession briraRex$session() { return carry().binding == null ? null : carry().binding.session; }
		/**
		 * With no binding the write is dropped, so the binding must be installed before the
		 * session is assigned.
		 */
		default void briraRex$session(CastSession session) { if (carry().binding != null) carry().binding.session = session; }
	}

	/**
	 * Apprentice's spells with the family's @Invoker accessors. The damage invoker calls the spell's own getDamage; the
	 * plain stand-in spells have none, nor the other invoked formulas, so plain values answer for them.
	 */
	abstract static class MixedSpell extends ApprenticeSpell implements ApprenticeBloodyArrowAccess, ApprenticeEchoArrowAccess,
			ApprenticeSacredArrowAccess, ApprenticeFireSpearAccess, ApprenticeFireSmashAccess, ApprenticeLightningArrowAccess,
			ApprenticeSkyEdgeAccess, ApprenticeExtractAccess, ApprenticePhialAccess, ApprenticeLunarAimAccess,
			ApprenticeInscribeIceAccess, ApprenticeFeatherAccess, ApprenticeManaSlashAccess, ApprenticeFireJetAccess,
			ApprenticeShockAccess, ApprenticeArcaneBeamAccess, ApprenticeCelestialAccess {
		/**
		 * Passes the spell's name, school, cast type, mana costs, cast time and cooldown through
		 * unchanged.
		 */
		protected MixedSpell(String name, SchoolType school, CastType type, int mana, int manaPerLevel, int castTime, int cooldown) {
			super(name, school, type, mana, manaPerLevel, castTime, cooldown);
		}

		/**
		 * Looks up a public getDamage(int, LivingEntity) on the runtime class, inherited ones
		 * included, and unboxes its result to float.
		 */
		public float briraRex$damage(int level, LivingEntity caster) {
			try {
				return (float) getClass().getMethod("getDamage", int.class, LivingEntity.class).invoke(this, level, caster);
			} catch (NoSuchMethodException plain) {
				// A spell with no such method falls back to scaled(4, 1, level, caster).
				return scaled(4, 1, level, caster);
			} catch (ReflectiveOperationException failure) {
				// Any other reflective failure, including an exception thrown inside getDamage
				// itself (an InvocationTargetException), becomes an IllegalStateException.
				throw new IllegalStateException(failure);
			}
		}

		/**
		 * The remaining formulas are fixed: at level 3, orbs gives 1 + 3 / 2 = 2 by integer
		 * division, count gives 3, radius gives 2 + 1.5 = 3.5, amplifier gives 2 and burn gives 40
		 * + 60 = 100.
		 */
		public float briraRex$damage() { return 4; }
		/**
		 * The catalyst is ignored; this answers exactly as the two-argument damage.
		 */
		public float briraRex$damage(int level, LivingEntity caster, ItemStack catalyst) { return briraRex$damage(level, caster); }
		public int briraRex$orbs(int level) { return 1 + level / 2; }
		public float briraRex$healing(int level, LivingEntity caster) { return 1; }
		public int briraRex$count(int level, LivingEntity caster) { return 2 + level / 2; }
		public float briraRex$penetration() { return 0.5F; }
		public float briraRex$radius(int level, LivingEntity caster) { return 2 + level / 2F; }
		public float briraRex$radius(int level) { return 2 + level / 2F; }
		public int briraRex$amplifier(int level, LivingEntity caster) { return level - 1; }
		public int briraRex$rpm(int level, LivingEntity caster) { return 600; }
		/**
		 * No catalyst is ever found, so code that needs one takes its empty path.
		 */
		public Optional<ItemStack> briraRex$catalyst(LivingEntity caster) { return Optional.empty(); }
		public float briraRex$multiplier() { return 1; }
		public int briraRex$burn(int level) { return 40 + 20 * level; }
		public int briraRex$charge(int level, LivingEntity caster) { return 5; }
	}

	/**
	 * Routes its tick and both hit kinds through its own Carry.
	 */
	static class MixedBloodyArrow extends BloodyArrowEntity implements BloodyArrowState, Carried {
		final Carry carry = new Carry();
		public MixedBloodyArrow(EntityType<? extends BloodyArrowEntity> type, Level level) { super(type, level); }
		public Carry carry() { return carry; }
		/**
		 * Requires a set session whose execution is a BloodyArrowExecution; otherwise it throws
		 * instead of returning a trajectory.
		 */
		public EntityProjectileSpell confluxTrajectory() { return ((BloodyArrowExecution) carry.session.execution()).trajectory(); }
		/**
		 * onHit dispatches by hit type to the overridden onHitEntity or onHitBlock, so a reported
		 * hit passes through the same Carry checks as one found in flight.
		 */
		public void briraRex$hit(HitResult hit) { onHit(hit); }
		/**
		 * The stock tick is passed as the Runnable that Carry may run, skip or wrap.
		 */
		@Override public void tick() { carry.tick(this, super::tick); }
		@Override protected void onHitEntity(EntityHitResult hit) { carry.entity(hit, () -> super.onHitEntity(hit)); }
		@Override protected void onHitBlock(BlockHitResult hit) { carry.block(hit, () -> super.onHitBlock(hit)); }
	}

	/** The kunai's stock hit runs inside the Blood Brand binding of its session. */
	static class MixedKunai extends BloodBrandKunai implements BloodBrandCarrier, Carried {
		final Carry carry = new Carry();
		/**
		 * Set only through briraRex$casterUuid.
		 */
		UUID casterUuid;
		public MixedKunai(EntityType<? extends BloodBrandKunai> type, Level level, LivingEntity owner) { super(type, level, owner); }
		public Carry carry() { return carry; }
		public EntityProjectileSpell confluxTrajectory() { return ((BloodBrandExecution) carry.session.execution()).trajectory(); }
		public void briraRex$casterUuid(UUID uuid) { casterUuid = uuid; }
		public void briraRex$hit(HitResult hit) { onHit(hit); }
		@Override public void tick() { carry.tick(this, super::tick); }
		@Override protected void onHitEntity(EntityHitResult hit) {
			// Two layers: Carry's ally and permission checks run first, and only then does the
			// stock hit run inside BloodBrandBinding.during for the carried session.
			carry.entity(hit, () -> BloodBrandBinding.during(carry.session, () -> super.onHitEntity(hit)));
		}
		@Override protected void onHitBlock(BlockHitResult hit) { carry.block(hit, () -> super.onHitBlock(hit)); }
	}

	/** The echo's hits run in its session's scope and go on with the cast through its execution. */
	static class MixedEchoArrow extends EchoArrowEntity implements EchoArrowState, AlchemyProjectileAccess, Carried {
		final Carry carry = new Carry();
		public MixedEchoArrow(EntityType<? extends EchoArrowEntity> type, Level level) { super(type, level); }
		public Carry carry() { return carry; }
		/**
		 * Goes through onHit, so the hit ends up in impact below.
		 */
		public void briraRex$nativeHit(HitResult hit) { onHit(hit); }
		@Override public void tick() { carry.tick(this, super::tick); }
		@Override protected void onHitEntity(EntityHitResult hit) { impact(hit, () -> super.onHitEntity(hit)); }
		@Override protected void onHitBlock(BlockHitResult hit) { impact(hit, () -> super.onHitBlock(hit)); }
		/**
		 * Shared by entity and block hits; the ally check applies only to entity hits, so a block
		 * hit needs only a permitted session.
		 */
		private void impact(HitResult hit, Runnable original) {
			CastSession session = carry.session;
			// With a session, the stock hit runs inside EchoArrowExecution.run, and a true resolve
			// reports the hit to the execution's impact rather than to session.impact.
			if (session == null) original.run();
			else if (!(hit instanceof EntityHitResult e && Allies.areAllies(session.caster(), e.getEntity())) && session.permitted()
					&& ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE, () -> EchoArrowExecution.run(session, this, original)))
				((EchoArrowExecution) session.execution()).impact(session, this, hit);
		}
	}

	/**
	 * Holds only a session, with no Carry and no overridden tick or hits, so the core's behaviour
	 * stays stock.
	 */
	static class MixedEchoCore extends EchoArrowCoreEntity implements EchoCoreState {
		CastSession session;
		public MixedEchoCore(EntityType<? extends EchoArrowCoreEntity> type, Level level) { super(type, level); }
		public CastSession briraRex$session() { return session; }
		public void briraRex$session(CastSession value) { session = value; }
	}

	/** Only a physical block hit (not while chasing) goes on with the cast. */
	static class MixedSacredArrow extends SacredArrowEntity implements SacredArrowState, Carried {
		final Carry carry = new Carry();
		public MixedSacredArrow(EntityType<? extends SacredArrowEntity> type, Level level) { super(type, level); }
		public Carry carry() { return carry; }
		public EntityProjectileSpell confluxTrajectory() { return ((SacredArrowExecution) carry.session.execution()).trajectory(); }
		public void briraRex$hit(HitResult hit) { onHit(hit); }
		@Override public void tick() { carry.tick(this, super::tick); }
		@Override protected void onHitEntity(EntityHitResult hit) { carry.entity(hit, () -> super.onHitEntity(hit)); }
		@Override protected void onHitBlock(BlockHitResult hit) {
			// Read before the stock hit runs, so whatever that hit does to the chasing state does
			// not change the decision.
			boolean physical = !isChasing();
			super.onHitBlock(hit);
			// The stock block hit always runs, but the cast goes on only when the arrow was not
			// chasing and a session is set.
			if (physical && carry.session != null) carry.session.impact(hit);
		}
	}

	static class MixedSpear extends MagicSpearMissileEntity implements FireProjectileState, FireSpearControl, Carried {
		final Carry carry = new Carry();
		public MixedSpear(EntityType<? extends MagicSpearMissileEntity> type, Level level) { super(type, level); }
		public Carry carry() { return carry; }
		/**
		 * Does nothing here.
		 */
		public void briraRex$boost() {}
		public void briraRex$hit(HitResult hit) { onHit(hit); }
		@Override public void tick() { carry.tick(this, super::tick); }
		@Override protected void onHitEntity(EntityHitResult hit) { carry.entity(hit, () -> super.onHitEntity(hit)); }
		@Override protected void onHitBlock(BlockHitResult hit) { carry.block(hit, () -> super.onHitBlock(hit)); }
	}

	static class MixedShell extends ArtisanSmashShellEntity implements FireProjectileState, Carried {
		final Carry carry = new Carry();
		public MixedShell(EntityType<? extends ArtisanSmashShellEntity> type, Level level) { super(type, level); }
		public Carry carry() { return carry; }
		public void briraRex$hit(HitResult hit) { onHit(hit); }
		@Override public void tick() { carry.tick(this, super::tick); }
		@Override protected void onHitEntity(EntityHitResult hit) { carry.entity(hit, () -> super.onHitEntity(hit)); }
		@Override protected void onHitBlock(BlockHitResult hit) { carry.block(hit, () -> super.onHitBlock(hit)); }
	}

	/** A reported hit is struck by the arrow's mixin itself, once a target, and a block stops it; its flight only feeds the client. */
	static class MixedLightningArrow extends LightningArrowEntity implements LightningArrowState, Carried {
		/**
		 * Each arrow owns its own Carry; one is never shared between entities.
		 */
		final Carry carry = new Carry();
		/**
		 * UUIDs already struck by reported hits, so each entity is hit at most once per arrow.
		 */
		final Set<UUID> hitTargets = new HashSet<>();
		public MixedLightningArrow(EntityType<? extends LightningArrowEntity> type, Level level) { super(type, level); }
		public Carry carry() { return carry; }
		/**
		 * Multiplies the current velocity in place; for example (1, 0, 0) scaled by 0.5 becomes
		 * (0.5, 0, 0).
		 */
		public void briraRex$scaleSpeed(double multiplier) { setDeltaMovement(getDeltaMovement().scale(multiplier)); }
		/**
		 * Does nothing here.
		 */
		public void briraRex$flight(Vec3 position, Vec3 direction, double speed, double distance) {}
		public void briraRex$hit(HitResult hit) {
			CastSession s = carry.session;
			// Nothing happens without a permitted session, not even stopping on a block.
			if (s == null || !s.permitted()) return;
			// A block stops the arrow and always goes on with the cast.
			if (hit instanceof BlockHitResult) stop();
			// && binds tighter than ||, so the entity conditions apply only to entity hits. The
			// UUID is recorded before damage is applied, so a target whose damage fails is still
			// marked and later reports on it are ignored; only damage that lands reports the
			// impact.
			if (hit instanceof BlockHitResult || hit instanceof EntityHitResult e && CombatTools.isValidCombatTarget(e.getEntity(), s.damageOwner())
					&& !Allies.areAllies(s.caster(), e.getEntity()) && hitTargets.add(e.getEntity().getUUID())
					&& ApprenticeCombat.applyDamage(e.getEntity(), getDamage(), CombatTools.getDamageSource(level(), this, s.damageOwner(),
							DamageTypes.LIGHTNING_ARROW), SpellRegistry.LIGHTNING_ARROW.get())) s.impact(hit);
		}
		/**
		 * onHitBlock is not overridden, so a block reached in the arrow's own flight runs stock
		 * and reports nothing to the session.
		 */
		@Override public void tick() { carry.tick(this, super::tick); }
		@Override protected void onHitEntity(EntityHitResult hit) { carry.entity(hit, () -> super.onHitEntity(hit)); }
	}

	static class MixedSkyEdge extends SkyEdgeProjectileEntity implements LightningProjectileState, Carried {
		final Carry carry = new Carry();
		public MixedSkyEdge(EntityType<? extends SkyEdgeProjectileEntity> type, Level level) { super(type, level); }
		/**
		 * The owner-taking constructor passes the owner to the native entity.
		 */
		public MixedSkyEdge(EntityType<? extends SkyEdgeProjectileEntity> type, Level level, LivingEntity owner) { super(type, level, owner); }
		public Carry carry() { return carry; }
		public void briraRex$hit(HitResult hit) { onHit(hit); }
		@Override public void tick() { carry.tick(this, super::tick); }
		@Override protected void onHitEntity(EntityHitResult hit) { carry.entity(hit, () -> super.onHitEntity(hit)); }
		@Override protected void onHitBlock(BlockHitResult hit) { carry.block(hit, () -> super.onHitBlock(hit)); }
	}

	/** Without a session a stock hit runs in the celestial scope of where it came from. */
	static class MixedDagger extends InscribeIceDaggerEntity implements IceProjectileState, Carried {
		final Carry carry = new Carry();
		public MixedDagger(EntityType<? extends InscribeIceDaggerEntity> type, Level level) { super(type, level); }
		public Carry carry() { return carry; }
		public void briraRex$hit(HitResult hit) { onHit(hit); }
		@Override public void tick() { carry.tick(this, super::tick); }
		@Override protected void onHitEntity(EntityHitResult hit) {
			// Without a session the stock hit runs inside CelestialOrigin.run; with one, Carry's
			// checks apply and no celestial scope is opened.
			if (carry.session == null) CelestialOrigin.run(this, () -> super.onHitEntity(hit));
			else carry.entity(hit, () -> super.onHitEntity(hit));
		}
		@Override protected void onHitBlock(BlockHitResult hit) { carry.block(hit, () -> super.onHitBlock(hit)); }
	}

	static class MixedLunarArrow extends LunarAimArrowEntity implements IceProjectileState, Carried {
		final Carry carry = new Carry();
		public MixedLunarArrow(EntityType<? extends LunarAimArrowEntity> type, Level level) { super(type, level); }
		public Carry carry() { return carry; }
		public void briraRex$hit(HitResult hit) { onHit(hit); }
		@Override public void tick() { carry.tick(this, super::tick); }
		@Override protected void onHitEntity(EntityHitResult hit) {
			// Same split as the dagger: the celestial scope applies only to a hit outside a
			// session.
			if (carry.session == null) CelestialOrigin.run(this, () -> super.onHitEntity(hit));
			else carry.entity(hit, () -> super.onHitEntity(hit));
		}
		@Override protected void onHitBlock(BlockHitResult hit) { carry.block(hit, () -> super.onHitBlock(hit)); }
	}

	static class MixedFeather extends FeatherRushProjectileEntity implements IceProjectileState, FeatherFlight, Carried {
		final Carry carry = new Carry();
		public MixedFeather(EntityType<? extends FeatherRushProjectileEntity> type, Level level) { super(type, level); }
		public Carry carry() { return carry; }
		/**
		 * Normalises the direction and sets the velocity to 1.75 times the speed; for example
		 * direction (0, 0, 2) at speed 2 gives (0, 0, 3.5).
		 */
		public void briraRex$straight(Vec3 direction, double speed) { setDeltaMovement(direction.normalize().scale(1.75 * speed)); }
		public void briraRex$hit(HitResult hit) { onHit(hit); }
		@Override public void tick() { carry.tick(this, super::tick); }
		@Override protected void onHitEntity(EntityHitResult hit) { carry.entity(hit, () -> super.onHitEntity(hit)); }
		@Override protected void onHitBlock(BlockHitResult hit) { carry.block(hit, () -> super.onHitBlock(hit)); }
	}

	/** The slash's mixin wraps its damage of each swept entity, and strikes reported hits itself. */
	static class MixedSlash extends ManaSlashProjectileEntity implements ManaSlashState, Carried {
		final Carry carry = new Carry();
		/**
		 * Entity ids already struck by reported hits, so each entity takes at most one reported
		 * strike.
		 */
		final Set<Integer> victims = new HashSet<>();
		public MixedSlash(EntityType<? extends ManaSlashProjectileEntity> type, Level level) { super(type, level); }
		public Carry carry() { return carry; }
		/**
		 * With a session, the stock tick runs inside NativeSpellDamage.during for the session's
		 * context, so damage dealt while sweeping is attributed to the cast.
		 */
		@Override public void tick() {
			CastSession s = carry.session;
			if (s == null) super.tick();
			else carry.tick(this, () -> NativeSpellDamage.during(s.context(), () -> { super.tick(); return true; }));
			// Runs after the routed tick, so a driven slash is discarded on the first tick that
			// reads tickCount 20 or more.
			if (carry.driven && tickCount >= 20) discard();
		}
		/**
		 * Called for each swept entity; the hit result is built so the sweep can pass through
		 * Carry's entity checks.
		 */
		@Override protected void damageEntity(Entity target) {
			CastSession s = carry.session;
			EntityHitResult hit = new EntityHitResult(target);
			if (s == null) super.damageEntity(target);
			else if (target != s.executor()) carry.entity(hit, () -> NativeSpellDamage.during(s.context(), () -> {
				super.damageEntity(target);
				return true;
			}));
		}
		@Override protected void onHitBlock(BlockHitResult hit) { carry.block(hit, () -> super.onHitBlock(hit)); }
		/**
		 * A block goes through onHit to the overridden onHitBlock. An entity is struck only when
		 * it is a valid combat target for the slash's owner and its id is new; the strike itself
		 * goes through damageEntity and therefore the session.
		 */
		public void briraRex$hit(HitResult hit) {
			if (hit instanceof BlockHitResult) onHit(hit);
			else if (hit instanceof EntityHitResult e && CombatTools.isValidCombatTarget(e.getEntity(), getOwner())
					&& victims.add(e.getEntity().getId())) damageEntity(e.getEntity());
		}
	}

	/** A bound phial hits through its binding. */
	static class MixedPhial extends CompoundPhialProjectileEntity implements Alchemic {
		/**
		 * tick is not overridden, so the phial flies stock; only its hits are routed.
		 */
		final Carry carry = new Carry();
		public MixedPhial(EntityType<? extends CompoundPhialProjectileEntity> type, Level level) { super(type, level); }
		public Carry carry() { return carry; }
		public void briraRex$nativeHit(HitResult hit) { onHit(hit); }
		/**
		 * Both hit kinds go through carry.alchemy, so a bound phial never runs its stock hit
		 * directly.
		 */
		@Override protected void onHitEntity(EntityHitResult hit) { carry.alchemy(this, hit, () -> super.onHitEntity(hit)); }
		@Override protected void onHitBlock(BlockHitResult hit) { carry.alchemy(this, hit, () -> super.onHitBlock(hit)); }
	}

	/** A bound potion breaks through its binding (ApprenticeExtractImpactMixin). */
	static class MixedPotion extends ExtractPotionProjectileEntity implements Alchemic {
		final Carry carry = new Carry();
		public MixedPotion(EntityType<? extends ExtractPotionProjectileEntity> type, Level level) { super(type, level); }
		/**
		 * The owner-taking constructor passes the owner to the native entity.
		 */
		public MixedPotion(EntityType<? extends ExtractPotionProjectileEntity> type, Level level, LivingEntity owner) { super(type, level, owner); }
		public Carry carry() { return carry; }
		/**
		 * Goes through the overridden onHit below, so it too passes the binding.
		 */
		public void briraRex$nativeHit(HitResult hit) { onHit(hit); }
		/**
		 * Overrides onHit itself rather than the entity and block hits, so the whole break passes
		 * through the binding once, whatever it struck.
		 */
		@Override protected void onHit(HitResult hit) { carry.alchemy(this, hit, () -> super.onHit(hit)); }
	}

	static class MixedWave extends CombustionJetWaveEntity implements ApprenticeFireWaveAccess {
		public MixedWave(EntityType<? extends CombustionJetWaveEntity> type, Level level, LivingEntity owner) { super(type, level, owner); }
		/**
		 * Does nothing here.
		 */
		public void briraRex$spawn(Vec3 direction) {}
	}

	/** Inside a blast scope frame the frame's hit is the target, its owner is credited and the damage recorded. */
	static class MixedArcaneBlast extends ArcaneBlast {
		public MixedArcaneBlast() {}
		/**
		 * Without a frame the cast is stock. Inside one, damage is computed from the caster and
		 * spell level, while the source credits frame.owner.
		 */
		@Override public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource source, MagicData data) {
			ArcaneBlastScope.Frame frame = ArcaneBlastScope.current();
			// The result is ORed into damaged, so once a cast in a frame lands damage the flag
			// stays true for that frame.
			if (frame == null) super.onCast(level, spellLevel, entity, source, data);
			else frame.damaged |= CombatTools.applySpellDamage(frame.hit.getEntity(), getDamage(spellLevel, entity),
					CombatTools.getDamageSource(level, frame.owner, DamageTypes.SPELL), this, CombatTools.KnockbackTypes.DEFAULT);
		}
	}

	/** The hit the adapter supplies becomes the cast target. */
	static class MixedCatchFlame extends CatchFlame {
		public MixedCatchFlame() {}
		/**
		 * A null adapter target falls back to the spell's own target resolution.
		 */
		@Override protected Object resolveCastTarget(Level level, LivingEntity caster) {
			HitResult hit = CatchFlameAdapter.target();
			// The adapter's hit is converted by nativeTarget before it is returned as the cast
			// target.
			return hit != null ? CatchFlameAdapter.nativeTarget(hit) : super.resolveCastTarget(level, caster);
		}
	}
}

/*
 * Subclasses each sensing spell, or its cast data, to implement the access interface its mixin
 * adds. Each method passes its arguments unchanged to the spell method it names and returns that
 * result. Static accessors sit on separate holder classes that implement the interface and call
 * the spell's static method by class name. SensingTest names this holder in its MixinRuntime.Mixes
 * annotation, and MIXED lists every class declared below.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.mixin.ApprenticeDeepSensorAccess;
import dev.brirarex.mixin.ApprenticeLensAccess;
import dev.brirarex.mixin.ApprenticeLensDataAccess;
import dev.brirarex.mixin.ApprenticeLensSafetyAccess;
import dev.brirarex.mixin.ApprenticeRemoteEyeAccess;
import dev.brirarex.mixin.ApprenticeSenseEvilAccess;
import dev.brirarex.mixin.ApprenticeTerraAccess;
import dev.brirarex.mixin.ApprenticeTreasureAccess;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import jp.aquafactory.apprenticecodex.network.packet.SenseEvilHighlightsPacket;
import jp.aquafactory.apprenticecodex.spell.deepsensor.DeepSensor;
import jp.aquafactory.apprenticecodex.spell.otherworldlens.OtherworldLens;
import jp.aquafactory.apprenticecodex.spell.otherworldlens.OtherworldLensTargetSafety;
import jp.aquafactory.apprenticecodex.spell.remoteeye.RemoteEye;
import jp.aquafactory.apprenticecodex.spell.senseevil.SenseEvil;
import jp.aquafactory.apprenticecodex.spell.terraresonance.TerraResonance;
import jp.aquafactory.apprenticecodex.spell.treasuredivination.TreasureDivination;
import jp.aquafactory.apprenticecodex.utility.BlockTargetData;

import net.minecraft.server.level.ServerLevel;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** The sensing spells with the accessors their mixins add: each invoker calls the method it names, static ones too. */
final class SensingMixins {
	/**
	 * Names each of the nine classes declared below; a sensing class added to this file belongs in
	 * this list as well.
	 */
	static final Class<?>[] MIXED = {MixedDeepSensor.class, MixedTerraResonance.class, MixedTreasureDivination.class,
			MixedRemoteEye.class, MixedSenseEvil.class, SenseEvilInvokers.class, LensInvokers.class, LensSafetyInvokers.class,
			MixedLensData.class};

	/**
	 * Private, so the holder is never instantiated; it only carries MIXED.
	 */
	private SensingMixins() {}
}

final class MixedDeepSensor extends DeepSensor implements ApprenticeDeepSensorAccess {
	public MixedDeepSensor() {}
	/**
	 * SensingTest expects 600 ticks of the sensor effect from a plain self cast, and with
	 * ExtendTime the remote eye's duration must grow by the same ratio.
	 */
	public int briraRex$duration(int rank, LivingEntity caster) { return getDuration(rank, caster); }
}

final class MixedTerraResonance extends TerraResonance implements ApprenticeTerraAccess {
	public MixedTerraResonance() {}
	/**
	 * SensingTest expects a search range of 10 at level 1 when the caster looks straight down.
	 */
	public int briraRex$range(int spellLevel, Entity caster) { return getRange(spellLevel, caster); }
}

final class MixedTreasureDivination extends TreasureDivination implements ApprenticeTreasureAccess {
	public MixedTreasureDivination() {}
	/**
	 * While this channel runs, SensingTest sees a horizontal speed of 0.4 cut to 0.2 after one
	 * tick.
	 */
	public void briraRex$mobility(LivingEntity caster) { applyCastingMobility(caster); }
}

final class MixedRemoteEye extends RemoteEye implements ApprenticeRemoteEyeAccess {
	public MixedRemoteEye() {}
	public int briraRex$duration(int amplifier, LivingEntity caster) { return getDuration(amplifier, caster); }
}

final class MixedSenseEvil extends SenseEvil implements ApprenticeSenseEvilAccess {
	public MixedSenseEvil() {}
	/**
	 * Returned as a double, unlike the int terra range; SensingTest puts the base reach at 12
	 * blocks, with 2 more per AOE augment.
	 */
	public double briraRex$range(int spellLevel, LivingEntity caster) { return getRange(spellLevel, caster); }
}

/** The static invokers of ApprenticeSenseEvilAccess. */
abstract class SenseEvilInvokers implements ApprenticeSenseEvilAccess {
	public static void briraRex$entities(ServerLevel world, LivingEntity caster, AABB box, List<SenseEvilHighlightsPacket.TargetData> targets) {
		// An implementing class does not inherit an interface's static methods, so each static
		// invoker calls the spell's own static method by class name.
		SenseEvil.collectUndeadEntities(world, caster, box, targets);
	}

	public static void briraRex$spawners(ServerLevel world, AABB box, List<SenseEvilHighlightsPacket.TargetData> targets) {
		SenseEvil.collectUndeadSpawners(world, box, targets);
	}
}

/** The static invoker of ApprenticeLensAccess. */
final class LensInvokers implements ApprenticeLensAccess {
	public static float briraRex$range() { return OtherworldLens.getRange(); }
}

/** The static invoker of ApprenticeLensSafetyAccess. */
final class LensSafetyInvokers implements ApprenticeLensSafetyAccess {
	/**
	 * Returns whatever Optional the safety check yields. SensingTest sees a floor block 30 away
	 * refused, and also one with stone placed on it.
	 */
	public static Optional<?> briraRex$validate(Level world, LivingEntity viewer, BlockTargetData target, double range) {
		return OtherworldLensTargetSafety.validate(world, viewer, target, range);
	}
}

final class MixedLensData extends OtherworldLens.OtherworldLensCastData implements ApprenticeLensDataAccess {
	public MixedLensData() {}
	/**
	 * Reads the session id through the inherited getter of the cast data.
	 */
	public UUID briraRex$sessionId() { return getSessionId(); }
}

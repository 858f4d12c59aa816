/*
 * Describes alchemy casts to the casting system: any method with a registered Ars carrier is
 * accepted, a fixed set of augments applies, and each cast gets a new execution.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.brirarex.api.NativeCastAdapter;
import dev.brirarex.casting.CastExecution;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Describes the alchemy casts handled through Ars carriers. */
public final class AlchemyProjectileAdapter implements NativeCastAdapter {
	/**
	 * Chooses the extract potion projectile when true and the compound phial otherwise.
	 */
	private final boolean extracted;

	public AlchemyProjectileAdapter(boolean extracted) {
		this.extracted = extracted;
	}

	@Override public boolean supportsMethod(AbstractSpellPart method) {
		return CarrierRegistry.of(method) != null;
	}

	/**
	 * AOE is accepted only for the phial (not extracted), and the returned set cannot be modified.
	 */
	@Override public Set<AbstractAugment> supportedAugments() {
		var augments = new HashSet<AbstractAugment>(Set.of(
				AugmentAmplify.INSTANCE,
				AugmentDampen.INSTANCE,
				AugmentAccelerate.INSTANCE,
				AugmentDecelerate.INSTANCE,
				AugmentSplit.INSTANCE));
		if (!extracted) {
			augments.add(AugmentAOE.INSTANCE);
		}
		return Set.copyOf(augments);
	}

	@Override public CastExecution createExecution(
			ServerLevel world, LivingEntity caster) {
		return new AlchemyProjectileExecution(world, extracted);
	}
}

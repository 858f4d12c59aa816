/*
 * Subclasses of Apprentice Codex's Mana Charge and phalanx weaponry that carry, for MixinRuntime
 * tests, what the mod's mixins add to them; MIXED lists both. MixedManaCharge sends each server
 * cast tick's mana recovery through the mixin's static handler, passing the wrapped call so the
 * handler can run it. MixedPhalanxWeaponry only stores the defence that the bridge assigns and
 * reads back.
 */
package dev.brirarex.compat.apprentice;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.mixin.ApprenticeChannelMagicToolsMixin;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.aquafactory.apprenticecodex.spell.manacharge.ManaCharge;
import jp.aquafactory.apprenticecodex.spell.phalanxcharge.PhalanxWeaponryEntity;
import jp.aquafactory.apprenticecodex.utility.MagicTools;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** The channel and defence classes with what their mixins add. */
final class ChannelDefenseMixins {
	static final Class<?>[] MIXED = {MixedManaCharge.class, MixedPhalanxWeaponry.class};

	private ChannelDefenseMixins() {}
}

/**
 * Mana Charge as woven: its tick's call of MagicTools.recoverManaSafely goes to the handler of
 * ApprenticeChannelMagicToolsMixin, with the original call as the operation.
 */
final class MixedManaCharge extends ManaCharge {
	public MixedManaCharge() {}

	@Override
	public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, MagicData data) {
		// Unpacks the arguments in the order the handler passes them on: entity, data, then the
		// amount as a boxed Float.
		Operation<Void> original = arguments -> {
			MagicTools.recoverManaSafely((LivingEntity) arguments[0], (MagicData) arguments[1], (Float) arguments[2]);
			return null;
		};
		try {
			// The handler is looked up by name and signature and made accessible, then invoked as
			// a static method with null as its receiver.
			Method handler = ApprenticeChannelMagicToolsMixin.class.getDeclaredMethod("briraRex$restore",
					LivingEntity.class, MagicData.class, float.class, Operation.class);
			handler.setAccessible(true);
			handler.invoke(null, entity, data, getRecoverManaPerTick(spellLevel), original);
		} catch (InvocationTargetException failure) {
			throw new IllegalStateException(failure.getCause());
		} catch (ReflectiveOperationException failure) {
			throw new IllegalStateException(failure);
		}
	}
}

/** ApprenticePhalanxMixin makes the weaponry a NativePhalanxState. */
final class MixedPhalanxWeaponry extends PhalanxWeaponryEntity implements NativePhalanxState {
	/**
	 * Null until the setter runs; nothing here clears it again.
	 */
	private HolyDefenseExecution defense;

	public MixedPhalanxWeaponry(EntityType<?> type, Level level, LivingEntity owner) {
		super(type, level, owner);
	}

	public HolyDefenseExecution briraRex$defense() { return defense; }

	public void briraRex$defense(HolyDefenseExecution value) { defense = value; }
}

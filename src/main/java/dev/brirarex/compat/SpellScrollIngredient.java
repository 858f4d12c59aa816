package dev.brirarex.compat;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.item.Scroll;

import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;
import net.neoforged.neoforge.common.crafting.IngredientType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The recipe ingredient irons_nouveau:spell_scroll that {@link NativeGlyphResources} writes: an
 * Iron's scroll whose spell container holds the spell, at any level.
 */
public record SpellScrollIngredient(ResourceLocation spell) implements ICustomIngredient {
	private static final DeferredRegister<IngredientType<?>> TYPES =
			DeferredRegister.create(NeoForgeRegistries.Keys.INGREDIENT_TYPES, "irons_nouveau");
	/** Read from the recipe's "spell" field. */
	public static final Supplier<IngredientType<SpellScrollIngredient>> TYPE = TYPES.register("spell_scroll",
			() -> new IngredientType<>(ResourceLocation.CODEC.fieldOf("spell")
					.xmap(SpellScrollIngredient::new, SpellScrollIngredient::spell)));

	public static void register(IEventBus modBus) {
		TYPES.register(modBus);
	}

	@Override
	public boolean test(ItemStack stack) {
		ISpellContainer container = stack.getItem() instanceof Scroll ? ISpellContainer.get(stack) : null;
		return container != null && container.getIndexForSpell(SpellRegistry.getSpell(spell)) >= 0;
	}

	/** A scroll is written per spell and level, so no one stack stands for every match. */
	@Override
	public Stream<ItemStack> getItems() {
		return Stream.empty();
	}

	@Override
	public boolean isSimple() {
		return false;
	}

	@Override
	public IngredientType<?> getType() {
		return TYPE.get();
	}
}

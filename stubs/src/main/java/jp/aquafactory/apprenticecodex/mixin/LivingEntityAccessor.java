// Stand-in for Apprentice's Codex LivingEntityAccessor: the access to a living entity's item-use state that the mod's mixin gives LivingEntity.
package jp.aquafactory.apprenticecodex.mixin;

import net.minecraft.world.item.ItemStack;

public interface LivingEntityAccessor {
    void apprenticecodex$setUseItem(ItemStack stack);

    void apprenticecodex$setUseItemRemaining(int ticks);

    void apprenticecodex$setLivingEntityFlag(int flag, boolean value);
}

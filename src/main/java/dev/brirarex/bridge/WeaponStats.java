/*
 * Reads the caster's weapon damage and the Fire Aspect level on its weapon item, returning zero
 * when either source is absent.
 */
package dev.brirarex.bridge;

import io.redspace.ironsspellbooks.api.util.Utils;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

final class WeaponStats {

    private WeaponStats() {
    }

    static float damage(LivingEntity caster) {
        // Entities lacking an attack damage attribute return 0 before Utils.getWeaponDamage is
        // reached.
        if (caster.getAttribute(Attributes.ATTACK_DAMAGE) == null) {
            return 0.0F;
        }
        return Utils.getWeaponDamage(caster);
    }

    static float fireAspect(LivingEntity caster) {
        ItemEnchantments enchantments = caster.getWeaponItem().get(DataComponents.ENCHANTMENTS);
        // A weapon without an enchantments component gives 0; otherwise Fire Aspect is looked up
        // through the caster's level.
        return enchantments == null
                ? 0.0F
                : Utils.getEnchantmentLevel(caster.level(), Enchantments.FIRE_ASPECT, enchantments);
    }
}

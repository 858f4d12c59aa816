// Replaces the dev.arsconflux.api library's ActiveCastRequest (a working stand-in): one attempt to cast a spell.
package dev.arsconflux.api.casting;

import com.hollingsworth.arsnouveau.api.spell.Spell;

import net.minecraft.world.entity.LivingEntity;

public record ActiveCastRequest(LivingEntity caster, Spell spell) {
}

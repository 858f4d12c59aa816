/*
 * Exposes private members of the Sense Evil spell: the range for a spell level and caster, and two
 * static collectors that gather undead entities and undead spawners inside a box into a list of
 * highlight targets.
 */
package dev.brirarex.mixin;

import java.util.List;

import jp.aquafactory.apprenticecodex.network.packet.SenseEvilHighlightsPacket;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.senseevil.SenseEvil", remap = false)
public interface ApprenticeSenseEvilAccess {
    @Invoker("getRange") double briraRex$range(int spellLevel, LivingEntity caster);
    /**
     * Static invoker bodies only throw an error; Mixin replaces them with calls into the target
     * class.
     */
    @Invoker("collectUndeadEntities") static void briraRex$entities(ServerLevel world, LivingEntity caster, AABB box, List<SenseEvilHighlightsPacket.TargetData> targets) { throw new AssertionError(); }
    @Invoker("collectUndeadSpawners") static void briraRex$spawners(ServerLevel world, AABB box, List<SenseEvilHighlightsPacket.TargetData> targets) { throw new AssertionError(); }
}

package dev.brirarex.mixin;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Apprentice's private pocket lifecycle, so the summon's completion finishes it through the same machinery rather
 * than a reimplemented permit-and-deploy.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.tamerspocket.TamersPocket", remap = false)
public interface ApprenticePocketAccess {

    /**
     * Mixin supplies the real static call, so the thrown error marks a body that never runs.
     */
    @Invoker("isOwnedPetBy")
    static boolean briraRex$owned(Entity entity, Player owner) { throw new AssertionError(); }

    @Invoker("findLookTarget")
    LivingEntity briraRex$look(ServerPlayer player);

    @Invoker("findNearbyOwnedPets")
    List<LivingEntity> briraRex$nearby(ServerLevel level, ServerPlayer player);

    /**
     * While a deployment point is set, the placement mixin moves this search's origin and tightens
     * its safety checks.
     */
    @Invoker("findDeployPositions")
    List<BlockPos> briraRex$positions(ServerPlayer player, int count);

    @Invoker("withdrawLockedPets")
    void briraRex$withdraw(ServerPlayer player, List<UUID> locked);

    /**
     * The positions normally come from briraRex$positions with a matching count.
     */
    @Invoker("deployStoredPets")
    void briraRex$deploy(ServerLevel level, ServerPlayer player, List<BlockPos> positions);
}

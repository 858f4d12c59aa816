// Stand-in for Apprentice's Codex TamersPocket: keeps the caster's pets in a pocket and lets them out again.
package jp.aquafactory.apprenticecodex.spell.tamerspocket;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.TamersPocketState;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class TamersPocket extends ApprenticeSpell {
    /** The pets out of the world, by id, while they sit in a pocket. */
    private static final Map<UUID, Entity> POCKET = new ConcurrentHashMap<>();

    public TamersPocket() {
        super("tamers_pocket", SchoolRegistry.NATURE, CastType.INSTANT, 20, 2, 0, 100);
    }

    /** A pet of owner: a living entity owner summoned. */
    protected static boolean isOwnedPetBy(Entity entity, Player owner) {
        return entity instanceof LivingEntity && owner != null && owner.getUUID().equals(SummonManager.getOwner(entity));
    }

    /** The owned pet the player looks at within 5 blocks, or null. */
    protected LivingEntity findLookTarget(ServerPlayer player) {
        Vec3 eyes = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        for (LivingEntity pet : findNearbyOwnedPets((ServerLevel) player.level(), player)) {
            Vec3 towards = pet.getBoundingBox().getCenter().subtract(eyes);
            if (towards.length() <= 5 && towards.normalize().dot(look) > 0.95) return pet;
        }
        return null;
    }

    protected List<LivingEntity> findNearbyOwnedPets(ServerLevel level, ServerPlayer player) {
        return level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(8), pet -> isOwnedPetBy(pet, player));
    }

    /** Takes the given pets out of the world into the player's pocket. */
    protected void withdrawLockedPets(ServerPlayer player, List<UUID> locked) {
        TamersPocketState state = Capabilities.getSpellDataOrNull(player).get(CodexSpellStateTypeRegister.TAMERS_POCKET_STATE);
        for (UUID id : locked) {
            Entity pet = ((ServerLevel) player.level()).getEntity(id);
            if (!isOwnedPetBy(pet, player)) continue;
            player.level().removeEntity(pet);
            POCKET.put(id, pet);
            CompoundTag tag = new CompoundTag();
            tag.putUUID("id", id);
            state.storedPets.add(tag);
        }
    }

    /** Free cells in a row ahead of the player, one per pet. */
    protected List<BlockPos> findDeployPositions(ServerPlayer player, int count) {
        List<BlockPos> positions = new ArrayList<>();
        BlockPos ahead = BlockPos.containing(player.position().add(player.getLookAngle().multiply(2, 0, 2)));
        for (int i = 0; positions.size() < count && i < count + 4; i++) {
            BlockPos pos = ahead.offset(i, 0, 0);
            if (player.level().getBlockState(pos).canBeReplaced()) positions.add(pos);
        }
        return positions;
    }

    /** Lets the stored pets out at the positions, in order. */
    protected void deployStoredPets(ServerLevel level, ServerPlayer player, List<BlockPos> positions) {
        TamersPocketState state = Capabilities.getSpellDataOrNull(player).get(CodexSpellStateTypeRegister.TAMERS_POCKET_STATE);
        for (int i = 0; i < positions.size() && !state.storedPets.isEmpty(); i++) {
            Entity pet = POCKET.remove(state.storedPets.remove(0).getUUID("id"));
            if (pet == null) continue;
            BlockPos pos = positions.get(i);
            pet.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, pet.getYRot(), pet.getXRot());
            level.addFreshEntity(pet);
        }
    }
}

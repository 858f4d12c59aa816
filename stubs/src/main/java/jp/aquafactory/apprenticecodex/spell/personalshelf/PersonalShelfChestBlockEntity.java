// Stand-in for Apprentice's Codex PersonalShelfChestBlockEntity: the placed shelf chest with its owner, facing and the range it lives in.
package jp.aquafactory.apprenticecodex.spell.personalshelf;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PersonalShelfChestBlockEntity extends BlockEntity {
    private UUID ownerUuid;
    private boolean sneakPlaced;
    private Direction facing = Direction.NORTH;
    private double lifeRange;

    public PersonalShelfChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Binds the shelf to its owner, remembers whether the owner sneaked when placing it, and turns it to face. */
    public void setShelfData(ServerPlayer owner, boolean sneakPlaced, Direction facing) {
        this.ownerUuid = owner.getUUID();
        this.sneakPlaced = sneakPlaced;
        this.facing = facing;
        setChanged();
    }

    /** How far the owner may go before the shelf closes. */
    public void setLifeRange(double lifeRange) {
        this.lifeRange = lifeRange;
        setChanged();
    }
}

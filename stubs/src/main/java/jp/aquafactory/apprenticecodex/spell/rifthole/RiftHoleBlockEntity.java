// Stand-in for Apprentice's Codex RiftHoleBlockEntity: one cell of a rift tunnel, remembering the block it replaced, its owner, link and expiry.
package jp.aquafactory.apprenticecodex.spell.rifthole;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RiftHoleBlockEntity extends BlockEntity {
    private BlockState originalState;
    private UUID ownerUuid;
    private UUID linkId;
    private long expireGameTime;

    public RiftHoleBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void initialize(BlockState originalState, UUID ownerUuid, UUID linkId, long expireGameTime) {
        this.originalState = originalState;
        this.ownerUuid = ownerUuid;
        this.linkId = linkId;
        this.expireGameTime = expireGameTime;
    }

    /** The block the hole replaced, put back when it closes. */
    public BlockState getOriginalState() {
        return originalState;
    }
}

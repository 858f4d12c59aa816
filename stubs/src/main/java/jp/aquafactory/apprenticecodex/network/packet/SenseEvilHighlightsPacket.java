// Stand-in for Apprentice's Codex SenseEvilHighlightsPacket: tells a client which undead entities and spawners to highlight.
package jp.aquafactory.apprenticecodex.network.packet;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SenseEvilHighlightsPacket(List<TargetData> targets) implements CustomPacketPayload {
    public static final Type<SenseEvilHighlightsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("apprenticecodex", "sense_evil_highlights"));

    public SenseEvilHighlightsPacket {
        targets = List.copyOf(targets);
    }

    /** One highlight: an entity by id (with -1 for a block), or a spawner block position. */
    public record TargetData(int entityId, BlockPos blockPos) {
        public static TargetData entity(int id) {
            return new TargetData(id, null);
        }

        public static TargetData block(BlockPos pos) {
            return new TargetData(-1, pos);
        }
    }

    @Override
    public Type<SenseEvilHighlightsPacket> type() {
        return TYPE;
    }
}

// Stand-in for Apprentice's Codex LightningArrowImpactPacket: tells clients where a lightning arrow struck, its direction and whether it was the final stop.
package jp.aquafactory.apprenticecodex.network.packet;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record LightningArrowImpactPacket(Vec3 position, Vec3 direction, boolean finalImpact) implements CustomPacketPayload {
    public static final Type<LightningArrowImpactPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("apprenticecodex", "lightning_arrow_impact"));

    @Override
    public Type<LightningArrowImpactPacket> type() {
        return TYPE;
    }
}

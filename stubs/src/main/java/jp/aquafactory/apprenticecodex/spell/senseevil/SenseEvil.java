// Stand-in for Apprentice's Codex SenseEvil: shows the caster the undead and the monster spawners around it.
package jp.aquafactory.apprenticecodex.spell.senseevil;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import java.util.List;
import java.util.Set;
import jp.aquafactory.apprenticecodex.network.packet.SenseEvilHighlightsPacket;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

public class SenseEvil extends ApprenticeSpell {
    /** The undead kinds of entity. */
    private static final Set<String> UNDEAD = Set.of("minecraft:zombie", "minecraft:husk", "minecraft:drowned",
            "minecraft:zombie_villager", "minecraft:skeleton", "minecraft:stray", "minecraft:wither_skeleton",
            "minecraft:phantom", "minecraft:zoglin", "minecraft:wither");

    public SenseEvil() {
        super("sense_evil", SchoolRegistry.HOLY, CastType.INSTANT, 20, 2, 0, 200);
    }

    protected double getRange(int spellLevel, LivingEntity caster) {
        return 12.0 + 4.0 * (Math.max(1, spellLevel) - 1);
    }

    /** Adds every living undead in the box but the caster. */
    public static void collectUndeadEntities(ServerLevel level, LivingEntity caster, AABB box,
                                             List<SenseEvilHighlightsPacket.TargetData> targets) {
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != caster && e.isAlive() && UNDEAD.contains(e.getType().toString())))
            targets.add(SenseEvilHighlightsPacket.TargetData.entity(entity.getId()));
    }

    /** Adds every monster spawner block in the box. */
    public static void collectUndeadSpawners(ServerLevel level, AABB box, List<SenseEvilHighlightsPacket.TargetData> targets) {
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++)
            for (int y = Math.max(level.getMinBuildHeight(), Mth.floor(box.minY)); y <= Math.min(level.getMaxBuildHeight() - 1, Mth.floor(box.maxY)); y++)
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    ResourceLocation id = level.getBlockState(pos).getBlock().getRegistryName();
                    if (id != null && id.getPath().equals("spawner")) targets.add(SenseEvilHighlightsPacket.TargetData.block(pos));
                }
    }
}

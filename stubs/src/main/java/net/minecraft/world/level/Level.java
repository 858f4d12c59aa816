// Stand-in for Minecraft's net.minecraft.world.level.Level: entities, block states by position (default air), game time and sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public class Level implements LevelAccessor {
    public static final ResourceKey<Registry<Level>> DIMENSION_REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("the_end"));
    private static final Holder<DamageType> EXPLOSION = Holder.direct(new DamageType("explosion", 0.1F));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    // ---- entities
    /** Posts EntityJoinLevelEvent; adds the entity unless a listener cancels it (or it is removed or already here). */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entitiesById.containsKey(entity.getId()) || entitiesByUuid.containsKey(entity.getUUID())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entity.setLevel(this);
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    /** Drops the entity from this level's lists (called when an entity is removed), then posts EntityLeaveLevelEvent. */
    public void removeEntity(Entity entity) {
        if (entitiesById.get(entity.getId()) != entity) return;
        entitiesById.remove(entity.getId());
        if (entitiesByUuid.get(entity.getUUID()) == entity) entitiesByUuid.remove(entity.getUUID());
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public Entity getEntity(int id) {
        return entitiesById.get(id);
    }

    public Entity getEntity(UUID uuid) {
        return entitiesByUuid.get(uuid);
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entitiesById.values());
    }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof Player p) list.add(p);
        return list;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && (filter == null || filter.test(e))) list.add(e);
        return list;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, null);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter == null || filter.test(t)) list.add(t);
            }
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, null);
    }

    // ---- blocks
    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    /**
     * Fixed here at -64, with 320 as the top, whereas the game takes both from the level's
     * dimension type.
     */
    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    /**
     * Tests only the world border here, whereas the game asks whether the chunk at pos is loaded.
     */
    public boolean hasChunkAt(BlockPos pos) {
        return worldBorder.isWithinBounds(pos);
    }

    public boolean hasChunksAt(BlockPos from, BlockPos to) {
        // As in the game, the chunks from the first corner's to the second's: corners out of order span none.
        if (from.getX() >> 4 > to.getX() >> 4 || from.getZ() >> 4 > to.getZ() >> 4) return true;
        // Only the two corner chunks are tested here, whereas the game tests every chunk between
        // them.
        return hasChunkAt(from) && hasChunkAt(to);
    }

    public BlockState getBlockState(BlockPos pos) {
        // Gives plain air above or below the build range, whereas the game gives void air.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * The flags are ignored here, so no neighbour updates, client sync or block place and remove
     * callbacks run, unlike the game.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old.equals(state)) return false;
        if (state.isAir()) blocks.remove(key);
        else blocks.put(key, state);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity gone = blockEntities.remove(key);
            if (gone != null) gone.setRemoved();
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.newBlockEntity(key, state);
                if (created != null) setBlockEntity(created);
            }
        } else if (blockEntities.get(key) != null) blockEntities.get(key).setBlockState(state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean moved) {
        // Always sets air and ignores moved, whereas the game leaves the position's fluid behind,
        // so there a waterlogged block turns to water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    /** The capability at pos: the block entity there when it provides the capability's type, else null. */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity be = getBlockEntity(pos);
        // The context is ignored and no registered capability providers are asked, unlike
        // NeoForge; only a block entity that is itself of the capability's type answers.
        return capability.typeClass().isInstance(be) ? capability.typeClass().cast(be) : null;
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        return worldBorder.isWithinBounds(pos) && !isOutsideBuildHeight(pos);
    }

    public Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos, ctx).move(x, y, z);
                    if (shape.toAabbs().stream().anyMatch(b -> b.intersects(box))) shapes.add(shape);
                }
        return shapes;
    }

    public boolean noCollision(Entity entity, AABB box) {
        return !getBlockCollisions(entity, box).iterator().hasNext();
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    public boolean noCollision(AABB box) {
        return noCollision(null, box);
    }

    /** Walks the blocks along the segment and returns the first whose shape (or fluid, if asked) the segment enters. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 delta = to.subtract(from);
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
        int stepX = (int) Math.signum(delta.x), stepY = (int) Math.signum(delta.y), stepZ = (int) Math.signum(delta.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.x);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.y);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.z);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? 1 - (from.x - x) : from.x - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? 1 - (from.y - y) : from.y - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? 1 - (from.z - z) : from.z - z);
        // Gives up after 4096 blocks and reports a miss, whereas the game's traversal runs to the
        // segment's end.
        for (int guard = 0; guard < 4096; guard++) {
            BlockHitResult hit = clipBlock(context, new BlockPos(x, y, z), from, to);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return BlockHitResult.miss(to, Direction.getNearest(delta.x, delta.y, delta.z), BlockPos.containing(to));
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = getBlockState(pos);
        boolean solid = context.block() == ClipContext.Block.COLLIDER
                ? !state.getCollisionShape(this, pos, context.entity() == null ? CollisionContext.empty() : CollisionContext.of(context.entity())).isEmpty()
                : !state.getShape(this, pos).isEmpty();
        boolean fluid = context.fluid() != ClipContext.Fluid.NONE && !state.getFluidState().isEmpty()
                && (context.fluid() != ClipContext.Fluid.SOURCE_ONLY || state.getFluidState().isSource());
        if (!solid && !fluid) return null;
        // Any non-empty shape is hit as a full cube here, whereas the game clips against the
        // block's own shape.
        AABB box = new AABB(pos);
        if (box.contains(from)) return new BlockHitResult(from, Direction.getNearest(from.x - to.x, from.y - to.y, from.z - to.z), pos, true);
        return box.clip(from, to).map(at -> new BlockHitResult(at, faceAt(box, at), pos, false)).orElse(null);
    }

    private static Direction faceAt(AABB box, Vec3 at) {
        double[] d = {Math.abs(at.x - box.minX), Math.abs(at.x - box.maxX), Math.abs(at.y - box.minY), Math.abs(at.y - box.maxY),
                Math.abs(at.z - box.minZ), Math.abs(at.z - box.maxZ)};
        Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
        int best = 0;
        for (int i = 1; i < 6; i++) if (d[i] < d[best]) best = i;
        return faces[best];
    }

    // ---- sounds and explosions
    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Every sound played in this level, in order. */
    public List<PlayedSound> sounds() {
        return Collections.unmodifiableList(sounds);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only records the sound, and nothing reaches players, unlike the game.
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source) {
        playSound(except, pos, sound, source, 1.0F, 1.0F);
    }

    /** Shows particles to players; a plain level shows nothing (a server level records them). */
    protected void showParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
    }

    /** Plays the sound, shows the particles and, for a radius above 0 that is not NONE, hurts living entities within twice the radius. */
    public void explode(Entity source, DamageSource damageSource, Object damageCalculator, double x, double y, double z, float radius,
            boolean fire, ExplosionInteraction interaction, ParticleOptions smallParticles, ParticleOptions largeParticles,
            Holder<SoundEvent> sound) {
        // No blocks break, no fire is set, no knockback is given and the damage calculator is
        // unused here, unlike the game's explosion.
        playSound(null, x, y, z, sound, SoundSource.BLOCKS, 4.0F, 1.0F);
        showParticles(radius >= 2.0F ? largeParticles : smallParticles, x, y, z, 1, 0, 0, 0, 0);
        if (radius <= 0) return;
        Vec3 center = new Vec3(x, y, z);
        double reach = radius * 2.0;
        DamageSource dmg = damageSource != null ? damageSource : new DamageSource(EXPLOSION, source, source);
        for (LivingEntity e : getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(reach))) {
            double dist = Math.sqrt(e.distanceToSqr(center)) / reach;
            // Damage here is (1-d)²·7·reach+1, with d the distance divided by reach; the game uses
            // (i²+i)/2·7·reach+1, with i being (1-d) times how much of the entity the blast can
            // see. At radius 2 and half reach this gives 0.25·28+1 = 8 here, and 11.5 in the game
            // with full exposure.
            if (dist <= 1.0) e.hurt(dmg, (float) ((1.0 - dist) * (1.0 - dist) * 7.0 * reach + 1.0));
        }
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}

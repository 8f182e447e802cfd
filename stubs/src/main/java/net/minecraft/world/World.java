// Stand-in for Minecraft's net.minecraft.world.World: only what GravityMod calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.fluid.FluidState;
import net.minecraft.particles.IParticleData;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.border.WorldBorder;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * A plain world: entities by id and UUID, block states (air where none was set), tile entities and
 * a set of redstone-powered positions. No lighting, weather, chunks or collision logic.
 */
public abstract class World implements IWorldReader {
    /** isRemote: true for a client world. */
    public final boolean field_72995_K;
    /** loadedTileEntityList. */
    public final List<TileEntity> field_147482_g = new ArrayList<>();

    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Map<Long, BlockState> blockStates = new HashMap<>();
    private final Map<Long, TileEntity> tileEntities = new HashMap<>();
    private final Set<Long> poweredPositions = new HashSet<>();
    private final GameRules gameRules = new GameRules();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DimensionType dimensionType = new DimensionType(true);
    private long gameTime;
    private long dayTime = 6000L;

    private final String name;

    protected World(boolean isRemote, String name) {
        this.field_72995_K = isRemote;
        this.name = name;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[" + this.name + "]";
    }

    private static BlockPos copyOf(BlockPos pos) {
        return new BlockPos(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    /** getGameRules. */
    public GameRules func_82736_K() {
        return this.gameRules;
    }

    /** getWorldBorder. */
    public WorldBorder func_175723_af() {
        return this.worldBorder;
    }

    /** getDimensionType. */
    public DimensionType func_230315_m_() {
        return this.dimensionType;
    }

    /** getHeight. */
    public int func_217301_I() {
        return 256;
    }

    /** Stand-in: sets the time of day (6000 is noon). */
    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** getCelestialAngleRadians: the time of day as a plain angle, 0 at noon. */
    public float func_72929_e(float partialTicks) {
        // The game eases this fraction f to (2f + 0.5 - cos(f·π)/2) / 3 before scaling by 2π, but
        // the stub uses f directly. Both give 0 at day time 6000. At day time 0 the stub gives
        // 0.75·2π ≈ 4.71, where the game gives ≈ 0.785·2π ≈ 4.93.
        double fraction = ((this.dayTime + partialTicks) / 24000.0 - 0.25) % 1.0;
        if (fraction < 0) {
            fraction += 1.0;
        }
        return (float) (fraction * Math.PI * 2.0);
    }

    /** getRainStrength: it never rains here. */
    public float func_72867_j(float partialTicks) {
        return 0.0f;
    }

    // ---- entities ----

    /** getEntityByID. */
    public Entity func_73045_a(int id) {
        return this.entitiesById.get(id);
    }

    /** Stand-in: the entity with this UUID, or null. */
    public Entity getEntityByUuid(UUID uuid) {
        return this.entitiesByUuid.get(uuid);
    }

    /** Stand-in: every entity in the world, in the order they were added. */
    public List<Entity> getAllEntities() {
        return new ArrayList<>(this.entitiesById.values());
    }

    /** getPlayers. */
    public List<? extends PlayerEntity> func_217369_A() {
        List<PlayerEntity> players = new ArrayList<>();
        for (Entity entity : this.entitiesById.values()) {
            if (entity instanceof PlayerEntity) {
                players.add((PlayerEntity) entity);
            }
        }
        return players;
    }

    /**
     * addEntity: posts EntityJoinWorldEvent and, unless it is cancelled, puts the entity into this
     * world. Returns false when cancelled.
     */
    public boolean func_217376_c(Entity entity) {
        return this.addEntityInternal(entity);
    }

    protected boolean addEntityInternal(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this))) {
            return false;
        }
        entity.field_70170_p = this;
        // The game's server world refuses an entity already marked removed or one whose UUID is
        // already present; no such check is made here, so a later entity with the same id or UUID
        // replaces the earlier one in that map.
        this.entitiesById.put(entity.func_145782_y(), entity);
        this.entitiesByUuid.put(entity.func_110124_au(), entity);
        return true;
    }

    /** Stand-in: takes the entity out of this world. */
    public void removeEntity(Entity entity) {
        if (this.entitiesById.get(entity.func_145782_y()) == entity) {
            this.entitiesById.remove(entity.func_145782_y());
            this.entitiesByUuid.remove(entity.func_110124_au());
        }
    }

    /** getEntitiesWithinAABB: entities of the class whose box intersects the area. */
    public <T extends Entity> List<T> func_217357_a(Class<? extends T> type, AxisAlignedBB area) {
        // With a null filter, spectators are included; the game's two-argument overload filters
        // with EntityPredicates.NOT_SPECTATING instead.
        return this.func_175647_a(type, area, null);
    }

    /** getEntitiesWithinAABB with a predicate (null accepts all). */
    public <T extends Entity> List<T> func_175647_a(Class<? extends T> type, AxisAlignedBB area, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : new ArrayList<>(this.entitiesById.values())) {
            if (type.isInstance(entity) && entity.func_174813_aQ().func_72326_a(area)) {
                T cast = type.cast(entity);
                if (filter == null || filter.test(cast)) {
                    result.add(cast);
                }
            }
        }
        return result;
    }

    /** getEntitiesInAABBexcluding: entities other than {@code except} in the area passing the filter. */
    public List<Entity> func_175674_a(Entity except, AxisAlignedBB area, Predicate<? super Entity> filter) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : new ArrayList<>(this.entitiesById.values())) {
            if (entity != except && entity.func_174813_aQ().func_72326_a(area)
                    && (filter == null || filter.test(entity))) {
                result.add(entity);
            }
        }
        return result;
    }

    // ---- blocks ----

    /** getBlockState: air where nothing was placed. */
    @Override
    public BlockState func_180495_p(BlockPos pos) {
        // Plain air is given here for any height, whereas the game gives void air for y below 0 or
        // at 256 and above.
        BlockState state = this.blockStates.get(pos.func_218275_a());
        return state != null ? state : Blocks.field_150350_a.func_176223_P();
    }

    /** getFluidState: the placed block's fluid. */
    @Override
    public FluidState func_204610_c(BlockPos pos) {
        return this.func_180495_p(pos).func_204520_s();
    }

    /** isAirBlock. */
    public boolean func_175623_d(BlockPos pos) {
        return this.func_180495_p(pos).func_196958_f();
    }

    /** isBlockLoaded: everything is loaded. */
    public boolean func_175667_e(BlockPos pos) {
        return true;
    }

    /** setBlockState with flags 3. */
    public boolean func_175656_a(BlockPos pos, BlockState state) {
        return this.func_180501_a(pos, state, 3);
    }

    /**
     * setBlockState: stores the state, lets the old block react ({@code onReplaced}), and creates
     * the tile entity of a block that has one.
     */
    public boolean func_180501_a(BlockPos pos, BlockState state, int flags) {
        // The flags argument is ignored here, so no neighbour updates or client notifications
        // follow and the new block's onBlockAdded is never called. A position at any height is
        // stored, where the game returns false outside the build height, and onReplaced runs on
        // client worlds too, where the game runs it only on the server.
        BlockPos at = copyOf(pos);
        BlockState old = this.func_180495_p(at);
        if (old == state) {
            return false;
        }
        if (state.func_196958_f()) {
            this.blockStates.remove(at.func_218275_a());
        } else {
            this.blockStates.put(at.func_218275_a(), state);
        }
        old.func_177230_c().func_196243_a(old, this, at, state, false);
        if (state.hasTileEntity() && this.func_175625_s(at) == null) {
            TileEntity tileEntity = state.createTileEntity(this);
            if (tileEntity != null) {
                this.func_175690_a(at, tileEntity);
            }
        }
        this.onBlockChanged(at, old, state);
        return true;
    }

    /** Hook for the server world to mirror a block change to its client. */
    protected void onBlockChanged(BlockPos pos, BlockState old, BlockState state) {
    }

    /** notifyBlockUpdate: does nothing outside a server world. */
    public void func_184138_a(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** getTileEntity. */
    @Override
    public TileEntity func_175625_s(BlockPos pos) {
        return this.tileEntities.get(pos.func_218275_a());
    }

    /** setTileEntity: binds the tile to this world and position. */
    public void func_175690_a(BlockPos pos, TileEntity tileEntity) {
        BlockPos at = copyOf(pos);
        TileEntity old = this.tileEntities.remove(at.func_218275_a());
        if (old != null) {
            old.func_145843_s();
            this.field_147482_g.remove(old);
        }
        if (tileEntity == null) {
            return;
        }
        tileEntity.func_226984_a_(this, at);
        tileEntity.func_145829_t();
        this.tileEntities.put(at.func_218275_a(), tileEntity);
        this.field_147482_g.add(tileEntity);
    }

    /** removeTileEntity. */
    public void func_175713_t(BlockPos pos) {
        TileEntity old = this.tileEntities.remove(pos.func_218275_a());
        if (old != null) {
            old.func_145843_s();
            this.field_147482_g.remove(old);
        }
    }

    // ---- redstone ----

    /** Stand-in: marks a position as powered by redstone or not. */
    public void setPowered(BlockPos pos, boolean powered) {
        if (powered) {
            this.poweredPositions.add(pos.func_218275_a());
        } else {
            this.poweredPositions.remove(pos.func_218275_a());
        }
    }

    /** isBlockPowered. */
    public boolean func_175640_z(BlockPos pos) {
        return this.poweredPositions.contains(pos.func_218275_a());
    }

    // ---- light (constant: full sky light, no block light) ----

    /** getLightFor. */
    public int func_226658_a_(LightType type, BlockPos pos) {
        return type == LightType.SKY ? 15 : 0;
    }

    /** getLight. */
    public int func_201696_r(BlockPos pos) {
        return 15;
    }

    /** getBrightness. */
    public float func_205052_D(BlockPos pos) {
        return 1.0f;
    }

    // ---- collision shapes and ray traces ----

    /** containsAnyLiquid. */
    public boolean func_72953_d(AxisAlignedBB area) {
        int minX = MathHelper.func_76128_c(area.field_72340_a);
        int maxX = MathHelper.func_76143_f(area.field_72336_d);
        int minY = MathHelper.func_76128_c(area.field_72338_b);
        int maxY = MathHelper.func_76143_f(area.field_72337_e);
        int minZ = MathHelper.func_76128_c(area.field_72339_c);
        int maxZ = MathHelper.func_76143_f(area.field_72334_f);
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                for (int z = minZ; z < maxZ; z++) {
                    if (!this.func_204610_c(new BlockPos(x, y, z)).func_206888_e()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Block collision shapes (world-placed full cubes) meeting the area that pass the filter. */
    public Stream<VoxelShape> func_241457_a_(Entity entity, AxisAlignedBB area, BiPredicate<BlockState, BlockPos> filter) {
        List<VoxelShape> shapes = new ArrayList<>();
        int minX = MathHelper.func_76128_c(area.field_72340_a) - 1;
        int maxX = MathHelper.func_76128_c(area.field_72336_d) + 1;
        int minY = MathHelper.func_76128_c(area.field_72338_b) - 1;
        int maxY = MathHelper.func_76128_c(area.field_72337_e) + 1;
        int minZ = MathHelper.func_76128_c(area.field_72339_c) - 1;
        int maxZ = MathHelper.func_76128_c(area.field_72334_f) + 1;
        for (Map.Entry<Long, BlockState> entry : this.blockStates.entrySet()) {
            BlockState state = entry.getValue();
            BlockPos pos = BlockPos.func_218283_e(entry.getKey());
            if (pos.func_177958_n() < minX || pos.func_177958_n() > maxX || pos.func_177956_o() < minY
                    || pos.func_177956_o() > maxY || pos.func_177952_p() < minZ || pos.func_177952_p() > maxZ) {
                continue;
            }
            if (!state.func_200132_m() || !filter.test(state, pos)) {
                continue;
            }
            AxisAlignedBB box = new AxisAlignedBB(pos);
            if (box.func_72326_a(area)) {
                shapes.add(VoxelShapes.func_197881_a(box));
            }
        }
        return shapes.stream();
    }

    /** getEntityCollisions: boxes of collidable entities other than {@code entity}. */
    public Stream<VoxelShape> func_230318_c_(Entity entity, AxisAlignedBB area, Predicate<Entity> filter) {
        List<VoxelShape> shapes = new ArrayList<>();
        // The game returns nothing for an area whose average edge is below 1.0E-7. When an entity
        // is given, the game asks that entity whether it collides with the other, instead of
        // testing only func_241845_aY on the other.
        for (Entity other : this.func_175674_a(entity, area.func_186662_g(1.0E-7D), filter)) {
            if (other.func_241845_aY()) {
                shapes.add(VoxelShapes.func_197881_a(other.func_174813_aQ()));
            }
        }
        return shapes.stream();
    }

    /** getCollisionShapes: block and entity shapes meeting the area. */
    public Stream<VoxelShape> func_226666_b_(Entity entity, AxisAlignedBB area) {
        return Stream.concat(this.func_241457_a_(entity, area, (state, pos) -> true),
                this.func_230318_c_(entity, area, other -> true));
    }

    /** hasNoCollisions. */
    public boolean func_226665_a__(Entity entity, AxisAlignedBB area) {
        return !this.func_226666_b_(entity, area).findAny().isPresent();
    }

    /**
     * rayTraceBlocks: walks the segment cell by cell and returns the first non-air block hit with
     * the face the ray entered through, else a miss at the end point.
     */
    public BlockRayTraceResult func_217299_a(RayTraceContext context) {
        // Only the start and end are read from the context: its block mode, fluid mode and entity
        // are ignored, and fluids are never hit. A block stops the ray only as a full cube that is
        // non-air with func_200132_m true, whereas the game traces each block's own shape.
        Vector3d start = context.func_222253_a();
        Vector3d end = context.func_222250_b();
        double dx = end.field_72450_a - start.field_72450_a;
        double dy = end.field_72448_b - start.field_72448_b;
        double dz = end.field_72449_c - start.field_72449_c;
        int x = MathHelper.func_76128_c(start.field_72450_a);
        int y = MathHelper.func_76128_c(start.field_72448_b);
        int z = MathHelper.func_76128_c(start.field_72449_c);
        int endX = MathHelper.func_76128_c(end.field_72450_a);
        int endY = MathHelper.func_76128_c(end.field_72448_b);
        int endZ = MathHelper.func_76128_c(end.field_72449_c);
        int stepX = dx > 0 ? 1 : (dx < 0 ? -1 : 0);
        int stepY = dy > 0 ? 1 : (dy < 0 ? -1 : 0);
        int stepZ = dz > 0 ? 1 : (dz < 0 ? -1 : 0);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double maxX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? (x + 1 - start.field_72450_a) : (start.field_72450_a - x));
        double maxY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? (y + 1 - start.field_72448_b) : (start.field_72448_b - y));
        double maxZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? (z + 1 - start.field_72449_c) : (start.field_72449_c - z));

        if (dx * dx + dy * dy + dz * dz < 1.0E-7D) {
            return BlockRayTraceResult.func_216352_a(end, Direction.func_210769_a(dx, dy, dz), new BlockPos(endX, endY, endZ));
        }
        BlockPos first = new BlockPos(x, y, z);
        if (this.isSolid(first)) {
            Direction face = Direction.func_210769_a(-dx, -dy, -dz);
            Vector3d inside = new Vector3d(start.field_72450_a + dx * 0.001D, start.field_72448_b + dy * 0.001D, start.field_72449_c + dz * 0.001D);
            return new BlockRayTraceResult(inside, face, first, true);
        }
        double t = 0.0;
        Direction face;
        while (x != endX || y != endY || z != endZ) {
            if (maxX < maxY && maxX < maxZ) {
                t = maxX;
                x += stepX;
                maxX += deltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (maxY < maxZ) {
                t = maxY;
                y += stepY;
                maxY += deltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = maxZ;
                z += stepZ;
                maxZ += deltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) {
                break;
            }
            BlockPos pos = new BlockPos(x, y, z);
            if (this.isSolid(pos)) {
                Vector3d hit = new Vector3d(start.field_72450_a + dx * t, start.field_72448_b + dy * t, start.field_72449_c + dz * t);
                return new BlockRayTraceResult(hit, face, pos, false);
            }
        }
        Direction missFace = Direction.func_210769_a(dx, dy, dz);
        return BlockRayTraceResult.func_216352_a(end, missFace, new BlockPos(endX, endY, endZ));
    }

    private boolean isSolid(BlockPos pos) {
        BlockState state = this.func_180495_p(pos);
        return !state.func_196958_f() && state.func_200132_m();
    }

    // ---- sounds and particles: nothing is played or drawn ----

    /** playSound. */
    public void func_184148_a(PlayerEntity player, double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch) {
    }

    /** addParticle. */
    public void func_195590_a(IParticleData particle, boolean force, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    // ---- tick ----

    /**
     * Stand-in world tick: advances time, ticks tickable tile entities, and for each entity posts
     * PlayerTickEvent START, LivingUpdateEvent, runs its tick hook, adds its motion to its
     * position, and posts PlayerTickEvent END. Entities removed meanwhile leave the world.
     */
    public void tick() {
        this.gameTime++;
        this.dayTime++;
        for (TileEntity tileEntity : new ArrayList<>(this.field_147482_g)) {
            if (!tileEntity.func_145837_r() && tileEntity instanceof ITickableTileEntity) {
                ((ITickableTileEntity) tileEntity).func_73660_a();
            }
        }
        for (Entity entity : new ArrayList<>(this.entitiesById.values())) {
            if (entity.field_70170_p != this || this.entitiesById.get(entity.func_145782_y()) != entity) {
                continue;
            }
            this.tickEntity(entity);
        }
        for (Entity entity : new ArrayList<>(this.entitiesById.values())) {
            if (entity.field_70128_L) {
                this.removeEntity(entity);
            }
        }
    }

    private void tickEntity(Entity entity) {
        PlayerEntity player = entity instanceof PlayerEntity ? (PlayerEntity) entity : null;
        if (player != null) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        }
        boolean cancelled = entity instanceof LivingEntity
                && MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent((LivingEntity) entity));
        if (!cancelled && !entity.field_70128_L) {
            entity.func_70071_h_();
            // Motion is added straight to the position with no collision check; in the game a
            // living entity moves inside its own tick through a move that stops at blocks.
            Vector3d motion = entity.func_213322_ci();
            entity.func_70107_b(entity.func_226277_ct_() + motion.field_72450_a,
                    entity.func_226278_cu_() + motion.field_72448_b,
                    entity.func_226281_cx_() + motion.field_72449_c);
        }
        if (player != null) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }
}

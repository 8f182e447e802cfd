/*
 * Runs a box-shaped gravity field around the block on the server. Each tick it sets its active
 * flag from world.func_175640_z at its position. While active, it gives each qualifying entity
 * inside the box the configured direction and strength, after first saving that entity's earlier
 * gravity in overriddenEntities. Saved gravity is given back when an entity leaves, when the field
 * turns inactive, when the chunk unloads or when the block is replaced, unless keepGravity is set.
 * Configuration and saved gravities are written to NBT, but only the configuration goes into the
 * update tag and packet.
 */
package uk.co.fenvevio.gravitymod.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.INamedContainerProvider;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SUpdateTileEntityPacket;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.server.ServerWorld;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;
import uk.co.fenvevio.gravitymod.capability.IGravityCapability;
import uk.co.fenvevio.gravitymod.container.GravityFieldCreatorContainer;
import uk.co.fenvevio.gravitymod.util.CubeHelper;

public class GravityFieldCreatorTileEntity extends TileEntity implements ITickableTileEntity, INamedContainerProvider {
    /**
     * Sizes are kept in [MIN_SIZE, MAX_SIZE] and offsets in [-MAX_OFFSET, MAX_OFFSET] by the clamp
     * helpers below.
     */
    public static final double MIN_SIZE = 0.1;
    public static final double MAX_SIZE = 128.0;
    public static final double MAX_OFFSET = 256.0;
    public static final double DEFAULT_SIZE = 5.0;

    private double width = DEFAULT_SIZE;
    private double depth = DEFAULT_SIZE;
    private double height = DEFAULT_SIZE;
    /**
     * Offsets shift the box centre away from the block centre and start at 0.
     */
    private double offsetX;
    private double offsetY;
    private double offsetZ;
    @Nonnull
    private EnumGravityDirection direction = EnumGravityDirection.DOWN;
    /**
     * Kept within the capability's MIN_STRENGTH and MAX_STRENGTH by clampStrength.
     */
    private double strength = IGravityCapability.DEFAULT_STRENGTH;
    private boolean fieldVisible = true;
    /**
     * When true, entities leaving the field keep the field's gravity instead of getting their
     * saved values back.
     */
    private boolean keepGravity = false;
    private boolean affectPlayers = true;
    private boolean affectCubes = true;
    /**
     * Follows func_175640_z at this position as of the last server tick. It is saved and synced,
     * but each tick recomputes it.
     */
    private boolean active;

    /**
     * Maps each entity the field has changed to its gravity from before it entered. An entry lives
     * from first contact until restoreEntity removes it, and it survives saving through the
     * OverriddenGravity list.
     */
    private final Map<UUID, SavedGravity> overriddenEntities = new HashMap<>();

    /**
     * The type comes from ModTileEntities, so this constructor can only run once that registry
     * entry exists.
     */
    public GravityFieldCreatorTileEntity() {
        super(ModTileEntities.GRAVITY_FIELD_CREATOR.get());
    }

    public double getWidth() {
        return width;
    }

    public double getDepth() {
        return depth;
    }

    public double getHeight() {
        return height;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public double getOffsetZ() {
        return offsetZ;
    }

    @Nonnull
    public EnumGravityDirection getDirection() {
        return direction;
    }

    public double getStrength() {
        return strength;
    }

    public boolean isFieldVisible() {
        return fieldVisible;
    }

    public boolean isKeepGravity() {
        return keepGravity;
    }

    public boolean isAffectPlayers() {
        return affectPlayers;
    }

    public boolean isAffectCubes() {
        return affectCubes;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * For a block at (10, 64, 10) with default size 5 and no offset, the centre is (10.5, 64.5,
     * 10.5) and the box runs from (8.0, 62.0, 8.0) to (13.0, 67.0, 13.0). Width spans X, height
     * spans Y and depth spans Z.
     */
    @Nonnull
    public AxisAlignedBB getFieldBounds() {
        double centreX = this.field_174879_c.func_177958_n() + 0.5 + this.offsetX;
        double centreY = this.field_174879_c.func_177956_o() + 0.5 + this.offsetY;
        double centreZ = this.field_174879_c.func_177952_p() + 0.5 + this.offsetZ;
        return new AxisAlignedBB(centreX - this.width / 2.0, centreY - this.height / 2.0, centreZ - this.depth / 2.0, centreX + this.width / 2.0, centreY + this.height / 2.0, centreZ + this.depth / 2.0);
    }

    /**
     * Every number is clamped before it is stored, so NaN or out-of-range input never reaches the
     * field. Entities already inside take the new direction and strength on the next tick, because
     * applyFieldGravity compares against the current fields. Their saved originals stay unchanged.
     */
    public void setConfiguration(double width, double depth, double height, double offsetX, double offsetY, double offsetZ, @Nonnull EnumGravityDirection direction, double strength, boolean fieldVisible, boolean keepGravity, boolean affectPlayers, boolean affectCubes) {
        this.width = clampSize(width);
        this.depth = clampSize(depth);
        this.height = clampSize(height);
        this.offsetX = clampOffset(offsetX);
        this.offsetY = clampOffset(offsetY);
        this.offsetZ = clampOffset(offsetZ);
        this.direction = direction;
        this.strength = clampStrength(strength);
        this.fieldVisible = fieldVisible;
        this.keepGravity = keepGravity;
        this.affectPlayers = affectPlayers;
        this.affectCubes = affectCubes;
        this.func_70296_d();
        this.syncToClient();
    }

    @Override
    public void func_73660_a() {
        // All field logic is server-only. With no world, or with a client world, the tick does
        // nothing.
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K || !(this.field_145850_b instanceof ServerWorld)) {
            return;
        }

        ServerWorld world = (ServerWorld) this.field_145850_b;
        this.setActive(world.func_175640_z(this.field_174879_c));

        // While inactive, restoreAllEntities runs on every tick. Once the map is empty, it finds
        // nothing to restore.
        if (!this.active) {
            this.restoreAllEntities();
            return;
        }

        Set<UUID> currentlyInside = new HashSet<>();
        AxisAlignedBB bounds = this.getFieldBounds();
        List<Entity> entities = world.func_175674_a(null, bounds, entity -> isInField(entity, bounds));
        for (Entity entity : entities) {
            UUID uuid = entity.func_110124_au();
            currentlyInside.add(uuid);
            applyFieldGravity(entity, uuid);
        }

        // The loop iterates over a copy because restoreEntity removes entries during it. Entities
        // that cannot be found by UUID stay in the map and are tried again on later ticks.
        for (UUID uuid : new HashSet<>(this.overriddenEntities.keySet())) {
            if (currentlyInside.contains(uuid)) {
                continue;
            }
            Entity entity = world.func_217461_a(uuid);
            if (entity != null) {
                this.restoreEntity(entity, uuid);
            }
        }
    }

    /**
     * An entity counts only if func_70089_S holds, it has the gravity capability and affects
     * allows it. A player for whom func_175149_v is true never counts.
     */
    private boolean isInField(Entity entity, AxisAlignedBB bounds) {
        if (!entity.func_70089_S() || !GravityAPI.getCapability(entity).isPresent() || !this.affects(entity)) {
            return false;
        }
        if (entity instanceof PlayerEntity && ((PlayerEntity) entity).func_175149_v()) {
            return false;
        }
        // An entity enters only when its bounding-box centre is inside the field. Once overridden,
        // it stays while its box merely intersects the field, so an entity straddling the edge
        // does not flip between gravities each tick.
        if (this.overriddenEntities.containsKey(entity.func_110124_au())) {
            return bounds.func_72326_a(entity.func_174813_aQ());
        }
        return bounds.func_72318_a(entity.func_174813_aQ().func_189972_c());
    }

    /**
     * Players are checked first, so a player follows affectPlayers even if CubeHelper.isCube would
     * accept it. Any other entity with the capability is affected.
     */
    private boolean affects(Entity entity) {
        if (entity instanceof PlayerEntity) {
            return this.affectPlayers;
        }
        if (CubeHelper.isCube(entity)) {
            return this.affectCubes;
        }
        return true;
    }

    /**
     * The original gravity is saved only on first contact, so later ticks never overwrite it with
     * the field's own values. Direction and strength are set only when they differ, so an entity
     * already under the field gets no set calls.
     */
    private void applyFieldGravity(Entity entity, UUID uuid) {
        GravityAPI.getCapability(entity).ifPresent(capability -> {
            if (!this.overriddenEntities.containsKey(uuid)) {
                this.overriddenEntities.put(uuid, new SavedGravity(capability.getDirection(), capability.getStrength()));
                this.func_70296_d();
            }
            if (GravityAPI.getDirection(entity) != this.direction) {
                GravityAPI.setDirection(entity, this.direction, true);
            }
            if (Double.compare(GravityAPI.getStrength(entity), this.strength) != 0) {
                GravityAPI.setStrength(entity, this.strength);
            }
        });
    }

    /**
     * The entry is removed in every case. With keepGravity set, or without the capability, the
     * entity is still released and gets a fresh snapshot if it re-enters. With keepGravity it
     * keeps the field's gravity; otherwise each saved value is set back only where it differs.
     */
    private void restoreEntity(Entity entity, UUID uuid) {
        SavedGravity original = this.overriddenEntities.remove(uuid);
        if (original == null || !GravityAPI.getCapability(entity).isPresent()) {
            return;
        }
        if (this.keepGravity) {
            this.func_70296_d();
            return;
        }
        if (GravityAPI.getDirection(entity) != original.direction) {
            GravityAPI.setDirection(entity, original.direction, true);
        }
        if (Double.compare(GravityAPI.getStrength(entity), original.strength) != 0) {
            GravityAPI.setStrength(entity, original.strength);
        }
        this.func_70296_d();
    }

    /**
     * Outside a ServerWorld this returns before touching the map. Entities not found by UUID keep
     * their entries.
     */
    public void restoreAllEntities() {
        if (!(this.field_145850_b instanceof ServerWorld)) {
            return;
        }
        ServerWorld world = (ServerWorld) this.field_145850_b;
        for (UUID uuid : new HashSet<>(this.overriddenEntities.keySet())) {
            Entity entity = world.func_217461_a(uuid);
            if (entity != null) {
                this.restoreEntity(entity, uuid);
            }
        }
    }

    /**
     * Saving and syncing happen only on a change, so an unchanged state costs nothing per tick.
     */
    private void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        this.func_70296_d();
        this.syncToClient();
    }

    @Override
    public void onChunkUnloaded() {
        // This runs before super so the world is still a ServerWorld, which restoreAllEntities
        // needs.
        this.restoreAllEntities();
        super.onChunkUnloaded();
    }

    @Nonnull
    @Override
    public ITextComponent func_145748_c_() {
        return new TranslationTextComponent("container.gravitymod.gravity_field_creator");
    }

    @Nullable
    @Override
    public Container createMenu(int id, @Nonnull PlayerInventory inventory, @Nonnull PlayerEntity player) {
        // The container receives only the block position, not this tile entity.
        return new GravityFieldCreatorContainer(id, inventory, this.field_174879_c);
    }

    private void syncToClient() {
        // Server side only. Passing the current state as both old and new state leaves the block
        // as it is, so the call is made for its update effect.
        if (this.field_145850_b != null && !this.field_145850_b.field_72995_K) {
            BlockState state = this.func_195044_w();
            this.field_145850_b.func_184138_a(this.field_174879_c, state, state, 3);
        }
    }

    @Nonnull
    @Override
    public CompoundNBT func_189515_b(@Nonnull CompoundNBT tag) {
        // The configuration is saved, plus one compound per saved entity holding its UUID,
        // direction name and strength. Overrides therefore survive a reload and can still be
        // restored afterwards.
        super.func_189515_b(tag);
        this.writeConfiguration(tag);
        ListNBT snapshots = new ListNBT();
        for (Map.Entry<UUID, SavedGravity> entry : this.overriddenEntities.entrySet()) {
            CompoundNBT snapshot = new CompoundNBT();
            snapshot.func_186854_a("Entity", entry.getKey());
            snapshot.func_74778_a("Direction", entry.getValue().direction.func_176610_l());
            snapshot.func_74780_a("Strength", entry.getValue().strength);
            snapshots.add(snapshot);
        }
        tag.func_218657_a("OverriddenGravity", snapshots);
        return tag;
    }

    @Override
    public void func_230337_a_(@Nonnull BlockState state, @Nonnull CompoundNBT tag) {
        super.func_230337_a_(state, tag);
        this.readConfiguration(tag);
        // The map is cleared first so earlier entries never linger. Snapshots without an Entity
        // UUID are skipped, an unknown direction name loads as DOWN, and strength is clamped.
        this.overriddenEntities.clear();
        ListNBT snapshots = tag.func_150295_c("OverriddenGravity", 10);
        for (int index = 0; index < snapshots.size(); index++) {
            CompoundNBT snapshot = snapshots.func_150305_b(index);
            if (snapshot.func_186855_b("Entity")) {
                this.overriddenEntities.put(snapshot.func_186857_a("Entity"),
                        new SavedGravity(readDirection(snapshot.func_74779_i("Direction")),
                                clampStrength(snapshot.func_74769_h("Strength"))));
            }
        }
    }

    @Nonnull
    @Override
    public CompoundNBT func_189517_E_() {
        // Holds the configuration only, so saved entity gravities are never sent to clients.
        CompoundNBT tag = super.func_189515_b(new CompoundNBT());
        this.writeConfiguration(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(@Nonnull BlockState state, @Nonnull CompoundNBT tag) {
        this.readConfiguration(tag);
    }

    @Nullable
    @Override
    public SUpdateTileEntityPacket func_189518_D_() {
        // The packet carries the same tag as func_189517_E_, and onDataPacket feeds it back
        // through handleUpdateTag.
        return new SUpdateTileEntityPacket(this.field_174879_c, 0, this.func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager networkManager, SUpdateTileEntityPacket packet) {
        this.handleUpdateTag(this.func_195044_w(), packet.func_148857_g());
    }

    private void writeConfiguration(CompoundNBT tag) {
        tag.func_74780_a("Width", this.width);
        tag.func_74780_a("Depth", this.depth);
        tag.func_74780_a("Height", this.height);
        tag.func_74780_a("OffsetX", this.offsetX);
        tag.func_74780_a("OffsetY", this.offsetY);
        tag.func_74780_a("OffsetZ", this.offsetZ);
        tag.func_74778_a("Direction", this.direction.func_176610_l());
        tag.func_74780_a("Strength", this.strength);
        tag.func_74757_a("FieldVisible", this.fieldVisible);
        tag.func_74757_a("KeepGravity", this.keepGravity);
        tag.func_74757_a("AffectPlayers", this.affectPlayers);
        tag.func_74757_a("AffectCubes", this.affectCubes);
        tag.func_74757_a("Active", this.active);
    }

    private void readConfiguration(CompoundNBT tag) {
        // Missing size and offset keys keep the current value, while missing Strength falls back
        // to DEFAULT_STRENGTH. The existence checks make missing FieldVisible, AffectPlayers and
        // AffectCubes read as true.
        this.width = clampSize(tag.func_74764_b("Width") ? tag.func_74769_h("Width") : this.width);
        this.depth = clampSize(tag.func_74764_b("Depth") ? tag.func_74769_h("Depth") : this.depth);
        this.height = clampSize(tag.func_74764_b("Height") ? tag.func_74769_h("Height") : this.height);
        this.offsetX = clampOffset(tag.func_74764_b("OffsetX") ? tag.func_74769_h("OffsetX") : this.offsetX);
        this.offsetY = clampOffset(tag.func_74764_b("OffsetY") ? tag.func_74769_h("OffsetY") : this.offsetY);
        this.offsetZ = clampOffset(tag.func_74764_b("OffsetZ") ? tag.func_74769_h("OffsetZ") : this.offsetZ);
        this.direction = readDirection(tag.func_74779_i("Direction"));
        this.strength = clampStrength(tag.func_74764_b("Strength") ? tag.func_74769_h("Strength") : IGravityCapability.DEFAULT_STRENGTH);
        this.fieldVisible = !tag.func_74764_b("FieldVisible") || tag.func_74767_n("FieldVisible");
        this.keepGravity = tag.func_74767_n("KeepGravity");
        this.affectPlayers = !tag.func_74764_b("AffectPlayers") || tag.func_74767_n("AffectPlayers");
        this.affectCubes = !tag.func_74764_b("AffectCubes") || tag.func_74767_n("AffectCubes");
        this.active = tag.func_74767_n("Active");
    }

    /**
     * For example, 0.0 becomes 0.1 and 200.0 becomes 128.0. NaN or infinity becomes DEFAULT_SIZE.
     */
    private static double clampSize(double value) {
        if (!Double.isFinite(value)) {
            return DEFAULT_SIZE;
        }
        return Math.max(MIN_SIZE, Math.min(MAX_SIZE, value));
    }

    /**
     * For example, -300.0 becomes -256.0. NaN or infinity becomes 0.0.
     */
    private static double clampOffset(double value) {
        if (!Double.isFinite(value)) {
            return 0.0;
        }
        return Math.max(-MAX_OFFSET, Math.min(MAX_OFFSET, value));
    }

    /**
     * A non-finite value becomes DEFAULT_STRENGTH. Anything else is pinned to the capability's
     * MIN_STRENGTH..MAX_STRENGTH range.
     */
    private static double clampStrength(double value) {
        if (!Double.isFinite(value)) {
            return IGravityCapability.DEFAULT_STRENGTH;
        }
        return Math.max(IGravityCapability.MIN_STRENGTH, Math.min(IGravityCapability.MAX_STRENGTH, value));
    }

    @Nonnull
    private static EnumGravityDirection readDirection(String name) {
        for (EnumGravityDirection value : EnumGravityDirection.values()) {
            if (value.func_176610_l().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return EnumGravityDirection.DOWN;
    }

    /**
     * Unchanging snapshot of one entity's direction and strength, taken just before the field
     * first changed them.
     */
    private static final class SavedGravity {
        @Nonnull
        private final EnumGravityDirection direction;
        private final double strength;

        private SavedGravity(@Nonnull EnumGravityDirection direction, double strength) {
            this.direction = direction;
            this.strength = strength;
        }
    }
}

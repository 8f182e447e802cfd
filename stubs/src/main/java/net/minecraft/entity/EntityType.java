// Stand-in for Minecraft's net.minecraft.entity.EntityType: only what GravityMod calls.
package net.minecraft.entity;

import javax.annotation.Nullable;

import net.minecraft.entity.item.BoatEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.passive.PigEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.projectile.ArrowEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

/**
 * An entity type: a name, a size and a factory. Make one with
 * {@code new EntityType<>(MyEntity::new, "modid:name", width, height)}, where {@code MyEntity} has a
 * {@code (EntityType<MyEntity>, World)} constructor.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<PigEntity> PIG = new EntityType<>(PigEntity::new, "minecraft:pig", 0.9F, 0.9F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new, "minecraft:item", 0.25F, 0.25F);
    public static final EntityType<ArrowEntity> ARROW = new EntityType<>(ArrowEntity::new, "minecraft:arrow", 0.5F, 0.5F);
    public static final EntityType<BoatEntity> BOAT = new EntityType<>(BoatEntity::new, "minecraft:boat", 1.375F, 0.5625F);
    /** Players are made by the server or the client, never by their type: {@link #func_200721_a} gives null. */
    public static final EntityType<PlayerEntity> PLAYER = new EntityType<>(null, "minecraft:player", 0.6F, 1.8F);

    /** Makes an entity of a type in a world. */
    public interface IFactory<T extends Entity> {
        T create(EntityType<T> type, World world);
    }

    @Nullable
    private final IFactory<T> factory;
    private final String name;
    private final float width;
    private final float height;

    public EntityType(@Nullable IFactory<T> factory, String name, float width, float height) {
        this.factory = factory;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /** A new entity of this type in {@code world}, or null if the type has no factory. */
    @Nullable
    public T func_200721_a(World world) {
        return this.factory == null ? null : this.factory.create(this, world);
    }

    /** The registry name, e.g. {@code minecraft:pig}. */
    public ResourceLocation getRegistryName() {
        return new ResourceLocation(this.name);
    }

    /** The name shown for entities of this type: the path, capitalised ("pig" gives "Pig"). */
    public String getName() {
        String path = this.name.substring(this.name.indexOf(':') + 1);
        return path.isEmpty() ? path : Character.toUpperCase(path.charAt(0)) + path.substring(1);
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    @Override
    public String toString() {
        return this.name;
    }
}

// Stand-in for the Portal Mod's net.portalmod.common.sorted.portal.PortalEntity: only what GravityMod calls.
package net.portalmod.common.sorted.portal;

import java.util.Optional;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.util.Direction;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3i;
import net.minecraft.world.World;
import net.portalmod.core.math.Mat4;
import net.portalmod.core.math.Vec3;

/**
 * A portal: a face direction, an up direction and an optional partner. Points and vectors that go
 * in through this portal's front come out of the partner's front.
 */
public class PortalEntity extends Entity {
    /** The portal's entity type; its factory makes the client copy of a portal the server spawns. */
    public static final EntityType<PortalEntity> TYPE =
            new EntityType<>(PortalEntity::new, "portalmod:portal", 1.0F, 2.0F);

    /** The way the portal faces (the name GravityMod's accessor mixin reads). */
    private Direction direction = Direction.NORTH;
    private Direction up = Direction.UP;
    private PortalEntity otherPortal;

    public PortalEntity(EntityType<?> type, World world) {
        super(type, world);
    }

    public Optional<PortalEntity> getOtherPortal() {
        return Optional.ofNullable(otherPortal);
    }

    /** Right, up and the face direction as a right-handed basis. */
    private OrthonormalBasis basis() {
        Vec3 upVector = unit(up);
        Vec3 face = unit(direction);
        Vec3 right = new Vec3(upVector.y * face.z - upVector.z * face.y,
                upVector.z * face.x - upVector.x * face.z,
                upVector.x * face.y - upVector.y * face.x);
        return new OrthonormalBasis(right, upVector);
    }

    /**
     * The rotation from {@code from}'s frame to {@code to}'s: into {@code from}'s face becomes out of
     * {@code to}'s face, up stays up.
     */
    public static Mat4 getPortalToPortalRotationMatrix(PortalEntity from, PortalEntity to) {
        OrthonormalBasis target = to.basis();
        Vec3 right = target.getX();
        OrthonormalBasis turned = new OrthonormalBasis(new Vec3(-right.x, -right.y, -right.z), target.getY());
        return from.basis().getChangeOfBasisMatrix(turned);
    }

    /** The point carried from this portal to its partner, or an unchanged copy without a partner. */
    public Vec3 teleportPoint(Vec3 point) {
        if (otherPortal == null) {
            return new Vec3(point.x, point.y, point.z);
        }
        Vector3d from = func_213303_ch();
        Vector3d to = otherPortal.func_213303_ch();
        Vec3 turned = teleportVector(new Vec3(point.x - from.field_72450_a, point.y - from.field_72448_b,
                point.z - from.field_72449_c));
        return turned.add(to.field_72450_a, to.field_72448_b, to.field_72449_c);
    }

    /** The vector turned from this portal's frame into its partner's, or an unchanged copy without a partner. */
    public Vec3 teleportVector(Vec3 vector) {
        if (otherPortal == null) {
            return new Vec3(vector.x, vector.y, vector.z);
        }
        return vector.transform(getPortalToPortalRotationMatrix(this, otherPortal));
    }

    /** The extra collision the portals around {@code entity} add: none in the stand-in. */
    public static VoxelShape getCollisionShape(Entity entity) {
        return VoxelShapes.func_197880_a();
    }

    private static Vec3 unit(Direction d) {
        Vector3i normal = d.func_176730_m();
        return new Vec3(normal.func_177958_n(), normal.func_177956_o(), normal.func_177952_p());
    }
}

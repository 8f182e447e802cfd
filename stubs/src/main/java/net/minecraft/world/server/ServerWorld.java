// Stand-in for Minecraft's net.minecraft.world.server.ServerWorld: only what GravityMod calls.
package net.minecraft.world.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.block.BlockState;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.play.server.SUpdateTileEntityPacket;
import net.minecraft.particles.IParticleData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.GameRules;
import net.minecraft.world.World;

/**
 * The server's world. When a client world is linked, what a client would learn from packets is
 * copied to it: each added entity gets a client copy with the same id, placed blocks are mirrored
 * with their tile entity's update tag, and block updates deliver the tile's update packet.
 */
public class ServerWorld extends World {
    private final MinecraftServer server;
    private ClientWorld client;

    public ServerWorld() {
        this(null, "overworld");
    }

    public ServerWorld(String name) {
        this(null, name);
    }

    /** A world of the given server (which then lists it among its worlds). */
    public ServerWorld(MinecraftServer server, String name) {
        super(false, name);
        this.server = server;
        if (server != null) {
            server.addWorld(this);
        }
    }

    /** Stand-in: links the client world that mirrors this one (null unlinks). */
    public void linkClient(ClientWorld client) {
        this.client = client;
    }

    /** getGameRules: the server's rules when there is a server. */
    @Override
    public GameRules func_82736_K() {
        return this.server != null ? this.server.func_200252_aR() : super.func_82736_K();
    }

    /** getEntityByUuid. */
    public Entity func_217461_a(UUID uuid) {
        return this.getEntityByUuid(uuid);
    }

    /** getEntities. */
    public Stream<Entity> func_241136_z_() {
        return this.getAllEntities().stream();
    }

    /** getPlayers. */
    @Override
    public List<ServerPlayerEntity> func_217369_A() {
        List<ServerPlayerEntity> players = new ArrayList<>();
        for (Entity entity : this.getAllEntities()) {
            if (entity instanceof ServerPlayerEntity) {
                players.add((ServerPlayerEntity) entity);
            }
        }
        return players;
    }

    /** chunkCheck: there are no chunks here. */
    public void func_217464_b(Entity entity) {
    }

    /** spawnParticle: nothing is sent. */
    public <T extends IParticleData> int func_195598_a(T particle, double x, double y, double z, int count, double xOffset, double yOffset, double zOffset, double speed) {
        return 0;
    }

    /**
     * addEntity: on success, a linked client world gets a copy made by the entity type's factory,
     * with the same id and UUID, position, rotation and motion, as a spawn packet would make.
     * Types without a factory (players) get no copy.
     */
    @Override
    public boolean func_217376_c(Entity entity) {
        if (!this.addEntityInternal(entity)) {
            return false;
        }
        if (this.client != null) {
            Entity copy = entity.func_200600_R().func_200721_a(this.client);
            if (copy != null) {
                copy.func_184221_a(entity.func_110124_au());
                copy.func_70107_b(entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_());
                copy.field_70177_z = entity.field_70177_z;
                copy.field_70125_A = entity.field_70125_A;
                copy.func_213317_d(entity.func_213322_ci());
                this.client.func_217411_a(entity.func_145782_y(), copy);
            }
        }
        return true;
    }

    /** Stand-in: removes the entity and its client copy. */
    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        if (this.client != null) {
            Entity copy = this.client.func_73045_a(entity.func_145782_y());
            if (copy != null) {
                this.client.removeEntity(copy);
            }
        }
    }

    @Override
    protected void onBlockChanged(BlockPos pos, BlockState old, BlockState state) {
        if (this.client == null) {
            return;
        }
        this.client.func_180501_a(pos, state, 3);
        TileEntity tileEntity = this.func_175625_s(pos);
        TileEntity clientTile = this.client.func_175625_s(pos);
        if (tileEntity != null && clientTile != null) {
            clientTile.handleUpdateTag(state, tileEntity.func_189517_E_());
        }
    }

    /** notifyBlockUpdate: delivers the tile entity's update packet to the client copy. */
    @Override
    public void func_184138_a(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (this.client == null) {
            return;
        }
        if (this.client.func_180495_p(pos) != newState) {
            this.client.func_180501_a(pos, newState, flags);
        }
        TileEntity tileEntity = this.func_175625_s(pos);
        TileEntity clientTile = this.client.func_175625_s(pos);
        if (tileEntity == null || clientTile == null) {
            return;
        }
        SUpdateTileEntityPacket packet = tileEntity.func_189518_D_();
        if (packet != null) {
            clientTile.onDataPacket(null, packet);
        }
    }
}

/*
 * Implements Compat over the Bukkit API. Calls that exist only on newer servers are guarded with
 * ServerVersion checks, and older servers get neutral values instead. getEntities, isWaterlogged,
 * isGliding and isRiptiding also read a shared static flow state: getFlowStateValue maps a stored
 * 0 to 65 and any other value to 0. The static block stores 94, so these methods take the plain
 * version-checked path. Every caught RuntimeException goes through propagate and is rethrown
 * unchanged.
 */
package galtarel;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BukkitCompat
implements Compat {
    /**
     * Shared by all instances. It is set to 94 at class load and raised by getEntities when
     * TypeAdapter.check() is false; this class itself never stores 0 in it.
     */
    private static int flowState;

    @Override
    public float getAttackCooldown(Player player) {
        try {
            // Attack charge exists only from 1.16; older servers always report 1.0, a full charge.
            if (ServerVersion.get().isAtLeast(ServerVersion.v1_16_R1)) {
                return player.getAttackCooldown();
            }
            return 1.0f;
        } catch (RuntimeException e) {
            throw BukkitCompat.propagate(e);
        }
    }

    @Override
    public boolean isChunkLoaded(World world, int x, int z) {
        // x and z are block coordinates, and the arithmetic shift turns them into chunk
        // coordinates, flooring negatives: x 35 gives chunk 2, and x -1 gives chunk -1.
        return world.isChunkLoaded(x >> 4, z >> 4);
    }

    @Override
    public Material getType(Block block) {
        return block.getType();
    }

    @Override
    public Entity[] getEntities(World world, int x, int z) {
        // This is 0 while the stored flow state is non-zero, as it is after class load.
        int state = BukkitCompat.getFlowStateValue();
        Entity[] entities;
        resolved : {
            int loaded;
            sized : {
                unloaded : {
                    try {
                        // The chunk is tested before it is read, so an unloaded chunk is never
                        // loaded just to list its entities.
                        loaded = world.isChunkLoaded(x >> 4, z >> 4) ? 1 : 0;
                        // a non-zero state skips the chunk lookup
                        if (state != 0) break sized;
                        // On the state-0 path, an unloaded chunk falls through to the empty array
                        // below and a loaded chunk returns its entities.
                        if (loaded == 0) break unloaded;
                    } catch (RuntimeException e) {
                        throw BukkitCompat.propagate(e);
                    }
                    try {
                        entities = world.getChunkAt(x >> 4, z >> 4).getEntities();
                        break resolved;
                    } catch (RuntimeException e) {
                        throw BukkitCompat.propagate(e);
                    }
                }
                loaded = 0;
            }
            // On the state-0 path this is reached only for an unloaded chunk, so the array is
            // empty; a non-zero state would instead size it by the loaded flag.
            entities = new Entity[loaded];
        }
        try {
            // When TypeAdapter.check() is false, the stored state becomes state + 1. That is 1 or
            // 66 and never 0, so later calls stay on the same path.
            if (!TypeAdapter.check()) {
                state = 1 + state;
                BukkitCompat.setFlowState(state);
            }
            return entities;
        } catch (RuntimeException e) {
            throw BukkitCompat.propagate(e);
        }
    }

    @Override
    public boolean isWaterlogged(Block block) {
        int state = BukkitCompat.getFlowStateValue();
        boolean waterlogged;
        done : {
            checked : {
                try {
                    // Waterlogged block data exists only from 1.13; older servers report false
                    // without touching block data.
                    waterlogged = ServerVersion.get().isAtLeast(ServerVersion.v1_13_R1);
                    if (state != 0) break checked;
                    if (!waterlogged) break done;
                } catch (RuntimeException e) {
                    throw BukkitCompat.propagate(e);
                }
                try {
                    // Block data that does not implement Waterlogged makes the method return false
                    // at the next step.
                    waterlogged = block.getBlockData() instanceof Waterlogged;
                } catch (RuntimeException e) {
                    throw BukkitCompat.propagate(e);
                }
            }
            read : {
                try {
                    if (state != 0) break read;
                    if (!waterlogged) break done;
                } catch (RuntimeException e) {
                    throw BukkitCompat.propagate(e);
                }
                try {
                    // The cast holds because the instanceof test above passed on this path.
                    waterlogged = ((Waterlogged) block.getBlockData()).isWaterlogged();
                } catch (RuntimeException e) {
                    throw BukkitCompat.propagate(e);
                }
            }
            try {
                if (state != 0) return waterlogged;
                if (waterlogged) return true;
            } catch (RuntimeException e) {
                throw BukkitCompat.propagate(e);
            }
        }
        // This is reached when the version test or the instanceof test fails.
        waterlogged = false;
        return waterlogged;
    }

    @Override
    public boolean isDead(Player player) {
        return player.isDead();
    }

    @Override
    public boolean isSleeping(Player player) {
        return player.isSleeping();
    }

    @Override
    public boolean isGliding(Player player) {
        int state = BukkitCompat.getFlowStateValue();
        boolean gliding;
        done : {
            checked : {
                try {
                    // Gliding exists only on servers newer than 1.8, so 1.8 servers always report
                    // false here.
                    gliding = ServerVersion.get().isNewerThan(ServerVersion.v1_8_R3);
                    if (state != 0) break checked;
                    if (!gliding) break done;
                } catch (RuntimeException e) {
                    throw BukkitCompat.propagate(e);
                }
                try {
                    gliding = player.isGliding();
                } catch (RuntimeException e) {
                    throw BukkitCompat.propagate(e);
                }
            }
            try {
                if (state != 0) return gliding;
                if (gliding) return true;
            } catch (RuntimeException e) {
                throw BukkitCompat.propagate(e);
            }
        }
        gliding = false;
        return gliding;
    }

    @Override
    public boolean isInsideVehicle(Player player) {
        return player.isInsideVehicle();
    }

    @Override
    public boolean isRiptiding(Player player) {
        // This reads the raw state rather than getFlowStateValue and tests it with == 0 instead of
        // != 0. After class load the raw state is 94, so this method also takes the
        // version-checked path.
        int state = BukkitCompat.getFlowState();
        boolean riptiding;
        done : {
            checked : {
                try {
                    // Riptide exists from 1.13; older servers report false.
                    riptiding = ServerVersion.get().isAtLeast(ServerVersion.v1_13_R1);
                    if (state == 0) break checked;
                    if (!riptiding) break done;
                } catch (RuntimeException e) {
                    throw BukkitCompat.propagate(e);
                }
                try {
                    riptiding = player.isRiptiding();
                } catch (RuntimeException e) {
                    throw BukkitCompat.propagate(e);
                }
            }
            try {
                if (state == 0) return riptiding;
                if (riptiding) return true;
            } catch (RuntimeException e) {
                throw BukkitCompat.propagate(e);
            }
        }
        riptiding = false;
        return riptiding;
    }

    @Override
    public boolean isBlocking(Player player) {
        return player.isBlocking();
    }

    @Override
    public boolean isSneaking(Player player) {
        return player.isSneaking();
    }

    @Override
    public ItemStack getItemInHand(Player player) {
        return player.getItemInHand();
    }

    @Override
    public ItemStack getItemInOffHand(Player player) {
        try {
            // The off hand exists only on servers newer than 1.8; on 1.8 the result is null, so
            // callers must handle null.
            if (ServerVersion.get().isNewerThan(ServerVersion.v1_8_R3)) {
                return player.getInventory().getItemInOffHand();
            }
            return null;
        } catch (RuntimeException e) {
            throw BukkitCompat.propagate(e);
        }
    }

    @Override
    public float getWalkSpeed(Player player) {
        return player.getWalkSpeed();
    }

    @Override
    public float getMovementSpeed(Player player) {
        try {
            if (ServerVersion.get().isNewerThan(ServerVersion.v1_8_R3)) {
                // The value is read from the movement-speed attribute on servers newer than 1.8;
                // 1.8 servers get 0.0.
                return (float)player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue();
            }
            return 0.0f;
        } catch (RuntimeException e) {
            throw BukkitCompat.propagate(e);
        }
    }

    @Override
    public boolean getAllowFlight(Player player) {
        return player.getAllowFlight();
    }

    @Override
    public boolean isFlying(Player player) {
        return player.isFlying();
    }

    @Override
    public float getFallDistance(Player player) {
        return player.getFallDistance();
    }

    public static void setFlowState(int n) {
        flowState = n;
    }

    public static int getFlowState() {
        return flowState;
    }

    /**
     * Turns the stored state into a branch selector: a stored 0 gives 65 and any other value gives
     * 0. For example, the 94 stored at class load gives 0.
     */
    public static int getFlowStateValue() {
        int n = BukkitCompat.getFlowState();
        try {
            if (n == 0) {
                return 65;
            }
            return 0;
        } catch (RuntimeException runtimeException) {
            throw BukkitCompat.propagate(runtimeException);
        }
    }

    static {
        // Runs once at class load and sets a state that is still 0 to 120 - 12 - 14 = 94.
        if (BukkitCompat.getFlowState() == 0) {
            BukkitCompat.setFlowState(120 - 12 - 14);
        }
    }

    /**
     * Returns its argument unchanged, so throw propagate(e) rethrows the original exception with
     * its stack trace.
     */
    private static RuntimeException propagate(RuntimeException runtimeException) {
        return runtimeException;
    }
}

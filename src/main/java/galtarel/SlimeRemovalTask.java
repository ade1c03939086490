/*
 * A Bukkit task that removes one slime and then drops its crystal's entry from the guard's
 * crystalSlimes map.
 */
package galtarel;

import java.util.UUID;

import org.bukkit.entity.Slime;
import org.bukkit.scheduler.BukkitRunnable;

/** Removes a crystal's invisible slime once its delay runs out and stops tracking the crystal. */
public class SlimeRemovalTask extends BukkitRunnable {
    private final CrystalGuard guard;
    private final Slime slime;
    private final UUID crystalId;

    public SlimeRemovalTask(CrystalGuard guard, Slime slime, UUID crystalId) {
        this.guard = guard;
        this.slime = slime;
        this.crystalId = crystalId;
    }

    @Override
    public void run() {
        // Only a slime that is still alive is removed; if it is already dead, the map entry for
        // the crystal is left as it is.
        if (!slime.isDead()) {
            slime.remove();
            // Edits the guard's crystalSlimes map directly, keyed by the crystal's UUID.
            guard.crystalSlimes.remove(crystalId);
        }
    }
}

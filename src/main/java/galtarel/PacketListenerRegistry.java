/*
 * Builds and keeps the set of detection checks. register creates each check with the shared config
 * and broadcast manager. It registers each one with the plugin and records it in a static list,
 * which findListener searches by name. The ping check is also hooked into PacketEvents.
 */
package galtarel;

import com.github.retrooper.packetevents.PacketEvents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PacketListenerRegistry
{

    public PacketListenerRegistry()
    {
    }

    public static void register(GuardPlugin plugin, GuardPlugin detectionConfig, BroadcastManager broadcastManager)
    {
        // Clearing first keeps a repeated register call from leaving duplicate checks in the list.
        listeners.clear();
        boolean enabled = ListenerFlags.isEnabled();
        addListener(plugin, new CrystalGuard(detectionConfig, broadcastManager));
        addListener(plugin, new CrystalPlacementGuard(detectionConfig, broadcastManager));
        addListener(plugin, new EndCrystalHitGuard(detectionConfig, broadcastManager));
        addListener(plugin, new CrystalAimCheck(detectionConfig, broadcastManager));
        addListener(plugin, new RotationCheck(detectionConfig, broadcastManager));
        addListener(plugin, new ReachCheck(detectionConfig, broadcastManager));
        addListener(plugin, new ElytraBoostListener(detectionConfig, broadcastManager));
        addListener(plugin, new ElytraChestplateCheck(detectionConfig, broadcastManager));
        addListener(plugin, new TotemPopTracker(detectionConfig, broadcastManager));
        addListener(plugin, new TotemPopTracker2(detectionConfig, broadcastManager));
        addListener(plugin, new TotemClickCheck(detectionConfig, broadcastManager));
        addListener(plugin, new anticheat.ResurrectionCheck(detectionConfig, broadcastManager));
        PingCheck pingCheck = new PingCheck(detectionConfig, broadcastManager);
        addListener(plugin, pingCheck);
        // The ping check is also added as a PacketEvents listener through ListenerAdapter, on top
        // of its plugin registration.
        PacketEvents.getAPI().getEventManager().registerListener(new ListenerAdapter(pingCheck));
        plugin.getLogger().info(logMessage);
if(enabled)
    TypeAdapter.setActive(TypeAdapter.isActive());
    }

    private static void addListener(GuardPlugin plugin, Check listener)
    {
        // The plugin registers the check before the registry lists it, so a failing registration
        // leaves it unlisted.
        plugin.register(listener);
listeners.add(listener);
    }

    public static Check findListener(String regChar, String id)
    {
boolean enabled = ListenerFlags.isEnabled();
Iterator<Check> iterator = listeners.iterator();
while(iterator.hasNext())
{
    Check listener = iterator.next();
    if(enabled)
        return listener;
    // The match joins both arguments and ignores case, so regChar "Reach" with id "A" matches a
    // check named "reacha".
    if(listener.getName().equalsIgnoreCase((new StringBuilder()).append(regChar).append(id).toString()))
        return listener;
}
// Returns null when no listed check matches, including when the list is empty.
return null;
    }

    public static List getListeners()
    {
        // Returns the backing list itself, so changes made by a caller show up in the registry.
        return listeners;
    }

    /**
     * Static list shared by register, findListener and getListeners; register rebuilds it from
     * empty.
     */
    private static final List<Check> listeners = new ArrayList<>();
private static final String logMessage;
// XOR-decodes the log message
static 
{
char ach[] = "".toCharArray();
int i = ach.length;
int j = 0;
boolean flag = i != 1;
while(true)
{
    if(!flag)
    {
        ach[j] = (char)(ach[j] ^ ((byte)(j % 7 != 0 ? j % 7 != 1 ? j % 7 != 2 ? j % 7 != 3 ? j % 7 != 4 ? j % 7 != 5 ? 121 : 7 : 16 : 112 : 25 : 110 : 23) ^ 56));
        j++;
        flag = true;
        continue;
    }
    if(i <= j)
        break;
    flag = false;
}
// The decoded characters become an interned string that register logs after setup.
logMessage = (new String(ach)).intern();
}
}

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

    public static void register(GuardPlugin plugin, GuardPlugin detectionConfig, BroadcastManager packetCache)
    {
        listeners.clear();
        boolean enabled = ListenerFlags.isEnabled();
        addListener(plugin, new CrystalGuard(detectionConfig, packetCache));
        addListener(plugin, new CrystalPlacementGuard(detectionConfig, packetCache));
        addListener(plugin, new EndCrystalHitGuard(detectionConfig, packetCache));
        addListener(plugin, new CrystalAimCheck(detectionConfig, packetCache));
        addListener(plugin, new RotationCheck(detectionConfig, packetCache));
        addListener(plugin, new ReachCheck(detectionConfig, packetCache));
        addListener(plugin, new ElytraBoostListener(detectionConfig, packetCache));
        addListener(plugin, new ElytraChestplateCheck(detectionConfig, packetCache));
        addListener(plugin, new TotemPopTracker(detectionConfig, packetCache));
        addListener(plugin, new TotemPopTracker2(detectionConfig, packetCache));
        addListener(plugin, new TotemClickCheck(detectionConfig, packetCache));
        addListener(plugin, new anticheat.ResurrectionCheck(detectionConfig, packetCache));
        PingCheck listenerMain = new PingCheck(detectionConfig, packetCache);
        addListener(plugin, listenerMain);
        PacketEvents.getAPI().getEventManager().registerListener(new ListenerAdapter(listenerMain));
        plugin.getLogger().info(logMessage);
if(enabled)
    TypeAdapter.setActive(TypeAdapter.isActive());
    }

    private static void addListener(GuardPlugin plugin, Check listener)
    {
        plugin.register(listener);
listeners.add(listener);
    }

    public static Check findListener(String regChar, String id)
    {
boolean enabled = ListenerFlags.isEnabled();
Iterator iterator = listeners.iterator();
while(iterator.hasNext())
{
    Check l = (Check)iterator.next();
    if(enabled)
        return l;
    if(l.getName().equalsIgnoreCase((new StringBuilder()).append(regChar).append(id).toString()))
        return l;
}
return null;
    }

    public static List getListeners()
    {
        return listeners;
    }

    private static final List listeners = new ArrayList();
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
logMessage = (new String(ach)).intern();
}
}

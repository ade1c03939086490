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

    public static void register(MainPlugin plugin, DetectionConfig detectionConfig, PacketCache packetCache)
    {
        listeners.clear();
        boolean enabled = Listener.isEnabled();
        addListener(plugin, new FirstListener(detectionConfig, packetCache));
        addListener(plugin, new SecondListener(detectionConfig, packetCache));
        addListener(plugin, new ThirdListener(detectionConfig, packetCache));
        addListener(plugin, new FourthListener(detectionConfig, packetCache));
        addListener(plugin, new FifthListener(detectionConfig, packetCache));
        addListener(plugin, new SixthListener(detectionConfig, packetCache));
        addListener(plugin, new SeventhListener(detectionConfig, packetCache));
        addListener(plugin, new EighthListener(detectionConfig, packetCache));
        addListener(plugin, new NinthListener(detectionConfig, packetCache));
        addListener(plugin, new TenthListener(detectionConfig, packetCache));
        addListener(plugin, new EleventhListener(detectionConfig, packetCache));
        addListener(plugin, new TwelfthListener(detectionConfig, packetCache));
        addListener(plugin, new ThirteenthListener(detectionConfig, packetCache));
        addListener(plugin, new FourteenthListener(detectionConfig, packetCache));
        addListener(plugin, new FifteenthListener(detectionConfig, packetCache));
        addListener(plugin, new SixteenthListener(detectionConfig, packetCache));
        addListener(plugin, new SeventeenthListener(detectionConfig, packetCache));
        addListener(plugin, new EighteenthListener(detectionConfig, packetCache));
        addListener(plugin, new NineteenthListener(detectionConfig, packetCache));
        addListener(plugin, new TwentiethListener(detectionConfig, packetCache));
        addListener(plugin, new TwentyFirstListener(detectionConfig, packetCache));
        addListener(plugin, new TwentySecondListener(detectionConfig, packetCache));
        addListener(plugin, new ListenerMain(detectionConfig, packetCache));
        addListener(plugin, new TwentyFourthListener(detectionConfig, packetCache));
        addListener(plugin, new TwentyFifthListener(detectionConfig, packetCache));
        addListener(plugin, new TwentySixthListener(detectionConfig, packetCache));
        addListener(plugin, new TwentySeventhListener(detectionConfig, packetCache));
        addListener(plugin, new TwentyEighthListener(detectionConfig, packetCache));
        ListenerMain listenerMain = new ListenerMain(detectionConfig, packetCache);
        PacketEvents.getAPI().getEventManager().registerListener(new ListenerAdapter(listenerMain));
        plugin.getLogger().info(logMessage);
if(enabled)
    TypeAdapter.setActive(TypeAdapter.isActive());
    }

    private static void addListener(MainPlugin plugin, Listener listener)
    {
        plugin.register(listener);
listeners.add(listener);
    }

    public static Listener findListener(String regChar, String id)
    {
boolean enabled = Listener.isEnabled();
Iterator iterator = listeners.iterator();
while(iterator.hasNext())
{
    Listener l = (Listener)iterator.next();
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
// XOR-decodes the log message; a string of length 0 or 1 is decoded before the length is checked
static 
{
char ach[] = "".toCharArray();
int i = ach.length;
int j = 0;
boolean flag = i > 1;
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

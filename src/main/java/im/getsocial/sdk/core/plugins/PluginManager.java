package im.getsocial.sdk.core.plugins;

import android.content.Context;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.resources.InviteProvider;
import im.getsocial.sdk.core.resources.entities.AuthGame;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The plugins that the app registered, by provider. Once the game is known, its invite providers
 * give the invite plugins their texts and their order.
 */
public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<String> order = new ArrayList<>();

    public static PluginManager getInstance() {
        return instance;
    }

    public synchronized void registerPlugin(String provider, Plugin plugin) {
        plugins.put(provider, plugin);
    }

    public synchronized void registerInvitePlugins(AuthGame game) throws JSONException {
        List<InviteProvider> providers = new ArrayList<>();
        for (InviteProvider provider : game.getInviteProviders()) {
            providers.add(provider);
        }
        providers.sort(new Comparator<InviteProvider>() {
            @Override
            public int compare(InviteProvider a, InviteProvider b) {
                return a.displayOrder - b.displayOrder;
            }
        });
        order.clear();
        for (InviteProvider provider : providers) {
            order.add(provider.provider);
            Plugin plugin = plugins.get(provider.provider);
            if (plugin instanceof InvitePlugin) {
                ((InvitePlugin) plugin).setInviteContent(provider.inviteSubject, provider.inviteText, provider.inviteImageUrl);
            }
        }
    }

    /**
     * The providers whose plugin is of the type and works on this device: first those in the game's
     * order, then the others in the order they were registered.
     */
    public synchronized String[] getPluginProvidersForType(Context context, Class<? extends Plugin> type) {
        List<String> providers = new ArrayList<>(order);
        for (String provider : plugins.keySet()) {
            if (!providers.contains(provider)) {
                providers.add(provider);
            }
        }
        List<String> available = new ArrayList<>();
        for (String provider : providers) {
            Plugin plugin = plugins.get(provider);
            if (type.isInstance(plugin) && (!(plugin instanceof InvitePlugin) || ((InvitePlugin) plugin).isAvailableForDevice(context))) {
                available.add(provider);
            }
        }
        return available.toArray(new String[0]);
    }

    public synchronized <T extends Plugin> T findPluginForProvider(String provider, Class<T> type) {
        Plugin plugin = plugins.get(provider);
        return type.isInstance(plugin) ? type.cast(plugin) : null;
    }

    public synchronized String getProviderForPlugin(Plugin plugin) {
        for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
            if (entry.getValue() == plugin) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The plugins keep no identity of the user here, so the logout is complete at once.
     */
    public void clearIdentity(Context context, GetSocial.LogoutObserver observer) {
        if (observer != null) {
            observer.onComplete();
        }
    }
}

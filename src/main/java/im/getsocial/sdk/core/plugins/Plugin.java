package im.getsocial.sdk.core.plugins;

/**
 * Something the app registers with the PluginManager under a provider name, such as a way to invite.
 */
public abstract class Plugin {
}

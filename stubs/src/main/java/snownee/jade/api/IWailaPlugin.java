// Stand-in for Jade's IWailaPlugin: Jade hands a plugin its client registration.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {}
}

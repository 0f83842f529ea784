/*
 * ProviderManager calls registerSubProviders on registration, so a core's providers follow it in
 * the list.
 */
package com.dorrelio.admanager.provider;

/**
 * A network's core provider: it sets the network up and registers the network's ad providers.
 */
public abstract class CoreProvider extends Provider {
	public abstract void registerSubProviders();
}

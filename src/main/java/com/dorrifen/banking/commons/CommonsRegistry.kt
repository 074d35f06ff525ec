package com.dorrifen.banking.commons

import java.util.concurrent.ConcurrentHashMap

/**
 * The app's registry of shared services: each is registered once at start under the type its
 * callers look it up by.
 */
object CommonsRegistry {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    fun isRegistered(type: Class<*>): Boolean = services.containsKey(type)

    fun <T : Any> lookup(type: Class<T>): T =
        type.cast(services[type] ?: throw IllegalStateException("No service registered for " + type.name))

    /** The service registered for the type; when there is none, the factory's is registered and returned. */
    fun <T : Any> lookup(type: Class<T>, factory: () -> T): T =
        type.cast(services.getOrPut(type) { factory() })
}

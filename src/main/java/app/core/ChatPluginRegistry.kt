/*
 * Supplies the chat plugin list and a native-chat flag: the flag comes from a config source that
 * is looked up once and cached in ConfigSourceHolder, and the plugin list is built lazily.
 */
package app.core

import android.app.Application
import com.dorrifen.banking.commons.CommonsRegistry

class ChatPluginRegistry(
    application: Application
): PluginRegistry<Any, String> {

    override fun isNativeChatEnabled(): Boolean {
        if (ConfigSourceHolder.configSource == null)
            ConfigSourceHolder.configSource = CommonsRegistry.INSTANCE.lookup(ConfigSource::class.java)
        return ConfigSourceHolder.configSource.getBoolean("chat.native", false)
    }

    /**
     * Built on the first getPlugins call and reused on later calls.
     */
    private val chatPlugins: List<ChatPlugin> by lazy {
        val list = mutableListOf<ChatPlugin>()
        list += ChatTransportPlugin(application)
        list
    }

    override fun getPlugins(): List<ChatPlugin> {
        return chatPlugins
    }
}

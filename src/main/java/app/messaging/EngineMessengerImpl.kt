package app.messaging

import app.log.Analytics
import app.log.EventType
import app.common.coroutines.IoDispatcherProvider
import app.util.AppLog
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.messaging.EngineMessenger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Sends messages to the engine. Public methods can be called from any thread; messages are
 * queued in a [Channel] on a scope backed by the [IoDispatcherProvider] executor and forwarded
 * to the [EngineBinding] once [startCollecting] is called.
 */
class EngineMessengerImpl(private val engineBinding: EngineBinding) : EngineMessenger {

    private val loggingTag = EngineMessenger::class.java.name

    /**
     * SupervisorJob keeps a failed coroutine from cancelling the scope, so later posts still
     * launch.
     */
    private val scope: CoroutineScope = CoroutineScope(IoDispatcherProvider.get().asCoroutineDispatcher() + SupervisorJob())

    /**
     * Unlimited capacity keeps send from suspending and holds messages posted before
     * startCollecting.
     */
    private val messageChannel: Channel<EngineMessage> = Channel(Channel.UNLIMITED)

    override fun sendMessage(objectName: String, methodName: String, data: String) {
        AppLog.log(loggingTag, "Posting: sendMessage: %s, %s, %s", objectName, methodName, data)

        // Returns at once; the message is queued on the caller's thread, so messages keep the order
        // in which they were sent.
        messageChannel.trySend(EngineMessage(objectName, methodName, data))
    }

    override fun sendNativeMessage(methodName: String, data: String) {
        sendMessage("NativeInterface", methodName, data)
    }

    /**
     * A second call adds another collector on the same channel, and each message goes to only one
     * of them.
     */
    override fun startCollecting() {
        scope.launch {
            messageChannel.receiveAsFlow().collect(MessageForwarder())
        }
    }

    private inner class MessageForwarder : FlowCollector<EngineMessage> {
        override suspend fun emit(message: EngineMessage) {
            AppLog.log(loggingTag, "Calling: sendMessage: paused = %s, %s, %s", message.objectName, message.methodName, message.data)
            engineBinding.sendEngineMessage(message.objectName, message.methodName, message.data)

            val messageToLog = mapOf(
                "Object name" to message.objectName,
                "Data" to message.data
            )
            // The method name doubles as the analytics event name.
            Analytics.leaveEvent(message.methodName, messageToLog, EventType.Log)
        }
    }
}

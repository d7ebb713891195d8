package channels

import kotlinx.coroutines.channels.ReceiveChannel

typealias ChannelCoroutine<E> = ReceiveChannel<E>

/*
 * Checks that the registry keeps one handler per type: a second handler of type 7 replaces the
 * first, and an unregistered type gives null.
 */
package app.registry

import handler.TypedHandler
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HandlerRegistryTest {

    private class Handler(override val type: Int) : TypedHandler

    @Test
    fun aSecondHandlerOfTheSameTypeReplacesTheFirst() {
        val second = Handler(7)
        HandlerRegistry.register(Handler(7))
        HandlerRegistry.register(second)
        assertSame(second, HandlerRegistry.getHandler(7))
        assertNull(HandlerRegistry.getHandler(8))
    }
}

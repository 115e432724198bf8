/*
 * Asserts that Int::class.a is the boxed java.lang.Integer class and that String::class.a is
 * String's own Java class.
 */
package a.c

import org.junit.Assert.assertSame
import org.junit.Test

class ClassExtensionTest {

    @Test
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    fun boxesPrimitivesAndPassesOthersThrough() {
        assertSame(java.lang.Integer::class.java, Int::class.a)
        assertSame(String::class.java, String::class.a)
    }
}

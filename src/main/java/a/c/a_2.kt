/*
 * Extension property that reaches the Java class behind a KClass through
 * ClassBasedDeclarationContainer.jClass and, for primitives, swaps in the wrapper chosen by the
 * Java type name; the final unchecked cast restores the caller's Class<T> type.
 */
package a.c

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

// Maps a primitive Java class to its boxed counterpart; other classes are returned unchanged.
@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public val <T : Any> KClass<T>.a: Class<T>
    get() = (this as ClassBasedDeclarationContainer).jClass.run {
        // Classes that are not primitive, including wrappers such as java.lang.Integer, come back
        // as they are; void is primitive but named "void", so it falls to the else branch and is
        // also returned unchanged.
        if (!isPrimitive) {
            this
        } else when (name) {
            "boolean" -> Boolean::class.javaObjectType
            "char" -> Char::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "short" -> Short::class.javaObjectType
            "int" -> Int::class.javaObjectType
            "float" -> Float::class.javaObjectType
            "long" -> Long::class.javaObjectType
            "double" -> Double::class.javaObjectType
            else -> this
        }
    } as Class<T>

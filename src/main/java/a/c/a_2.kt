package a.c

import a.c.b.c
import a.e.b

// Maps a primitive Java class to its boxed counterpart; other classes are returned unchanged.
@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public val <T : Any> b<T>.a: Class<T>
    get() = (this as c).a().run {
        // Non-primitive classes, boxed ones included, pass through. The primitive class for void
        // falls to the else branch and is returned unchanged.
        if (!isPrimitive) {
            this
        } else when (name) {
            "boolean" -> java.lang.Boolean::class.java
            "char" -> java.lang.Character::class.java
            "byte" -> java.lang.Byte::class.java
            "short" -> java.lang.Short::class.java
            "int" -> java.lang.Integer::class.java
            "float" -> java.lang.Float::class.java
            "long" -> java.lang.Long::class.java
            "double" -> java.lang.Double::class.java
            else -> this
        }
    } as Class<T>

/*
 * Small function and lazy-value interfaces built on Kotlin's own types. be0 turns a tg0 into a
 * lazy value, and zh0 forwards equality and null checks to Intrinsics.
 */
package unnamed

import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Lambda

/** A lazy value. */
interface ae0<T> : Lazy<T>

/** Makes a lazy value, computed once on first use. */
object be0 {
    @JvmStatic
    fun <T> a(initializer: tg0<T>): ae0<T> = object : ae0<T>, Lazy<T> by lazy(initializer::a) {}
}

/** Base of a compiled lambda; the constructor takes its arity. */
abstract class ai0<R>(arity: Int) : Lambda<R>(arity)

/** A function of no argument. */
interface tg0<R> {
    fun a(): R
}

/** A function of one argument. */
interface eh0<P, R> : (P) -> R

/** Null checks and equality of compiled Kotlin. */
object zh0 {
    @JvmStatic
    fun b(first: Any?, second: Any?) = Intrinsics.areEqual(first, second)

    @JvmStatic
    fun c(value: Any?, expression: String) = Intrinsics.checkNotNullExpressionValue(value, expression)

    @JvmStatic
    fun d(value: Any?, name: String) = Intrinsics.checkNotNullParameter(value, name)

    /**
     * Always throws; the return type Nothing lets callers use it as an expression.
     */
    @JvmStatic
    fun n(name: String): Nothing = throw UninitializedPropertyAccessException("lateinit property $name has not been initialized")
}

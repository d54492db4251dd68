package com.drabenex.xmediator.core.domain.core

/**
 * The result of an operation that either failed with an error or succeeded with a value.
 */
sealed class Either<out E, out V> {
    data class Error<out E>(val error: E) : Either<E, Nothing>()

    data class Success<out V>(val value: V) : Either<Nothing, V>()

    /**
     * Inline, so either branch may return from the caller.
     */
    inline fun <R> fold(ifError: (E) -> R, ifSuccess: (V) -> R): R =
        when (this) {
            is Error -> ifError(error)
            is Success -> ifSuccess(value)
        }
}

fun <E> error(error: E): Either<E, Nothing> = Either.Error(error)

fun <V> success(value: V): Either<Nothing, V> = Either.Success(value)

@JvmName("asError")
fun <E> E.error(): Either<E, Nothing> = Either.Error(this)

@JvmName("asSuccess")
fun <V> V.success(): Either<Nothing, V> = Either.Success(this)

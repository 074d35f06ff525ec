package app.core

/**
 * Runs a verification step over the parts of a signed answer once every part is present.
 */
object SignatureVerifier {

    /** The step's result, or null (the step is not run) when a part is missing. */
    fun <A, B, C, R> verify(first: A?, second: B?, third: C?, block: (A, B, C) -> R): R? =
        if (first != null && second != null && third != null) block(first, second, third) else null
}

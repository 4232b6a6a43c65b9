package naming

/** A fully qualified name, dot-separated (nested classes too), e.g. `java.lang.Deprecated`. */
data class FqName(private val name: String) {
    override fun toString(): String = name
}

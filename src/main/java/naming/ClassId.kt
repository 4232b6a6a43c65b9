package naming

/** Names a class by its fully qualified name. */
data class ClassId(private val fqName: FqName) {
    fun fqName(): FqName = fqName
}

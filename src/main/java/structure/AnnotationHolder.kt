package structure

import naming.FqName

/** Something that carries annotations and finds one by its class name. */
interface AnnotationHolder {
    val annotations: Collection<AnnotationInstance>

    fun findAnnotation(fqName: FqName): AnnotationInstance?
}

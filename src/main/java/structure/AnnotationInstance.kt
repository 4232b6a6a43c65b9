package structure

import naming.ClassId
import naming.FqName

/** An annotation found on a type. */
class AnnotationInstance(private val annotation: Annotation) {
    /** The annotation class's name; null when it has none (a local or anonymous class). */
    fun classId(): ClassId? = annotation.annotationClass.java.canonicalName?.let { ClassId(FqName(it)) }
}

/*
 * Base for wrappers around java.lang.reflect types. Equality and hashing depend only on the
 * wrapped javaType, so wrappers of different subclasses around the same type are equal.
 * Annotations are looked up by fully qualified name, and wrap chooses the subclass for a given
 * Type.
 */
package reflect

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import naming.FqName
import structure.AnnotationHolder
import structure.AnnotationInstance

abstract class TypeWrapper : AnnotationHolder {

    override fun equals(other: Any?): Boolean {
        return other is TypeWrapper && (javaType == other.javaType)
    }

    override fun hashCode(): Int {
        return javaType.hashCode()
    }

    override fun findAnnotation(fqName: FqName): AnnotationInstance? {
        // The first annotation whose class id has this name wins; annotations whose classId is
        // null never match.
        return annotations.find { it.classId()?.fqName() == fqName }
    }

    override fun toString() = this::class.java.name + ": " + javaType

    protected abstract val javaType: Type

    companion object {
        fun wrap(type: Type): TypeWrapper {
            return when {
                // Primitives are checked first. Array classes and generic arrays both become
                // ArrayWrapper, and every other Type falls through to ClassWrapper.
                type is Class<*> && type.isPrimitive -> PrimitiveWrapper(type)
                type is GenericArrayType || (type is Class<*> && type.isArray) -> ArrayWrapper(type)
                type is WildcardType -> WildcardWrapper(type)
                else -> ClassWrapper(type)
            }
        }
    }

}

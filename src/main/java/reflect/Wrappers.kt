package reflect

import java.lang.reflect.AnnotatedElement
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import structure.AnnotationInstance

// The kinds of type that TypeWrapper.wrap tells apart; each carries the annotations its Java type has.

class PrimitiveWrapper(override val javaType: Class<*>) : TypeWrapper() {
    override val annotations: Collection<AnnotationInstance> get() = annotationsOf(javaType)
}

class ArrayWrapper(override val javaType: Type) : TypeWrapper() {
    override val annotations: Collection<AnnotationInstance> get() = annotationsOf(javaType)
}

class WildcardWrapper(override val javaType: WildcardType) : TypeWrapper() {
    override val annotations: Collection<AnnotationInstance> get() = annotationsOf(javaType)
}

class ClassWrapper(override val javaType: Type) : TypeWrapper() {
    override val annotations: Collection<AnnotationInstance> get() = annotationsOf(javaType)
}

/** A class or a type variable carries annotations; other types carry none. */
private fun annotationsOf(type: Type): Collection<AnnotationInstance> =
    (type as? AnnotatedElement)?.annotations.orEmpty().map(::AnnotationInstance)

/*
 * Defines the shared shape of a used lesson material: subclasses supply the key, material id and
 * type, and every instance carries a settable validity flag.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep

@Keep
abstract class UsedMaterialDTO {
	abstract val key: String?

	abstract val materialId: Long?

	abstract val materialType: MaterialType?

	//null означает, что валидность не определена; в этом случае материал считается валидным
	var isValid: Boolean? = null
		get() = field ?: true


	enum class MaterialType {
		AtomicObject,
		BindTestSpecification,
		BindTestTask,
		BookVersion,
		Epub,
		ComposedDocument
	}

	/**
	 * Prints the runtime subclass name with key, materialId and materialType, and leaves out
	 * isValid.
	 */
	override fun toString(): String {
		return "${this::class.java.simpleName}(key='$key', materialId=$materialId, materialType=$materialType)"
	}
}

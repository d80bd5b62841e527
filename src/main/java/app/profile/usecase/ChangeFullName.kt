/*
 * Queues one transform that sets surname, name, patronymic and withoutPatronymic together, so all
 * four fields change in a single step.
 */
package app.profile.usecase

import dagger.Lazy
import app.store.TransformStore
import javax.inject.Inject

class ChangeFullName @Inject constructor(
    changeProfileRepositoryLazy: Lazy<TransformStore>,
) {
    /**
     * The injected store is resolved only on first use, so building this class does not create it.
     */
    private val changeProfileRepository by lazy { changeProfileRepositoryLazy.get() }

    fun updateFullName(surname: String, name: String, patronymic: String, withoutPatronymic: Boolean) {
        changeProfileRepository.addTransform { dto ->
            dto.copy(surname = surname, name = name, patronymic = patronymic, withoutPatronymic = withoutPatronymic)
        }
    }
}

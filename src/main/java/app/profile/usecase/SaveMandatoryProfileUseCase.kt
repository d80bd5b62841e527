/*
 * Converts each mandatory field to its response form and saves the whole list through the lazily
 * resolved list store.
 */
package app.profile.usecase

import app.mapper7.toResponse
import javax.inject.Inject
import app.profile2.MandatoryProfileFieldInfo
import app.store.ListStore

class SaveMandatoryProfileUseCase @Inject constructor(
    mandatoryProfileRepositoryLazy: dagger.Lazy<ListStore>,
) {
    private val mandatoryProfileRepository by lazy { mandatoryProfileRepositoryLazy.get() }

    suspend operator fun invoke(list: List<MandatoryProfileFieldInfo>) {
        // The mapping keeps the order of the input list.
        mandatoryProfileRepository.saveAll(list.map(MandatoryProfileFieldInfo::toResponse))
    }
}

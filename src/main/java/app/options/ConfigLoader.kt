/*
 * Builds a Settings2 from the onboarding storage state: it reads the stored state, binds its
 * values into a SettingsDto through AnnotatedFieldBinder with the SettingsFields debug value, then
 * maps that DTO to the model.
 */
package app.options

import javax.inject.Provider
import javax.inject.Inject
import app.binding.AnnotatedFieldBinder
import app.debug.DebugKey
import app.debug.FieldInspector
import app.domain.onboarding.SettingsDto
import app.mapper.toModel
import app.onboarding.contract.OnboardingStorage
import app.settings.model.Settings2

class ConfigLoader @Inject constructor(
    repositoryLazy: Provider<OnboardingStorage>,
    debugManagerLazy: Provider<FieldInspector>
) {

    private val repository by lazy { repositoryLazy.get() }
    private val debugManager by lazy { debugManagerLazy.get() }

    fun loadConfig(): Settings2? {
        // A missing stored state yields null before any binding runs.
        val valuesHolder = repository.getState() ?: return null
        val configDto = with(AnnotatedFieldBinder) { valuesHolder.bindValues(
            SettingsDto::class.java,
            debugManager.fetch(DebugKey.SettingsFields)
        ) }
        return configDto?.toModel()
    }
}

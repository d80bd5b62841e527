package app.update.callbacks

/**
 * Every callback defaults to a no-op, so implementers override only what they need. The cause
 * passed to onUpdateCanceled may be null.
 */
interface UpdateListener {
    fun onUpdateStarted() = Unit

    /**
     *  Обновление скачано
     */
    fun onUpdateDownloaded() = Unit

    /**
     *  Обновление установлено, а потом приложение перезапущено
     */
    fun onUpdateInstalled() = Unit

    /**
     *  Обновление готово к установке или уже установлено
     */
    fun onUpdateReady() = Unit

    /**
     *  Отображение того, что обновление уже установлено, но ещё не перезапущено приложение
     */
    fun onUpdateResumed() = Unit

    /**
     *  Обновление отменено
     */
    fun onUpdateCanceled(e: Throwable? = null) = Unit

    /**
     *  Не удалось запросить сведения об обновлении
     */
    fun onUpdateError(error: Throwable) = Unit
}

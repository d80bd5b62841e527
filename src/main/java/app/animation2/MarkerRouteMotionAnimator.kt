/*
 * Animates a map marker along a route. Each position passed to updateData is snapped to the route
 * when it is close enough, then turned into a queue of rotate and move steps that follow the route
 * from the marker's current target to the new point. A single drain coroutine plays these steps
 * one at a time. Runs of steps of the same kind are merged before queuing, and each move's
 * duration is scaled by its share of the remaining queued distance. Every frame reaches onUpdate
 * as a copy of locationProvider()'s value with only position or bearing replaced. Steps are built
 * on IO coroutines while animators run on the main thread, so the queues are Vector-backed and job
 * start, stop and isActive share the instance lock.
 */
package app.animation2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.location.Location
import android.view.animation.LinearInterpolator
import app.geo2.MapLocation
import app.geo2.fromLocation
import app.geo2.toLocation
import app.logging.logErrorWithThrowable
import geolocation.LocationUtils
import java.util.Vector
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * onUpdate receives every interpolated frame, and locationProvider supplies the marker's present
 * state. snapDistanceOverride, when not null, replaces SNAP_DISTANCE_ON_ANIMATING in
 * getSnapDistance.
 */
class MarkerRouteMotionAnimator(
    val onUpdate: (MapLocation) -> Unit,
    val locationProvider: () -> MapLocation,
    private val snapDistanceOverride: Int?
) {
    /**
     * The SupervisorJob keeps one failing child from cancelling its siblings, and the handler logs
     * uncaught errors. Main is the default dispatcher, and updateData overrides it with IO.
     */
    private val scope = CoroutineScope(
        SupervisorJob().plus(Dispatchers.Main).plus(
            CoroutineExceptionHandler { _, throwable ->
                logErrorWithThrowable(this, throwable)
            }
        )
    )
    /**
     * This is the pending step queue. It is read from its head by the drain job and appended to by
     * updateData. Whole-list iteration is wrapped in synchronized(steps) because Vector locks only
     * single operations.
     */
    private val steps: MutableList<MotionStep> = Vector(ArrayList())
    /**
     * Holds the animator of the step now playing: animateStep clears it before adding one, and
     * stopAndGetLocation cancels whatever is here.
     */
    private val animators: MutableList<ValueAnimator> = Vector(ArrayList())
    /**
     * These are the route points parsed from routeId. They are used for snapping, for slicing the
     * path and for the on-route checks.
     */
    private val routePoints: MutableList<Location> = Vector(ArrayList())

    @Volatile
    private var routeId: String = ""

    /**
     * This is the last accepted target, used to drop updates that barely move. It is reset to the
     * empty location on stop, so the next update is compared against that.
     */
    @Volatile
    private var currentLocation: Location = LocationUtils.emptyLocation()

    /**
     * Holds the step being animated after it has been removed from steps. It is still counted by
     * computeRouteLength and stopAndGetLocation as a possible final target or bearing.
     */
    @Volatile
    private var currentStep: MotionStep? = null

    @Volatile
    private var animationJob: Job? = null

    /**
     * For MOVE, from and to hold Location values, and for ROTATE they hold Float bearings. to is
     * mutable so that merging can extend a move to a later point.
     */
    private class MotionStep(
        val type: StepType,
        val from: Any?,
        var to: Any?
    ) {
        enum class StepType {
            UNKNOWN,
            MOVE,
            ROTATE
        }
    }

    /**
     * Plays one step and suspends until its animator ends or is cancelled, or until a
     * zero-duration step has been applied directly. It always resumes with true.
     */
    private suspend fun animateStep(
        step: MotionStep
    ): Boolean = suspendCoroutine { continuation ->
        animators.clear()
        when (step.type) {
            MotionStep.StepType.MOVE -> {
                val from = step.from as Location
                val to = step.to as Location
                val animator = ValueAnimator.ofFloat(0f, 1f)
                animator.interpolator = LinearInterpolator()
                animator.addUpdateListener {
                    val newLocation = Location("")
                    // This is linear interpolation by the animated fraction. For example, at
                    // fraction 0.5 between longitudes 10.0 and 10.2 the frame gets 10.1.
                    newLocation.longitude = (from.longitude + (to.longitude - from.longitude) * it.animatedValue as Float)
                    newLocation.latitude = (from.latitude + (to.latitude - from.latitude) * it.animatedValue as Float)
                    scope.launch(
                        CoroutineExceptionHandler { _, throwable ->
                            logErrorWithThrowable(animator, throwable)
                        }
                    ) {
                        // Frames that arrive after stopAndGetLocation has cleared the job are
                        // dropped, so a stopped marker is not moved again.
                        if (isActive()) {
                            onUpdate(
                                locationProvider().copy(
                                    latitude = newLocation.latitude,
                                    longitude = newLocation.longitude
                                )
                            )
                        }
                    }
                }
                animator.addListener(
                    object : AnimatorListenerAdapter() {
                        // When an animator is cancelled, Android calls onAnimationCancel and then
                        // onAnimationEnd. The second resume would throw, and runCatching swallows
                        // it.
                        override fun onAnimationEnd(animation: Animator) {
                            runCatching {
                                continuation.resume(true)
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            runCatching {
                                continuation.resume(true)
                            }
                        }
                    }
                )
                val distance = LocationUtils.distanceBetween(from, to)
                // This is the total distance still to travel: the current step plus every queued
                // MOVE.
                val routeDistance = computeRouteLength()
                // With 500 m or less remaining, the step gets 7000 ms times its share of that
                // distance. For example, a 100 m step with 400 m remaining gets 0.25 × 7000 = 1750
                // ms. Above 500 m the duration is 0, and the marker jumps to the end of the queue.
                animator.duration = if (routeDistance <= SPEED_THRESHOLD_DISTANCE) {
                    var speedDefDur = 1f
                    if (routeDistance > distance) {
                        speedDefDur = distance / routeDistance
                    }
                    if (speedDefDur > 100f) {
                        SEVEN_SECONDS_MS
                    } else {
                        (SEVEN_SECONDS_MS * speedDefDur).toLong()
                    }
                } else {
                    0L
                }

                // Если изначально точка не на маршруте, а через несколько становится на маршруте, то уменьшаем время
                if (animator.duration > 0 && !LocationUtils.isOnRoute(from, routePoints) && LocationUtils.isOnRoute(to, routePoints)) {
                    // When a move goes from off the route onto it, the move is capped at 1000 ms.
                    // For example, a step computed at 1750 ms would play in 1000 ms.
                    animator.duration = min(animator.duration, SPEED_THRESHOLD_DURATION)
                }

                animators.add(animator)
                // ValueAnimator must be started on a thread with a Looper, so starting it is
                // launched on the scope's main dispatcher rather than on the IO drain job.
                scope.launch(
                    CoroutineExceptionHandler { _, throwable ->
                        logErrorWithThrowable(animator, throwable)
                    }
                ) {
                    if (animator.duration > 0) {
                        animator.start()
                    } else {
                        // The zero-duration jump cancels the drain job and clears the whole queue.
                        // It then publishes the last queued target, and resumes so that the
                        // suspended call returns and the drain loop exits.
                        val location = stopAndGetLocation()
                        notifyLocation(location)
                        runCatching {
                            continuation.resume(true)
                        }
                    }
                }
            }

            MotionStep.StepType.ROTATE -> {
                val from = step.from as Float
                val to = step.to as Float
                val animator = ValueAnimator.ofFloat(0f, 1f)
                animator.interpolator = LinearInterpolator()
                animator.addUpdateListener {
                    scope.launch(
                        CoroutineExceptionHandler { _, throwable ->
                            logErrorWithThrowable(animator, throwable)
                        }
                    ) {
                        // The heading comes from HeadingAnimator.interpolateHeading at the
                        // animated fraction, and every other field comes from locationProvider().
                        if (isActive()) {
                            onUpdate(
                                locationProvider().copy(
                                    bearing = HeadingAnimator.interpolateHeading(
                                        from.toDouble(),
                                        to.toDouble(),
                                        it.animatedValue as Float
                                    )
                                )
                            )
                        }
                    }
                }
                animator.addListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            runCatching {
                                continuation.resume(true)
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            // A cancelled rotation still publishes the final heading at fraction
                            // 1, as long as the job is active, so the marker is not left mid-turn.
                            if (isActive()) {
                                onUpdate(
                                    locationProvider().copy(
                                        bearing = HeadingAnimator.interpolateHeading(
                                            from.toDouble(),
                                            to.toDouble(),
                                            1f
                                        )
                                    )
                                )
                            }
                            runCatching {
                                continuation.resume(true)
                            }
                        }
                    }
                )
                // This is the raw absolute difference between the marker's current bearing and the
                // target heading, with no wrap-around. For example, a bearing of 350 against a
                // target of 10 gives 340.
                val diff = abs(
                    locationProvider().bearing.toFloat() -
                        HeadingAnimator.interpolateHeading(from.toDouble(), to.toDouble(), 1f)
                ).toFloat()
                // Bigger turns get longer but fixed durations. For example, 45 degrees takes 150
                // ms and 340 degrees takes 300 ms. A difference of 0 skips the animator.
                animator.duration = if (diff == 0f) {
                    0L
                } else {
                    when {
                        diff <= 30f -> 100L
                        diff <= 60f -> 150L
                        diff <= 90f -> 200L
                        else -> 300L
                    }
                }
                animators.add(animator)
                scope.launch(
                    CoroutineExceptionHandler { _, throwable ->
                        logErrorWithThrowable(animator, throwable)
                    }
                ) {
                    if (animator.duration > 0) {
                        animator.start()
                    } else {
                        // With no animator to run, the final heading is applied at once and the
                        // step finishes.
                        onUpdate(
                            locationProvider().copy(
                                bearing = HeadingAnimator.interpolateHeading(
                                    from.toDouble(),
                                    to.toDouble(),
                                    1f
                                )
                            )
                        )
                        runCatching {
                            continuation.resume(true)
                        }
                    }
                }
            }

            MotionStep.StepType.UNKNOWN -> runCatching {
                continuation.resume(true)
            }
        }
    }

    /**
     * Sums straight-line distances in metres, first for the current step and then for every queued
     * MOVE. Steps whose ends are not both Location add 0.
     */
    private fun computeRouteLength(): Float {
        val currentFrom = currentStep?.from as? Location
        val currentTo = currentStep?.to as? Location
        var distance = if (currentFrom != null && currentTo != null) currentFrom.distanceTo(currentTo) else 0f
        synchronized(steps) {
            steps.forEach {
                if (it.type == MotionStep.StepType.MOVE) {
                    val from = it.from as? Location
                    val to = it.to as? Location
                    distance += if (from != null && to != null) from.distanceTo(to) else 0f
                }
            }
        }
        return distance
    }

    private suspend fun notifyLocation(location: Location) = withContext(Dispatchers.Main) {
        onUpdate(fromLocation(location))
    }

    /**
     * Cancels the drain job and the running animator and empties the queue. It returns the last
     * queued MOVE target, falling back to the current step's target and then to the provider's
     * location. Its bearing is taken the same way from ROTATE steps. Clearing the job first makes
     * frames still in flight fail their isActive checks.
     */
    @Synchronized
    fun stopAndGetLocation(): Location {
        animationJob?.cancel()
        animationJob = null
        val queued = synchronized(steps) { steps.toList() }
        val location = queued.lastOrNull { it.type == MotionStep.StepType.MOVE }?.to as? Location
            ?: (currentStep?.to as? Location)
            ?: locationProvider().toLocation()
        location.bearing = queued.lastOrNull {
            it.type == MotionStep.StepType.ROTATE
        }?.to as? Float ?: (currentStep?.to as? Float) ?: locationProvider().toLocation().bearing

        animators.forEach {
            runCatching {
                it.cancel()
            }
        }
        animators.clear()
        // Resetting currentLocation means the next updateData is not compared against a target
        // that was never reached.
        currentLocation = LocationUtils.emptyLocation()
        currentStep = null
        steps.clear()
        return location
    }

    @Synchronized
    fun getSnapDistance() = snapDistanceOverride ?: SNAP_DISTANCE_ON_ANIMATING

    @Synchronized
    fun isActive(): Boolean {
        // This is true only while a drain job exists and has not completed or been cancelled.
        // Frame updates, the drain loop and the job start all gate on it.
        return animationJob?.isActive == true
    }

    @Synchronized
    fun updateData(rawPoint: Location, newRouteId: String?, withRotation: Boolean): Job {
        return scope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
            logErrorWithThrowable(this@MarkerRouteMotionAnimator, throwable)
        }) {
            // A different route id rebuilds routePoints from that id. If parsing throws, the list
            // stays cleared. Any animation on the old route is then stopped on the main thread.
            if (newRouteId != null && newRouteId != routeId) {
                routeId = newRouteId
                runCatching {
                    routePoints.clear()
                    routePoints.addAll(LocationUtils.parseLocations(routeId))
                }
                withContext(Dispatchers.Main) {
                    stopAndGetLocation()
                }
            }

            // The first value returned by nearestSegment replaces the raw point only when it lies
            // within the snap distance.
            val nearestPoint = LocationUtils.nearestSegment(rawPoint, routePoints).first
            val modifiedPoint = if (rawPoint.distanceTo(nearestPoint) < getSnapDistance()) {
                nearestPoint
            } else {
                rawPoint
            }

            // Empty points are ignored. So are points that isSameLocation treats as the last
            // target and points within 15 m of it, which saves queuing tiny moves.
            if ((LocationUtils.isSameLocation(modifiedPoint, currentLocation, 6, false, false) && modifiedPoint != LocationUtils.emptyLocation()) ||
                (modifiedPoint == LocationUtils.emptyLocation()) || (LocationUtils.distanceBetween(modifiedPoint, currentLocation) <= 15f)
            ) {
                return@launch
            }

            currentLocation = modifiedPoint
            // While an animation is running, the new path starts where the queue will end, so the
            // new steps continue it. Otherwise it starts at the marker's present location.
            val from = if (isActive()) synchronized(steps) {
                val location = steps.lastOrNull {
                    it.type == MotionStep.StepType.MOVE
                }?.to as? Location ?: (currentStep?.to as? Location) ?: locationProvider().toLocation()
                location.bearing = steps.lastOrNull {
                    it.type == MotionStep.StepType.ROTATE
                }?.to as? Float ?: (currentStep?.to as? Float) ?: locationProvider().toLocation().bearing
                location
            } else {
                locationProvider().toLocation()
            }

            // получаем точки, по которым проходит маршрут
            val newRoute = mutableListOf<Location>()
            // from is left out if its latitude or longitude is exactly 0.0. The path then starts
            // at the route slice.
            if (from.latitude != 0.0 && from.longitude != 0.0) {
                newRoute.add(from)
            }
            val segmentPoint = LocationUtils.nearestSegment(from, routePoints).first
            // The path runs along the route from the segment nearest from to the new point. A null
            // slice adds nothing, and the path is then a straight line.
            newRoute.addAll(LocationUtils.sliceRoute(segmentPoint, modifiedPoint, routePoints) ?: emptyList())
            newRoute.add(modifiedPoint)

            // удаляем подряд идущие совпадающие точки
            val routeIterator = newRoute.listIterator()
            var previous: Location? = null
            while (routeIterator.hasNext()) {
                val location = routeIterator.next()
                // Points equal to their predecessor are removed, so no MOVE of zero length and no
                // rotation with an undefined bearing is produced.
                if (previous != null && LocationUtils.isSameLocation(previous, location, 6)) {
                    routeIterator.remove()
                    continue
                }
                previous = location
            }

            val motionSteps = mutableListOf<MotionStep>()

            // The initial turn points the marker straight at the new target. It is added whenever
            // that bearing is non-zero.
            if (withRotation) {
                // добавляем начальный шаг ориентации точки по направлению движения
                val bearingTo = from.bearingTo(modifiedPoint)
                if (bearingTo != 0f) {
                    if (from.bearing == 0f) {
                        if (from.bearing != bearingTo) {
                            motionSteps.add(
                                MotionStep(
                                    MotionStep.StepType.ROTATE,
                                    from.bearing,
                                    bearingTo
                                )
                            )
                        }
                    } else {
                        motionSteps.add(MotionStep(MotionStep.StepType.ROTATE, from.bearing, bearingTo))
                    }
                }
            }

            // пары соседних точек маршрута
            val bearings = mutableListOf<Pair<Location, Location>>()
            // Pairs each point with the next one. For example, the points A, B, C give (A,B) and
            // (B,C).
            newRoute.forEachIndexed { index, _ ->
                if (index + 1 < newRoute.size) {
                    bearings.add(newRoute[index] to newRoute[index + 1])
                }
            }

            bearings.forEach { (start, finish) ->
                if (withRotation) {
                    // The bearing to compare against is the last rotation target, or 0 if there is
                    // none yet. A rotation is queued only when the segment's bearing differs.
                    val lastBearing = motionSteps.lastOrNull { it.type == MotionStep.StepType.ROTATE }?.to as? Float ?: 0f
                    val nextBearing = start.bearingTo(finish)
                    if (lastBearing != nextBearing) {
                        motionSteps.add(MotionStep(MotionStep.StepType.ROTATE, lastBearing, nextBearing))
                    }
                }
                motionSteps.add(MotionStep(MotionStep.StepType.MOVE, start, finish))
            }

            // проходим по всем шагам и объединяем подряд идущие шаги одного типа
            val mergedSteps = mutableListOf<MotionStep>()
            val stepBuffer = mutableListOf<MotionStep>()

            // Steps are buffered while their type stays the same and are flushed when the type
            // changes. For example, ROTATE 0→90, MOVE A→B, MOVE B→C (both bearing 90), ROTATE
            // 90→180, MOVE C→D becomes ROTATE 0→90, MOVE A→C, ROTATE 90→180, MOVE C→D.
            motionSteps.forEach { motionStep ->
                if (stepBuffer.isNotEmpty() && stepBuffer.last().type != motionStep.type) {
                    if (stepBuffer.size == 1) {
                        // если до этого лежит 1 шаг и сейчас тоже другой, то просто добавим то, что есть
                        mergedSteps.addAll(stepBuffer)
                    } else {
                        // когда приходит первый из другого типа, то сводим то, что до этого лежит
                        when (stepBuffer.first().type) {
                            MotionStep.StepType.MOVE -> {
                                // объединяем подряд идущие перемещения с одинаковым курсом
                                var lastBearing: Float? = null
                                var lastStep: MotionStep? = null
                                stepBuffer.forEach {
                                    val stepFrom = it.from as? Location
                                    val stepTo = it.to as? Location
                                    val bearing = if (stepFrom != null && stepTo != null) stepFrom.bearingTo(stepTo) else null
                                    val previousStep = lastStep
                                    if (lastBearing != bearing) {
                                        if (previousStep != null) {
                                            mergedSteps.add(previousStep)
                                        }
                                    } else {
                                        if (previousStep != null) {
                                            // Merging extends the earlier step in place rather
                                            // than creating a new one.
                                            previousStep.to = it.to
                                            return@forEach
                                        }
                                    }
                                    lastBearing = bearing
                                    lastStep = it
                                }
                                lastStep?.let {
                                    mergedSteps.add(it)
                                }
                            }
                            MotionStep.StepType.ROTATE -> {
                                // A run of rotations collapses into one turn, from the first
                                // step's start to the last step's end.
                                mergedSteps.add(
                                    MotionStep(
                                        stepBuffer.first().type,
                                        stepBuffer.first().from,
                                        stepBuffer.last().to
                                    )
                                )
                            }
                            else -> {}
                        }
                    }
                    stepBuffer.clear()
                    stepBuffer.add(motionStep)
                } else {
                    stepBuffer.add(motionStep)
                }
            }
            steps.addAll(mergedSteps)
            // The run still in the buffer at the end is appended as it is, without merging.
            // Without rotation every step is a MOVE, so all of them land here.
            steps.addAll(stepBuffer)

            // This takes the same lock as stopAndGetLocation and isActive, so two updates cannot
            // both see no active job and start two drain loops.
            synchronized(this@MarkerRouteMotionAnimator) {
            if (!isActive()) {
                // The job is started lazily so that animationJob is assigned before the loop first
                // calls isActive(). Started eagerly, the loop could read null and exit at once.
                val job = scope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                    logErrorWithThrowable(this@launch, throwable)
                }, CoroutineStart.LAZY) {
                    // The loop exits when the queue empties or the job is cleared. A later
                    // updateData then starts a new job.
                    while (isActive() && steps.isNotEmpty()) {
                        currentStep = steps.firstOrNull()
                        // This guards against stopAndGetLocation emptying the queue between the
                        // read and the removal.
                        if (steps.size > 0) {
                            steps.removeAt(0)
                        }
                        currentStep?.let {
                            animateStep(it)
                        }
                    }
                }
                animationJob = job
                job.start()
            }
            }
        }
    }

    companion object {
        const val SEVEN_SECONDS_MS = 7000L
        /**
         * These are the snap radius in metres, the cap in milliseconds for joining the route, and
         * the remaining distance in metres above which moves jump instead of animating.
         */
        const val SNAP_DISTANCE_ON_ANIMATING = 50
        const val SPEED_THRESHOLD_DURATION = 1000L
        const val SPEED_THRESHOLD_DISTANCE = 500f
    }
}

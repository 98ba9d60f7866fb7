/*
 * Holds one activity's figures, such as calories, steps, distance, duration, floors and minutes,
 * alongside display fields like view type and color. The constructors and the typed setters pass
 * calories and distance through getRoundedValue, which cuts them to two decimals, and they
 * capitalise the name's first letter. The plain property setters store values as given.
 * addAndUpdateData merges another model's consumed calories, steps, distance and duration into
 * this one, and compareTo sorts models in descending order of starttimesorting. JvmName
 * annotations rename generated accessors so they don't clash with the explicit Java-style getters
 * and setters near the end.
 */
package com.welraro.compete2beat.model

import java.util.Locale

class ActivityFitbitModel constructor() : Comparable<ActivityFitbitModel> {

    var view_type = 0
        get() = field
        set(value) {
            field = value
        }
    /**
     * The name is written through getNameInFormat on every path except the (String?, Int)
     * constructor, which stores it raw.
     */
    private var activity_name: String? = null

    fun getActivity_name(): String? {
        return activity_name
    }

    /**
     * Precondition: the name must be non-empty, because formatting takes substring(0, 1).
     */
    fun setActivity_name(activity_name: String) {
        this.activity_name = getNameInFormat(activity_name)
    }

    var totalActiveMinutes = 0
        get() = field
        set(active) {
            field = active
        }
    var total_calories = 0f
        get() = field
        set(totalcalories) {
            field = totalcalories
        }
    /**
     * This field is private so that reads go through getConsumed_calories, which rounds the value
     * on every read.
     */
    private var consumed_calories = 0f

    /**
     * Rounds on read as well, so a value of 12.3456 stored by the Float setter or built up by
     * addAndUpdateData reads back as 12.35.
     */
    fun getConsumed_calories(): Float {
        return getRoundedValue(consumed_calories)
    }

    /**
     * The Float overload stores the value unrounded and leaves rounding to the getter, whereas the
     * Int overload rounds on store.
     */
    fun setConsumed_calories(consumed_calories: Float) {
        this.consumed_calories = consumed_calories
    }

    var color = 0
        get() = field
        set(color) {
            field = color
        }


    /**
     * This property and the later annotated ones rename one generated accessor to avoid a JVM
     * signature clash with the explicit same-named methods further down.
     */
    @get:JvmName("getOriginalStartTimeProp")
    var originalStartTime: String? = null
        get() = field
        set(originalStartTime) {
            field = originalStartTime
        }
    @get:JvmName("getDurationProp")
    var duration: Long = 0
        get() = field
        set(duration) {
            field = duration
        }
    @get:JvmName("getStepsProp")
    var steps: Long = 0
        get() = field
        set(steps) {
            field = steps
        }

    @get:JvmName("getDistanceProp")
    var distance: Float = 0f
        get() = field
        set(distance) {
            field = distance
        }

    @get:JvmName("getDistance_unitProp")
    var distance_unit: String? = null
        get() = field
        set(distance_unit) {
            field = distance_unit
        }
    /**
     * The default is the string "0" unless the setter or the constructor ending in activityId
     * assigns it.
     */
    var activityId:String=0.toString()
        get() = field
        set(activityId) {
            field = activityId
        }
    var total_steps:Int=0
        get() = field
        set(total_steps) {
            field = total_steps
        }
    @set:JvmName("setTotalDistanceProp")
    var totalDistance:Int=0
        get() = field
        set(totalDistance) {
            field = totalDistance
        }

    /**
     * This is the only key compareTo uses, so if it is left at 0 on every item, they all compare
     * equal.
     */
    var starttimesorting:Long=0
        get() = field
        set(starttimesorting){

            field = starttimesorting
        }
    var totalFloors:Int=0
        get() = field
        set(floors) {
            field = floors
        }
    var floors:Int=0
        get() = field
        set(floors) {
            field = floors
        }
    @set:JvmName("setOtherUserActiveDurationProp")
    var otherUserActiveDuration:String?=null
        get() = field
        set(otherUserActiveDuration) {
            field = otherUserActiveDuration
        }
    var activeMinutes:Int=0
        get() = field
        set(activeMinutes) {
            field = activeMinutes
        }
    @set:JvmName("setTodaydistanceSummaryProp")
    var todaydistanceSummary:Double=0.0
        get() = field
        set(todaydistanceSummary) {
            field = todaydistanceSummary
        }

    /**
     * @param activity_name       name of the activity
     * @param total_calories      total calories of the activity
     * @param consumed_calories   calories consumed by the activity
     */
    constructor(activity_name: String, total_calories: Float, consumed_calories: Float, color: Int) : this() {
        // Rounds both calorie values here, so 250.456 is stored as 250.46.
        this.activity_name = getNameInFormat(activity_name)
        this.total_calories = getRoundedValue(total_calories)
        this.consumed_calories = getRoundedValue(consumed_calories)
        this.color = color
    }

    /**
     * To send details of each activity
     */
    constructor(view_type: Int, activity_name: String, total_calories: Float, consumed_calories: Float, color: Int,originalStartTime: String?,duration: Long,steps: Long,distance: Float,distance_unit: String?) : this() {
        this.view_type = view_type
        this.activity_name = getNameInFormat(activity_name)
        this.total_calories = getRoundedValue(total_calories)
        this.consumed_calories = getRoundedValue(consumed_calories)
        this.color = color
        this.originalStartTime = originalStartTime
        this.duration= duration
        this.steps=steps
        // Distance is rounded like the calories, while duration and steps are stored exactly.
        this.distance=getRoundedValue(distance)
        this.distance_unit=distance_unit

    }

    /**
     * To send details of each activity
     */
    constructor(activity_name: String, total_calories: Float, consumed_calories: Float, color: Int,originalStartTime: String?,duration: Long,steps: Long,distance: Float,distance_unit: String?,activityId:String) : this() {
        this.activity_name = getNameInFormat(activity_name)
        this.total_calories = getRoundedValue(total_calories)
        this.consumed_calories = getRoundedValue(consumed_calories)
        this.color = color
        this.originalStartTime = originalStartTime
        this.duration= duration
        this.steps=steps
        this.distance=getRoundedValue(distance)
        this.distance_unit=distance_unit
        // This constructor differs from the previous one by setting activityId instead of
        // view_type, which stays 0.
        this.activityId=activityId

    }

    // Keeps the name as given, without capitalising it
    constructor(activity_name: String?,view_type: Int) : this() {
        // Null is accepted here, unlike every other path that sets the name.
        this.activity_name = activity_name
        this.view_type = view_type
    }

    /**
     * Sums the raw fields, so for example steps of 1200 and 800 give 2000. Consumed calories are
     * rounded again on read, but distance is not and can carry extra decimals. total_calories, the
     * name, the color and the other counters are left unchanged.
     */
    fun addAndUpdateData(model: ActivityFitbitModel) {
        this.consumed_calories += model.consumed_calories
        this.steps += model.steps
        this.distance += model.distance
        this.duration += model.duration
    }

    /**
     * The Long overload converts to Float and then rounds, so 1234 becomes 1234.0.
     */
    fun setDistance(distance: Long) {
        this.distance = getRoundedValue(distance.toFloat())
    }

    fun setTotal_calories(total_calories: Int) {
        this.total_calories = getRoundedValue((total_calories).toFloat())
    }

    fun setConsumed_calories(consumed_calories: Int) {
        this.consumed_calories = getRoundedValue((consumed_calories).toFloat())
    }

    /**
     * Sorts in descending order: if this model has starttimesorting 500 and the other has 300, the
     * method returns -1, so this model sorts first.
     */
    override fun compareTo(model: ActivityFitbitModel): Int {
        return if (model.starttimesorting < this.starttimesorting) -1 else if (model.starttimesorting == this.starttimesorting) 0 else 1
    }

    /**
     * Formats with Locale.US so the decimal separator is a dot that Float.valueOf can parse back,
     * for example 3.14159 becomes "3.14" and then 3.14f.
     */
    private fun getRoundedValue(value: Float): Float {
        val df = java.lang.Float.valueOf(String.format(Locale.US, "%.2f", value))
        return df
    }

    /**
     * Upper-cases only the first character using the default locale and keeps the rest as given,
     * so "running" becomes "Running".
     */
    private fun getNameInFormat(name: String): String {
        return StringBuilder().append(name.substring(0, 1).toUpperCase()).append(name.substring(1)).toString()
    }

    /**
     * These explicit getters return the raw fields and coexist with the renamed property getters
     * above.
     */
    fun getSteps() = steps
    fun getDuration() = duration
    fun getDistance() = distance
    fun getDistance_unit() = distance_unit
    fun getOriginalStartTime() = originalStartTime
    /**
     * This setter takes a non-null String, whereas the renamed property setter accepts null.
     */
    fun setOtherUserActiveDuration(value: String) {
        otherUserActiveDuration = value
    }
    fun setTotalDistance(value: Int) {
        totalDistance = value
    }
    fun setTodaydistanceSummary(value: Double) {
        todaydistanceSummary = value
    }
}

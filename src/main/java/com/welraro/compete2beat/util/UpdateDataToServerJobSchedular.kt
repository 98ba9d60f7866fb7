package com.welraro.compete2beat.util

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build

object UpdateDataToServerJobSchedular {

    fun scheduleJob(context: Context) {

        // Each run of the job is handled by UpdateFitnessDataToServerJobService.
        val componentName = ComponentName(context, UpdateFitnessDataToServerJobService::class.java)

        //We will create a job which will have 1 second of delay and should override before 3 seconds
        val info = JobInfo.Builder(0, componentName)
                .setMinimumLatency(1000).setOverrideDeadline(3000)
                .build()

        //Now that our job is ready, we will schedule it using JobScheduler

        var jobScheduler: JobScheduler? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            jobScheduler = context.getSystemService(JobScheduler::class.java)
        } else {
            jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        }

        //Finally schedule the job
        jobScheduler!!.schedule(info)

    }
}

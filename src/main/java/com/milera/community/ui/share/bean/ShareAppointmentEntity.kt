package com.milera.community.ui.share.bean

import androidx.annotation.Keep
import com.milera.community.bean.JobPosterOrder
import java.io.Serializable

/**
 * des:预约招工、招聘模板分享
 */
@Keep
data class ShareAppointmentEntity(
    val idStr: String,
    val type: Int,
    val title: String?,
    val cityName: String?,
    val companyName: String?,
    val projectBudget: String?,
    val postSalary: String?,
    val postEducation: String?,
    val postWorkExperience: String?,
    val projectEndTime: Long?,
    val desc: String?,
    val codeStr: String?,
    var posters: ArrayList<JobPosterOrder>?
) : Serializable

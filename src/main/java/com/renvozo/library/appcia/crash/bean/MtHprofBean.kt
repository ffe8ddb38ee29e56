/*
 * Holds heap-dump leak results as plain data: a list of GC paths, each with its root type, leaked
 * instance count, reason, and an ordered chain of Path steps.
 */
package com.renvozo.library.appcia.crash.bean

import androidx.annotation.Keep

/**
 * @Description: 内存泄漏数据bean
 */
@Keep
data class MtHprofBean(
    val gcPaths: List<GcPath>
) {
    @Keep
    data class GcPath(
        /**
         * GC Root type
         */
        val gcRoot: String,

        /**
         * 泄漏实例的个数
         */
        val instanceCount: Int,

        /**
         * 泄漏的原因
         */
        val leakReason: String,

        /**
         * 泄漏详情
         */
        val path: List<Path>
    )

    @Keep
    data class Path(
        /**
         * 泄漏对象的所属类
         */
        val declaredClass: String,
        /**
         * 泄漏的对象
         */
        val reference: String,
        /**
         * Reference类型
         */
        val referenceType: String
    )
}

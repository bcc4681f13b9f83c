/*
 * A marker annotation kept at runtime and placed on classes, functions, fields, properties or
 * whole files. It declares no members.
 */
package com.valmelor.fx.gamesdk.internal.plugin

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.FIELD,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.FILE,
)
@Retention(AnnotationRetention.RUNTIME)
annotation class PluginApi

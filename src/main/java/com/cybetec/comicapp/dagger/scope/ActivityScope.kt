/*
 * Dagger scope: bindings carrying it are kept once per annotated component instance.
 */
package com.cybetec.comicapp.dagger.scope

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope

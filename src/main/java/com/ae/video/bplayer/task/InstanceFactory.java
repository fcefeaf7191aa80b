/*
 * Kotlin-style zero-argument function that the lazy delegate in Task calls to obtain the shared
 * Task. It returns the instance Holder created, rather than building a new one.
 */
package com.ae.video.bplayer.task;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

final class InstanceFactory extends Lambda<Task> implements Function0<Task> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    @Override
    @NotNull
    public final Task invoke() {
        return Task.Holder.INSTANCE.getINSTANCE();
    }

    InstanceFactory() {
        // The arity passed to Lambda is 0, matching Function0.
        super(0);
    }
}

/*
 * Gives the app one shared Task object. Companion.getInstance reads a lazy delegate whose factory,
 * InstanceFactory, returns the Task that Holder creates during its class initialization. The
 * object is therefore built once, when the delegate is first read through Companion or
 * getInstanceDelegate.
 */
package com.ae.video.bplayer.task;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;

public final class Task {
    @NotNull
    public static final Companion companion = new Companion(null);
    @NotNull
    private static final Lazy<Task> instanceDelegate = LazyKt.lazy(InstanceFactory.INSTANCE);

    public static final Lazy getInstanceDelegate() {
        return instanceDelegate;
    }

    static final class Holder {
    
        @NotNull
        public static final Holder INSTANCE = new Holder();
    
        @NotNull
        private static final Task INSTANCE$1 = new Task();
    
        private Holder() {
            super();
        }
    
        @NotNull
        public final Task getINSTANCE() {
            return INSTANCE$1;
        }
    }

    public static final class Companion {
        private Companion() {
            super();
        }
    
        @NotNull
        public final Task getInstance() {
            return (Task) Task.getInstanceDelegate().getValue();
        }

        /**
         * Used with a null marker by the static companion field, because the no-argument
         * constructor is private.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

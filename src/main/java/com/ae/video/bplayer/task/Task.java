package com.ae.video.bplayer.task;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;

@Metadata(d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\u0018\0 \u00032\u00020\u0001:\u0002\u0003\u0004B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0005", d2 = {"Lcom/ae/video/bplayer/task/Task;", "", "()V", "Companion", "Holder", "demo_withDecoderExtensionsRelease"}, k = 1, mv = {1, 7, 1}, xi = 48)
public final class Task {
    @NotNull
    public static final Companion companion = new Companion(null);
    @NotNull
    private static final Lazy<Task> instanceDelegate = LazyKt.lazy(InstanceFactory.INSTANCE);

    public static final Lazy getInstanceDelegate() {
        return instanceDelegate;
    }

    @Metadata(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\b\u00c2\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0013\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\n\n\u0002\b\u0007\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\b", d2 = {"Lcom/ae/video/bplayer/task/Task$Holder;", "", "()V", "INSTANCE", "Lcom/ae/video/bplayer/task/Task;", "getINSTANCE", "()Lcom/ae/video/bplayer/task/Task;", "INSTANCE$1", "demo_withDecoderExtensionsRelease"}, k = 1, mv = {1, 7, 1}, xi = 48)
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

    @Metadata(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u001b\u0010\u0003\u001a\u00020\u00048FX\u0086\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0007\u0010\b\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\t", d2 = {"Lcom/ae/video/bplayer/task/Task$Companion;", "", "()V", "instance", "Lcom/ae/video/bplayer/task/Task;", "getInstance", "()Lcom/ae/video/bplayer/task/Task;", "instance$delegate", "Lkotlin/Lazy;", "demo_withDecoderExtensionsRelease"}, k = 1, mv = {1, 7, 1}, xi = 48)
    public static final class Companion {
        private Companion() {
            super();
        }
    
        @NotNull
        public final Task getInstance() {
            return (Task) Task.getInstanceDelegate().getValue();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

package com.ae.video.bplayer.task;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

@Metadata(d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "Lcom/ae/video/bplayer/task/Task;", "invoke"}, k = 3, mv = {1, 7, 1}, xi = 48)
final class InstanceFactory extends Lambda<Task> implements Function0<Task> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    @Override
    @NotNull
    public final Task invoke() {
        return Task.Holder.INSTANCE.getINSTANCE();
    }

    InstanceFactory() {
        super(0);
    }
}

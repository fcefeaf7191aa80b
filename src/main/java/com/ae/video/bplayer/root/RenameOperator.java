/*
 * Renames a file inside its own folder, keeping the parent path and replacing only the last name.
 * A writable folder uses File.renameTo; otherwise, when root is allowed, RenameFileCommand does
 * the move; any other case returns false.
 */
package com.ae.video.bplayer.root;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public final class RenameOperator {
    @NotNull
    public static final RenameOperator INSTANCE = new RenameOperator();

    private RenameOperator() {
    }

    @JvmStatic
    public static final boolean rename(@NotNull File f, @NotNull String name, boolean root) throws Exception {
        String parent = f.getParent();
        // A bare name such as b.mp4 has no parent, so it is never renamed.
        if (parent == null) {
            return false;
        } else {
            File parentFile = f.getParentFile();
            if (parentFile == null) {
                return false;
            } else {
                // Example: /a/b.mp4 with name c.mp4 gives /a/c.mp4.
                String newPath = parent + "/" + name;
                if (parentFile.canWrite()) {
                    return f.renameTo(new File(newPath));
                } else if (root) {
                    // The folder is not writable, so the move is done through a root shell
                    RenameFileCommand renameFileCommand = RenameFileCommand.INSTANCE;
                    String path = f.getPath();
                    return renameFileCommand.renameFile(path, newPath);
                } else {
                    return false;
                }
            }
        }
    }
}

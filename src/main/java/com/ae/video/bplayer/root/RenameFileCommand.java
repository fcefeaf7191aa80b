package com.ae.video.bplayer.root;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class RenameFileCommand extends IRootCommand {
    @NotNull
    private static final String UNIX_INPUT_WHITELIST = "[^a-zA-Z0-9@/:}{\\-_=+.,'\"\\s]";
    @NotNull
    public static final RenameFileCommand INSTANCE = new RenameFileCommand();

    private RenameFileCommand() {
    }

    // Strips every character outside the whitelist and escapes double quotes so the
    // result stays a single quoted shell argument
    @Nullable
    public final String getCommandLineString(@NotNull String input) {
        // Example: a;b"c.mp4 becomes ab\"c.mp4. Characters such as $, ; and backticks are dropped,
        // so a path holding them names a different file.
        return (new Regex("[^a-zA-Z0-9@/:}{\\-_=+.,'\"\\s]")).replace((CharSequence)input, "").replace("\"", "\\\"");
    }

    /**
     * Returns true only when mv succeeds and prints nothing. A failure after the first remount
     * gives false instead of an exception.
     */
    public final boolean renameFile( @NotNull String oldPath,  @NotNull String newPath) throws Exception {
        MountPathCommand mountPathCommand = MountPathCommand.INSTANCE;
        // Remount the partition read-write for the move, read-only again afterwards
        String mountPointPath = mountPathCommand.mountPath(oldPath, "RW");
        StringBuilder builder = (new StringBuilder()).append("mv \"");
        String sanitizedPath = this.getCommandLineString(oldPath);
        builder = builder.append(sanitizedPath).append("\" \"");
        sanitizedPath = this.getCommandLineString(newPath);
        String commandStr = builder.append(sanitizedPath).append('"').toString();

        try {
            List<String> output = this.runShellCommandToList(commandStr);
            if (mountPointPath != null) {
                mountPathCommand.mountPath(mountPointPath, "RO");
            }

            // Any line printed by mv counts as failure.
            if (output.isEmpty()) {
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }
}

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

    // Escapes the characters that stay special inside double quotes (\, ", $ and backtick) so the
    // result stays a single quoted shell argument naming the same file
    @Nullable
    public final String getCommandLineString(@NotNull String input) {
        // Example: a (1);b"$c.mp4 becomes a (1);b\"\$c.mp4; every character is kept.
        return (new Regex("[\\\\\"$`]")).replace(input, "\\\\$0");
    }

    /**
     * Returns true only when mv succeeds and prints nothing. A failed mv gives false instead of an
     * exception; the partition is remounted read-only after the move either way.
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

            // Any line printed by mv counts as failure.
            if (output.isEmpty()) {
                return true;
            }
        } catch (Exception ignored) {
        } finally {
            if (mountPointPath != null) {
                mountPathCommand.mountPath(mountPointPath, "RO");
            }
        }

        return false;
    }
}

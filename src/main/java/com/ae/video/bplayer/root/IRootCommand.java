/*
 * Runs a command through Shell.su and returns its result, either whole or as output lines; the
 * list form calls the whole form and turns exit codes 1 to 127 into an exception carrying the
 * command.
 */
package com.ae.video.bplayer.root;

import com.topjohnwu.superuser.Shell;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class IRootCommand {

    @NotNull
    public final Shell.Result runShellCommand( @NotNull String cmd) throws Exception {
        // Commands are only run when the shell has root access
        if(!Shell.d().i()){
            throw new Exception();
        }

        Shell.Result commandResult = Shell.su(cmd).exec();
        return commandResult;
    }

    @NotNull
    public final List<String> runShellCommandToList( @NotNull String cmd) throws Exception {
        Shell.Result commandResult = this.runShellCommand(cmd);
        int code = commandResult.getCode();
        // Codes 0 and 128 or above pass, so 130 returns the output while 2 throws.
        boolean isFailed = 1 <= code && code < 128;
        int errorCode = -1;
        if (isFailed) {
            errorCode = commandResult.getCode();
        }

        List<String> out = commandResult.getOut();
        if (isFailed) {
            throw new Exception(cmd + " , error code - " + errorCode);
        } else {
            return out;
        }
    }
}

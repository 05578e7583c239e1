package com.blankj.utilcode.util;

import java.io.IOException;

/**
 * Stand-in for AndroidUtilCode's ShellUtils (an AAR): runs a command and gives its exit code.
 */
public class ShellUtils {

    public static class CommandResult {
        /**
         * AndroidUtilCode's CommandResult also carries successMsg and errorMsg; this stub never
         * reads command output.
         */
        public int result;
    }

    public static CommandResult execCmd(String command, boolean isRooted) {
        CommandResult commandResult = new CommandResult();
        try {
            commandResult.result = new ProcessBuilder(isRooted ? "su" : "sh", "-c", command).start().waitFor();
        } catch (IOException e) {
            commandResult.result = -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            commandResult.result = -1;
        }
        return commandResult;
    }
}

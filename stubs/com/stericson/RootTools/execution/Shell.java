// Stand-in for RootTools, the device's root shell: a rooted device that runs none of the commands.
// A command is taken and reported completed with exit code 0; it is never run on this machine.
package com.stericson.RootTools.execution;

public class Shell {
    public Command add(Command command) {
        command.commandCompleted(command.id, 0);
        return command;
    }
}

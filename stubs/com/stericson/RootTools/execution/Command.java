// Stand-in for RootTools, the device's root shell: a rooted device that runs none of the commands.
package com.stericson.RootTools.execution;

public abstract class Command {
    final int id;

    /**
     * The command strings are dropped here.
     */
    public Command(int id, String... command) {
        this.id = id;
    }

    public abstract void commandOutput(int id, String line);

    public abstract void commandTerminated(int id, String reason);

    public abstract void commandCompleted(int id, int exitcode);
}

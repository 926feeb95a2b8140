// Stand-in for RootTools, the device's root shell: a rooted device that runs none of the commands.
package com.stericson.RootTools;

import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Shell;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RootTools {
    private static final Shell shell = new Shell();

    public static Shell getShell(boolean root) throws IOException, TimeoutException, RootDeniedException {
        return shell;
    }

    /**
     * Always true here; the library asks the device's su for root.
     */
    public static boolean isAccessGiven() {
        return true;
    }
}

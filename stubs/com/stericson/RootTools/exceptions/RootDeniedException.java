// Stand-in for RootTools, the device's root shell: a rooted device that runs none of the commands.
package com.stericson.RootTools.exceptions;

public class RootDeniedException extends Exception {
}

// Stand-in for the platform's bytecode-instrumentation dispatcher: does nothing.
package com.lantalio.asm.dispatcher;

public class QASMDispatcher {

    public static void dispatchVirtualMethod(Object... args) {
    }
}

// Host stand-in for the phone's native tracer (the device trace buffer that
// JavaTracer.trace feeds with a mask per severity). Here each trace line goes
// to a file: the one named by the system property "cip.trace.file", or
// "trace.log" in the phone's data folder; "-" sends the lines to standard
// output instead. Each line is flushed as it is written; FlushFileTrace
// flushes as well.
package cip.trace;

import cip.io.PathResolver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public final class JavaTracer
{
    private static PrintWriter out;
    private static boolean opened;

    private JavaTracer()
    {
    }

    private static PrintWriter open()
    {
        if (!opened) {
            opened = true;
            String name = System.getProperty("cip.trace.file");
            if ("-".equals(name)) {
                out = new PrintWriter(System.out, true);
            } else {
                try {
                    String path = (name != null) ? name : PathResolver.resolve("trace.log");
                    out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8"), true);
                } catch (IOException e) {
                    System.err.println("JavaTracer: cannot open trace file: " + e);
                }
            }
        }
        return out;
    }

    public static synchronized void trace(int mask, String message)
    {
        PrintWriter w = open();
        if (w != null) {
            w.println(Integer.toHexString(mask) + " " + message);
            if (w.checkError()) {
                out = null;
            }
        }
    }

    public static synchronized void FlushFileTrace()
    {
        if (out != null) {
            out.flush();
        }
    }
}

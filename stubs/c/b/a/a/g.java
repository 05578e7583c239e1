package c.b.a.a;

import java.io.IOException;

/**
 * Stand-in for the obfuscated utility library's shell helper: runs a command and gives its exit
 * code.
 */
public class g {

    public static class a_2 {
        public int a;
    }

    public static a_2 a(String command, boolean asRoot) {
        a_2 result = new a_2();
        try {
            result.a = new ProcessBuilder(asRoot ? "su" : "sh", "-c", command).start().waitFor();
        } catch (IOException e) {
            result.a = -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            result.a = -1;
        }
        return result;
    }
}

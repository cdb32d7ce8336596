// Stand-in for the Open Measurement SDK (not served here): its debug flag.
package c.g.a.a.a;

public final class c_2 {
    public static boolean a = false;
}

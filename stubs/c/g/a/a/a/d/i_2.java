// Stand-in for the Open Measurement SDK (not served here): who owns an impression.
package c.g.a.a.a.d;

public enum i_2 {
    NATIVE, JAVASCRIPT
}

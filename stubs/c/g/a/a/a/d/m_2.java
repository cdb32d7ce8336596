// Stand-in for the Open Measurement SDK's ad session (not served here): started and finished
// flags, and the session's configuration with its impression owner.
package c.g.a.a.a.d;

public class m_2 {
    public static final class Configuration {
        public final i_2 a_4;

        public Configuration(i_2 impressionOwner) {
            this.a_4 = impressionOwner;
        }
    }

    public final Configuration b_3;
    /** Started. */
    public boolean f;
    /** Finished. */
    public boolean g;

    public m_2(Configuration configuration) {
        this.b_3 = configuration;
    }
}

/*
 * Builds the user object of a bid request as a map, with "yob", "gender" and "ext" entries that
 * may be null.
 */
package app.rtb.model;

import java.util.HashMap;
import java.util.Map;

public class UserData extends HashMap<String, Object> {
    public final Map extensions;
    public final String gender;
    public final Integer yearOfBirth;

    public UserData(RtbRequestHolder rtbRequestHolder, final Integer yearOfBirth, final String gender, final Map extensions) {
        this.yearOfBirth = yearOfBirth;
        this.gender = gender;
        this.extensions = extensions;
        put("yob", this.yearOfBirth);
        put("gender", this.gender);
        put("ext", this.extensions);
    }
}

/*
 * Holds an optional birth year and gender for a data subject, along with a vendor-or-none
 * selection type and a Gender enum parsed leniently from text.
 */
package com.ixtenix.compliance.api.data

import androidx.annotation.Keep
import java.util.Locale

data class SubjectData(
    val birthYear: Int? = null,
    val gender: String? = null
) {
    override fun toString(): String = "SubjectData[birthYear=$birthYear, gender=$gender]"

    sealed class Selection {
        @Suppress("unused")
        class VendorSelection(vendorId: String) : Selection()

        object NoneSelection : Selection()
    }

    @Keep
    enum class Gender {
        Undefined, Male, Female;

        companion object {
            // Never returns null; falls back to Undefined
            fun fromString(genderString: String?): Gender {
                if (genderString != null) {
                    for (gender in Gender.values()) {
                        // Case-insensitive prefix match in declaration order: "M" gives Male, "fe"
                        // gives Female, and an empty string gives Undefined because every name
                        // starts with it.
                        if (gender.name.lowercase(Locale.ROOT).startsWith(genderString.lowercase(Locale.ROOT))) {
                            return gender
                        }
                    }
                }
                return Undefined
            }
        }
    }
}

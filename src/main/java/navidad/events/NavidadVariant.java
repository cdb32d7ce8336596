/*
 * Lists the variant labels that events pass as the second AdEvent argument.
 */
package navidad.events;

public enum NavidadVariant {
    NAVIDAD("navidad"),
    NAVIDAD_DEBUG("navidad-debug"),
    NAVIDAD_HB("navidad-hb"),
    SPECIAL("navidad-special");

    public String label;

    NavidadVariant(String label) {
        this.label = label;
    }
}

package app.core;

/** The domains used when neither the resources nor CSDS give one. */
public final class DomainDefaults {
    /** The CSDS directory's host. */
    public static final String csdsDomain = "adminlogin.evdedex.net";

    private DomainDefaults() {
    }
}

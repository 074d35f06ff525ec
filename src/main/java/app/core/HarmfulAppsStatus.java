package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Status for list harmful apps
 */
final class HarmfulAppsStatus extends VerifyStatus{
    /**
     * Starts empty so failure results still carry a non-null list.
     */
    List<HarmfulApp> harmfulApps = new ArrayList<>();
}

package app.core;

import kotlin.jvm.functions.Function0;

/** Makes the status report repository when none is registered yet. */
public final class StatusReportRepositoryFactory implements Function0<StatusReportRepository> {

    @Override
    public StatusReportRepository invoke() {
        return new StatusReportRepository();
    }
}

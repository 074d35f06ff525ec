/*
 * Runs logon registration and deregistration for a registration id off the calling thread. Each
 * call wraps the work in a RegistrationTask bound to the caller's callback, submits it to the
 * shared parallel executor and returns the Future. When the task runs, it registers a
 * LogonRegistrationRepository with ServiceLocator if none is registered yet. It then looks the
 * repository up and calls register or deregister.
 */
package app.core;

import com.dorrifen.banking.android.logon.compass.registration.model.LogonDeregistrationResponse;
import com.dorrifen.banking.android.logon.compass.registration.model.LogonRegistrationResponse;
import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.dorrifen.banking.services.ServiceLocator;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

import java.util.concurrent.Future;

public final class LogonRegistrationService implements AsyncLogonRepository {

    @Override
    public final Future<LogonRegistrationResponse> registerAsync(final String registrationId, final ResultCallback3<LogonRegistrationResponse> callback) {
        final RegistrationTask<LogonRegistrationResponse> registrationTask = new RegistrationTask<LogonRegistrationResponse>(callback) {
            @Override
            public final RepositoryResult<LogonRegistrationResponse> execute() throws RepositoryException {
                // Registration happens lazily on the executor thread. The first task of either
                // kind installs the repository, and later tasks reuse whatever ServiceLocator
                // holds, including a repository registered elsewhere.
                if (!ServiceLocator.INSTANCE.isRegistered(LogonRepository.class)) {
                    ServiceLocator.INSTANCE.register(LogonRepository.class, new LogonRegistrationRepository());
                }

                LogonRepository it = ServiceLocator.INSTANCE.lookup(LogonRepository.class);
                return it.register(registrationId);
            }
        };
        return Concurrency.INSTANCE.getParallelExecutorService().submit(registrationTask);
    }


    @Override
    public final Future<LogonDeregistrationResponse> deregisterAsync(final String registrationId, ResultCallback3<LogonDeregistrationResponse> callback) {
        final RegistrationTask<LogonDeregistrationResponse> registrationTask = new RegistrationTask<LogonDeregistrationResponse>(callback) {
            @Override
            public final RepositoryResult<LogonDeregistrationResponse> execute() throws RepositoryException {
                if (!ServiceLocator.INSTANCE.isRegistered(LogonRepository.class)) {
                    ServiceLocator.INSTANCE.register(LogonRepository.class, new LogonRegistrationRepository());
                }

                LogonRepository it = ServiceLocator.INSTANCE.lookup(LogonRepository.class);
                return it.deregister(registrationId);
            }
        };
        return Concurrency.INSTANCE.getParallelExecutorService().submit(registrationTask);
    }

    /**
     * Base for the two anonymous tasks: it passes this service and the callback to
     * RepositoryCallable, and each subclass supplies only execute.
     */
    abstract class RegistrationTask<T> extends RepositoryCallable<T> {
        private LogonRegistrationService owner;

        private RegistrationTask(final ResultCallback3<T> callback){
            super(LogonRegistrationService.this,callback);
            this.owner = LogonRegistrationService.this;
        }
    }
}

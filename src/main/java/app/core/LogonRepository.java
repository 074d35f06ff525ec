/*
 * Declares blocking registration and deregistration that take a parameter string or a token and
 * return a RepositoryResult, with register's result left raw-typed. Failures surface as
 * RepositoryException.
 */
package app.core;

import com.dorrifen.banking.android.logon.compass.registration.model.LogonDeregistrationResponse;
import com.dorrifen.banking.services.repository.Repository;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

public abstract interface LogonRepository extends Repository{
	public abstract RepositoryResult register(String regParams) throws RepositoryException;
	public abstract RepositoryResult<LogonDeregistrationResponse> deregister(String token) throws RepositoryException;
}
